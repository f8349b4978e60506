/*
 * Shows one of the Messages tab's lists, choosing the activity's adapter by the page number stored
 * in its arguments, and hands a tapped row's cursor to the activity's openChat.
 */
package com.elvalio.itelmobiledialer.ims;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

/** Page 1 (IM contacts) or 2 (conversations) of the Messages tab; a tap on a row opens its chat. */
public final class IMSListFragment extends ListFragment {

	static IMSListFragment newInstance(int page) {
		IMSListFragment fragment = new IMSListFragment();
		Bundle args = new Bundle();
		args.putInt("page", page);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IMSFragmentActivity activity = (IMSFragmentActivity) getActivity();
		// Any page other than 1 gets the conversations adapter; the adapter is read in
		// onActivityCreated, after the activity's onCreate has built it.
		setListAdapter(getArguments().getInt("page") == 1 ? activity.contactAdapter : activity.messageAdapter);
	}

	@Override
	public final void onListItemClick(ListView list, View view, int position, long id) {
		((IMSFragmentActivity) getActivity()).openChat((Cursor) list.getItemAtPosition(position));
	}
}
