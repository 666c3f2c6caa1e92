package com.britenia.compoments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel: the angle picks the hue and the distance from the centre the saturation (white in
 * the middle). The light value (0..255, set from the brightness bar) scales the picked colour.
 * While the user drags, the listener gets the current colour.
 */
public class ColorPickView extends View {

	public interface OnColorChangedListener {
		void onColorChange(int color);
	}

	private static final int[] HUES = { Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED };

	private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnColorChangedListener listener;
	private float hue = 0;
	private float saturation = 1;
	private int lightValue = 255;
	private float centerX, centerY, radius;

	public ColorPickView(Context context) {
		this(context, null);
	}

	public ColorPickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		markerPaint.setStyle(Paint.Style.STROKE);
		markerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * The brightness 0..255 applied to the picked colour. The listener is not called; refresh
	 * redraws the view.
	 */
	public void setLightValue(int value, boolean refresh) {
		lightValue = Math.max(0, Math.min(255, value));
		if (refresh) {
			invalidate();
		}
	}

	/**
	 * The picked colour with the light value applied.
	 */
	public int getCurrentColor() {
		return Color.HSVToColor(new float[] { hue, saturation, lightValue / 255f });
	}

	/**
	 * Moves the picker to the hue and saturation of the colour; the light value stays. The
	 * listener is not called.
	 */
	public void setCurrentColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hue = hsv[0];
		saturation = hsv[1];
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int preferred = (int) (240 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(preferred, widthMeasureSpec), resolveSize(preferred, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = w / 2f;
		centerY = h / 2f;
		radius = Math.max(1, Math.min(w, h) / 2f - markerPaint.getStrokeWidth() * 3);
		wheelPaint.setShader(new SweepGradient(centerX, centerY, HUES, null));
		centerPaint.setShader(new RadialGradient(centerX, centerY, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(centerX, centerY, radius, wheelPaint);
		canvas.drawCircle(centerX, centerY, radius, centerPaint);

		double angle = Math.toRadians(-hue);
		float x = centerX + (float) (Math.cos(angle) * saturation * radius);
		float y = centerY + (float) (Math.sin(angle) * saturation * radius);
		float markerRadius = markerPaint.getStrokeWidth() * 3;
		markerPaint.setColor(Color.WHITE);
		canvas.drawCircle(x, y, markerRadius, markerPaint);
		markerPaint.setColor(Color.BLACK);
		canvas.drawCircle(x, y, markerRadius + markerPaint.getStrokeWidth(), markerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
				pick(event.getX(), event.getY());
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	/**
	 * Sets hue and saturation from a point; points outside the wheel pick its edge.
	 */
	private void pick(float x, float y) {
		float dx = x - centerX;
		float dy = y - centerY;
		double angle = Math.toDegrees(Math.atan2(-dy, dx));
		hue = (float) ((angle + 360) % 360);
		saturation = (float) Math.min(1, Math.sqrt(dx * dx + dy * dy) / radius);
		invalidate();
		if (listener != null) {
			listener.onColorChange(getCurrentColor());
		}
	}
}
