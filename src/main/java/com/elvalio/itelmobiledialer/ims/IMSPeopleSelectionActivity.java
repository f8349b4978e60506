/*
 * Lists selectable IM contacts, or a group's contacts when a groupid extra is given, in a
 * ContactSelectionAdapter whose check boxes collect numbers. The Done button returns the collected
 * numbers and the typed group name with RESULT_OK, and onDestroy hands the adapter a null cursor.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.util.ArrayList;

/**
 * Picks IM contacts for a group: the checked numbers and the group name go back as
 * "selectednumbers" (ArrayList) and "groupname".
 */
public final class IMSPeopleSelectionActivity extends Activity implements View.OnClickListener {
	/** Numbers whose photo changed: their next row reads it again. */
	static final ArrayList<String> imageRefreshNumbers = new ArrayList<String>();
	ContactImageLoader imageLoader;
	ContactSelectionAdapter adapter;
	EditText groupNameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ims_people_selection);
		imageLoader = new ContactImageLoader(this);
		adapter = new ContactSelectionAdapter(this);
		// Without a groupid extra, getStringExtra returns null and all IM contacts are listed.
		String group = getIntent().getStringExtra("groupid");
		CallLogManager store = CallLogManager.getInstance(this);
		adapter.changeCursor(group == null ? store.getImContacts() : store.getGroupContacts(group));
		((ListView) findViewById(R.id.people_list)).setAdapter(adapter);
		groupNameEdit = (EditText) findViewById(R.id.group_name);
		findViewById(R.id.done_button).setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		Intent result = new Intent();
		// Copied into a new ArrayList, which putStringArrayListExtra requires; an empty selection
		// still returns RESULT_OK.
		result.putStringArrayListExtra("selectednumbers", new ArrayList<String>(adapter.getSelectedNumbers()));
		// The name is sent as typed, untrimmed and possibly empty.
		result.putExtra("groupname", groupNameEdit.getText().toString());
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	protected void onDestroy() {
		adapter.changeCursor(null);
		super.onDestroy();
	}
}
