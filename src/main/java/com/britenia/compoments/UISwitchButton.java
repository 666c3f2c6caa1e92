/*
 * The listener is stored here as well as in the base class, so setCheckedWithoutEvent can detach
 * it and put it back around a state change. onDraw works out the track from the current size and
 * checked state on every draw, so setChecked only needs to invalidate.
 */
package com.britenia.compoments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track, green when on and grey when off, with a white knob at the
 * matching end. A tap toggles it. setCheckedWithoutEvent changes the state without calling the
 * OnCheckedChangeListener, for showing stored values.
 */
public class UISwitchButton extends CompoundButton {

	private static final int COLOR_ON = Color.rgb(76, 175, 80);
	private static final int COLOR_OFF = Color.rgb(189, 189, 189);
	private static final int COLOR_DISABLED = Color.rgb(224, 224, 224);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private OnCheckedChangeListener listener;

	public UISwitchButton(Context context) {
		this(context, null);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setFocusable(true);
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		// Kept so that setCheckedWithoutEvent can restore this same listener after clearing it.
		this.listener = listener;
		super.setOnCheckedChangeListener(listener);
	}

	public void setCheckedWithoutEvent(boolean checked) {
		// The base class calls its listener from setChecked, so clearing it first keeps this
		// change silent. This must call super: the override above would also overwrite the stored
		// listener with null.
		super.setOnCheckedChangeListener(null);
		setChecked(checked);
		super.setOnCheckedChangeListener(listener);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Redraws so that the colour and the knob position follow the new state, even when the
		// state is set from code.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The preferred size is 51 by 31 dp plus padding, and resolveSize lets the parent's limits
		// win. At density 2 with no padding, this asks for 102 by 62 px.
		int width = resolveSize((int) (51 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize((int) (31 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		// The track is at most 0.6 of the width tall, so a tall view still draws a pill. In a 100
		// by 80 px view, min(80, 60) gives a track 60 px tall.
		float trackHeight = Math.min(bottom - top, (right - left) * 0.6f);
		float centerY = (top + bottom) / 2;
		track.set(left, centerY - trackHeight / 2, right, centerY + trackHeight / 2);
		float radius = trackHeight / 2;

		paint.setStyle(Paint.Style.FILL);
		// The disabled colour takes precedence over the checked state, so a disabled switch is the
		// same grey whether it is on or off.
		paint.setColor(!isEnabled() ? COLOR_DISABLED : (isChecked() ? COLOR_ON : COLOR_OFF));
		canvas.drawRoundRect(track, radius, radius, paint);

		float knobRadius = radius * 0.85f;
		// The knob's centre sits one track radius in from the end, and its radius of 0.85 times
		// that leaves a margin of 0.15 radius inside the track.
		float knobX = isChecked() ? track.right - radius : track.left + radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(knobX, centerY, knobRadius, paint);
	}
}
