package com.elvalio.itelmobiledialer.topup;

import android.text.TextUtils;

/**
 * Writes the requests: a command word, the account (TopUpState.suffix) and the fields, joined by
 * the separator, one line each.
 */
final class TopUpRequestSender
{
    private TopUpRequestSender()
    {
    }

    /** Asks for the operator catalog and the balance details. */
    static void send(TopUpSubmitRequest request, String separator)
    {
        request.write("CATALOG" + separator + TopUpState.suffix);
    }

    /** A top-up (amount, operator, sub-entry), or on the confirm screen its confirmation (operator, amount, code). */
    static void send(TopUpSubmitRequest request, String first, String second, String third)
    {
        request.write(TextUtils.join(TopUpState.separator, new String[] {request.confirming ? "CONFIRM" : "TOPUP", TopUpState.suffix, first, second, third}));
    }

    /** The balance query; the target is the query word (details.prefix) and the account. */
    static void send(TopUpSubmitRequest request, String target, String operatorValue)
    {
        request.write(target + TopUpState.separator + operatorValue);
    }

    /** Asks for the recorded top-ups having one of the given statuses. */
    static void send(TopUpSubmitRequest request, String[] statuses, String separator)
    {
        request.write("LOG" + separator + TopUpState.suffix + separator + TextUtils.join(separator, statuses));
    }
}
