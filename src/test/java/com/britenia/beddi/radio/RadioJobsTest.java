/*
 * Drives the radio page and the dashboard radio card against a connected virtual clock. These
 * tests cover tuning by dial, stepping through stored stations, mute, volume, band, scan and save,
 * and the station grid's add, delete and alarm-default buttons. Each test connects the clock
 * itself, often first storing stations, setting a band or putting stations on air. It then opens
 * the page through `openRadioPage`, which waits until the radio manager is ready and the channel
 * text is filled. Actions use `AppScreens` helpers, and `until` polls the clock or the views.
 * `leave` closes all screens before disconnecting the clock kept in `clock`.
 */
package com.britenia.beddi.radio;

import com.britenia.beddi.lights.AppScreens;

import static com.britenia.beddi.lights.AppScreens.click;
import static com.britenia.beddi.lights.AppScreens.idle;
import static com.britenia.beddi.lights.AppScreens.openMain;
import static com.britenia.beddi.lights.AppScreens.tap;
import static com.britenia.beddi.lights.AppScreens.turnDial;
import static com.britenia.beddi.lights.AppScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.RadioChannelPickActivity;
import com.devadvance.circularseekbar.CircularSeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The radio page, from the app's start against a virtual clock.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioJobsTest {
    /**
     * Set by each test when it connects, reassigned on reconnect, and released by `leave` after
     * the test.
     */
    VirtualClock clock;

    @After
    public void leave() {
        AppScreens.closeAll();
        BeddiAppHost.leave(clock);
    }

    /**
     * Page 4 is the radio page. Without the readiness wait, assertions on the channel text could
     * run before the radio manager has filled it.
     */
    MainActivity openRadioPage() {
        MainActivity main = openMain();
        main.showPage(4);
        idle();
        until("radio page ready", () -> GlobalManager.getInstance().getBluetoothDeviceManager().isBluetoothDeviceRadioManagerReady()
                && text(main, R.id.channelText).length() > 0);
        return main;
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The grid cell at this position, as the grid shows it. */
    static View cell(MainActivity main, int position) {
        GridView grid = (GridView) main.findViewById(R.id.stationsListView);
        return grid.getAdapter().getView(position, null, grid);
    }

    static int cells(MainActivity main) {
        return ((GridView) main.findViewById(R.id.stationsListView)).getAdapter().getCount();
    }

    @Test
    public void radioPageTunesTheDialStepsStoredStationsMutesAndSetsTheVolume() {
        clock = BeddiAppHost.connect("Beddi");
        // Three stored stations give four cells: the stations in stored order plus one add cell at
        // the end, so cell 1 shows 97.0.
        clock.storeRadioChannels(91500, 97000, 104300);
        MainActivity main = openRadioPage();
        // A fresh European-band radio starts at 87.5.
        assertEquals("87.5", text(main, R.id.channelText));
        assertEquals(4, cells(main));
        assertEquals("97.0 Mhz", ((TextView) cell(main, 1).findViewById(R.id.channel)).getText().toString());

        // Half a turn of the dial tunes 97.0 and a full turn tunes 108.0, the top of the band.
        turnDial((CircularSeekBar) main.findViewById(R.id.circularSeekBar1), 50, 100);
        until("tuned to 97.0", () -> clock.getRadioChannel() == 97000 && "97.0".equals(text(main, R.id.channelText)));
        turnDial((CircularSeekBar) main.findViewById(R.id.circularSeekBar1), 100, 100);
        until("tuned to 108.0", () -> clock.getRadioChannel() == 108000);

        // Next from 108.0 reaches stored 97.0. Two previous steps then go 97.0 → 91.5 → 104.3,
        // wrapping from the first stored station to the last.
        click(main, R.id.nextChannelBtn);
        until("next stored station", () -> clock.getRadioChannel() == 97000);
        click(main, R.id.preChannelBtn);
        click(main, R.id.preChannelBtn);
        until("previous wraps to the last", () -> clock.getRadioChannel() == 104300);

        click(main, R.id.radioPlayPause);
        // The clock reports radio state 2 once muted and 1 once playing again.
        until("muted", () -> clock.getRadioState() == 2);
        click(main, R.id.radioPlayPause);
        until("playing", () -> clock.getRadioState() == 1);

        SeekBar volume = (SeekBar) main.findViewById(R.id.sbVolume);
        // Tapping at 80% of the bar's width must reach the clock as a volume whose share of 30,
        // truncated to a percent, equals the bar's progress. For example, volume 24 gives 24 / 30
        // × 100 = 80.
        tap(volume, volume.getWidth() * 0.8f, volume.getHeight() / 2f);
        until("volume on the clock", () -> clock.getVolume() > 20 && (int) (clock.getVolume() / 30f * 100) == volume.getProgress());
    }

    @Test
    public void leavingRadioModeOnTheClockReturnsToTheDashboard() {
        clock = BeddiAppHost.connect("Beddi");
        MainActivity main = openRadioPage();
        // Switching the clock to mode 0 while the radio page is shown takes the app back to the
        // dashboard, recognised by its timer button.
        clock.switchMode(0);
        until("dashboard", () -> main.findViewById(R.id.timerBtn) != null);
    }

    @Test
    public void radioPageWorksAgainAfterTheClockWentOutOfRangeOnIt() {
        clock = BeddiAppHost.connect("Beddi");
        MainActivity main = openRadioPage();
        // Disconnecting and reconnecting a new clock; the radio page must reach the ready state
        // again.
        BeddiAppHost.leave(clock);
        main.showMainPage();
        idle();
        clock = BeddiAppHost.connect("Beddi");
        main.showPage(4);
        idle();
        until("radio page ready again", () -> GlobalManager.getInstance().getBluetoothDeviceManager().isBluetoothDeviceRadioManagerReady()
                && text(main, R.id.channelText).length() > 0);
    }

    @Test
    public void japanBandShowsItsDialAndTheDialTunesWithinIt() {
        clock = BeddiAppHost.connect("Beddi");
        // Band 1 is set before the page opens; the page then starts at 76.0, and half a turn tunes
        // 83.0 within that band.
        clock.switchRadioBand(1);
        MainActivity main = openRadioPage();
        assertEquals("76.0", text(main, R.id.channelText));
        assertTrue(SettingManager.getInstance().isJapanRadio());
        turnDial((CircularSeekBar) main.findViewById(R.id.circularSeekBar1), 50, 100);
        until("tuned to 83.0", () -> clock.getRadioChannel() == 83000 && "83.0".equals(text(main, R.id.channelText)));
    }

    @Test
    public void scanListsTheFoundStationsPlaysOneAndSavesTheTickedInPlaceOfTheOldList() {
        clock = BeddiAppHost.connect("Beddi");
        clock.storeRadioChannels(88100);
        // One old station is stored and three others are on air. The scan should find the three
        // and end with the old stored list empty.
        clock.setStationsOnAir(89300, 97500, 104300);
        MainActivity main = openRadioPage();
        // Scanning asks for confirmation twice, and both dialogs are accepted with their positive
        // buttons.
        click(main, R.id.radioscanbtn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        RadioChannelPickActivity pick = AppScreens.openStarted(main, RadioChannelPickActivity.class);
        ListView list = (ListView) pick.findViewById(R.id.listView);
        until("found stations listed, the old ones gone", () -> list.getVisibility() == View.VISIBLE && clock.getStoredChannels().isEmpty());
        assertEquals(3, list.getAdapter().getCount());
        // Calls the item-click listener directly for row 2, the third found station, which tunes
        // 104.3 and updates the now-playing line.
        list.performItemClick(null, 2, 2);
        until("tapped station plays", () -> clock.getRadioChannel() == 104300);
        assertEquals("Now playing: 104.3 MHz", ((TextView) pick.findViewById(R.id.tvNowPlaying)).getText().toString());
        // Ticking rows 0 and 2 and saving stores exactly 89.3 and 104.3 on the clock and closes
        // the pick screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.chkTick).performClick();
        list.getAdapter().getView(2, null, list).findViewById(R.id.chkTick).performClick();
        click(pick, R.id.saveBtn);
        until("ticked stations stored", () -> clock.getStoredChannels().equals(Arrays.asList(89300, 104300)) && pick.isFinishing());
        AppScreens.backTo(main);
        // Back on the radio page, the grid holds the two saved stations plus the add cell.
        until("grid shows them", () -> cells(main) == 3);
    }

    @Test
    public void stationGridAddsTheTunedStationOnceDeletesOneAndStarsTheAlarmDefault() {
        clock = BeddiAppHost.connect("Beddi");
        MainActivity main = openRadioPage();
        // With no stored stations, the only cell is the add cell.
        assertEquals(1, cells(main));
        turnDial((CircularSeekBar) main.findViewById(R.id.circularSeekBar1), 50, 100);
        // the dial's text moves at once; "+" stores what the app heard back from the clock
        until("tuned", () -> GlobalManager.getInstance().getBluetoothDeviceRadioManager().getCurrentChannel() == 97000);
        // Adds the channel the app last heard back, 97.0, which then fills cell 0 and moves the
        // add cell to position 1.
        cell(main, 0).findViewById(R.id.backgroundbtn).performClick();
        until("stored on the clock and listed", () -> clock.getStoredChannels().equals(Arrays.asList(97000)) && cells(main) == 2);
        // A second add of the same tuned station must change nothing. The fixed pause gives a
        // wrongly sent store time to reach the clock before the check.
        cell(main, 1).findViewById(R.id.backgroundbtn).performClick();
        AppScreens.pause(500);
        assertEquals(Arrays.asList(97000), clock.getStoredChannels());
        assertEquals(2, cells(main));

        // The star sets the clock's alarm FM channel to the tuned 97.0 and shows a notice. Its
        // negative button turns that notice off in the settings.
        click(main, R.id.radiofavbtn);
        until("alarm's FM channel", () -> clock.getFmDefaultChannel() == 97000);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(SettingManager.getInstance().isDisableDefaultFMChannelAlert());

        // Edit mode hides the add cell, leaving the one station. Tapping its name selects it and
        // reveals the delete button.
        click(main, R.id.radioeditbtn);
        assertEquals(1, cells(main));
        cell(main, 0).findViewById(R.id.name).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.radiodeletebtn).getVisibility());
        click(main, R.id.radiodeletebtn);
        until("deleted on the clock and from the grid", () -> clock.getStoredChannels().isEmpty() && cells(main) == 0);
    }

    @Test
    public void dashboardRadioCardIsMaskedOutsideRadioModeAndStepsAndMutes() {
        // Enables the dashboard radio card; the `finally` block turns it off again even when an
        // assertion fails.
        SettingManager.getInstance().setDashboardSetting("radio", true);
        try {
            clock = BeddiAppHost.connect("Beddi");
            clock.storeRadioChannels(91500, 97500, 104300);
            MainActivity main = openMain();
            // Outside radio mode the card is covered by its mask. Switching the clock to mode 4
            // removes the mask and shows 87.5.
            assertEquals(View.VISIBLE, main.findViewById(R.id.enableMask).getVisibility());
            clock.switchMode(4);
            until("card live", () -> main.findViewById(R.id.enableMask).getVisibility() == View.GONE
                    && "87.5".equals(text(main, R.id.channelText)));
            click(main, R.id.nextSongBtn);
            // The first step is checked on the app's radio manager, the second on both the clock
            // and the label, and previous returns to 97.5. The card's play button then mutes the
            // radio.
            until("next station", () -> GlobalManager.getInstance().getBluetoothDeviceRadioManager().getCurrentChannel() == 97500);
            click(main, R.id.nextSongBtn);
            until("next station", () -> clock.getRadioChannel() == 104300 && "104.3".equals(text(main, R.id.channelText)));
            click(main, R.id.prevSongBtn);
            until("previous station", () -> clock.getRadioChannel() == 97500);
            click(main, R.id.playBtn);
            until("muted", () -> clock.getRadioState() == 2);
        } finally {
            SettingManager.getInstance().setDashboardSetting("radio", false);
        }
    }
}
