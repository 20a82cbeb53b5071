/*
 * Draws a scanner viewfinder over a camera preview. It dims everything outside a centred square,
 * marks the square's corners, moves a laser line down it and plots candidate points sent by the
 * decoder. The decoding thread adds points through addPossibleResultPoint, and onDraw swaps the
 * list out under the same lock so it can paint them once. onDraw schedules its own next redraw
 * every 20 ms, which is what moves the laser line.
 */
package com.drarafen.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码取景框：遮罩、四角、扫描线，以及解码时发现的可能结果点
 */

public class MyScannerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    /**
     * Guarded by the view's own monitor. onDraw replaces this list rather than clearing it, so the
     * decoder always adds to a fresh one.
     */
    private List<ResultPoint> possiblePoints = new ArrayList<>();
    // 扫描线位置
    private int laserY;

    public MyScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 解码线程调用
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (this) {
            possiblePoints.add(point);
            // Keeps only the newest 20 points by dropping the oldest.
            if (possiblePoints.size() > 20) possiblePoints.remove(0);
        }
        // Uses postInvalidate because this runs off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        // The square's side is 5/8 of the shorter edge. A 1080x1920 view gives a side of 675 and a
        // frame from (202,622) to (877,1297), using integer halves.
        int size = Math.min(width, height) * 5 / 8;
        frame.set((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
        // 框外遮罩
        paint.setColor(0x60000000);
        // Four rectangles (above, left, right, below) cover the area outside the frame without
        // painting over it.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        // 四角
        int corner = size / 12, thick = Math.max(4, size / 60);
        paint.setColor(Color.GREEN);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);
        // 扫描线
        laserY = laserY + 5 > size ? 0 : laserY + 5;
        // The line is inset by the corner thickness on each side and is 2 px tall.
        canvas.drawRect(frame.left + thick, frame.top + laserY, frame.right - thick, frame.top + laserY + 2, paint);
        // 可能的结果点（相对取景框），画完即清
        List<ResultPoint> points;
        synchronized (this) {
            // Swapping the reference hands this draw the points gathered so far and leaves an
            // empty list behind, so each point is painted once.
            points = possiblePoints;
            possiblePoints = new ArrayList<>();
        }
        paint.setColor(Color.YELLOW);
        for (ResultPoint point : points) {
            // Point coordinates are offset by the frame's top-left corner, so they are taken as
            // relative to the scan area.
            canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6, paint);
        }
        postInvalidateDelayed(20);
    }
}
