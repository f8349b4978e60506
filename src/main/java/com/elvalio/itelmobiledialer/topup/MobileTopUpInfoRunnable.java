/*
 * Sets the text of the info TextView on a MobileTopUpActivity. As a Runnable it can be posted to a
 * handler, so the view changes on that handler's thread.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.TextView;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

final class MobileTopUpInfoRunnable
    implements Runnable
{
    final MobileTopUpActivity activity;
    private final CharSequence text;

    MobileTopUpInfoRunnable(MobileTopUpActivity topUpActivity, CharSequence sequence)
    {
        activity = topUpActivity;
        text = sequence;
    }

    @Override
    public final void run()
    {
        ((TextView)activity.findViewById(R.id.info)).setText(text);
    }
}
