/*
 * Each test starts with a fresh music service, a connected "Beddi" clock and a Spotify sign-in
 * made on the settings screen with shuffle switched off, so playlists play in stored order and
 * track names can be asserted. A playlist is then picked on the player page, on the dashboard card
 * or in a smart button's setting. The test waits until SpotifyManager reports the expected track
 * playing and then checks the views. waitForTrack and sleepTimerRuns poll through
 * BeddiAppHost.runUntil, and tearDown pauses, signs out and lets the clock leave.
 */
package com.britenia.beddi.spotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.SpotifyManager;
import com.britenia.beddi.activities.IOTServicesActivity;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.SpotifyPlaylistActivity;
import com.britenia.beddi.activities.SpotifySettingActivity;
import com.britenia.beddi.lights.AppScreens;
import com.britenia.beddi.music.MusicServiceHost;
import com.britenia.utils.JSONUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Playlists picked on the player page, the dashboard card and a smart button's setting (code 100)
 * play through the app's media session; the page and the card show and steer what plays and set
 * the clock's sleep timer.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotifyPlayJobsTest {
    private VirtualClock clock;
    private MainActivity main;

    @Before
    public void signedInWithShuffleOff() {
        MusicServiceHost.startMusicAfresh();
        clock = BeddiAppHost.connect("Beddi");
        SpotifySettingActivity setting = AppScreens.open(Robolectric.buildActivity(SpotifySettingActivity.class));
        SpotifyScreens.signInToSpotify(setting, setting.findViewById(R.id.mainView));
        // One tap on the switch turns shuffle off, and the track order every test expects depends
        // on it.
        setting.findViewById(R.id.shuffleSwitch).performClick();
        assertFalse(SettingManager.getInstance().isSpotifyShuffle());
        setting.finish();
        main = AppScreens.open(Robolectric.buildActivity(MainActivity.class));
    }

    @After
    public void tearDown() {
        AppScreens.closeAll();
        SpotifyManager.getInstance().pause();
        if (SpotifyManager.getInstance().isLoggedIn()) SpotifyManager.getInstance().logout();
        BeddiAppHost.leave(clock);
    }

    /**
     * Opens the picker started by the button just tapped, taps the named row, and requires the
     * picker to finish on that pick.
     */
    private void pickPlaylist(String name) {
        SpotifyPlaylistActivity picker = SpotifyScreens.openStarted(main, SpotifyPlaylistActivity.class);
        SpotifyScreens.tapRow((ListView) picker.findViewById(R.id.listView), name);
        assertTrue(picker.isFinishing());
    }

    /**
     * Waits until playback runs, a current track exists and its name matches, with the null check
     * done before reading the name. It then idles the main looper so the views have taken the new
     * track before the caller reads them.
     */
    private void waitForTrack(final String name) {
        BeddiAppHost.runUntil("playing " + name, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                SpotifyManager spotify = SpotifyManager.getInstance();
                return spotify.isPlaying() && spotify.getCurTrack() != null && name.equals(spotify.getCurTrack().name);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Assumes the image view holds a BitmapDrawable, and the cast fails otherwise.
     */
    private static Bitmap cover(View screen, int id) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Sets the timer through the screen's timerBtn and waits until the clock reports running timer
     * 5. It then requires the minutes left to equal those set, 20 on the player page and 15 on the
     * card.
     */
    private void sleepTimerRuns(View screen, int minutes) {
        SpotifyScreens.setSleepTimer(screen.findViewById(R.id.timerBtn), minutes);
        BeddiAppHost.runUntil("the sleep timer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return clock.getRunningTimer() == 5;
            }
        });
        assertEquals(minutes, clock.getTimerMinutesLeft());
    }

    @Test
    public void playerPagePlaysAPickedPlaylistAndShowsIt() {
        // Puts the clock in mode 4 first, so the later check for mode 0 shows that starting
        // playback switched it.
        clock.switchMode(4);
        main.showPage(3);
        final View page = main.findViewById(R.id.mainView);
        page.findViewById(R.id.playlistBtn).performClick();
        pickPlaylist("Wind Down");
        waitForTrack("Slow Tide");
        assertEquals(0, clock.getMode());
        assertEquals("Wind Down", text(page, R.id.playlistText));
        assertEquals("Slow Tide", text(page, R.id.titleText));
        assertEquals("Harbour Lights", text(page, R.id.artistText));
        // The cover is polled because it can arrive after the track has started.
        BeddiAppHost.runUntil("the album cover", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cover(page, R.id.coverImage).getWidth() == 16; // Night Shore's, not the placeholder
            }
        });
        // Five seconds of looper time let the position move off 0:00 and the background cover fill
        // in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(cover(page, R.id.bgCover));
        assertEquals("4:16", text(page, R.id.durationText));
        assertNotEquals("0:00", text(page, R.id.positionText));

        // On the page, playBtn pauses the running track, while nextSongBtn and then prevSongBtn
        // step to "Lanterns" and back to "Slow Tide".
        page.findViewById(R.id.playBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SpotifyManager.getInstance().isPlaying());
        page.findViewById(R.id.nextSongBtn).performClick();
        waitForTrack("Lanterns");
        assertEquals("Lanterns", text(page, R.id.titleText));
        page.findViewById(R.id.prevSongBtn).performClick();
        waitForTrack("Slow Tide");

        sleepTimerRuns(page, 20);
    }

    @Test
    public void dashboardCardPlaysAPickedPlaylistAndShowsIt() {
        View card = main.findViewById(R.id.spotifyView);
        card.findViewById(R.id.playlistBtn).performClick();
        pickPlaylist("Wake Up");
        waitForTrack("Morning Light");
        assertEquals("The Early Birds - Morning Light", text(card, R.id.songLabel));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("3:21", text(card, R.id.durationText));
        assertNotNull(cover(card, R.id.bgCover));

        // On the card, the same playBtn first pauses and then resumes the same track.
        card.findViewById(R.id.playBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SpotifyManager.getInstance().isPlaying());
        card.findViewById(R.id.playBtn).performClick();
        waitForTrack("Morning Light");
        card.findViewById(R.id.nextSongBtn).performClick();
        waitForTrack("Open Window");
        assertEquals("The Early Birds - Open Window", text(card, R.id.songLabel));
        card.findViewById(R.id.prevSongBtn).performClick();
        waitForTrack("Morning Light");

        sleepTimerRuns(card, 15);
    }

    @Test
    public void aSmartButtonSetToAPlaylistPlaysItWhenPressed() {
        // On page 6, the single-press row opens the service list, and choosing Spotify opens the
        // playlist picker, which must list every stored playlist. Picking one closes the service
        // list and stores function 100 for slot (1, 1) with the playlist's name, type and uri.
        main.showPage(6);
        SpotifyScreens.tapRow((ListView) main.findViewById(R.id.iotListView), main.getString(R.string.single_press));
        IOTServicesActivity services = SpotifyScreens.openStarted(main, IOTServicesActivity.class);
        SpotifyScreens.tapRow((ListView) services.findViewById(R.id.iotServicesListView), "Spotify");
        SpotifyPlaylistActivity picker = SpotifyScreens.openStarted(services, SpotifyPlaylistActivity.class);
        ListView playlists = (ListView) picker.findViewById(R.id.listView);
        assertEquals(SettingManager.getInstance().getSpotifyPlaylists().size(), playlists.getAdapter().getCount());
        SpotifyScreens.tapRow(playlists, "Wind Down");
        assertTrue(services.isFinishing());
        assertEquals(100, SettingManager.getInstance().getIOTFunction(1, 1));
        JSONObject data = SettingManager.getInstance().getIOTFunctionData(1, 1);
        assertEquals("Wind Down", JSONUtils.exGetString(data, "name"));
        assertEquals("spotify", JSONUtils.exGetString(data, "type"));

        // Pressing that key on the clock must start the stored playlist, and its uri must match
        // the one saved with the setting.
        clock.pressKey(1, 1);
        waitForTrack("Slow Tide");
        assertEquals(JSONUtils.exGetString(data, "uri"), SpotifyManager.getInstance().getCurPlaylist().uri);
    }
}
