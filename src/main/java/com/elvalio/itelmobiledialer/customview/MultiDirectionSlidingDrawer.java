package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/** The call screen's dial-pad drawer; the layout gives it android:handle and android:content. */
public final class MultiDirectionSlidingDrawer extends SlidingDrawer {
    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
