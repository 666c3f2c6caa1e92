/*
 * Checks the rules behind the alarm jobs: what the editor refuses, how firmware versions are
 * compared, how repeat days are packed as bits, which slot a new alarm takes, and the wait while
 * the clock is out of alarm mode. It also covers the sound fields each choice writes, how a
 * wake-up notice time is worked out and the two delete branches. Each test connects a virtual
 * clock, fills its slots and goes through the editor with the helpers shared from AlarmJobsTest.
 * It then asserts on an alert's text or on the clock's fields. close shuts the screens and the
 * connection after each test.
 */
package com.britenia.beddi.alarms;

import static com.britenia.beddi.alarms.AlarmJobsTest.alarmList;
import static com.britenia.beddi.alarms.AlarmJobsTest.edit;
import static com.britenia.beddi.alarms.AlarmScreens.alarmField;
import static com.britenia.beddi.alarms.AlarmScreens.click;
import static com.britenia.beddi.alarms.AlarmScreens.idle;
import static com.britenia.beddi.alarms.AlarmScreens.pick;
import static com.britenia.beddi.alarms.AlarmScreens.runUntil;
import static com.britenia.beddi.alarms.AlarmScreens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.AlarmSettingActivity;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.OptionsActivity;
import com.britenia.compoments.MyTimePicker;
import com.britenia.utils.JSONUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules the alarm jobs rest on: refusals, repeat days, indexes 1..4, the wait for the alarm
 * mode, ring types, the wake-up action's notice time and the delete branches.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {
    /**
     * Tracks the activities each test opens, so that close can shut them.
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

    private static void setTime(AlarmSettingActivity setting, int hour, int minute) {
        // Sets the picker's hour and minute directly; a save reads them from there.
        MyTimePicker time = (MyTimePicker) setting.findViewById(R.id.timePicker);
        time.setCurHour(hour);
        time.setCurMinute(minute);
    }

    private static String lastAlert() {
        // Reads the message of the newest alert; valueOf turns a missing message into "null",
        // which then fails the comparison.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void theEditorRefusesMidnightATakenTimeOnOldFirmwareAndTheRingingAlarm() {
        clock = BeddiAppHost.connect("Beddi", "1.7.3");
        // The app's rules depend on the version it read, so the editor is opened only once the
        // version is known.
        runUntil("the firmware known", () -> "1.7.3".equals(GlobalManager.getInstance().getFirmwareVersion()));
        clock.putAlarm(1, true, 7, 30, 0, 3, 1);
        clock.putAlarm(2, true, 8, 0, 0, 3, 1);
        MainActivity main = screens.main(1);
        ListView list = alarmList(main, 2);
        AlarmSettingActivity setting = edit(screens, main, list, 1);
        // 7:30 is alarm 1's time, which this firmware does not allow twice.
        setTime(setting, 7, 30);
        click(setting.findViewById(R.id.saveBtn));
        assertEquals(setting.getString(R.string.same_time_alarm_error), lastAlert());
        // 0:00 is refused outright, the same time the list treats as unset.
        setTime(setting, 0, 0);
        click(setting.findViewById(R.id.saveBtn));
        assertEquals(setting.getString(R.string.alarm0_not_supported), lastAlert());
        idle(500);
        // Neither refused save reached the clock: slot 2 still holds 8:00.
        assertArrayEquals(new int[]{1, 8, 0, 0, 3, 1}, clock.getAlarm(2));
        screens.back();

        clock.ringAlarm(1);
        // While alarm 1 rings, a tap on its row opens no editor.
        runUntil("alarm 1 ringing", () -> GlobalManager.getInstance().getCurAlarmIndex() == 1);
        click(list.getAdapter().getView(0, null, list));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void firmwareWithATwoDigitPartIsNewerAndTakesASecondAlarmAtTheSameTime() {
        // Compared as text, "1.10.0" would sort before "1.7.3"; the app must treat it as the newer
        // firmware, so the same time is accepted.
        clock = BeddiAppHost.connect("Beddi", "1.10.0");
        runUntil("the firmware known", () -> "1.10.0".equals(GlobalManager.getInstance().getFirmwareVersion()));
        clock.putAlarm(1, true, 7, 30, 0, 3, 1);
        clock.putAlarm(2, true, 8, 0, 0, 3, 1);
        MainActivity main = screens.main(1);
        AlarmSettingActivity setting = edit(screens, main, alarmList(main, 2), 1);
        setTime(setting, 7, 30);
        click(setting.findViewById(R.id.saveBtn));
        // Field 1 of a slot is its hour.
        runUntil("alarm 2 at 7:30", () -> alarmField(clock, 2, 1) == 7);
    }

    @Test
    public void theAlarmPageAndASaveWaitForTheAlarmModeWhenTheClockLeftIt() {
        clock = BeddiAppHost.connect("Beddi");
        clock.putAlarm(1, true, 7, 30, 0, 3, 1);
        // Mode 4 is radio mode, which takes alarm control away from the app.
        clock.switchMode(4);
        runUntil("alarm control lost in radio mode", () -> !GlobalManager.getInstance().canControlAlarm());
        // The alarm page is opened without control, so it has to wait for the alarm mode itself
        // before the list fills.
        MainActivity main = screens.main(1);
        AlarmSettingActivity setting = edit(screens, main, alarmList(main, 1), 0);
        // The clock leaves alarm mode again while the editor is open, so the save must also wait
        // before it writes.
        clock.switchMode(4);
        runUntil("alarm control lost in radio mode", () -> !GlobalManager.getInstance().canControlAlarm());
        setTime(setting, 6, 10);
        click(setting.findViewById(R.id.saveBtn));
        runUntil("the save on the clock", () -> alarmField(clock, 1, 1) == 6);
        assertEquals(10, clock.getAlarm(1)[2]);
        // The editor closes only after the delayed save.
        assertTrue(setting.isFinishing());
    }

    @Test
    public void aNewAlarmTakesTheFirstFreeIndex() {
        clock = BeddiAppHost.connect("Beddi");
        clock.putAlarm(1, true, 7, 30, 0, 3, 1);
        // Slot 2 is left empty, so a new alarm must take it rather than slot 4.
        clock.putAlarm(3, true, 9, 0, 0, 3, 1);
        MainActivity main = screens.main(1);
        alarmList(main, 2);
        click(main.findViewById(R.id.addAlarmBtn));
        AlarmSettingActivity setting = screens.next(main, AlarmSettingActivity.class);
        setTime(setting, 6, 0);
        click(setting.findViewById(R.id.saveBtn));
        runUntil("alarm 2 on the clock", () -> clock.getAlarm(2) != null);
        assertEquals(6, clock.getAlarm(2)[1]);
    }

    @Test
    public void theHotelGlowTwoOffersOneAlarm() {
        // This model name offers a single alarm, so the add button is hidden.
        clock = BeddiAppHost.connect("Beddi Glow2 Hotel");
        clock.putAlarm(1, true, 7, 30, 0, 3, 1);
        MainActivity main = screens.main(1);
        alarmList(main, 1);
        assertEquals(View.GONE, main.findViewById(R.id.addAlarmBtn).getVisibility());
    }

    @Test
    public void repeatDaysAreReadAndWrittenSundayFirst() {
        clock = BeddiAppHost.connect("Beddi");
        // Days 0x05 set bits 0 and 2, Sunday and Tuesday, listed Sunday first.
        clock.putAlarm(1, true, 7, 30, 0x05, 3, 1);
        MainActivity main = screens.main(1);
        ListView list = alarmList(main, 1);
        TextView days = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.days);
        assertEquals(main.getString(R.string.sun) + ", " + main.getString(R.string.tues), days.getText().toString());

        AlarmSettingActivity setting = edit(screens, main, list, 0);
        int blue = setting.getResources().getColor(R.color.blue);
        // day2 is Tuesday, shown in blue because bit 2 is set.
        assertEquals(blue, ((Button) setting.findViewById(R.id.day2Btn)).getCurrentTextColor());
        // Tapping day0 clears Sunday; the first tap on alarm 1 also raises a notice dialog.
        click(setting.findViewById(R.id.day0Btn));
        // The first day tap on alarm 1 tells how it works with the clock's set-alarm key.
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        // The negative button turns that notice off for good, as the assertion shows.
        click(((android.support.v7.app.AlertDialog) notice).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(SettingManager.getInstance().isDisablefirstAlarmAlert());
        click(setting.findViewById(R.id.day6Btn));
        // The later Saturday tap raises no new dialog.
        assertTrue(ShadowDialog.getLatestDialog() == notice);
        click(setting.findViewById(R.id.saveBtn));
        // 0x05 less Sunday (0x01) plus Saturday (0x40) gives 0x44.
        runUntil("the days on the clock", () -> alarmField(clock, 1, 3) == 0x44);
    }

    @Test
    public void soundChoicesSetTheirRingTypes() {
        clock = BeddiAppHost.connect("Beddi Glow", "1.8.0");
        runUntil("the firmware known", () -> "1.8.0".equals(GlobalManager.getInstance().getFirmwareVersion()));
        clock.putAlarm(1, true, 7, 30, 0, 3, 1);
        clock.putAlarm(2, true, 8, 0, 0, 3, 1);
        MainActivity main = screens.main(1);
        ListView list = alarmList(main, 2);

        // No sound: the wake-up light goes on with it.
        AlarmSettingActivity setting = edit(screens, main, list, 0);
        click(setting.findViewById(R.id.soundRow));
        tap(screens.next(setting, OptionsActivity.class).findViewById(R.id.listView), setting.getString(R.string.none));
        screens.back();
        // With no sound chosen, the light switch cannot be turned off.
        assertFalse(setting.findViewById(R.id.wakeupLightSwitch).isEnabled());
        click(setting.findViewById(R.id.saveBtn));
        runUntil("a silent alarm 1 with its light", () -> clock.getLampLead(1) == SettingManager.getInstance().getWakeupLightTime());
        // No sound is stored as sound field 102.
        assertEquals(102, clock.getAlarm(1)[4]);
        screens.back();

        // Bluetooth music on firmware 1.8.0 is a custom ring of the app's playlist.
        setting = edit(screens, main, list, 1);
        click(setting.findViewById(R.id.soundRow));
        tap(screens.next(setting, OptionsActivity.class).findViewById(R.id.listView), setting.getString(R.string.btmusic));
        screens.back();
        click(setting.findViewById(R.id.saveBtn));
        runUntil("alarm 2 custom", () -> clock.getCustomFunction(2) == 101);
        // The clock keeps sound 100 with ring 10, while the app keeps custom function 101 and a
        // "btmusic:0" uri for slot 2.
        assertArrayEquals(new int[]{1, 8, 0, 0, 100, 10}, clock.getAlarm(2));
        assertEquals("btmusic:0", JSONUtils.exGetString(SettingManager.getInstance().getAlarmSpotifyPlaylist(2), "uri"));
    }

    @Test
    public void theWakeupActionNoticeWrapsPastMidnightAndOffSendsNone() {
        clock = BeddiAppHost.connect("Beddi");
        // Alarm 1 at 0:10 with a 15-minute lead has its notice on the day before.
        clock.putAlarm(1, true, 0, 10, 0, 3, 1);
        clock.putAlarm(2, true, 8, 0, 0, 3, 1);
        SettingManager.getInstance().setAlarmWakeupAction(1, 160, null);
        SettingManager.getInstance().setAlarmWakeupActionTime(1, 15);
        // Alarm 2 has an action but no lead time of its own.
        SettingManager.getInstance().setAlarmWakeupAction(2, 160, null);
        MainActivity main = screens.main(1);
        ListView list = alarmList(main, 2);
        click(edit(screens, main, list, 0).findViewById(R.id.saveBtn));
        runUntil("the notice of alarm 1", () -> clock.getNotice(1) != null);
        // 0:10 less 15 minutes wraps to 23:55, with alarm 1's days of 0.
        assertArrayEquals(new int[]{1, 23, 55, 0}, clock.getNotice(1));
        screens.back();

        AlarmSettingActivity setting = edit(screens, main, list, 1);
        click(setting.findViewById(R.id.wakeupActionTimeRow));
        // Choosing off stores the lead time as -1, which the wait below checks.
        pick(setting.getString(R.string.off));
        click(setting.findViewById(R.id.saveBtn));
        runUntil("alarm 2 saved", () -> SettingManager.getInstance().getAlarmWakeupActionTime(2) == -1);
        idle(300);
        // With the lead off, no notice is written for slot 2.
        assertNull(clock.getNotice(2));
    }

    @Test
    public void deletingAMiddleAlarmKeepsItsSlotDisabled() {
        clock = BeddiAppHost.connect("Beddi");
        clock.putAlarm(1, true, 7, 30, 0, 3, 1);
        clock.putAlarm(2, true, 8, 0, 0, 3, 1);
        clock.putAlarm(3, true, 9, 0, 0, 3, 1);
        MainActivity main = screens.main(1);
        ListView list = alarmList(main, 3);
        click(edit(screens, main, list, 1).findViewById(R.id.deleteBtn));
        // A middle slot is not emptied: its on flag and sound field drop to 0 and its lamp lead
        // reads 255.
        runUntil("alarm 2 disabled", () -> alarmField(clock, 2, 4) == 0 && clock.getLampLead(2) == 255);
        assertEquals(0, clock.getAlarm(2)[0]);
        idle(600);
        screens.back();
        // The list drops the disabled slot and shows two alarms.
        alarmList(main, 2);
    }
}
