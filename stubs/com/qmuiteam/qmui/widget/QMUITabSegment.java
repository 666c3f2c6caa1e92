/*
 * Stand-in for QMUI's QMUITabSegment (the old non-androidx class, not served by any registry):
 * a tab strip drawn on a Canvas. Tabs are added from code, one of them is selected (by touch or
 * selectTab), and the listeners hear of each selection. Nothing is selected at first.
 */
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends View {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private static final long DOUBLE_TAP_MS = 300;

    public static class Tab {
        private final CharSequence text;

        public Tab(CharSequence text) {
            this.text = text;
        }

        public CharSequence getText() {
            return text;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        void onDoubleTap(int index);
    }

    private final List<Tab> tabs = new ArrayList<Tab>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<OnTabSelectedListener>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint();
    private int selectedIndex = -1;
    private int mode = MODE_FIXED;
    private boolean hasIndicator = true;
    private boolean indicatorTop = false;
    private boolean indicatorWidthAdjustContent = true;
    private long lastTapTime;
    private int lastTapIndex = -1;

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        indicatorPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    public void setHasIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
        invalidate();
    }

    public void setIndicatorPosition(boolean isTop) {
        this.indicatorTop = isTop;
        invalidate();
    }

    public void setIndicatorWidthAdjustContent(boolean adjustContent) {
        this.indicatorWidthAdjustContent = adjustContent;
        invalidate();
    }

    public QMUITabSegment addTab(Tab tab) {
        tabs.add(tab);
        invalidate();
        return this;
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
        invalidate();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Out-of-range indexes (such as -1) are ignored. */
    public void selectTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        if (index == selectedIndex) {
            for (OnTabSelectedListener listener : new ArrayList<OnTabSelectedListener>(listeners)) {
                listener.onTabReselected(index);
            }
            return;
        }
        int old = selectedIndex;
        selectedIndex = index;
        invalidate();
        for (OnTabSelectedListener listener : new ArrayList<OnTabSelectedListener>(listeners)) {
            if (old >= 0) {
                listener.onTabUnselected(old);
            }
            listener.onTabSelected(index);
        }
    }

    public void notifyDataChanged() {
        requestLayout();
        invalidate();
    }

    private float tabWidth() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // In scrollable mode the tabs can together grow wider than the view, but this stub never
        // scrolls, so tabs past the right edge stay off-screen and can be chosen only through
        // selectTab; QMUI's own tab segment lets the user scroll them into view.
        if (mode == MODE_SCROLLABLE) {
            float widest = 0;
            for (Tab tab : tabs) {
                widest = Math.max(widest, textPaint.measureText(tab.getText().toString()));
            }
            return Math.max(widest + textPaint.getTextSize() * 2, tabs.isEmpty() ? 0 : width / (float) tabs.size());
        }
        return tabs.isEmpty() ? 0 : width / (float) tabs.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (textPaint.getTextSize() * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float tabWidth = tabWidth();
        float centerY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        float indicatorHeight = textPaint.getTextSize() / 6f;
        for (int i = 0; i < tabs.size(); i++) {
            String text = tabs.get(i).getText().toString();
            float centerX = getPaddingLeft() + tabWidth * i + tabWidth / 2f;
            textPaint.setColor(i == selectedIndex ? indicatorPaint.getColor() : Color.DKGRAY);
            canvas.drawText(text, centerX, centerY, textPaint);
            if (hasIndicator && i == selectedIndex) {
                float half = indicatorWidthAdjustContent ? textPaint.measureText(text) / 2f : tabWidth / 2f;
                float top = indicatorTop ? 0 : getHeight() - indicatorHeight;
                canvas.drawRect(centerX - half, top, centerX + half, top + indicatorHeight, indicatorPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && !tabs.isEmpty()) {
            float tabWidth = tabWidth();
            int index = tabWidth > 0 ? (int) ((event.getX() - getPaddingLeft()) / tabWidth) : -1;
            if (index < 0 || index >= tabs.size()) {
                return true;
            }
            long now = event.getEventTime();
            if (index == lastTapIndex && now - lastTapTime < DOUBLE_TAP_MS) {
                for (OnTabSelectedListener listener : new ArrayList<OnTabSelectedListener>(listeners)) {
                    listener.onDoubleTap(index);
                }
                lastTapIndex = -1;
            } else {
                lastTapIndex = index;
                lastTapTime = now;
                selectTab(index);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
