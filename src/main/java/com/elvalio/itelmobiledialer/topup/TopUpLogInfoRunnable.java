/*
 * Sets the text of the info TextView on a TopUpLogReportActivity. As a Runnable it can be posted
 * to a handler, so the view changes on that handler's thread.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.TextView;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

final class TopUpLogInfoRunnable
    implements Runnable
{
    final TopUpLogReportActivity activity;
    private final CharSequence text;

    TopUpLogInfoRunnable(TopUpLogReportActivity reportActivity, CharSequence sequence)
    {
        activity = reportActivity;
        text = sequence;
    }

    @Override
    public final void run()
    {
        ((TextView)activity.findViewById(R.id.info)).setText(text);
    }
}
