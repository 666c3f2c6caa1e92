/*
 * The constructor builds a fixed row of text segments, and every change to the selected index goes
 * through showSelection, which repaints all segments from that one field, so the field and what is
 * shown stay in step. A click runs setSelected before the listener, so the listener sees the new
 * selection already drawn.
 */
package com.britenia.compoments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A two-part segment control. The selected segment is filled, the other outlined. A tap selects
 * the segment and calls the listener with its position; setSelected(int) selects without it.
 */
public class SegmentView extends LinearLayout {

	public interface onSegmentViewClickListener {
		void onSegmentViewClick(View v, int position);
	}

	private static final int COLOR = Color.rgb(33, 150, 243);
	private static final int SEGMENTS = 2;

	private final TextView[] segments = new TextView[SEGMENTS];
	private onSegmentViewClickListener listener;
	private int selected = 0;

	public SegmentView(Context context) {
		this(context, null);
	}

	public SegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		float density = getResources().getDisplayMetrics().density;
		int padH = (int) (16 * density);
		int padV = (int) (6 * density);
		for (int i = 0; i < SEGMENTS; i++) {
			// Copied into a final local so that each anonymous listener keeps its own index,
			// because the loop variable itself cannot be captured.
			final int position = i;
			TextView segment = new TextView(context);
			segment.setGravity(Gravity.CENTER);
			segment.setPadding(padH, padV, padH, padV);
			segment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelected(position);
					if (listener != null) {
						listener.onSegmentViewClick(v, position);
					}
				}
			});
			segments[i] = segment;
			// A width of 0 with weight 1 splits the row evenly, so each of the two segments takes
			// half, whatever the length of its text.
			addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		showSelection();
	}

	public void setSegmentText(String text, int index) {
		if (index >= 0 && index < SEGMENTS) {
			segments[index].setText(text);
		}
	}

	public void setSelected(int index) {
		// An index outside 0..1, such as -1 or 2, leaves the selection unchanged and skips the
		// repaint.
		if (index >= 0 && index < SEGMENTS) {
			selected = index;
			showSelection();
		}
	}

	public void setOnSegmentViewClickListener(onSegmentViewClickListener listener) {
		this.listener = listener;
	}

	private void showSelection() {
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < SEGMENTS; i++) {
			GradientDrawable background = new GradientDrawable();
			// Each segment gets a new drawable on every call, because its fill depends on whether
			// it is selected. The stroke is at least 1 px: at density 0.75 it is 1, and at density
			// 2.625 it is 2.
			background.setStroke((int) Math.max(1, density), COLOR);
			background.setCornerRadius(4 * density);
			background.setColor(i == selected ? COLOR : Color.WHITE);
			segments[i].setBackground(background);
			segments[i].setTextColor(i == selected ? Color.WHITE : COLOR);
		}
	}
}
