/*
 * A single-line TextView that scrolls its text endlessly as a marquee, whether or not it really
 * holds focus.
 */
package com.drarafen.app.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 无需焦点即可一直滚动的单行文字
 */

public class MyMarqueeTextView extends TextView {

    public MyMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 makes the marquee repeat without limit.
        setMarqueeRepeatLimit(-1);
    }

    // 跑马灯只在获得焦点时滚动，这里始终视为有焦点
    @Override
    public boolean isFocused() {
        return true;
    }
}
