/*
 * Runs each white-noise job end to end, starting from a freshly connected virtual clock, and waits
 * in `start` until the catalogue lists its eight sounds. The jobs are reading the catalogue,
 * playing through `MusicManager`, driving the player page, the pick screen, the dashboard card and
 * the smart-button setting. Tests act through the shared `MusicManager` singleton or by clicking
 * views. They then poll with `until`, which hands the condition to `BeddiAppHost.runUntil`, on app
 * state or on what the `VirtualClock` reports. `leave` closes every screen opened through
 * `screens` before disconnecting the clock. `setTimerAndPress` and `until` are package-visible so
 * the rules test can reuse them.
 */
package com.britenia.beddi.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.AppScreens;
import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MusicManager;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.WindowAttachedData;
import com.britenia.beddi.activities.IOTServicesActivity;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.WhiteNoiseIOTSettingActivity;
import com.britenia.beddi.activities.WhiteNoisePickActivity;
import com.britenia.beddi.components.GroupListViewAdapter;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The white-noise jobs, each from the app's start against the catalogue's replacement server and
 * the virtual clock.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteNoiseJobsTest {
    /**
     * Set anew by `start` before each test and passed to `BeddiAppHost.leave` after it; tests read
     * mode, timer and volume from it to see what the app sent.
     */
    private VirtualClock clock;
    /**
     * Tracks the activities the tests start, so `leave` can close them; `next()` is used to fetch
     * the screen the preceding click launched.
     */
    private final AppScreens screens = new AppScreens();
    /**
     * Looks the singleton up on every call instead of keeping it in a field.
     */
    private final MusicManager music() {
        return MusicManager.getInstance();
    }

    @Before
    public void start() {
        clock = MusicServiceHost.connectAfresh("Beddi");
        // Tests that read the catalogue would race its loading without this wait.
        until("the catalogue read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Eight is the five bundled `wndefault_` sounds plus the three catalogue entries
                // that the first test lists.
                return music().getWhiteNoises().size() == 8;
            }
        });
    }

    @After
    public void leave() {
        // Screens are closed while the clock is still connected; the clock is disconnected only
        // afterwards.
        screens.closeAll();
        BeddiAppHost.leave(clock);
    }

    @Test
    public void theCatalogueIsReadAtStartStoredAndListedAfterTheBundledSounds() {
        // Collects ids in list order, so the assertion checks both content and order: bundled
        // sounds first, then the catalogue entries.
        List<String> ids = new ArrayList<String>();
        for (MusicManager.WhiteNoise whiteNoise : music().getWhiteNoises()) {
            ids.add(whiteNoise.getId());
        }
        assertEquals("[wndefault_wind, wndefault_forest, wndefault_ocean, wndefault_rain, wndefault_fan, brook, crickets, pink-noise]", ids.toString());
        // Falls back to "" when nothing is stored, so a missing value fails the `contains` check
        // and the message shows what was stored.
        String stored = Utils.getSPValue(RuntimeEnvironment.getApplication(), MusicManager.WHITE_NOISES_PREF, MusicManager.WHITE_NOISES, "");
        assertTrue(stored, stored.contains("pink-noise.ogg"));
    }

    @Test
    public void theSessionPlaysSkipsAndPausesPutsTheClockInBluetoothModeAndTellsTheScreens() {
        final List<String> heard = new ArrayList<String>();
        // Registered before any playback so that every status change of this session is recorded
        // in `heard`.
        GlobalManager.getInstance().addBeddiListener(new BaseBeddiListener() {
            @Override
            public void onWhiteNoiseStatusChanged(int index, boolean isPlaying) {
                heard.add(index + " " + isPlaying);
            }
        });
        // Puts the clock in mode 4 and waits until the app's own device mode follows. Playing must
        // then switch the clock to mode 0, as checked below.
        clock.switchMode(4);
        until("radio mode", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GlobalManager.getInstance().getDevcieMode() == 4;
            }
        });
        assertTrue(music().playWhiteNoiseWithIndex(2, false));
        untilPlaying(2);
        until("Bluetooth mode", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return clock.getMode() == 0;
            }
        });
        // Stepping from index 2 must land on 3, since both are bundled sounds with files present.
        music().skipToNext();
        untilPlaying(3);
        music().pauseMusic();
        until("paused", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !music().isPlayingWhiteNoise();
            }
        });
        // Requires exactly these three notifications in this order; a repeated or extra status
        // event would break the comparison.
        assertEquals("[2 true, 3 true, 3 false]", heard.toString());
    }

    @Test
    public void thePlayerPagePlaysStepsSetsTheTimerAndTheVolume() {
        MainActivity main = screens.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Page 12 is the page whose play, next, title, timer and volume views are driven below.
        main.showPage(12);
        main.findViewById(R.id.playBtn).performClick();
        // With nothing playing, the play button starts the first sound, index 0.
        untilPlaying(0);
        main.findViewById(R.id.nextSongBtn).performClick();
        untilPlaying(1);
        assertEquals(music().getWhiteNoises().get(1).getName(), ((TextView) main.findViewById(R.id.titleText)).getText().toString());

        main.findViewById(R.id.timerBtn).performClick();
        // The chosen 1 hour 30 minutes reaches the clock as 1 × 60 + 30 = 90 minutes left on
        // running timer 5.
        setTimerAndPress(1, 30, AlertDialog.BUTTON_POSITIVE);
        until("the clock's 90 min sleep timer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return clock.getRunningTimer() == 5 && clock.getTimerMinutesLeft() == 90;
            }
        });

        SeekBar volume = (SeekBar) main.findViewById(R.id.sbVolume);
        volume.setProgress(100);
        // `setProgress` alone does not call `onStopTrackingTouch`, so the listener is invoked
        // directly, as a finger lift would. Progress 100 must reach the clock as volume 30, i.e.
        // 100 / 100 × 30.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        until("the clock's volume 30", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return clock.getVolume() == 30;
            }
        });
    }

    @Test
    public void aSoundTappedInThePickScreenIsDownloadedThenPlayedByTheCaller() {
        MainActivity main = screens.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.showPage(12);
        main.findViewById(R.id.playlistBtn).performClick();
        WhiteNoisePickActivity pick = (WhiteNoisePickActivity) screens.next();
        ListView list = (ListView) pick.findViewById(R.id.listView);
        // Row 6 is crickets, which has no file yet. Tapping it shows a wait dialog and starts its
        // download instead of returning at once.
        shadowOf(list).performItemClick(6);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(music().isDownloadingWithIndex(6));

        // Exactly one pending download must complete; afterwards the sound plays, its file exists
        // and the pick screen has closed.
        assertEquals(1, DownloadManagerHost.finishDownloads());
        untilPlaying(6);
        assertTrue(music().obtainWhiteNoiseFile("crickets", "ogg").isFile());
        assertTrue(pick.isFinishing());
    }

    @Test
    public void theDashboardCardPlaysStepsAndPauses() {
        // Enabled before `MainActivity` starts so that the dashboard shows the white-noise card.
        SettingManager.getInstance().setDashboardSetting("whitenoise", true);
        MainActivity main = screens.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View card = main.findViewById(R.id.whitenoiseView);
        card.findViewById(R.id.playBtn).performClick();
        untilPlaying(0);
        // From 0, previous wraps to 4, the last bundled sound, past the catalogue sounds 5–7,
        // which have no file in this test.
        card.findViewById(R.id.prevSongBtn).performClick();
        untilPlaying(4);
        assertEquals(music().getWhiteNoises().get(4).getName(), ((TextView) card.findViewById(R.id.songLabel)).getText().toString());
        // The same play button pauses when a sound is playing.
        card.findViewById(R.id.playBtn).performClick();
        until("paused", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !music().isPlayingWhiteNoise();
            }
        });
    }

    @Test
    public void theWhiteNoiseSmartButtonSettingReturnsSoundAndTimerToTheServicesList() throws Exception {
        // Key 2 and action 3 select the slot whose saved function and data are read back at the
        // end.
        WindowAttachedData.setCurIOTSettingKey(2);
        WindowAttachedData.setCurIOTSettingAction(3);
        IOTServicesActivity services = screens.start(IOTServicesActivity.class, new Intent(RuntimeEnvironment.getApplication(), IOTServicesActivity.class));
        ListView list = (ListView) services.findViewById(R.id.iotServicesListView);
        GroupListViewAdapter adapter = (GroupListViewAdapter) list.getAdapter();
        // Rows are built straight from the adapter instead of from laid-out children. The row
        // whose text matches the play-white-noise label is clicked.
        for (int position = 0; position < adapter.getCount(); position++) {
            View row = adapter.getView(position, null, list);
            if (hasText(row, services.getString(R.string.play_whitenoise))) row.performClick();
        }
        WhiteNoiseIOTSettingActivity setting = (WhiteNoiseIOTSettingActivity) screens.next();
        setting.findViewById(R.id.songRow).performClick();
        WhiteNoisePickActivity pick = (WhiteNoisePickActivity) screens.next();
        // Pick row 2 is the bundled ocean sound, whose id is asserted below.
        shadowOf((ListView) pick.findViewById(R.id.listView)).performItemClick(2);
        setting.findViewById(R.id.timerRow).performClick();
        // On this screen, 0 hours 45 minutes confirmed with the negative button ends up as a
        // 45-minute timer in the saved data.
        setTimerAndPress(0, 45, AlertDialog.BUTTON_NEGATIVE);
        setting.findViewById(R.id.saveBtn).performClick();

        // Saving stores function 210 for key 2 and action 3, with the picked sound's id and the
        // timer minutes in its data.
        assertEquals(210, SettingManager.getInstance().getIOTFunction(2, 3));
        JSONObject data = SettingManager.getInstance().getIOTFunctionData(2, 3);
        assertEquals("wndefault_ocean", JSONUtils.exGetString(data, "whiteNoiseId"));
        assertEquals(45, JSONUtils.exGetInt(data, "timer"));
        assertTrue(services.isFinishing());
    }

    private void untilPlaying(final int index) {
        until("white noise " + index + " playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return music().isPlayingWhiteNoise() && music().getCurrentWhiteNoiseIndex() == index;
            }
        });
    }

    /** Sets the hour and minute wheels of the latest timer dialog and presses one of its buttons. */
    static void setTimerAndPress(int hour, int minute, int button) {
        // Uses the most recent dialog, so this must be called right after the click that opened
        // the timer dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<NumberPicker>();
        // The wheels come in depth-first view order; the first is taken as hours and the second as
        // minutes.
        collectWheels(dialog.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(hour);
        wheels.get(1).setValue(minute);
        dialog.getButton(button).performClick();
        // Runs the work the button click posted to the main thread before the caller goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Gathers pickers in pre-order. A `NumberPicker` is itself a `ViewGroup`, so it is matched
     * first and its inner views are not searched.
     */
    private static void collectWheels(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /**
     * True when any `TextView` in the subtree, buttons included, shows exactly this text; partial
     * matches do not count.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Shared with the rules test through a static import; `what` names the awaited condition.
     */
    static void until(String what, Callable<Boolean> condition) {
        BeddiAppHost.runUntil(what, condition);
    }
}
