/*
 * Binds a cursor of contacts to rows that can be selected. newView inflates each row and caches
 * its child views in a ContactRowHolder kept as the view's tag. bindView fills those views from
 * the cursor's number, presencestate, presencenote and name columns, loads the contact picture
 * through the activity's image loader and shows an unread count from CallLogManager. Checkbox
 * state is rebuilt from the shared selectedNumbers list on every bind, so a recycled row never
 * keeps the check mark of the contact it showed before.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.util.EmoticonRegistry;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.util.ArrayList;

final class ContactSelectionAdapter extends android.support.v4.widget.CursorAdapter{

	/**
	 * Numbers of the selected contacts; bindView reads it to set each checkbox, and
	 * getSelectedNumbers hands out this same list object.
	 */
	ArrayList selectedNumbers = null;
    final IMSPeopleSelectionActivity activity;
    
    public ContactSelectionAdapter(IMSPeopleSelectionActivity context) {
        // Starts with no cursor and without auto-requery, so rows appear only once a cursor is
        // given to the adapter later.
        super(context, null, false);
        activity    = context;
        selectedNumbers = new ArrayList();
    }

	@Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.ims_contact_selection_row, null);

        final ContactRowHolder holder = new ContactRowHolder();
        holder.name 				= 	(TextView) view.findViewById(R.id.name);
        holder.state 				= 	(ImageView) view.findViewById(R.id.state);
        holder.status 				= 	(TextView) view.findViewById(R.id.status);
        holder.notification 		= 	(TextView) view.findViewById(R.id.notification);
        holder.contactImage 		= 	(ImageView) view.findViewById(R.id.contact_image);
        holder.selectionCheck 		= 	(CheckBox) view.findViewById(R.id.checkBoxSelection);
        
        // The holder travels with the recycled view, so bindView reaches the child views without
        // another findViewById lookup.
        view.setTag(holder);
        return view;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {

        final ContactRowHolder holder = (ContactRowHolder) view.getTag();

        String userId = cursor.getString(cursor.getColumnIndex("number"));
        int presenceState = cursor.getInt(cursor.getColumnIndex("presencestate"));
        String presenceNote = cursor.getString(cursor.getColumnIndex("presencenote"));
        String displayName = cursor.getString(cursor.getColumnIndex("name"));

        // A null or empty name falls back to the number, so every row shows some label.
        if (displayName == null || displayName.equals("")) {
        	 holder.name.setText(userId);
        	
		}else{
			holder.name.setText(displayName);
		}
        holder.status.setText(EmoticonRegistry.formatEmoticons(context, presenceNote));

        // Presence codes map to platform drawables: 1 online, 2 busy, 3 away; any other value,
        // such as 0 or 4, shows offline.
        if (presenceState == 1) {
            holder.state.setBackgroundResource(android.R.drawable.presence_online);
        } else if (presenceState == 3) {
            holder.state.setBackgroundResource(android.R.drawable.presence_away);
        } else if (presenceState == 2) {
            holder.state.setBackgroundResource(android.R.drawable.presence_busy);
        } else {
            holder.state.setBackgroundResource(android.R.drawable.presence_offline);
        }   
        
		// Numbers queued for an image refresh are reloaded once, then taken off the queue
		if (IMSPeopleSelectionActivity.imageRefreshNumbers.contains(userId)){
			activity.imageLoader.loadImage(userId, holder.contactImage, true);
			IMSPeopleSelectionActivity.imageRefreshNumbers.remove(userId);
		}else{
			activity.imageLoader.loadImage(userId, holder.contactImage, false);
		}
		
		int unread = CallLogManager.getInstance(activity).getUnreadCount(userId);
		String unreadCount = "" + unread;
		// A count of 0 hides the badge with GONE, so it takes no space in the row.
		if (unread > 0) {
			holder.notification.setVisibility(View.VISIBLE);
			holder.notification.setText(unreadCount);
		} else {
			holder.notification.setVisibility(View.GONE);
		}
		
        // Listeners are replaced on every bind because the view may be a recycled row that held
        // another contact.
        view.setOnClickListener(new ContactRowClickListener(this,holder));
        // This listener is attached before the check state is restored below, so setChecked calls
        // it with this row's number whenever the recycled box changes state.
        holder.selectionCheck.setOnCheckedChangeListener(new ContactCheckChangeListener(this, userId));
        
        if(selectedNumbers.contains(userId)) {
        	holder.selectionCheck.setChecked(true);
        }else {
        	holder.selectionCheck.setChecked(false);
        }
        
    }
    
    public final ArrayList getSelectedNumbers(){
    	return selectedNumbers;
    }

}
