/*
 * Sets the background of the registration_status ImageView on a TopUpLogReportActivity to a given
 * drawable resource. As a Runnable it can be posted to a handler, so the change happens on that
 * handler's thread.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.ImageView;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

final class TopUpLogStatusImageRunnable
    implements Runnable
{
    final TopUpLogReportActivity activity;
    private final int imageResId;

    TopUpLogStatusImageRunnable(TopUpLogReportActivity reportActivity, int resId)
    {
        activity = reportActivity;
        imageResId = resId;
    }

    @Override
    public final void run()
    {
        ((ImageView)activity.findViewById(R.id.registration_status)).setBackgroundResource(imageResId);
    }
}
