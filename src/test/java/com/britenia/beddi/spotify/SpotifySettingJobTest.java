/*
 * Drives Spotify sign-in and sign-out from the services page of a main screen connected to a
 * virtual Beddi, and checks what the rest of the app shows for each: the drawer item with
 * identifier 3, the playlists stored in settings and listed on the setting screen, the shuffle
 * flag and the dashboard's Spotify card. The setting activity is reached by tapping the Spotify
 * row. The same login button is tapped a second time to sign out.
 */
package com.britenia.beddi.spotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.SpotifyManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.SpotifySettingActivity;
import com.britenia.beddi.lights.AppScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Spotify from the services page: sign in, the drawer item and the dashboard card appear and
 * the playlists are synced; shuffle is stored; sign out takes them away again.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotifySettingJobTest {
    /**
     * Set by the test from BeddiAppHost.connect and handed back to BeddiAppHost.leave in teardown.
     */
    private VirtualClock clock;

    @After
    public void tearDown() {
        AppScreens.closeAll();
        // Signs out only when a failed assertion stopped the test before its own sign-out, so the
        // shared SpotifyManager does not carry a session into the next test.
        if (SpotifyManager.getInstance().isLoggedIn()) SpotifyManager.getInstance().logout();
        BeddiAppHost.leave(clock);
    }

    @Test
    public void signsInFromTheServicesPageAndOutAgain() {
        clock = BeddiAppHost.connect("Beddi");
        MainActivity main = AppScreens.open(Robolectric.buildActivity(MainActivity.class));
        assertEquals(View.GONE, main.findViewById(R.id.spotifyView).getVisibility());
        assertEquals(0, SpotifyScreens.drawerItems(main, 3));

        SpotifySettingActivity setting = openSetting(main);
        // Passing the setting's main view makes signInToSpotify tap that view's login button and
        // return the sign-in result to this activity, rather than to SpotifyManager directly.
        SpotifyScreens.signInToSpotify(setting, setting.findViewById(R.id.mainView));
        assertTrue(SpotifyManager.getInstance().isLoggedIn());
        assertEquals(1, SpotifyScreens.drawerItems(main, 3));
        List<String> names = new ArrayList<String>();
        for (SpotifyManager.MyPlaylist playlist : SettingManager.getInstance().getSpotifyPlaylists()) {
            names.add(playlist.name);
        }
        assertTrue(names.toString(), names.contains("Wake Up") && names.contains("Wind Down"));
        ListView shown = (ListView) setting.findViewById(R.id.playlistsList);
        assertEquals(names.size(), shown.getAdapter().getCount());
        // Shuffle reads false after one tap, so it starts switched on.
        setting.findViewById(R.id.shuffleSwitch).performClick();
        assertFalse(SettingManager.getInstance().isSpotifyShuffle());
        setting.findViewById(R.id.backBtn).performClick();
        // Shows the dashboard page again before the Spotify card's visibility is checked.
        main.showPage(0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.spotifyView).getVisibility());

        setting = openSetting(main);
        // With a session open, the same button signs out; idling the main looper runs what the
        // sign-out posted before the checks.
        setting.findViewById(R.id.loginBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SpotifyManager.getInstance().isLoggedIn());
        assertEquals(0, SpotifyScreens.drawerItems(main, 3));
        assertEquals(0, ((ListView) setting.findViewById(R.id.playlistsList)).getAdapter().getCount());
        main.showPage(0);
        assertEquals(View.GONE, main.findViewById(R.id.spotifyView).getVisibility());
    }

    private static SpotifySettingActivity openSetting(MainActivity main) {
        // Page 5 holds the services list that the Spotify row is tapped on.
        main.showPage(5);
        SpotifyScreens.tapRow((ListView) main.findViewById(R.id.servicesListView), "Spotify");
        return SpotifyScreens.openStarted(main, SpotifySettingActivity.class);
    }
}
