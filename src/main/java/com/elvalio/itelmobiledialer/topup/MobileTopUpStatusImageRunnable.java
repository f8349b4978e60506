/*
 * Sets the background of the registration_status ImageView on a MobileTopUpActivity to a given
 * drawable resource. As a Runnable it can be posted to a handler, so the change happens on that
 * handler's thread.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.ImageView;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

final class MobileTopUpStatusImageRunnable
    implements Runnable
{
    final MobileTopUpActivity activity;
    private final int imageResId;

    MobileTopUpStatusImageRunnable(MobileTopUpActivity topUpActivity, int resId)
    {
        activity = topUpActivity;
        imageResId = resId;
    }

    @Override
    public final void run()
    {
        ((ImageView)activity.findViewById(R.id.registration_status)).setBackgroundResource(imageResId);
    }
}
