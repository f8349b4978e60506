/*
 * Builds the top-up tab. It finds the amount field and both spinners, hangs the operator, Top-up,
 * Balance and Log handlers on them, opens a TopUpConnection and then starts ConnectAndTopUpTask.
 * The connection is also put in TopUpState.connection, where the log screen picks it up, and its
 * monitor is pointed at this activity.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.Spinner;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

/**
 * The Top-up tab: connects to the top-up server, lists its operators and their sub-entries, and
 * sends a top-up of the typed amount, a balance query, or opens the log.
 */
public final class MobileTopUpActivity extends Activity
{
    TopUpConnection connection;
    Handler handler;
    EditText amountInput;
    Spinner operatorSpinner;
    Spinner subSpinner;

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mtu_topup);
        handler = new Handler();
        amountInput = (EditText)findViewById(R.id.mtu_amount);
        operatorSpinner = (Spinner)findViewById(R.id.mtu_operator);
        subSpinner = (Spinner)findViewById(R.id.mtu_sub);
        operatorSpinner.setOnItemSelectedListener(new OperatorSelectedListener(this));
        findViewById(R.id.mtu_topup).setOnClickListener(new TopUpScreen(this));
        findViewById(R.id.mtu_balance).setOnClickListener(new TopUpBalanceScreen(this));
        findViewById(R.id.mtu_log).setOnClickListener(new OpenLogListener(this));
        connection = new TopUpConnection(this);
        // Published here, and TopUpLogReportActivity reads it back in its own onCreate.
        TopUpState.connection = connection;
        connection.monitor.activity = this;
        // Created before the task is started, since the tasks expect the wait dialog to exist.
        TopUpState.progressDialog = new ProgressDialog(this);
        new ConnectAndTopUpTask(this).execute();
    }

    @Override
    protected final void onResume()
    {
        super.onResume();
        // Hands the monitor this screen again on each return; the log screen makes the same call
        // for itself.
        connection.monitor.show(this);
    }
}
