/*
 * Builds a centred horizontal row of two NumberPickers, each followed by a unit label, with
 * padding of 16dp converted to pixels. The hour wheel runs 0..23 until setHourRange changes it.
 * setInterval splits a total number of minutes into the two wheels using the range in force at the
 * time. getHour and getMinute read the wheels back separately.
 */
package com.britenia.beddi.components;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Hour and minute chooser shown inside the timer dialogs: two number wheels, hours within the
 * range set by setHourRange and minutes 0..59. getMainView goes into AlertDialog.setView.
 */
public class TimeCounterView {
    private final LinearLayout mainView;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    public TimeCounterView(Activity activity) {
        mainView = new LinearLayout(activity);
        mainView.setOrientation(LinearLayout.HORIZONTAL);
        mainView.setGravity(Gravity.CENTER);
        // Example: at density 2.0 the padding is 32px on every side, and each label gets 16px
        // before it and 32px after it.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        mainView.setPadding(padding, padding, padding, padding);

        hourPicker = new NumberPicker(activity);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker = new NumberPicker(activity);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);

        mainView.addView(hourPicker);
        mainView.addView(label(activity, "h", padding));
        mainView.addView(minutePicker);
        mainView.addView(label(activity, "min", padding));
    }

    private static TextView label(Activity activity, String text, int padding) {
        TextView label = new TextView(activity);
        label.setText(text);
        label.setPadding(padding / 2, 0, padding, 0);
        return label;
    }

    /**
     * Call this before setInterval, since setInterval clamps the hour to whatever range is set
     * when it runs.
     */
    public void setHourRange(int minHour, int maxHour) {
        hourPicker.setMinValue(minHour);
        hourPicker.setMaxValue(maxHour);
    }

    /**
     * Preselects the time: 90 gives 1 hour 30 minutes. Hours outside the range are clamped.
     */
    public void setInterval(int totalMinutes) {
        // Example with range 0..12: 800 minutes gives 13 hours, clamped to 12, and 20 minutes.
        int hour = Math.max(hourPicker.getMinValue(), Math.min(hourPicker.getMaxValue(), totalMinutes / 60));
        hourPicker.setValue(hour);
        // A negative total gives a negative remainder in Java, which max turns into 0 minutes.
        minutePicker.setValue(Math.max(0, totalMinutes % 60));
    }

    public View getMainView() {
        return mainView;
    }

    public int getHour() {
        return hourPicker.getValue();
    }

    public int getMinute() {
        return minutePicker.getValue();
    }
}
