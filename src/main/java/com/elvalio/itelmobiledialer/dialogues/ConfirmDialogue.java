package com.elvalio.itelmobiledialer.dialogues;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.util.List;

/**
 * Asks the user to pick. Action "PickFromMultipleContactsForText": "ListOfNumbers" holds
 * "PhoneList" (the contact's name, then its numbers); the tapped number returns as "NumberPicked"
 * with "Return Action" naming the action.
 */
public final class ConfirmDialogue extends Activity {
	String action;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialogue_confirm);
		action = getIntent().getStringExtra("Action");
		final List<String> list = (List<String>) getIntent().getBundleExtra("ListOfNumbers")
				.getSerializable("PhoneList");
		((TextView) findViewById(R.id.dialogue_title)).setText(list.get(0));
		final ListView numbers = (ListView) findViewById(R.id.dialogue_list);
		numbers.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				list.subList(1, list.size())));
		numbers.setOnItemClickListener(new NumberPickListener(this));
	}
}
