/*
 * Each test connects a clock, lets one press be carried out by the phone, and waits for the
 * effect. Find phone and play weather are chosen through the picker with chooseFor, while white
 * noise and the music-rhythm light are written straight into settings with updateIOTSetting. Find
 * phone is checked by the audio mode, the alarm volume and its dialog, and stops when the main
 * screen pauses and resumes; play weather by the text the speech engine speaks; white noise by the
 * playing sound and the clock's sleep timer; the music-rhythm light by the clock's colour effect.
 */
package com.britenia.beddi.iot;

import static com.britenia.beddi.iot.IOTScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MusicManager;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.WeatherManager;
import com.britenia.beddi.activities.IOTServicesActivity;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.lights.AppScreens;
import com.britenia.beddi.music.MusicServiceHost;
import com.britenia.utils.JSONUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The smart-button presses the phone carries out itself: find-phone rings until a screen comes
 * back, play-weather speaks the weather of the chosen place, the music-rhythm light puts the
 * clock's colour lamp in its music effect.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartButtonPhoneTest {
    private VirtualClock clock;

    @After
    public void leave() {
        AppScreens.closeAll();
        BeddiAppHost.leave(clock);
    }

    /**
     * Shared path for functions with no detail screen: tapping the row both stores the choice and
     * finishes the picker.
     */
    private IOTServicesActivity chooseFor(MainActivity main, int key, int press, String function) {
        IOTServicesActivity picker = picker(main, key, press);
        tap(pickerList(picker), function);
        assertTrue(picker.isFinishing());
        return picker;
    }

    @Test
    public void findPhoneRingsUntilAScreenResumes() {
        clock = BeddiAppHost.connect("Beddi");
        // The controller is kept so that the test can pause and resume the main screen later on.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = AppScreens.open(controller);
        chooseFor(main, 2, R.string.dbl_press, main.getString(R.string.find_phone));
        // Key 2, action 2 is the double press; 150 is what the tap stored for find phone.
        assertEquals(150, SettingManager.getInstance().getIOTFunction(2, 2));
        BeddiAppHost.runUntil("the clock leaves the press to the app", () -> clock.getSmartButton(2, 2) != null);
        // Find phone runs on the phone, so the clock's entry for this press is just {0}.
        assertArrayEquals(new int[]{0}, clock.getSmartButton(2, 2));

        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        clock.pressKey(2, 2);
        // The press puts the audio mode into ringtone mode, which the wait watches for.
        BeddiAppHost.runUntil("the phone rings", () -> audio.getMode() == AudioManager.MODE_RINGTONE);
        // While ringing, the alarm stream is set to its highest volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals("Find Phone", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A screen coming back ends the ringing and puts the audio mode back to normal.
        controller.pause().resume();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void playWeatherSpeaksTheWeatherOfThePlace() throws Exception {
        clock = BeddiAppHost.connect("Beddi");
        // Robolectric keeps WeatherManager from earlier tests, whose fetches ended with their looper.
        for (String fetching : new String[]{"isFetchingWeather", "isFetchingForecast"}) {
            java.lang.reflect.Field field = WeatherManager.class.getDeclaredField(fetching);
            field.setAccessible(true);
            field.set(WeatherManager.getInstance(), false);
        }
        // The spoken text is expected to begin with this place's district, Taipei, rather than its
        // address.
        SettingManager.getInstance().setWeatherLocation(JSONUtils.createJSON("address", "Xinyi, Taipei", "district", "Taipei",
                "lat", 25.03, "lng", 121.56));
        MainActivity main = AppScreens.open(Robolectric.buildActivity(MainActivity.class));
        chooseFor(main, 1, R.string.dbl_press, main.getString(R.string.play_weather));

        clock.pressKey(1, 2);
        // The speech engine GlobalManager keeps may come from an earlier test of this run.
        java.lang.reflect.Field engine = GlobalManager.class.getDeclaredField("textToSpeech");
        engine.setAccessible(true);
        BeddiAppHost.runUntil("speech", () -> engine.get(GlobalManager.getInstance()) != null);
        ShadowTextToSpeech speech = shadowOf((TextToSpeech) engine.get(GlobalManager.getInstance()));
        // If nothing has been spoken yet, the engine's init listener is called with SUCCESS so
        // that the app's pending speech can go ahead.
        if (speech.getLastSpokenText() == null) speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        BeddiAppHost.runUntil("the weather spoken", () -> speech.getLastSpokenText() != null);
        // Expected shape: the district, a colon, a description in letters, a comma and a whole,
        // possibly negative temperature with °C or °F, for example "Taipei: Cloudy, 28°C".
        assertTrue(speech.getLastSpokenText(), speech.getLastSpokenText().matches("Taipei: [A-Za-z ]+, -?\\d+\u00B0[CF]"));
    }

    @Test
    public void whiteNoisePlaysTheChosenSoundWithTheClocksSleepTimer() {
        // This clock comes from MusicServiceHost.connectAfresh; the white noise itself is played
        // through MusicManager below.
        clock = MusicServiceHost.connectAfresh("Beddi");
        MusicManager music = MusicManager.getInstance();
        // Stored straight into settings for key 2's long press: the sound wndefault_wind with a
        // timer of 30.
        SettingManager.getInstance().updateIOTSetting(2, 3, SettingManager.IOT_FUNC_WHITENOISE,
                JSONUtils.createJSON("index", 0, "whiteNoiseId", "wndefault_wind", "timer", 30));
        clock.pressKey(2, 3);
        // The expected index is looked up from the sound's id, so the check holds whatever order
        // the sound list is in.
        BeddiAppHost.runUntil("the wind playing", () -> music.isPlayingWhiteNoise()
                && music.getCurrentWhiteNoiseIndex() == music.idToIndex(music.getWhiteNoises(), "wndefault_wind"));
        // The clock must report running timer 5 with the 30 minutes from the stored timer left.
        BeddiAppHost.runUntil("the sleep timer", () -> clock.getRunningTimer() == 5);
        assertEquals(30, clock.getTimerMinutesLeft());
    }

    @Test
    public void musicRhythmLightSetsTheLampsMusicEffect() {
        clock = BeddiAppHost.connect("Beddi Glow");
        // Stored with no parameters, so only the function reaches the press.
        SettingManager.getInstance().updateIOTSetting(3, 2, SettingManager.IOT_FUNC_MUSICRHYTHMLIGHT);
        clock.pressKey(3, 2);
        // The press must set the clock's colour effect to 3.
        BeddiAppHost.runUntil("the music effect", () -> clock.getColorEffect() == 3);
    }
}
