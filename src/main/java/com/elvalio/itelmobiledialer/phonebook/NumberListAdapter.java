package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.util.ArrayList;

/**
 * A contact's numbers. A tapped number is picked and opens the call/SMS/IM panel; while the panel
 * is open the list takes no taps.
 */
abstract class NumberListAdapter extends ArrayAdapter<String> implements AdapterView.OnItemClickListener {
    private final ListView list;
    private final View panel;

    NumberListAdapter(Context context, ArrayList<String> numbers, ListView list, View panel) {
        super(context, R.layout.phonebook_number_row, R.id.number, numbers);
        this.list = list;
        this.panel = panel;
        list.setOnItemClickListener(this);
    }

    abstract void pick(String number);

    @Override public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (panel.getVisibility() == View.VISIBLE) {
            return;
        }
        pick(getItem(position));
        panel.setVisibility(View.VISIBLE);
        list.setClickable(false);
    }
}
