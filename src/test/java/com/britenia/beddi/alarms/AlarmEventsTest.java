/*
 * Drives the app against a virtual clock through the alarm events it raises: a ring, a snooze, a
 * stop, an early notice and a reconnect. Each test connects a clock and puts alarms into its
 * slots. It then pokes the clock or the app and polls with runUntil until the app's managers or
 * the clock's state catch up. The shared screens, the clock and the listener live in fields, so
 * close can undo Spotify, the screens, the listener and the connection after every test.
 * chooseTheWakeUpPlaylistForAlarmOne serves two tests and waits for the clock's custom function
 * before it returns.
 */
package com.britenia.beddi.alarms;

import static com.britenia.beddi.alarms.AlarmScreens.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.britenia.beddi.alarms.AlarmScreens.click;
import static com.britenia.beddi.alarms.AlarmScreens.tap;

import android.app.AlertDialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MusicManager;
import com.britenia.beddi.R;
import com.britenia.beddi.SpotifyManager;
import com.britenia.beddi.WeatherManager;
import com.britenia.beddi.activities.AlarmSettingActivity;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.OptionsActivity;
import com.britenia.beddi.activities.SpotifySettingActivity;
import com.britenia.beddi.spotify.SpotifyScreens;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.music.MusicServiceHost;
import com.britenia.beddi.settings.PhoneHost;
import com.britenia.standins.servers.ReplacementServers;
import com.britenia.utils.JSONUtils;
import com.zenvaria.lib.bluetooth.VirtualClockHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * What the app does on the clock's alarm events and after a connection.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmEventsTest {
    /**
     * Starts and tracks the activities a test opens, so that close can shut all of them.
     */
    private final AlarmScreens screens = new AlarmScreens();
    /**
     * Set by each test on connect and handed to BeddiAppHost.leave in close.
     */
    private VirtualClock clock;
    /**
     * Only the weather and traffic test assigns this listener; close removes it from the
     * GlobalManager singleton so it cannot hear the next test.
     */
    private BaseBeddiListener heard;

    @After
    public void close() {
        // Only the Spotify tests sign in; pausing and logging out the singleton first keeps the
        // next test from starting signed in or with a playlist playing.
        if (SpotifyManager.getInstance().isLoggedIn()) {
            SpotifyManager.getInstance().pause();
            SpotifyManager.getInstance().logout();
        }
        screens.closeAll();
        GlobalManager.getInstance().removeBeddiListener(heard);
        // The clock connection is dropped last, after the screens and the listener are gone.
        BeddiAppHost.leave(clock);
    }

    @Test
    public void aRingingAlarmPlaysItsWhiteNoiseUntilItStops() {
        clock = MusicServiceHost.connectAfresh("Beddi");
        // Alarm 1 is stored with 100 in its sound field, the value the Spotify tests below wait
        // for, while the setting on the next line names a white noise as its playlist.
        clock.putAlarm(1, true, 7, 30, 0, 100, 1);
        SettingManager.getInstance().setAlarmSpotifyPlaylist(1, JSONUtils.createJSON("name", "whiteNoise:Forest", "uri", "whiteNoise:wndefault_forest"));
        // Makes the app read the clock's alarms, and with them alarm 1's setting, before the clock
        // rings.
        GlobalManager.getInstance().retrieveAlarmList();
        screens.main(0);
        clock.ringAlarm(1);
        runUntil("the white noise playing", () -> MusicManager.getInstance().isPlayingWhiteNoise());
        // The id checked is the stored uri without its "whiteNoise:" prefix:
        // "whiteNoise:wndefault_forest" gives "wndefault_forest".
        assertEquals("wndefault_forest", MusicManager.getInstance().getWhiteNoises().get(MusicManager.getInstance().getCurrentWhiteNoiseIndex()).getId());
        clock.pressSnooze();
        runUntil("the white noise paused", () -> !MusicManager.getInstance().isPlayingWhiteNoise());

        clock.ringAlarm(1); // the snooze is over
        runUntil("the white noise again", () -> MusicManager.getInstance().isPlayingWhiteNoise());
        // Pausing the app's sound (the clock's play key) ends the alarm.
        clock.pressPlay();
        // Element 0 of getRinging is the ringing flag; the popup test reads element 1 as the
        // snooze flag.
        runUntil("the alarm off on the clock", () -> clock.getRinging()[0] == 0);
        // Waits for both sides: the clock's flag clears first, then the app's own alarm state.
        runUntil("the app told", () -> !GlobalManager.getInstance().isAlarmOn());
    }

    /**
     * Signs in to Spotify, picks the "Wake Up" playlist as alarm 1's sound and waits until the
     * clock has it.
     */
    private void chooseTheWakeUpPlaylistForAlarmOne() {
        // The Spotify settings screen is started on its own, with an empty Intent, only to sign
        // in.
        SpotifySettingActivity spotify = screens.start(SpotifySettingActivity.class, new Intent());
        SpotifyScreens.signInToSpotify(spotify, spotify.findViewById(R.id.mainView));
        // Page 1 of the main screen is the one that holds the alarm list.
        MainActivity main = screens.main(1);
        AlarmSettingActivity setting = AlarmJobsTest.edit(screens, main, AlarmJobsTest.alarmList(main, 1), 0);
        click(setting.findViewById(R.id.soundRow));
        // The sound list is opened from the editor, and the row is picked by its visible text.
        tap(screens.next(setting, OptionsActivity.class).findViewById(R.id.listView), "Wake Up");
        screens.back();
        click(setting.findViewById(R.id.saveBtn));
        // The helper returns only once the clock holds custom function 100 for slot 1, which every
        // caller then relies on.
        runUntil("a Spotify alarm on the clock", () -> clock.getCustomFunction(1) == 100);
    }

    @Test
    public void anAlarmWithASpotifyPlaylistPlaysItWhenItRings() {
        clock = MusicServiceHost.connectAfresh("Beddi");
        // The sound field starts at 3, so the assertion below shows that the save changed it to
        // 100.
        clock.putAlarm(1, true, 7, 30, 0, 3, 1);
        chooseTheWakeUpPlaylistForAlarmOne();
        assertEquals(100, clock.getAlarm(1)[4]);
        // Leaves the alarm screens before the clock rings.
        screens.back();

        clock.ringAlarm(1);
        runUntil("the playlist playing", () -> SpotifyManager.getInstance().isPlaying());
        // The playing playlist must be the one chosen in the editor, not just any Spotify sound.
        assertEquals("Wake Up", SpotifyManager.getInstance().getCurPlaylist().name);
        clock.pressStop();
        runUntil("the playlist paused", () -> !SpotifyManager.getInstance().isPlaying());
    }

    @Test
    public void aPlaylistChosenForABluetoothMusicAlarmIsSetAsSpotify() {
        // Connects with an explicit firmware version, which the app uses to pick how a ring is
        // stored.
        clock = BeddiAppHost.connect("Beddi", "1.8.0");
        // Firmware 1.8.0 keeps Bluetooth music as a custom ring with ring id 10.
        clock.putAlarm(1, true, 7, 30, 0, 100, 10);
        // The test's only check is the helper's wait: an alarm stored as Bluetooth music (100,
        // ring 10) ends up with custom function 100.
        chooseTheWakeUpPlaylistForAlarmOne();
    }

    @Test
    public void aRingingAlarmSpeaksItsWeatherAndItsTrafficAskedWhileTheSpeechEngineStarts() throws Exception {
        PhoneHost.startFresh();
        ReplacementServers.start();
        // The phone's position is the start point for the traffic report; the destination below is
        // 0.18 degrees north of it.
        PhoneHost.putPhoneAt(52.0, 13.0);
        SettingManager settings = SettingManager.getInstance();
        settings.setWeatherLocation(JSONUtils.createJSON("address", "Alexanderplatz", "district", "Berlin", "lat", 52.52, "lng", 13.41));
        // 0.18 degrees north is 20 km: 30 minutes at the directions page's 40 km/h
        settings.updateTrafficSetting("location", JSONUtils.createJSON("lat", 52.18, "lng", 13.0));
        settings.updateTrafficSetting("timeToArrive", "8:30");
        // The phone's speech engine starts with this alarm's first report.
        BeddiAppHost.forgetSpeechEngine();
        clock = BeddiAppHost.connect("Beddi");
        // Alarm 1 is put on the clock only after BeddiAppHost.connect, the same order as in the
        // other tests.
        clock.putAlarm(1, true, 7, 30, 0, 3, 1);
        MainActivity main = screens.main(1);
        AlarmSettingActivity setting = AlarmJobsTest.edit(screens, main, AlarmJobsTest.alarmList(main, 1), 0);
        click(setting.findViewById(R.id.playWeatherSwitch));
        click(setting.findViewById(R.id.playTrafficSwitch));
        click(setting.findViewById(R.id.saveBtn));
        screens.back();

        // A one-element array lets the listener write from inside the anonymous class; -1 means no
        // traffic update yet.
        int[] minutes = {-1};
        // The listener is kept in the heard field so close can remove it even if an assertion
        // fails.
        GlobalManager.getInstance().addBeddiListener(heard = new BaseBeddiListener() {
            @Override
            public void onUpdateTraffic(int leaveMinutes, int duration) {
                minutes[0] = duration;
            }
        });
        clock.ringAlarm(1);
        runUntil("the traffic report asked", () -> minutes[0] >= 0);
        // Waits for the weather request so that both reports are asked before the speech engine is
        // reported ready.
        PhoneHost.await("the weather report asked", cb -> WeatherManager.getInstance().requireWeather(cb, 30));
        // The engine is read by reflection from GlobalManager's private textToSpeech field, to
        // reach its Robolectric shadow.
        ShadowTextToSpeech speech = org.robolectric.Shadows.shadowOf((TextToSpeech) ReflectionHelpers.getField(GlobalManager.getInstance(), "textToSpeech"));
        // Fires the engine's success callback by hand; the spoken list counts only what reaches
        // the engine once it is ready, so both reports asked during start-up must still be spoken.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        List<String> spoken = speech.getSpokenTextList();
        assertEquals(spoken.toString(), 2, spoken.size());
        assertTrue(spoken.toString(), spoken.contains(main.getString(R.string.alarm_traffic_speech, 30)));
        // The two reports are joined because their order is not fixed; the pattern wants
        // "Berlin:", a description, a comma and a whole temperature in C or F.
        assertTrue(spoken.toString(), (spoken.get(0) + spoken.get(1)).matches(".*Berlin: [A-Za-z ]+, -?\\d+\u00B0[CF].*"));
        // The engine is dropped again so the next test starts one afresh.
        BeddiAppHost.forgetSpeechEngine();
    }

    @Test
    public void theWakeupActionRunsAtTheClocksNotice() {
        clock = BeddiAppHost.connect("Beddi");
        clock.putAlarm(1, true, 7, 30, 0, 3, 1);
        GlobalManager.getInstance().retrieveAlarmList();
        // Action 150 is the one the editor stores when Find Phone is tapped.
        SettingManager.getInstance().setAlarmWakeupAction(1, 150, null);
        SettingManager.getInstance().setAlarmWakeupActionTime(1, 15);
        // A 15-minute lead before 7:30 puts slot 1's notice at 7:15.
        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setNoticeTimeAheadOfAlarmTime(1, 7, 15);
        screens.main(0);
        runUntil("the notice on the clock", () -> clock.getNotice(1) != null);
        // Fires the early notice that the app answers with the wake-up action.
        clock.noticeAlarm(1);
        runUntil("the phone finder", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Find Phone", shadowMessage(ShadowAlertDialog.getLatestAlertDialog()));
    }

    private static String shadowMessage(AlertDialog dialog) {
        // String.valueOf turns a null message into "null", so a missing message fails the equality
        // check instead of throwing.
        return String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage());
    }

    @Test
    public void alarmsWithAGapAreRenumberedWithTheirSettingsOnReconnect() {
        clock = BeddiAppHost.connect("Beddi");
        clock.putAlarm(1, true, 7, 30, 0, 3, 1);
        // Days 0x41 set bits 0 and 6, Sunday and Saturday, with Sunday in bit 0.
        clock.putAlarm(3, true, 9, 15, 0x41, 3, 2);
        SettingManager.getInstance().setAlarmPlayWeather(3, true);
        SettingManager.getInstance().setAlarmWakeupAction(3, 150, null);
        SettingManager.getInstance().setAlarmWakeupActionTime(3, 5);
        // Leaving and then reconnecting makes the app go through its on-connect handling with slot
        // 2 empty.
        BeddiAppHost.leave(clock);
        clock.putInRange();
        GlobalManager.getInstance().connectBluetoothDevice(VirtualClockHost.device(clock));

        // Slot 3's settings are cleared last.
        runUntil("alarm 3 moved to 2", () -> clock.getAlarm(3) == null && !SettingManager.getInstance().isAlarmPlayWeather(3));
        // Slot 2 gets slot 3's fields unchanged: enabled, 9:15, days 0x41, sound 3 and ring 2.
        assertArrayEquals(new int[]{1, 9, 15, 0x41, 3, 2}, clock.getAlarm(2));
        assertTrue(SettingManager.getInstance().isAlarmPlayWeather(2));
        assertEquals(150, SettingManager.getInstance().getAlarmWakeupAction(2));
        // The notice moves with it: 9:15 less the 5-minute lead is 9:10, with the same days.
        assertArrayEquals(new int[]{1, 9, 10, 0x41}, clock.getNotice(2));
        // Only slot 3 moved down, so nothing is written past slot 3.
        assertNull(clock.getAlarm(4));
    }
}
