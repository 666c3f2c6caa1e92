/*
 * Robolectric tests of three custom views built on a plain Activity. The switch and segment tests
 * record listener calls and check that state set from code records nothing, while one simulated
 * tap records exactly one call. The colour picker test checks how a light value dims a colour and
 * how a dimmed colour is restored.
 */
package com.britenia.compoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // BeddiApplication is still out of the build
public class CompomentsTest {

    /**
     * JUnit makes a new test instance for each method, so each test gets its own freshly set-up
     * Activity to use as the views' Context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void switchShowsStoredStateSilentlyButReportsTaps() {
        final List<Boolean> events = new ArrayList<>();
        UISwitchButton button = new UISwitchButton(activity, null);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean checked) {
                events.add(checked);
            }
        });
        // State set from code must not reach the listener, so events stays empty while the switch
        // turns on.
        button.setCheckedWithoutEvent(true);
        assertTrue(button.isChecked());
        assertTrue(events.isEmpty());
        // A tap toggles the stored true to false and is reported once.
        button.performClick();
        assertFalse(button.isChecked());
        assertEquals(1, events.size());
    }

    @Test
    public void colorPickerAppliesTheLightValueAndKeepsTheHueOfADimmedColour() {
        ColorPickView picker = new ColorPickView(activity, null);
        picker.setCurrentColor(Color.BLUE);
        // With light 128 of 255, the blue channel of pure blue drops to 128 and red stays 0.
        picker.setLightValue(128, true);
        int dimmed = picker.getCurrentColor();
        assertEquals(0, Color.red(dimmed));
        assertEquals(128, Color.blue(dimmed));
        // a saved dimmed colour restores the same hue; the light value is set separately
        picker.setCurrentColor(dimmed);
        // Full light on the dimmed colour must give pure blue back, so the picker keeps the hue
        // and not the dimmed brightness.
        picker.setLightValue(255, true);
        assertEquals(Color.BLUE, picker.getCurrentColor());
    }

    @Test
    public void segmentTapReportsItsPositionAndSetSelectedDoesNot() {
        final List<Integer> taps = new ArrayList<>();
        SegmentView segments = new SegmentView(activity, null);
        segments.setOnSegmentViewClickListener(new SegmentView.onSegmentViewClickListener() {
            @Override
            public void onSegmentViewClick(android.view.View v, int position) {
                taps.add(position);
            }
        });
        segments.setSelected(1);
        assertTrue(taps.isEmpty());
        // Child index 1 is the second segment, and its click is reported with position 1.
        segments.getChildAt(1).performClick();
        assertEquals(1, (int) taps.get(0));
    }
}
