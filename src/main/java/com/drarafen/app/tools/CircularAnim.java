/*
 * Plays a circular reveal in the primary colour. It grows from the centre of a trigger view until
 * it covers the whole window, then calls the caller's listener. fullActivity creates a builder,
 * duration can change the default 500 ms, and go runs the animation. Before Lollipop the listener
 * is called at once, with no animation.
 */
package com.drarafen.app.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import com.drarafen.app.drarafen.R;

/*
*圆形扩散动画：从触发控件铺满页面，结束后回调
*/

public class CircularAnim {

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public static FullActivityBuilder fullActivity(Activity activity, View triggerView) {
        return new FullActivityBuilder(activity, triggerView);
    }

    public static class FullActivityBuilder {
        private Activity activity;
        private View triggerView;
        private long duration = 500;

        private FullActivityBuilder(Activity activity, View triggerView) {
            this.activity = activity;
            this.triggerView = triggerView;
        }

        public FullActivityBuilder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public void go(final OnAnimationEndListener listener) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                listener.onAnimationEnd();
                return;
            }
            final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            int[] location = new int[2];
            triggerView.getLocationInWindow(location);
            // Centre of the trigger in window coordinates; these match the decor view, which fills
            // the window.
            int cx = location[0] + triggerView.getWidth() / 2;
            int cy = location[1] + triggerView.getHeight() / 2;
            int w = Math.max(cx, decor.getWidth() - cx);
            // The final radius is the distance to the farthest corner. For a 1080x1920 decor and
            // centre (200, 1800), w is 880, h is 1800 and the radius is about 2004 px.
            int h = Math.max(cy, decor.getHeight() - cy);
            //铺满页面的色块
            final View cover = new View(activity);
            cover.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            decor.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Animator anim = ViewAnimationUtils.createCircularReveal(cover, cx, cy, 0, (float) Math.hypot(w, h));
            anim.setDuration(duration);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // listener must not be null; it runs while the cover still hides the page
                    // beneath.
                    listener.onAnimationEnd();
                    //新页面打开后移除色块
                    cover.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            decor.removeView(cover);
                        }
                    }, 500);
                }
            });
            anim.start();
        }
    }
}
