/*
 * Checks the rules beneath the white-noise jobs against a freshly connected virtual clock. These
 * are which sounds next and previous reach, the pick screen's download, cancel and delete states,
 * how pick rows map to catalogue indexes, timer minutes, and how the smart-button setting reads
 * and returns its data. Each test calls `start` with the sound count it waits for. It then sets up
 * files or listeners before opening a screen, acts through `MusicManager` or clicks, and checks
 * the manager, rebuilt rows, or the clock. Rows are rebuilt by `row` on each look, so they show
 * the adapter's state at that moment. `leave` closes screens before disconnecting the clock.
 */
package com.britenia.beddi.music;

import static com.britenia.beddi.music.WhiteNoiseJobsTest.setTimerAndPress;
import static com.britenia.beddi.music.WhiteNoiseJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.AppScreens;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.MusicManager;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.WhiteNoiseIOTSettingActivity;
import com.britenia.beddi.activities.WhiteNoisePickActivity;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The rules the white-noise jobs rest on: the catalogue, download states, the bundled sounds,
 * next and previous, the timer, and the white-noise smart-button setting.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteNoiseRulesTest {
    private final AppScreens screens = new AppScreens();
    /**
     * Assigned by `start`, which every test calls first, and released by `leave`.
     */
    private VirtualClock clock;

    private static MusicManager music() {
        return MusicManager.getInstance();
    }

    /**
     * Waits until exactly `sounds` entries are listed; every test here passes 8, the five bundled
     * sounds plus three from the catalogue.
     */
    private void start(final int sounds) {
        clock = MusicServiceHost.connectAfresh("Beddi");
        until(sounds + " sounds listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return music().getWhiteNoises().size() == sounds;
            }
        });
    }

    @After
    public void leave() {
        screens.closeAll();
        BeddiAppHost.leave(clock);
    }

    @Test
    public void nextAndPreviousSkipSoundsNotDownloadedAndWrapAround() throws Exception {
        start(8);
        // Deleting index 1's file and writing crickets' file (index 6) leaves 0, 2, 3, 4 and 6
        // playable. So next from 0 gives 2 and from 4 gives 6. From 6 it gives -1, as brook and
        // pink-noise have no file. Previous from 2 gives 0, and the last playable is 6.
        music().deleteDownloaded(1);
        writeFile(music().obtainWhiteNoiseFile("crickets", "ogg"));
        assertEquals(2, music().nextPlayableIndexFromIndex(0));
        assertEquals(6, music().nextPlayableIndexFromIndex(4));
        assertEquals(-1, music().nextPlayableIndexFromIndex(6));
        assertEquals(0, music().previousPlayableIndexFromIndex(2));
        assertEquals(6, music().theLastPlayableIndex());

        MainActivity main = screens.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.showPage(12);
        // On the page, previous from the start wraps to the last playable, 6. Next from 6 wraps to
        // 0 even though `nextPlayableIndexFromIndex(6)` is -1, and next from 0 skips deleted 1 to
        // reach 2.
        main.findViewById(R.id.prevSongBtn).performClick();
        untilPlaying(6);
        main.findViewById(R.id.nextSongBtn).performClick();
        untilPlaying(0);
        main.findViewById(R.id.nextSongBtn).performClick();
        untilPlaying(2);
    }

    @Test
    public void thePickScreenDownloadsCancelsAndDeletesAndBringsBackABundledSoundWithoutTheNetwork() {
        start(8);
        // Installed before the pick screen starts, so the screen finds the listener when a row is
        // picked.
        final int[] picked = pickRecorder();
        WhiteNoisePickActivity pick = screens.start(WhiteNoisePickActivity.class, new Intent(RuntimeEnvironment.getApplication(), WhiteNoisePickActivity.class));
        ListView list = (ListView) pick.findViewById(R.id.listView);
        // A view built now would not show later state changes, so each check below rebuilds the
        // row.
        View brook = row(list, 5);
        // Starting brook's download replaces the button with a progress bar. Clicking that bar
        // cancels, so the later `finishDownloads` finds nothing to complete.
        brook.findViewById(R.id.btnDownload).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(music().isDownloadingWithIndex(5));
        assertEquals(View.VISIBLE, row(list, 5).findViewById(R.id.pbDownload).getVisibility());
        row(list, 5).findViewById(R.id.pbDownload).performClick();
        assertFalse(music().isDownloadingWithIndex(5));
        assertEquals(0, DownloadManagerHost.finishDownloads());

        // Tapping pink-noise (row 7, no file) opens a wait dialog. Its negative button cancels
        // that download and leaves the pick screen open.
        shadowOf(list).performItemClick(7);
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        wait.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(music().isDownloadingWithIndex(7));
        assertFalse(pick.isFinishing());

        // This time brook's download completes; once downloaded, its row hides the download
        // button.
        row(list, 5).findViewById(R.id.btnDownload).performClick();
        assertEquals(1, DownloadManagerHost.finishDownloads());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(music().isDownloadedWithIndex(5));
        assertEquals(View.INVISIBLE, row(list, 5).findViewById(R.id.btnDownload).getVisibility());

        // In edit mode brook (5) and bundled sound 3 are ticked. Confirming deletes brook's file
        // and also leaves bundled 3 counted as not downloaded.
        pick.findViewById(R.id.editBtn).performClick();
        ((android.widget.CheckBox) row(list, 5).findViewById(R.id.chkDelete)).setChecked(true);
        ((android.widget.CheckBox) row(list, 3).findViewById(R.id.chkDelete)).setChecked(true);
        pick.findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(music().obtainWhiteNoiseFile("brook", "ogg").exists());
        assertFalse(music().isDownloadedWithIndex(3));

        // Tapping bundled sound 3 makes it downloaded again after idling, without completing any
        // download, and reports its index to the listener.
        shadowOf(list).performItemClick(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(music().isDownloadedWithIndex(3));
        assertEquals(3, picked[0]);
    }

    @Test
    public void aTapOnADownloadedSoundIsTakenWhileAnotherDownloads() throws Exception {
        start(8);
        // With pink-noise's file present, row 5 shows Pink Noise and row 6 downloads catalogue
        // index 5, so row positions differ from catalogue indexes here.
        writeFile(music().obtainWhiteNoiseFile("pink-noise", "ogg"));
        final int[] picked = pickRecorder();
        WhiteNoisePickActivity pick = screens.start(WhiteNoisePickActivity.class, new Intent(RuntimeEnvironment.getApplication(), WhiteNoisePickActivity.class));
        ListView list = (ListView) pick.findViewById(R.id.listView);
        assertEquals("Pink Noise", ((TextView) row(list, 5).findViewById(R.id.tvName)).getText().toString());
        row(list, 6).findViewById(R.id.btnDownload).performClick();
        assertTrue(music().isDownloadingWithIndex(5));
        // The tap on a sound whose file exists is taken while brook downloads, and the listener
        // gets catalogue index 7, not row 5.
        shadowOf(list).performItemClick(5);
        assertEquals(7, picked[0]);
    }

    @Test
    public void theTimerGivesHoursTimesSixtyPlusMinutesAndOffStopsIt() {
        start(8);
        SettingManager.getInstance().setDashboardSetting("whitenoise", true);
        MainActivity main = screens.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View card = main.findViewById(R.id.whitenoiseView);
        card.findViewById(R.id.timerBtn).performClick();
        // 2 hours 5 minutes confirmed gives 2 × 60 + 5 = 125 minutes left on running timer 5.
        setTimerAndPress(2, 5, AlertDialog.BUTTON_POSITIVE);
        until("the clock's 125 min sleep timer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return clock.getRunningTimer() == 5 && clock.getTimerMinutesLeft() == 125;
            }
        });
        card.findViewById(R.id.timerBtn).performClick();
        // The neutral button stops the clock's timer; the wheel values do not matter here.
        setTimerAndPress(0, 0, AlertDialog.BUTTON_NEUTRAL);
        until("the timer stopped", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return clock.getRunningTimer() == 0;
            }
        });
    }

    @Test
    public void theSmartButtonSettingShowsTheStoredSoundByItsIdAndDeleteClearsTheTimer() {
        start(8);
        // A one-element array lets the anonymous callback hand the returned setting back to the
        // test.
        final JSONObject[] returned = {null};
        MainActivity main = screens.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The data gives index 0 but id crickets. The label showing Crickets means the screen
        // finds the sound by its id.
        WhiteNoiseIOTSettingActivity.openWhiteNoiseIOTSettingActivity(main, JSONUtils.createJSON("index", 0, "whiteNoiseId", "crickets", "timer", 90),
                new WhiteNoiseIOTSettingActivity.Callback() {
                    @Override
                    public void onSetWhiteNoise(JSONObject setting) {
                        returned[0] = setting;
                    }
                });
        WhiteNoiseIOTSettingActivity setting = (WhiteNoiseIOTSettingActivity) screens.next();
        assertEquals("Crickets", ((TextView) setting.findViewById(R.id.songLabel)).getText().toString());
        assertEquals(Utils.formatMinutes(90), ((TextView) setting.findViewById(R.id.timerLabel)).getText().toString());
        setting.findViewById(R.id.timerRow).performClick();
        // Confirming 1 hour 0 minutes here leaves the label at "none", and the saved timer becomes
        // 0 while the stored id is kept.
        setTimerAndPress(1, 0, AlertDialog.BUTTON_POSITIVE);
        assertEquals(setting.getString(R.string.none), ((TextView) setting.findViewById(R.id.timerLabel)).getText().toString());
        setting.findViewById(R.id.saveBtn).performClick();
        assertEquals(0, JSONUtils.exGetInt(returned[0], "timer"));
        assertEquals("crickets", JSONUtils.exGetString(returned[0], "whiteNoiseId"));
    }

    /** The pick listener a caller leaves for the pick screen; keeps the index picked. */
    private static int[] pickRecorder() {
        // Holds -1 until the pick screen reports a pick; the listener records the catalogue index
        // and ignores the id.
        final int[] picked = {-1};
        WhiteNoisePickActivity.onWhiteNoisePickListener = new WhiteNoisePickActivity.OnWhiteNoisePickListener() {
            @Override
            public void onWhiteNoisePick(int index, String whiteNoiseId) {
                picked[0] = index;
            }
        };
        return picked;
    }

    /**
     * Builds a fresh row with no view to reuse, so it reflects the adapter's state at the moment
     * of the call.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Creates the parent directories and writes a single byte; the tests rely on an existing file
     * at this path to make a sound count as downloaded.
     */
    private static void writeFile(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(1);
        out.close();
    }

    private static void untilPlaying(final int index) {
        until("white noise " + index + " playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return music().isPlayingWhiteNoise() && music().getCurrentWhiteNoiseIndex() == index;
            }
        });
    }
}
