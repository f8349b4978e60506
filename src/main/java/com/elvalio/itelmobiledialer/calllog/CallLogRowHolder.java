package com.elvalio.itelmobiledialer.calllog;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of one call log row, kept as the row's tag, and the row's call id. */
class CallLogRowHolder {
    CheckBox checkBox;
    LinearLayout logItem;
    boolean showHeader;
    TextView headerText;
    TextView nameText;
    ImageView typeIcon;
    TextView numberText;
    TextView timeText;
    ImageView contactImage;
    LinearLayout headerSpec;
    TextView durationText;
    long id;
}
