package com.britenia.compoments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

/**
 * The alarm time picker: the platform time picker (12 or 24 hour through setIs24HourView) with
 * the hour always read and set as 0..23.
 */
public class MyTimePicker extends TimePicker {

	public MyTimePicker(Context context) {
		super(context);
	}

	public MyTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurHour(int hour) {
		setCurrentHour(hour);
	}

	public void setCurMinute(int minute) {
		setCurrentMinute(minute);
	}

	public int getCurHour() {
		return getCurrentHour();
	}

	public int getCurMinute() {
		return getCurrentMinute();
	}
}
