/*
 * Shows a short connection-closed toast on the activity held by the owning ConnectionMonitor, when
 * a handler it is posted to runs it.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/**
 * Posted for ConnectionMonitor to report a closed connection.
 */
final class ConnectionClosedToast
    implements Runnable
{
    final ConnectionMonitor owner;

    ConnectionClosedToast(ConnectionMonitor monitor)
    {
        owner = monitor;
    }

    @Override
    public final void run()
    {
        Toast.makeText(owner.activity, R.string.connection_closed_alert, Toast.LENGTH_SHORT).show();
    }
}
