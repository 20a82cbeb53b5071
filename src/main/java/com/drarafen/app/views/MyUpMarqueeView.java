/*
 * Rotates a set of notice views upward, every 3 seconds. Each new child slides in from below while
 * the old one slides out at the top. setViews replaces the children and gives each a click handler
 * that reports its index to the optional listener. It starts flipping only when there is more than
 * one view.
 */
package com.drarafen.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 向上翻滚的公告栏
 */

public class MyUpMarqueeView extends ViewFlipper {
    private OnItemClickListener onItemClickListener;

    public MyUpMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(onSlide(1, 0));
        setOutAnimation(onSlide(0, -1));
    }

    private Animation onSlide(float fromY, float toY) {
        // RELATIVE_TO_SELF values are fractions of the view's own height. 1→0 enters from one full
        // height below, and 0→-1 leaves by one full height upward, each over 500 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    // 设置公告条目并开始翻滚
    public void setViews(List<View> views) {
        // Stops first, so with zero or one view the flipper stays stopped, because the restart at
        // the end is skipped.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            views.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so it may be set before or after
                    // setViews.
                    if (onItemClickListener != null) onItemClickListener.onItemClick(position, view);
                }
            });
            addView(views.get(i));
        }
        if (views.size() > 1) startFlipping();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
