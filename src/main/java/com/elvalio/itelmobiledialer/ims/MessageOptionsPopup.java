/*
 * A focusable popup window offering copy, delete and forward actions for a message, each button
 * wired to its own click listener that receives this popup. It sizes itself to its inflated
 * layout, and the listeners can reach the context and the CallLogManager instance held in
 * messageStore through the popup they are given.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

public final class MessageOptionsPopup extends PopupWindow{
	
	public Button copyButton, deleteButton, forwardButton;
	public Context context;
	
	public View contentView;
	
	CallLogManager messageStore;

	public MessageOptionsPopup(Context context) {
		super(context);
		this.context	= context;
		contentView 	= LayoutInflater.from(this.context).inflate(R.layout.ims_popup_options_layout, null);
		setContentView(contentView);
		
		messageStore	= CallLogManager.getInstance(this.context);
		
		copyButton = (Button) contentView.findViewById(R.id.im_popup_me_copy_textview);
		deleteButton = (Button) contentView.findViewById(R.id.im_popup_me_delete_textview);
		forwardButton = (Button) contentView.findViewById(R.id.im_popup_me_forward_textview);
		
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside taps and focus together let the popup be dismissed by touching elsewhere or by
		// the back key.
		setOutsideTouchable(true);
		setFocusable(true);
		// Giving the window a background, even an empty bitmap, is what lets the outside-touch
		// dismissal above work on older platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		
		copyButton.setOnClickListener(new PopupCopyClickListener(this));
		deleteButton.setOnClickListener(new PopupDeleteClickListener(this));
		forwardButton.setOnClickListener(new PopupForwardClickListener(this));
		
	}
}
