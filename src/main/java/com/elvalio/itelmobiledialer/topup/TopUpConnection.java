package com.elvalio.itelmobiledialer.topup;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * The TCP link to the top-up server named in the settings, with what the server has sent: the
 * catalog, the balance details and the code to confirm. ConnectionMonitor reads the answers.
 */
final class TopUpConnection
{
    final TopUpCatalog catalog = new TopUpCatalog();
    final TopUpCatalog details = new TopUpCatalog();
    final TopUpSettings settings;
    final ConnectionMonitor monitor = new ConnectionMonitor(this);
    volatile Socket socket;
    private PrintWriter out;

    TopUpConnection(Context context)
    {
        settings = new TopUpSettings(context);
    }

    /** Opens the link unless it is open, and starts reading the answers; with no server set, stays unconnected. */
    final synchronized void connect()
    {
        if (isConnected() || settings.host == null)
        {
            return;
        }
        try
        {
            Socket link = new Socket(settings.host, settings.port);
            out = new PrintWriter(new OutputStreamWriter(link.getOutputStream(), "UTF-8"));
            socket = link;
            new Thread(monitor).start();
        } catch (IOException e)
        {
            socket = null;
        }
    }

    /** Empties the catalog and details before they are asked for again. */
    final void prepare()
    {
        catalog.items.clear();
        catalog.groups.clear();
        details.items.clear();
    }

    final boolean isConnected()
    {
        Socket link = socket;
        return link != null && !link.isClosed();
    }

    final TopUpSubmitRequest getRequest()
    {
        return new TopUpSubmitRequest(out, monitor.activity instanceof ConfirmTopUpActivity);
    }
}
