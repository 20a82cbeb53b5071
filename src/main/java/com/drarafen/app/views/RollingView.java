/*
 * Text view that counts from 0 to a target number over a set duration. The number shows whole or
 * with two decimals, depending on which withNumber overload ran last. Set the number, duration and
 * end listener before start; calling start again replaces a running count.
 */
package com.drarafen.app.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drarafen.app.tools.RollNumber;

/**
 * 滚动数字
 */
public class RollingView extends TextView implements RollNumber {

    private float number;
    private boolean isInt;
    private long duration = 1000;
    private EndListener endListener;
    private ValueAnimator animator;

    public RollingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void withNumber(float number) {
        this.number = number;
        isInt = false;
    }

    @Override
    public void withNumber(int number) {
        this.number = number;
        isInt = true;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setOnEndListener(EndListener callback) {
        endListener = callback;
    }

    @Override
    public void start() {
        if (animator != null) {
            animator.removeAllListeners();// 取消旧动画时不回调结束
            animator.cancel();
        }
        // Counting starts at 0 each time, so a negative target counts down from 0.
        animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onShow((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        // The start value shows at once instead of waiting for the first animation frame.
        onShow(0);
        animator.start();
    }

    private void onShow(float value) {
        // Int mode truncates, so 7.9 shows as 7. Float mode formats in the default locale, so 12.5
        // shows as 12.50.
        setText(isInt ? String.valueOf((int) value) : String.format("%.2f", value));
    }

    public interface EndListener {
        void onEndFinish();
    }
}
