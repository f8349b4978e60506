/*
 * Shows a list dialog titled with the group name and one row per member. newInstance stores
 * members and name in the fragment's arguments, and onCreateDialog maps each number to a contact
 * name, keeping the number when the lookup is null or empty.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elvalio.itelmobiledialer.util.ContactDataUtil;

/** The group's name and its members' names (the number when no contact holds it). */
public final class GroupMembersDialog extends DialogFragment {

	static GroupMembersDialog newInstance(final String[] members, final String groupName,
			final String groupId) {
		final GroupMembersDialog dialog = new GroupMembersDialog();
		// Arguments are used rather than fields so the values survive the fragment being
		// recreated.
		final Bundle args = new Bundle();
		args.putStringArray("members", members);
		args.putString("groupname", groupName);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final String[] members = getArguments().getStringArray("members");
		final String[] names = new String[members.length];
		for (int i = 0; i < members.length; i++) {
			final String name = ContactDataUtil.getContactName(getActivity(), members[i]);
			names[i] = name == null || name.length() == 0 ? members[i] : name;
		}
		return new AlertDialog.Builder(getActivity()).setTitle(getArguments().getString("groupname"))
				.setItems(names, null).create();
	}
}
