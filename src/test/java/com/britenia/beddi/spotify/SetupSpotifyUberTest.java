/*
 * Opens the setup wizard from the main screen's page 10 with a "Beddi Style" clock connected, taps
 * past two steps, ticks Spotify and Uber on the services list and walks their sub-steps. The same
 * MainActivity stays open behind the wizard, so the test reads its drawer and dashboard card to
 * follow the Spotify sign-in and sign-out. tearDown signs out of Spotify, clears the Uber token
 * and product and lets the clock leave.
 */
package com.britenia.beddi.spotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.SpotifyManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.OptionsActivity;
import com.britenia.beddi.activities.SetupWizardActivity;
import com.britenia.beddi.lights.AppScreens;
import com.britenia.utils.JSONUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The setup wizard's Spotify and Uber sub-steps, chosen on its services step, sign in
 * and out; the main screen behind follows the Spotify sign-in (drawer item 3, dashboard card).
 */
@RunWith(RobolectricTestRunner.class)
public class SetupSpotifyUberTest {
    /**
     * Kept in a field so tearDown can make the clock leave the host.
     */
    private VirtualClock clock;

    @After
    public void tearDown() {
        AppScreens.closeAll();
        if (SpotifyManager.getInstance().isLoggedIn()) SpotifyManager.getInstance().logout();
        SettingManager.getInstance().setUberToken(null);
        SettingManager.getInstance().setUberSelectedProduct(null);
        BeddiAppHost.leave(clock);
    }

    /**
     * Idles the main looper before reading the step, so the fragment change from a previous tap
     * has taken effect. Each step lookup therefore also flushes pending work.
     */
    private static View step(Activity wizard) {
        shadowOf(Looper.getMainLooper()).idle();
        return wizard.getFragmentManager().findFragmentById(R.id.mainView).getView();
    }

    @Test
    public void wizardSubStepsSignInToSpotifyAndUberAndOut() {
        clock = BeddiAppHost.connect("Beddi Style");
        MainActivity main = AppScreens.open(Robolectric.buildActivity(MainActivity.class));
        main.showPage(10);
        SetupWizardActivity wizard = SpotifyScreens.openStarted(main, SetupWizardActivity.class);
        step(wizard).findViewById(R.id.nextBtn).performClick(); // clock format
        step(wizard).findViewById(R.id.nextBtn).performClick(); // alarm settings
        ListView services = (ListView) step(wizard).findViewById(R.id.servicesListView);
        // Both services are ticked before Next, so the wizard goes on to a Spotify sub-step and
        // then an Uber sub-step.
        SpotifyScreens.tapRow(services, "Spotify");
        SpotifyScreens.tapRow(services, "Uber");
        step(wizard).findViewById(R.id.nextBtn).performClick();

        View spotify = step(wizard);
        SpotifyScreens.signInToSpotify(wizard, spotify);
        // Signing in must add exactly one item to drawer group 3, show the dashboard card and
        // store playlists.
        assertEquals(1, SpotifyScreens.drawerItems(main, 3));
        assertEquals(View.VISIBLE, main.findViewById(R.id.spotifyView).getVisibility());
        assertFalse(SettingManager.getInstance().getSpotifyPlaylists().isEmpty());
        // The same loginBtn signs out when already signed in, which removes the drawer item and
        // hides the card with GONE.
        spotify.findViewById(R.id.loginBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SpotifyManager.getInstance().isLoggedIn());
        assertEquals(0, SpotifyScreens.drawerItems(main, 3));
        assertEquals(View.GONE, main.findViewById(R.id.spotifyView).getVisibility());
        spotify.findViewById(R.id.nextBtn).performClick();

        View uber = step(wizard);
        ((EditText) uber.findViewById(R.id.emailEdit)).setText("kim@example.org");
        ((EditText) uber.findViewById(R.id.passwordEdit)).setText("secret");
        // The login state is checked right after the click with no idle, so the Uber sign-in must
        // take effect within the click.
        uber.findViewById(R.id.loginBtn).performClick();
        assertTrue(SettingManager.getInstance().isUberLogin());
        uber.findViewById(R.id.productRow).performClick();
        // Tapping productRow opens OptionsActivity, and picking "UberBLACK" there must store a
        // product whose product_id is "uberblack".
        OptionsActivity options = SpotifyScreens.openStarted(wizard, OptionsActivity.class);
        SpotifyScreens.tapRow((ListView) options.findViewById(R.id.listView), "UberBLACK");
        assertEquals("uberblack", JSONUtils.exGetString(SettingManager.getInstance().getUberSelectedProduct(), "product_id"));
        // Logging out clears the login state and shows the login panel again.
        uber.findViewById(R.id.logoutBtn).performClick();
        assertFalse(SettingManager.getInstance().isUberLogin());
        assertEquals(View.VISIBLE, uber.findViewById(R.id.loginPanel).getVisibility());
    }
}
