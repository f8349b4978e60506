/*
 * Sets the text of the info TextView on a ConfirmTopUpActivity. As a Runnable it can be posted to
 * a handler, so the view changes on that handler's thread.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.TextView;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

final class ConfirmInfoRunnable
    implements Runnable
{
    final ConfirmTopUpActivity activity;
    private final CharSequence text;

    ConfirmInfoRunnable(ConfirmTopUpActivity confirmActivity, CharSequence sequence)
    {
        activity = confirmActivity;
        text = sequence;
    }

    @Override
    public final void run()
    {
        ((TextView)activity.findViewById(R.id.info)).setText(text);
    }
}
