/*
 * Captures a 3x3 pattern gesture and reports the visited points as a digit string. Touch events
 * add each point whose circle the finger enters to the ordered points list. onDraw paints the
 * circles, the fills, the connecting lines and a line out to the finger, all from that same list.
 * After the finger lifts, the pattern stays on screen for 500 ms before the clear Runnable empties
 * it. A new press cancels a pending clear.
 */
package com.drarafen.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 3x3手势密码:九个点按 0~8 编号(从左到右、从上到下),
 * 每格中心为 ((列+0.5)*宽/3, (行+0.5)*高/3),手指进入半径 min(宽,高)/9 内即选中,
 * 抬起时把所选编号串回调
 */
public class MyGestureView extends View {

    private static final int COLOR_NORMAL = 0xFFDFDFDF;
    private static final int COLOR_SELECT = 0xFF01B4ED;

    private CallBack callBack;
    // 已选中的点
    private ArrayList<Integer> points = new ArrayList<>();
    // 手指当前位置
    private float moveX, moveY;
    // 手指是否按下
    private boolean isTouching;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Posted after a lift and removed on the next ACTION_DOWN, so it cannot wipe a pattern that is
     * being drawn.
     */
    private Runnable clear = new Runnable() {
        @Override
        public void run() {
            points.clear();
            invalidate();
        }
    };

    public MyGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private float centerX(int i) {
        return (i % 3 + 0.5f) * getWidth() / 3f;
    }

    private float centerY(int i) {
        // Integer division gives the row: i=5 gives 5/3 = 1, so row 1, and centerX uses 5%3 = 2,
        // so column 2.
        return (i / 3 + 0.5f) * getHeight() / 3f;
    }

    private float radius() {
        // On a 900x900 view the centres are 300 px apart (150, 450, 750) and the radius is 100, so
        // neighbouring circles never overlap.
        return Math.min(getWidth(), getHeight()) / 9f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        moveX = event.getX();
        moveY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(clear);
                points.clear();
                isTouching = true;
                // Stops parent scroll containers from taking over the drag once a gesture has
                // started.
                getParent().requestDisallowInterceptTouchEvent(true);
                // 按下点同样判断是否选中
            case MotionEvent.ACTION_MOVE:
                // A point is picked only when a touch sample lands inside its circle. Points are
                // added in the order they are reached.
                for (int i = 0; i < 9; i++) {
                    if (!points.contains(i) && Math.hypot(moveX - centerX(i), moveY - centerY(i)) <= radius()) {
                        points.add(i);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                // A lift with nothing selected reports nothing and schedules no clear.
                if (!points.isEmpty()) {
                    StringBuilder password = new StringBuilder();
                    for (int i : points) {
                        password.append(i);
                    }
                    // 留住轨迹片刻再清除
                    postDelayed(clear, 500);
                    // ACTION_CANCEL still clears the pattern after the delay but never calls back.
                    // Both arguments get the same string: an L down the left column and along the
                    // bottom row gives "03678".
                    if (callBack != null && event.getAction() == MotionEvent.ACTION_UP) {
                        callBack.onFinish(password.toString(), password.toString());
                    }
                }
                break;
        }
        invalidate();
        // Returning true for every action is what keeps the MOVE and UP events coming after DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        paint.setStrokeWidth(r / 10);
        for (int i = 0; i < 9; i++) {
            boolean selected = points.contains(i);
            paint.setColor(selected ? COLOR_SELECT : COLOR_NORMAL);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX(i), centerY(i), r, paint);
            if (selected) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(i), centerY(i), r / 3, paint);
            }
        }
        // 连线
        paint.setColor(COLOR_SELECT);
        // Joins consecutive selected points in selection order. The lines are drawn after the
        // circles, so they lie on top of them.
        for (int i = 1; i < points.size(); i++) {
            canvas.drawLine(centerX(points.get(i - 1)), centerY(points.get(i - 1)), centerX(points.get(i)), centerY(points.get(i)), paint);
        }
        // The line out to the finger is drawn only while the finger is down.
        if (isTouching && !points.isEmpty()) {
            int last = points.get(points.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), moveX, moveY, paint);
        }
    }

    public interface CallBack {
        void onFinish(String password, String passShow);
    }
}
