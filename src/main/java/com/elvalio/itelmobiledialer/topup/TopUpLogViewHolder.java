package com.elvalio.itelmobiledialer.topup;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one log row or day header, kept in the row's tag.
 */
final class TopUpLogViewHolder
{
    int viewType;
    TextView nameView;
    ImageView typeIcon;
    TextView numberView;
    TextView textView;
    ImageView contactImageView;
    TextView durationView;
    long id;
}
