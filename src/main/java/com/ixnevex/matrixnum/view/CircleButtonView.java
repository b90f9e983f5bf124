/*
 * Record button driven by touch timing. A press held past the system long-press timeout starts
 * recording, and a ticker then redraws every 50 ms until release or the ten-second limit.
 * startRecord, tick and finishRecord share the recording flag and start time, which onDraw reads
 * to shrink the inner dot and draw the progress arc. A release before recording starts reports the
 * press length through onNoMinRecord instead. All timing runs through runnables posted to the
 * view, and both are removed on detach.
 */
package com.ixnevex.matrixnum.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixnevex.matrixnum.config.ServerConfig;

/**
 * 录制按钮：长按开始录制，外圈显示进度；松手或到最长时间结束，长按前松手算作过短
 */
public class CircleButtonView extends View {
    /**
     * 最长录制时间（毫秒）
     */
    private static final int MAX_TIME = 10000;
    /**
     * Redraw interval in ms while recording; the arc advances about 1.8 degrees per tick (360 x 50
     * / 10000).
     */
    private static final int TICK = 50;

    /**
     * Its onLongClick differs from View.OnLongClickListener's, and the setter below overloads
     * View's setOnLongClickListener rather than overriding it.
     */
    public interface OnLongClickListener {
        void onLongClick();

        void onRecordFinishedListener();

        void onNoMinRecord(int currentTime);
    }

    private OnLongClickListener onLongClickListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private boolean recording;
    private long startTime;

    /**
     * Runs only if no release removed it before the timeout; it sets the recording flag, fixes the
     * start time, notifies the listener and starts ticking.
     */
    private final Runnable startRecord = () -> {
        recording = true;
        // uptimeMillis is the clock that postDelayed uses, and elapsed() measures from this
        // moment.
        startTime = SystemClock.uptimeMillis();
        if (onLongClickListener != null) {
            onLongClickListener.onLongClick();
        }
        tick();
    };

    private final Runnable tickRunnable = this::tick;

    public CircleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnLongClickListener(OnLongClickListener listener) {
        this.onLongClickListener = listener;
    }

    private int elapsed() {
        return (int) (SystemClock.uptimeMillis() - startTime);
    }

    private void tick() {
        invalidate();
        // Reaching MAX_TIME ends recording from the ticker itself, so the finish callback can
        // arrive while the finger is still down.
        if (elapsed() >= MAX_TIME) {
            finishRecord();
        } else {
            postDelayed(tickRunnable, TICK);
        }
    }

    private void finishRecord() {
        // Removing the pending tick first means no redraw loop survives after recording ends.
        removeCallbacks(tickRunnable);
        recording = false;
        invalidate();
        if (onLongClickListener != null) {
            onLongClickListener.onRecordFinishedListener();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recording begins only if the finger stays down for the long-press timeout;
                // returning true keeps later events of this gesture coming here.
                postDelayed(startRecord, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancelling the pending start first means a quick tap never begins recording.
                removeCallbacks(startRecord);
                if (recording) {
                    finishRecord();
                } else if (onLongClickListener != null) {
                    // The press length comes from the event times; for example, down at 1000 and
                    // up at 1300 gives 300 ms. A cancel is reported the same way.
                    onLongClickListener.onNoMinRecord((int) (event.getEventTime() - event.getDownTime()));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both pending runnables are dropped so neither a start nor a tick fires after the view
        // leaves the window.
        removeCallbacks(startRecord);
        removeCallbacks(tickRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // Ring thickness is one eighth of the radius; for example a 160 px view gives radius 80
        // and stroke 10.
        float stroke = radius / 8;
        int themeColor = ServerConfig.getThemeColor(getContext());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(160, 255, 255, 255));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(themeColor);
        // The inner dot shrinks from 0.7 to 0.45 of the radius while recording.
        canvas.drawCircle(cx, cy, recording ? radius * 0.45f : radius * 0.7f, paint);
        if (recording) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            // The rect is inset by half the stroke so the ring's outer edge meets the background
            // circle instead of being cut off at the view bounds.
            arcRect.set(cx - radius + stroke / 2, cy - radius + stroke / 2, cx + radius - stroke / 2, cy + radius - stroke / 2);
            // The sweep starts at the top (-90) and grows clockwise, and min caps it at a full
            // circle; for example 2500 ms gives 90 degrees.
            canvas.drawArc(arcRect, -90, 360f * Math.min(elapsed(), MAX_TIME) / MAX_TIME, false, paint);
        }
    }
}
