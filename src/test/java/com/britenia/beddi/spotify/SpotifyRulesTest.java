/*
 * Checks SpotifyManager's rules directly: refreshing an expired token, signing out when the
 * refresh is refused, syncing playlists created through the Web API, shuffle order and the drawer
 * item count. signIn, sync and prepare turn the manager's callbacks into plain values by polling
 * with BeddiAppHost.runUntil. tearDown signs out when still signed in and lets the clock leave,
 * and only the drawer test sets that clock.
 */
package com.britenia.beddi.spotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.R;
import com.britenia.beddi.ResourceEventManager;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.SpotifyManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.SpotifySettingActivity;
import com.britenia.beddi.lights.AppScreens;
import com.spotify.sdk.android.authentication.SpotifyAccounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kaaes.spotify.webapi.android.SpotifyApi;
import kaaes.spotify.webapi.android.SpotifyService;
import kaaes.spotify.webapi.android.models.PlaylistSimple;
import kaaes.spotify.webapi.android.models.Track;

/**
 * The rules the Spotify jobs rest on: the access token refreshed when it runs out and the sign-in
 * ended when the refresh is refused, playlists synced and stored, shuffle, the drawer item added
 * and removed once.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotifyRulesTest {
    private VirtualClock clock;

    @After
    public void tearDown() {
        AppScreens.closeAll();
        if (SpotifyManager.getInstance().isLoggedIn()) SpotifyManager.getInstance().logout();
        BeddiAppHost.leave(clock);
    }

    /**
     * Returns the settings screen so a test can read the playlists list shown on it.
     */
    private static SpotifySettingActivity signIn() {
        SpotifySettingActivity setting = AppScreens.open(Robolectric.buildActivity(SpotifySettingActivity.class));
        SpotifyScreens.signInToSpotify(setting, setting.findViewById(R.id.mainView));
        return setting;
    }

    /** Runs a sync and waits for its answer: true when it succeeded. */
    private static boolean sync() {
        // The holder has three states: null until a callback runs, true after onSuccess and false
        // after onTimeout. An array is used because the anonymous callback can only write through
        // an effectively final reference, and runUntil waits for it to become non-null.
        final Boolean[] result = {null};
        SpotifyManager.getInstance().syncPlaylists(new ResourceEventManager.Callback() {
            @Override
            public void onSuccess() {
                result[0] = true;
            }

            @Override
            public void onTimeout() {
                result[0] = false;
            }
        });
        BeddiAppHost.runUntil("sync", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        return result[0];
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedAndARefusedRefreshSignsOut() {
        signIn();
        SettingManager settings = SettingManager.getInstance();
        String oldToken = settings.getSpotifyAccessToken();
        // Saves the same token with an expiry one second in the past, so the sync must refresh it
        // first. The new token must differ and expire more than 3000 seconds ahead.
        settings.saveSpotifyAccessToken(oldToken, System.currentTimeMillis() - 1000);
        assertTrue(sync());
        assertNotEquals(oldToken, settings.getSpotifyAccessToken());
        assertTrue(settings.getSpotifyAccessTokenExpired() > System.currentTimeMillis() + 3000 * 1000L);

        // Access withdrawn on Spotify's side: the next refresh is refused and the app signs out.
        SpotifyAccounts.signOut(settings.getSpotifyRefreshToken());
        // An expiry of 0 forces another refresh, which now fails, so sync reports false. After
        // idling, the manager is signed out and the stored playlists are empty.
        settings.saveSpotifyAccessToken(settings.getSpotifyAccessToken(), 0);
        assertFalse(sync());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SpotifyManager.getInstance().isLoggedIn());
        assertTrue(settings.getSpotifyPlaylists().isEmpty());
    }

    @Test
    public void theSyncButtonStoresPlaylistsMadeElsewhere() {
        SpotifySettingActivity setting = signIn();
        final ListView shown = (ListView) setting.findViewById(R.id.playlistsList);
        // Creates a playlist straight through the Web API, so the app learns of it only when
        // syncBtn is tapped.
        SpotifyService service = new SpotifyApi().setAccessToken(SettingManager.getInstance().getSpotifyAccessToken()).getService();
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("name", "Road Trip");
        PlaylistSimple made = service.createPlaylist(service.getMe().id, body);
        assertNull(SpotifyScreens.row(shown, "Road Trip"));

        setting.findViewById(R.id.syncBtn).performClick();
        BeddiAppHost.runUntil("the new playlist shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SpotifyScreens.row(shown, "Road Trip") != null;
            }
        });
        // The stored entry goes through toJSON and the MyPlaylist JSON constructor, so the asserts
        // cover that conversion too. If the sync did not store the uri, stored stays null and the
        // next assert fails with a NullPointerException.
        SpotifyManager.MyPlaylist stored = null;
        for (SpotifyManager.MyPlaylist playlist : SettingManager.getInstance().getSpotifyPlaylists()) {
            if (made.uri.equals(playlist.uri)) stored = new SpotifyManager.MyPlaylist(playlist.toJSON());
        }
        assertEquals("Road Trip", stored.name);
        assertEquals(made.uri, stored.uri);
    }

    @Test
    public void shuffleOffKeepsThePlaylistOrderAndOnMixesIt() {
        signIn();
        String uri = null;
        for (SpotifyManager.MyPlaylist playlist : SettingManager.getInstance().getSpotifyPlaylists()) {
            if ("Wake Up".equals(playlist.name)) uri = playlist.uri;
        }
        // With shuffle off, the first and third tracks are fixed. With shuffle on, each prepare
        // must hold the same three tracks, and up to 12 tries are allowed to see a different
        // order, because a random shuffle can repeat the plain order.
        SettingManager.getInstance().setSpotifyShuffle(false);
        List<String> order = prepare(uri);
        assertEquals("Morning Light", SpotifyService.findTrack(order.get(0)).name);
        assertEquals("Coffee Steam", SpotifyService.findTrack(order.get(2)).name);
        SettingManager.getInstance().setSpotifyShuffle(true);
        boolean mixed = false;
        for (int i = 0; i < 12 && !mixed; i++) {
            List<String> shuffled = prepare(uri);
            assertEquals(new HashSet<String>(order), new HashSet<String>(shuffled));
            mixed = !shuffled.equals(order);
        }
        assertTrue(mixed);
    }

    /** Prepares the playlist and gives its track order. */
    private static List<String> prepare(String uri) {
        final boolean[] done = {false};
        SpotifyManager.getInstance().preparePlaylist(uri, new ResourceEventManager.Callback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onTimeout() {
            }
        });
        BeddiAppHost.runUntil("prepared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        SpotifyManager spotify = SpotifyManager.getInstance();
        List<String> order = new ArrayList<String>();
        Track track = spotify.getFirstTrack();
        for (int i = 0; i < 3; i++) {
            order.add(track.uri);
            spotify.playTrack(track.uri);
            track = spotify.getNextTrack();
        }
        spotify.pause();
        return order;
    }

    @Test
    public void theDrawerGetsOneSpotifyItemHoweverOftenSignInAndOutAreHeard() {
        // Sign-in is heard twice on one main screen and once on a second one, yet each must show
        // one drawer item. Two logouts must then leave none on either screen.
        clock = BeddiAppHost.connect("Beddi Glow2");
        MainActivity main = AppScreens.open(Robolectric.buildActivity(MainActivity.class));
        SpotifyScreens.signInToSpotify(main, null);
        SpotifyScreens.signInToSpotify(main, null);
        assertEquals(1, SpotifyScreens.drawerItems(main, 3));
        MainActivity second = AppScreens.open(Robolectric.buildActivity(MainActivity.class));
        SpotifyScreens.signInToSpotify(second, null);
        assertEquals(1, SpotifyScreens.drawerItems(second, 3));

        SpotifyManager.getInstance().logout();
        SpotifyManager.getInstance().logout();
        assertEquals(0, SpotifyScreens.drawerItems(main, 3));
        assertEquals(0, SpotifyScreens.drawerItems(second, 3));
    }
}
