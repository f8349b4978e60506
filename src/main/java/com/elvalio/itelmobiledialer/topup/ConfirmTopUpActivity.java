/*
 * Confirmation screen for a top-up the server asked to confirm. It takes the shared connection
 * from TopUpState and shows the amount and the operator at the catalog position that
 * ConnectionMonitor passed in. On each resume it makes itself the screen that receives the
 * server's answers and the link status.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/**
 * Opened when the server asks to confirm a top-up: shows the amount and operator, and sends the
 * confirmation with the server's code.
 */
public final class ConfirmTopUpActivity extends Activity
{
    TopUpConnection connection;
    Handler handler;
    int operatorPosition;
    String amount;

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mtu_confirm);
        handler = new Handler();
        connection = TopUpState.connection;
        operatorPosition = getIntent().getIntExtra("operatorPosition", 0);
        amount = getIntent().getStringExtra("amount");
        ((TextView)findViewById(R.id.info)).setText(getString(R.string.mtu_confirm_question, amount, connection.catalog.items.get(operatorPosition)));
        findViewById(R.id.mtu_confirm).setOnClickListener(new ConfirmTopUpScreen(this));
    }

    @Override
    protected final void onResume()
    {
        super.onResume();
        // Registering on every resume routes later answers here and refreshes the status image.
        connection.monitor.show(this);
    }
}
