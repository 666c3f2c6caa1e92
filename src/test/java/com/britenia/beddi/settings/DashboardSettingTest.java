/*
 * Checks that turning a dashboard card off in the dashboard settings is stored, and that the card
 * is hidden when the dashboard is shown again, while a card left on stays visible.
 */
package com.britenia.beddi.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.MainActivity;

import org.junit.Test;

/** The dashboard cards chosen in the dashboard settings. */
public class DashboardSettingTest extends ScreenTest {

    @Test
    public void chosenCardsAreStoredAndTheDashboardFollows() {
        MainActivity main = openMain("Beddi");
        main.showPage(13);
        screens.idle(10);
        CompoundButton weather = (CompoundButton) main.findViewById(R.id.weatherTrafficSwitch);
        CompoundButton radio = (CompoundButton) main.findViewById(R.id.radioSwitch);
        // Both switches are first brought to on, whatever state was stored before, so the single
        // tap below always turns weather off.
        if (!weather.isChecked()) tap(weather);
        if (!radio.isChecked()) tap(radio);
        tap(weather);
        assertFalse(SettingManager.getInstance().isDashboardComponentEnabled("weathertraffic"));
        assertTrue(SettingManager.getInstance().isDashboardComponentEnabled("radio"));
        main.showPage(0);
        screens.idle(10);
        // The weather-and-traffic card is off, so its widget view is gone; the radio card stayed
        // on and is visible.
        assertEquals(View.GONE, main.findViewById(R.id.widgetsView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.radioView).getVisibility());
    }
}
