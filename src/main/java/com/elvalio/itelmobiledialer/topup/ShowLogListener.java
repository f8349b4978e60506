package com.elvalio.itelmobiledialer.topup;

import android.view.View;
import android.widget.CheckBox;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.util.ArrayList;

/**
 * Click on the log's Show button: takes the ticked statuses (each box's tag) as the selection and
 * asks for the log.
 */
final class ShowLogListener
    implements View.OnClickListener
{
    private static final int[] BOXES = {R.id.mtu_success, R.id.mtu_failure, R.id.mtu_pending};
    final TopUpLogReportActivity activity;

    ShowLogListener(TopUpLogReportActivity reportActivity)
    {
        activity = reportActivity;
    }

    @Override
    public final void onClick(View view)
    {
        ArrayList chosen = new ArrayList();
        for (int id : BOXES)
        {
            CheckBox box = (CheckBox)activity.findViewById(id);
            if (box.isChecked())
            {
                chosen.add(box.getTag());
            }
        }
        activity.selection = (String[])chosen.toArray(new String[chosen.size()]);
        new TopUpLogLoadTask(activity).execute();
    }
}
