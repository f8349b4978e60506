package com.elvalio.itelmobiledialer.topup;

import java.io.PrintWriter;

/**
 * One request to the top-up server, written as a text line on the connection. A three-field
 * request made on the confirm screen is the confirmation, elsewhere it is a new top-up.
 */
final class TopUpSubmitRequest
{
    private final PrintWriter out;
    final boolean confirming;

    TopUpSubmitRequest(PrintWriter writer, boolean confirm)
    {
        out = writer;
        confirming = confirm;
    }

    final void write(String line)
    {
        out.print(line + "\n");
        out.flush();
    }
}
