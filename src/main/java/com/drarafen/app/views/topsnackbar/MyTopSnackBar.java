/*
 * Builds a white-text message bar in code and shows it over the activity content, sliding in from
 * the top or the bottom edge. show adds the view and starts the slide-in. After duration
 * milliseconds on the main looper it slides the bar out, and ANIM_TIME later it removes it. The
 * background starts as the SUCCESS color until setPromptThemBackground replaces it.
 */
package com.drarafen.app.views.topsnackbar;

import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 顶部弹出的提示条,显示duration后自动消失
 */
public class MyTopSnackBar {

    private static final int ANIM_TIME = 250;

    private final ViewGroup parent;
    private final TextView view;
    private final int duration;
    private final boolean fromTop;

    private MyTopSnackBar(ViewGroup root, CharSequence text, int duration, int appearDirection) {
        // 优先放进内容区,避开状态栏
        ViewGroup content = (ViewGroup) root.findViewById(android.R.id.content);
        // Falls back to the given root when no android.R.id.content view is found under it.
        this.parent = content != null ? content : root;
        // 时长: -1短, 0长, 其余为毫秒
        this.duration = duration > 0 ? duration : (duration == 0 ? 2750 : 1500);
        this.fromTop = appearDirection == 0;
        float density = root.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        view = new TextView(root.getContext());
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        view.setClickable(true);
        setPromptThemBackground(Prompt.SUCCESS);
    }

    /**
     * @param appearDirection 0从顶部出现,其它从底部
     */
    public static MyTopSnackBar make(ViewGroup root, CharSequence text, int duration, int appearDirection) {
        return new MyTopSnackBar(root, text, duration, appearDirection);
    }

    public MyTopSnackBar setPromptThemBackground(Prompt prompt) {
        view.setBackgroundColor(prompt.getBackgroundColor());
        return this;
    }

    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, fromTop ? Gravity.TOP : Gravity.BOTTOM));
        view.startAnimation(slide(true));
        // Both delayed steps are posted to the main looper, so the slide-out and the removal run
        // on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(slide(false));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The slide-out that was kept at its end state is cleared, and the view is
                        // removed from the same parent it was added to.
                        view.clearAnimation();
                        parent.removeView(view);
                    }
                }, ANIM_TIME);
            }
        }, duration);
    }

    // 滑入/滑出动画
    private Animation slide(boolean in) {
        // Offsets are fractions of the bar's own height: from the top, hidden is one height above
        // (-1); from the bottom, one height below (+1).
        float hidden = fromTop ? -1f : 1f;
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, in ? hidden : 0, Animation.RELATIVE_TO_SELF, in ? 0 : hidden);
        anim.setDuration(ANIM_TIME);
        // Only the slide-out keeps its end position, so the bar stays out of sight during the
        // ANIM_TIME wait before it is removed.
        anim.setFillAfter(!in);
        return anim;
    }
}
