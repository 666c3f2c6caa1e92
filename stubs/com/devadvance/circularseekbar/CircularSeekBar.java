/*
 * Stand-in for devadvance's CircularSeekBar (source-only, not served by any registry): a seek bar
 * drawn as a 270-degree arc, with progress 0..max. The max comes from the layout's android:max
 * (100 when absent). setProgress reports onProgressChanged(this, progress, false); a drag reports
 * start tracking, each change with fromUser true, then stop tracking.
 */
package com.devadvance.circularseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class CircularSeekBar extends View {

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private int max;
    private int progress;
    private boolean tracking;
    private OnCircularSeekBarChangeListener listener;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float strokeWidth;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read from android:max in this stub. The library's own view takes its maximum from its
        // cs_max attribute, with a default of 100, so a layout that sets only cs_max still gets
        // 100 here.
        max = attrs != null ? attrs.getAttributeIntValue(ANDROID_NS, "max", 100) : 100;
        if (max <= 0) {
            max = 100;
        }
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.set(ringPaint);
        progressPaint.setColor(Color.rgb(0xFF, 0xA0, 0x00));
        thumbPaint.setColor(Color.rgb(0xE6, 0x51, 0x00));
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** Clamped to 0..max. */
    public void setProgress(int progress) {
        setProgressInternal(progress, false);
    }

    public int getProgress() {
        return progress;
    }

    private void setProgressInternal(int value, boolean fromUser) {
        progress = Math.max(0, Math.min(max, value));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (strokeWidth * 30);
        int width = resolveSize(fallback, widthMeasureSpec);
        int height = resolveSize(fallback, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateBounds();
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, ringPaint);
        float sweep = SWEEP_ANGLE * progress / max;
        canvas.drawArc(arcBounds, START_ANGLE, sweep, false, progressPaint);
        double angle = Math.toRadians(START_ANGLE + sweep);
        float radius = arcBounds.width() / 2f;
        canvas.drawCircle(arcBounds.centerX() + (float) (radius * Math.cos(angle)),
                arcBounds.centerY() + (float) (radius * Math.sin(angle)), strokeWidth * 1.5f, thumbPaint);
    }

    private void updateBounds() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.max(0f, Math.min(width, height) / 2f - strokeWidth * 1.5f);
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    /** Progress for a touch point, from its angle around the centre; the gap at the bottom snaps to the nearer end. */
    private int progressAt(float x, float y) {
        updateBounds();
        float angle = (float) Math.toDegrees(Math.atan2(y - arcBounds.centerY(), x - arcBounds.centerX()));
        float fromStart = ((angle - START_ANGLE) % 360f + 360f) % 360f;
        if (fromStart > SWEEP_ANGLE) {
            fromStart = fromStart - SWEEP_ANGLE < (360f - SWEEP_ANGLE) / 2f ? SWEEP_ANGLE : 0f;
        }
        return Math.round(fromStart / SWEEP_ANGLE * max);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // Any press inside the view moves the thumb here, even one at the centre. The
                // library's view reacts to a press only on or near its ring.
                setProgressInternal(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    int value = progressAt(event.getX(), event.getY());
                    if (value != progress) {
                        setProgressInternal(value, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
