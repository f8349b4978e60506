package com.elvalio.itelmobiledialer.ims;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of an IM contact row. */
final class ContactRowHolder {
	TextView name, status, notification;
	ImageView state, contactImage;
	CheckBox selectionCheck;
}
