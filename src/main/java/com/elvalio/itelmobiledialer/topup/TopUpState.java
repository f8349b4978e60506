package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;

/**
 * State shared by the top-up screens: the wait dialog, the link to the top-up server, and the
 * parts of a request line.
 */
final class TopUpState
{
    /** The wait dialog of the running request; the top-up tab sets it before any task runs. */
    static ProgressDialog progressDialog;
    /** Joins the fields of a request or answer line. */
    static final String separator = ";";
    /** The account the requests are made for (preference "username"); it closes the balance target. */
    static String suffix = "";
    /** The link opened by the top-up tab, used by the screens it starts. */
    static TopUpConnection connection;

    private TopUpState()
    {
    }
}
