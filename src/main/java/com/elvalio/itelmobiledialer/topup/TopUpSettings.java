package com.elvalio.itelmobiledialer.topup;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the top-up server is (preferences "MobileDialer": topup_host, topup_port) and the code of
 * the top-up the server last asked to confirm.
 */
final class TopUpSettings
{
    final String host;
    final int port;
    volatile String code;

    TopUpSettings(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        host = preferences.getString("topup_host", null);
        port = preferences.getInt("topup_port", 0);
        TopUpState.suffix = preferences.getString("username", "");
    }
}
