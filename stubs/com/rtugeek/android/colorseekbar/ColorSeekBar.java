/*
 * Stand-in for rtugeek's ColorSeekBar (served only by JitPack): a horizontal bar whose colours run
 * through the given colour seeds, with a thumb at a position 0..maxPosition. Dragging the thumb,
 * or setColor, reports the colour under the thumb. This stand-in has no alpha bar; it reports
 * alpha position 0.
 */
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private int[] colorSeeds = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private int maxPosition = 100;
    private int position;
    private float barHeight;
    private float thumbHeight;
    private OnColorChangeListener listener;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = dp(2);
        thumbHeight = dp(16);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = Math.max(1, maxPosition);
        position = Math.min(position, this.maxPosition);
        invalidate();
    }

    /** Reads the colours of an array resource (such as R.array.mood_colors). */
    public void setColorSeeds(int arrayResId) {
        TypedArray array = getResources().obtainTypedArray(arrayResId);
        try {
            if (array.length() > 0) {
                int[] colors = new int[array.length()];
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = array.getColor(i, Color.BLACK);
                }
                colorSeeds = colors;
            }
        } finally {
            array.recycle();
        }
        invalidate();
    }

    public void setShowAlphaBar(boolean show) {
        // No alpha bar in this stand-in: the colour is always opaque.
    }

    /** In dp, as is the thumb height. */
    public void setBarHeight(float barHeight) {
        this.barHeight = dp(barHeight);
        requestLayout();
        invalidate();
    }

    public void setThumbHeight(float thumbHeight) {
        this.thumbHeight = dp(thumbHeight);
        requestLayout();
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the thumb to the position whose colour is nearest to the given one and reports it once. */
    public void setColor(int color) {
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int p = 0; p <= maxPosition; p++) {
            int c = colorAt(p);
            long dr = Color.red(c) - Color.red(color);
            long dg = Color.green(c) - Color.green(color);
            long db = Color.blue(c) - Color.blue(color);
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = p;
            }
        }
        position = best;
        invalidate();
        notifyColor();
    }

    public int getColor() {
        return colorAt(position);
    }

    private int colorAt(int p) {
        if (colorSeeds.length == 1) {
            return colorSeeds[0];
        }
        float scaled = p * (colorSeeds.length - 1) / (float) maxPosition;
        int index = Math.min((int) scaled, colorSeeds.length - 2);
        float fraction = scaled - index;
        int from = colorSeeds[index];
        int to = colorSeeds[index + 1];
        return Color.argb(255,
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction));
    }

    private void notifyColor() {
        if (listener != null) {
            listener.onColorChangeListener(position, 0, getColor());
        }
    }

    private float barLeft() {
        return getPaddingLeft() + thumbHeight / 2f;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbHeight / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.max(barHeight, thumbHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = barLeft();
        float right = barRight();
        if (right <= left) {
            return;
        }
        float centerY = getHeight() / 2f;
        barPaint.setShader(new LinearGradient(left, 0, right, 0, colorSeeds, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, centerY - barHeight / 2f, right, centerY + barHeight / 2f, barPaint);
        float x = left + (right - left) * position / maxPosition;
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(getColor());
        canvas.drawCircle(x, centerY, thumbHeight / 2f, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(dp(2));
        thumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, centerY, thumbHeight / 2f - dp(1), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float left = barLeft();
                float right = barRight();
                if (right > left) {
                    float fraction = Math.max(0f, Math.min(1f, (event.getX() - left) / (right - left)));
                    int p = Math.round(fraction * maxPosition);
                    if (p != position) {
                        position = p;
                        invalidate();
                        notifyColor();
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
