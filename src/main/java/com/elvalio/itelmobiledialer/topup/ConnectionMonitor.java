/*
 * Runs on its own thread for the life of one top-up socket. It reads the socket line by line,
 * splits each line on TopUpState.separator and dispatches on the first field. Catalog entries and
 * log rows accumulate across lines until a closing line (DETAILS or LOG) hands them to the current
 * screen. Other answers dismiss the shared progress dialog and show text. UI changes run through
 * runOnUiThread on whichever screen show() registered last; when reading ends, the image turns
 * inactive and a closed notice appears.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Reads the server's answer lines on the connection and passes them to the screen shown: the
 * catalog (OPERATOR, DETAILS), a top-up to confirm with its code (CONFIRM), its outcome (RESULT),
 * the balance (BALANCE) and log rows (ROW ... LOG). When the link drops, it shows it as down.
 */
final class ConnectionMonitor
    implements Runnable
{
    /**
     * A ROW line supplies fields 1 to 5 as these five columns, in order, with its first value as
     * the _id.
     */
    private static final String[] COLUMNS = {"_id", "number", "amount", "status", "date"};
    final TopUpConnection connection;
    /**
     * show() writes this on the UI thread and the reader thread reads it; volatile makes the
     * newest screen visible to the reader.
     */
    volatile Activity activity;
    /**
     * Log rows collected since the last LOG line.
     */
    private MatrixCursor rows;

    ConnectionMonitor(TopUpConnection topUpConnection)
    {
        connection = topUpConnection;
    }

    /** Makes the given screen the one answers go to, and shows it the link's state. */
    final void show(Activity screen)
    {
        activity = screen;
        image(connection.isConnected() ? R.drawable.active : R.drawable.inactive);
    }

    @Override
    public final void run()
    {
        Socket socket = connection.socket;
        image(R.drawable.active);
        try
        {
            try
            {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                for (String line = in.readLine(); line != null; line = in.readLine())
                {
                    // The -1 limit keeps trailing empty fields so every field stays at its
                    // position, and Pattern.quote matches the separator literally.
                    answer(line.split(Pattern.quote(TopUpState.separator), -1));
                }
            } finally
            {
                // Closing in finally releases the socket whether reading ended normally or by
                // error.
                socket.close();
            }
        } catch (IOException e)
        {
            // A broken link is reported like a closed one.
        }
        image(R.drawable.inactive);
        activity.runOnUiThread(new ConnectionClosedToast(this));
    }

    private void answer(String[] fields)
    {
        Activity screen = activity;
        // A new cursor is started for the first ROW after a LOG.
        if (rows == null)
        {
            rows = new MatrixCursor(COLUMNS);
        }
        if (fields[0].equals("OPERATOR") || fields[0].equals("DETAILS"))
        {
            ArrayList subEntries = new ArrayList();
            // Sub-entries start at field 2. Field 1 is the operator for OPERATOR or the prefix for
            // DETAILS; for example, {OPERATOR, X, 10, 20} adds operator X with two entries.
            for (int i = 2; i < fields.length; i++)
            {
                subEntries.add(new TopUpOperatorItem(fields[i]));
            }
            // DETAILS ends the catalog: its prefix and entries are stored, and the top-up screen
            // is refilled from catalog.items.
            if (fields[0].equals("DETAILS"))
            {
                connection.details.prefix = fields[1];
                connection.details.items.addAll(subEntries);
                TopUpState.progressDialog.dismiss();
                if (screen instanceof MobileTopUpActivity)
                {
                    screen.runOnUiThread(new CatalogRunnable((MobileTopUpActivity)screen));
                }
            } else
            {
                // items and groups grow together, so an operator's index is also the index of its
                // sub-entries.
                connection.catalog.items.add(new TopUpOperatorItem(fields[1]));
                connection.catalog.groups.add(subEntries);
            }
        } else
        if (fields[0].equals("ROW"))
        {
            rows.addRow(Arrays.copyOfRange(fields, 1, 6));
        } else
        if (fields[0].equals("CONFIRM"))
        {
            TopUpState.progressDialog.dismiss();
            // The fields are {CONFIRM, operator value, amount, code}. The code is kept for the
            // confirmation, and the operator is looked up by value to pass its catalog position.
            connection.settings.code = fields[3];
            int position = 0;
            while (!((TopUpOperatorItem)connection.catalog.items.get(position)).getValue().equals(fields[1]))
            {
                position++;
            }
            screen.startActivity(new Intent(screen, ConfirmTopUpActivity.class).putExtra("operatorPosition", position).putExtra("amount", fields[2]));
        } else
        if (fields[0].equals("LOG"))
        {
            TopUpState.progressDialog.dismiss();
            if (screen instanceof TopUpLogReportActivity)
            {
                screen.runOnUiThread(new TopUpLogRunnable((TopUpLogReportActivity)screen, rows));
            }
            // Dropping the cursor after handing it over lets the next report start a fresh one.
            rows = null;
        } else
        {
            TopUpState.progressDialog.dismiss();
            // RESULT status, amount, balance; or BALANCE operator, balance.
            int text = fields[0].equals("BALANCE") ? R.string.mtu_balance : fields[1].equals("1") ? R.string.mtu_done : R.string.mtu_failed;
            info(screen.getString(text, fields[fields.length - 2], fields[fields.length - 1]));
        }
    }

    private void info(CharSequence text)
    {
        // Read once into a local so a concurrent show() can't switch screens between the type
        // check and the call; any other screen type, or none, gets nothing.
        Activity screen = activity;
        if (screen instanceof MobileTopUpActivity)
        {
            screen.runOnUiThread(new MobileTopUpInfoRunnable((MobileTopUpActivity)screen, text));
        } else
        if (screen instanceof ConfirmTopUpActivity)
        {
            screen.runOnUiThread(new ConfirmInfoRunnable((ConfirmTopUpActivity)screen, text));
        } else
        if (screen instanceof TopUpLogReportActivity)
        {
            screen.runOnUiThread(new TopUpLogInfoRunnable((TopUpLogReportActivity)screen, text));
        }
    }

    private void image(int resId)
    {
        // A local copy, as in info(), so the type check and the post use the same screen.
        Activity screen = activity;
        if (screen instanceof MobileTopUpActivity)
        {
            screen.runOnUiThread(new MobileTopUpStatusImageRunnable((MobileTopUpActivity)screen, resId));
        } else
        if (screen instanceof ConfirmTopUpActivity)
        {
            screen.runOnUiThread(new ConfirmStatusImageRunnable((ConfirmTopUpActivity)screen, resId));
        } else
        if (screen instanceof TopUpLogReportActivity)
        {
            screen.runOnUiThread(new TopUpLogStatusImageRunnable((TopUpLogReportActivity)screen, resId));
        }
    }
}
