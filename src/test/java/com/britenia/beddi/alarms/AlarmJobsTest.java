/*
 * Runs each alarm job as a user would, tapping through the main screen, the alarm editor and its
 * option screens while the app talks to a virtual clock. Each test ends by polling the clock's
 * slots, notices, lamp leads or values until the save arrives. The static helpers alarmList and
 * edit wait for the list to fill and open an alarm's editor, and AlarmRulesTest and
 * AlarmEventsTest reuse them. Fields hold the screens tracker and the clock, so close can shut the
 * activities and drop the connection after every test.
 */
package com.britenia.beddi.alarms;

import static com.britenia.beddi.alarms.AlarmScreens.alarmField;
import static com.britenia.beddi.alarms.AlarmScreens.click;
import static com.britenia.beddi.alarms.AlarmScreens.idle;
import static com.britenia.beddi.alarms.AlarmScreens.pick;
import static com.britenia.beddi.alarms.AlarmScreens.runUntil;
import static com.britenia.beddi.alarms.AlarmScreens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.AlarmGeneralSettingActivity;
import com.britenia.beddi.activities.AlarmSettingActivity;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.OptionsActivity;
import com.britenia.beddi.activities.WakupActionsActivity;
import com.britenia.compoments.MyTimePicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The alarm jobs, each from the app connected to a virtual clock, through the screens the user
 * taps, ending in the clock's state.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
    /**
     * Tracks every activity a test starts, so that close can shut them all.
     */
    private final AlarmScreens screens = new AlarmScreens();
    /**
     * Set on connect by each test and released in close.
     */
    private VirtualClock clock;

    @After
    public void close() {
        screens.closeAll();
        BeddiAppHost.leave(clock);
    }

    /** The alarm page with the clock's alarms listed. */
    static ListView alarmList(MainActivity main, int count) {
        ListView list = (ListView) main.findViewById(R.id.alarmListView);
        // Polls the adapter until it holds exactly count rows, so callers also use this as a wait
        // for the clock's alarms to arrive.
        runUntil(count + " alarms listed", () -> list.getAdapter().getCount() == count);
        return list;
    }

    /** Opens the editor of a listed alarm, as a tap on its row. */
    static AlarmSettingActivity edit(AlarmScreens screens, MainActivity main, ListView list, int position) {
        // Builds the row view with no view to recycle and clicks it, as a tap on that row would.
        click(list.getAdapter().getView(position, null, list));
        // Returns the editor the tap started from main, cast to its class.
        return screens.next(main, AlarmSettingActivity.class);
    }

    @Test
    public void switchesAListedAlarmOffOnTheClock() {
        clock = BeddiAppHost.connect("Beddi");
        // Days 0x3E set bits 1 to 5, Monday to Friday, which the row shows as the weekdays text.
        clock.putAlarm(1, true, 7, 30, 0x3E, 3, 1);
        clock.putAlarm(2, true, 0, 0, 0, 3, 1); // unset time: not listed
        MainActivity main = screens.main(1);
        ListView list = alarmList(main, 1);
        View row = list.getAdapter().getView(0, null, list);
        // The row shows only the minute in this view; the hour lives in another view.
        assertEquals("30", ((TextView) row.findViewById(R.id.minute)).getText().toString());
        assertEquals(main.getString(R.string.weekdays), ((TextView) row.findViewById(R.id.days)).getText().toString());

        click(row.findViewById(R.id.state));
        // Field 0 of a slot is its on flag.
        runUntil("alarm 1 off on the clock", () -> alarmField(clock, 1, 0) == 0);
        // The same save also sets slot 1's lamp lead to 255.
        assertEquals(255, clock.getLampLead(1));
    }

    @Test
    public void addsAnAlarmAndSavesItsSettingsToTheClock() {
        clock = BeddiAppHost.connect("Beddi");
        clock.putAlarm(1, true, 7, 30, 0, 3, 1);
        MainActivity main = screens.main(1);
        ListView list = alarmList(main, 1);
        click(main.findViewById(R.id.addAlarmBtn));
        // The editor opened from the add button saves into the first free slot, here slot 2.
        AlarmSettingActivity setting = screens.next(main, AlarmSettingActivity.class);

        MyTimePicker time = (MyTimePicker) setting.findViewById(R.id.timePicker);
        time.setCurHour(6);
        time.setCurMinute(45);
        // day1 and day3 are Monday and Wednesday, bits 1 and 3, which gives days 0x0A.
        click(setting.findViewById(R.id.day1Btn));
        click(setting.findViewById(R.id.day3Btn));
        click(setting.findViewById(R.id.wakeupLightSwitch));
        click(setting.findViewById(R.id.playWeatherSwitch));
        click(setting.findViewById(R.id.saveBtn));

        // The light switch makes the clock's lamp lead for slot 2 equal the general wake-up light
        // time, so this wait covers both the alarm and its light.
        runUntil("alarm 2 and its light on the clock", () -> clock.getLampLead(2) == SettingManager.getInstance().getWakeupLightTime());
        // Slot 2 reads: on, 6:45, days 0x0A, sound 3 and ring 1.
        assertArrayEquals(new int[]{1, 6, 45, 0x0A, 3, 1}, clock.getAlarm(2));
        assertTrue(SettingManager.getInstance().isAlarmPlayWeather(2));
        // A save finishes the editor by itself.
        assertTrue(setting.isFinishing());
        screens.back();
        // Back on the main page, the list grows to two rows.
        alarmList(main, 2);
    }

    @Test
    public void choosesATonePreviewedThenBluetoothMusic() {
        clock = BeddiAppHost.connect("Beddi");
        clock.putAlarm(1, true, 7, 30, 0, 3, 1);
        MainActivity main = screens.main(1);
        AlarmSettingActivity setting = edit(screens, main, alarmList(main, 1), 0);
        click(setting.findViewById(R.id.soundRow));
        OptionsActivity sounds = screens.next(setting, OptionsActivity.class);
        // Tapping a tone picks it; after going back the sound row shows its name.
        tap(sounds.findViewById(R.id.listView), "Relax");
        screens.back();
        assertEquals("Relax", ((TextView) setting.findViewById(R.id.soundText)).getText().toString());

        click(setting.findViewById(R.id.soundRow));
        sounds = screens.next(setting, OptionsActivity.class);
        tap(sounds.findViewById(R.id.listView), setting.getString(R.string.btmusic));
        screens.back();
        click(setting.findViewById(R.id.saveBtn));
        // On this firmware, Bluetooth music is stored as sound 101 and also as custom function
        // 101.
        runUntil("Bluetooth music on the clock", () -> alarmField(clock, 1, 4) == 101);
        runUntil("its custom function", () -> clock.getCustomFunction(1) == 101);
    }

    @Test
    public void choosesAWakeupActionAndItsLeadTime() {
        clock = BeddiAppHost.connect("Beddi");
        // Days 0x02 is Monday only, and the notice written below keeps it.
        clock.putAlarm(1, true, 7, 30, 0x02, 3, 1);
        MainActivity main = screens.main(1);
        AlarmSettingActivity setting = edit(screens, main, alarmList(main, 1), 0);
        // The lead-time row stays hidden until an action is chosen.
        assertEquals(View.GONE, setting.findViewById(R.id.wakeupActionTimeRow).getVisibility());
        click(setting.findViewById(R.id.wakeupActionRow));
        WakupActionsActivity actions = screens.next(setting, WakupActionsActivity.class);
        tap(actions.findViewById(R.id.iotServicesListView), setting.getString(R.string.find_phone));
        // Tapping an action finishes the action list at once.
        assertTrue(actions.isFinishing());
        screens.back();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.wakeupActionTimeRow).getVisibility());

        click(setting.findViewById(R.id.wakeupActionTimeRow));
        pick(setting.getString(R.string.n_min, 15));
        click(setting.findViewById(R.id.saveBtn));
        runUntil("the notice on the clock", () -> clock.getNotice(1) != null);
        // The notice is 7:30 less 15 minutes, 7:15, with alarm 1's days and on flag.
        assertArrayEquals(new int[]{1, 7, 15, 0x02}, clock.getNotice(1));
        // Find Phone is stored as action 150.
        assertEquals(150, SettingManager.getInstance().getAlarmWakeupAction(1));
        assertEquals(15, SettingManager.getInstance().getAlarmWakeupActionTime(1));
    }

    @Test
    public void deletesTheLastAlarm() {
        clock = BeddiAppHost.connect("Beddi");
        clock.putAlarm(1, true, 7, 30, 0, 3, 1);
        clock.putAlarm(2, true, 8, 0, 0, 3, 1);
        MainActivity main = screens.main(1);
        // Row 1 is slot 2, the last alarm, which the delete removes from the clock.
        AlarmSettingActivity setting = edit(screens, main, alarmList(main, 2), 1);
        click(setting.findViewById(R.id.deleteBtn));
        runUntil("alarm 2 gone from the clock", () -> clock.getAlarm(2) == null);
        // Idles before checking that the editor has closed after the delete.
        idle(600);
        assertTrue(setting.isFinishing());
        // Slot 1 is left alone.
        assertNotNull(clock.getAlarm(1));
    }

    @Test
    public void generalAlarmSettingsReachTheClock() {
        clock = BeddiAppHost.connect("Beddi");
        clock.putAlarm(1, true, 7, 30, 0, 3, 1);
        // With a wake-up light on, the app reads the clock's brightness, which the wait below
        // needs before the settings page is opened.
        SettingManager.getInstance().setAlarmWakeupLight(1, true);
        runUntil("the clock's light value", () -> SettingManager.getInstance().hasWakeupLightBrightness());
        // Page 9 of the main screen holds the alarm settings row.
        MainActivity main = screens.main(9);
        click(main.findViewById(R.id.alarmSettingRow));
        AlarmGeneralSettingActivity general = screens.next(main, AlarmGeneralSettingActivity.class);

        ((SeekBar) general.findViewById(R.id.volumeSeekbar)).setProgress(25);
        click(general.findViewById(R.id.wakeupLightRow));
        // The light lead of 15 minutes becomes both the lamp lead of slot 1 and the app's stored
        // wake-up light time.
        pick(general.getString(R.string.n_min, 15));
        click(general.findViewById(R.id.snoozeTimeRow));
        // The snooze time of 10 is written to value 7.
        pick(general.getString(R.string.n_min, 10));
        click(general.findViewById(R.id.autoTurnOffRow));
        // The auto turn-off time of 30 is written to value 16.
        pick(general.getString(R.string.n_min, 30));
        ((SeekBar) general.findViewById(R.id.brightnessSeekbar)).setProgress(1);
        // The first tap turns the option off, as the assertion shows; the second turns it back on.
        click(general.findViewById(R.id.turnoffLightOnCloseSwitch)); // off: the light stays on
        assertFalse(SettingManager.getInstance().getTurnoffLightOnClose());
        click(general.findViewById(R.id.turnoffLightOnCloseSwitch)); // on again

        // Waiting for the stop-light flag to clear shows that the last tap has arrived, after the
        // settings sent before it.
        runUntil("the settings on the clock", () -> !clock.isStopLightOn(2));
        assertEquals(30, clock.getValue(16));
        assertEquals(25, clock.getValue(14));
        assertEquals(10, clock.getValue(7));
        assertEquals(15, clock.getLampLead(1));
        assertEquals(85, clock.getValue(30));
        assertEquals(15, SettingManager.getInstance().getWakeupLightTime());
    }

    @Test
    public void theDashboardCardShowsTheNextAlarmAndOpensTheAlarms() {
        clock = BeddiAppHost.connect("Beddi");
        // Days 0x7F set all seven bits, shown as the every-day text.
        clock.putAlarm(1, true, 7, 30, 0x7F, 3, 1);
        // Alarm 2 is earlier but off, so the card must show alarm 1 at 7:30.
        clock.putAlarm(2, false, 6, 0, 0x7F, 3, 1);
        // With 24-hour time the card reads "07:30" with a leading zero.
        SettingManager.getInstance().set12Hour(false);
        MainActivity main = screens.main(0);
        com.britenia.beddi.GlobalManager.getInstance().retrieveAlarmList();
        TextView time = (TextView) main.findViewById(R.id.timeLabel);
        runUntil("the next alarm on the card", () -> "07:30".contentEquals(time.getText()));
        assertEquals(main.getString(R.string.everyday), ((TextView) main.findViewById(R.id.repeatLabel)).getText().toString());

        // The card's mask opens the alarm list, which shows both alarms, the off one included.
        click(main.findViewById(R.id.maskView));
        alarmList(main, 2);
    }

    @Test
    public void theRingingPopupSnoozesAndClosesTheAlarmOnTheClock() {
        clock = BeddiAppHost.connect("Beddi");
        clock.putAlarm(1, true, 7, 30, 0, 3, 1);
        // The alarm already rings before the main screen opens, so the popup must come from the
        // ringing state.
        clock.ringAlarm(1);
        runUntil("the alarm ringing", () -> com.britenia.beddi.GlobalManager.getInstance().isAlarmOn());
        screens.main(0); // opened while it rings
        Dialog popup = popup();
        // The negative button snoozes, which sets element 1 of the clock's ringing state.
        click(((android.support.v7.app.AlertDialog) popup).getButton(DialogInterface.BUTTON_NEGATIVE));
        runUntil("the alarm snoozed", () -> clock.getRinging()[1] == 1);
        assertFalse(popup.isShowing());

        clock.ringAlarm(1);
        popup = popup();
        // The positive button closes the alarm, which clears element 0.
        click(((android.support.v7.app.AlertDialog) popup).getButton(DialogInterface.BUTTON_POSITIVE));
        runUntil("the alarm closed", () -> clock.getRinging()[0] == 0);

        clock.ringAlarm(1);
        popup = popup();
        // The neutral button only dismisses the popup; the clock still rings.
        click(((android.support.v7.app.AlertDialog) popup).getButton(DialogInterface.BUTTON_NEUTRAL));
        assertFalse(popup.isShowing());
        assertEquals(1, clock.getRinging()[0]);

        clock.ringAlarm(1);
        Dialog last = popup();
        // Stopping on the clock closes the open popup without a tap.
        clock.pressStop();
        runUntil("the popup gone", () -> !last.isShowing());
    }

    private static Dialog popup() {
        // Waits for the newest dialog to exist and to be showing, since each ring raises a new
        // one.
        runUntil("the alarm popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog;
    }
}
