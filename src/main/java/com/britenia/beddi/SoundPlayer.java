/*
 * Plays bundled MP3 assets through a single shared MediaPlayer for relax sounds, numbered alarm
 * tones, a beep, a ding and a looping phone-finder alarm. Each play method first calls
 * stopMediaPlayer, which releases any current player and clears every flag. It then sets its own
 * flag and hands the asset name to playMp3. The flags let stopRelax and stopPhoneFinder act only
 * when their own kind of sound is the one playing. The player's completion, error and info
 * callbacks only log.
 */
package com.britenia.beddi;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.britenia.beddi.activities.MainActivity;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;

public class SoundPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * instance.
     */
    private static SoundPlayer instance;

    private static final String TAG = SoundPlayer.class.getSimpleName();

    /**
     * Null after stopMediaPlayer; playMp3 builds a new player with this class as its listeners
     * whenever it finds null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Each flag records which kind of sound the current player was started for; stopMediaPlayer
     * resets them all.
     */
    private boolean isPlayRelax;
    private boolean isPlayBeep;
    private boolean isPlayPhoneFinder;

    public static synchronized SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }

        return instance;
    }

    private SoundPlayer() {

    }

    public void playRelax() {
        // The stop must come before the flag is set, because stopMediaPlayer clears every flag.
        stopMediaPlayer();
        isPlayRelax = true;

        playMp3("relax.mp3", false);
    }

    // must start from 1
    public void playInternalAlarm(int alarmTone) {
        String[] soundFiles = {"", "alarm1.mp3", "relax.mp3", "alarm3.mp3", "alarm4.mp3", "alarm5.mp3"};
        // When GlobalManager.isBeddiType(4) holds, the same files are used with tones 1 to 3 in a
        // different order.
        if (GlobalManager.getInstance().isBeddiType(4)) {
            soundFiles = new String[]{"", "alarm3.mp3", "alarm1.mp3", "relax.mp3", "alarm4.mp3", "alarm5.mp3"};
        }
        // Only tones 1 to 5 play; for example 0 or 6 is ignored and leaves any current sound
        // playing.
        if (alarmTone > 0 && alarmTone < soundFiles.length) {
            stopMediaPlayer();
            // Alarm tones reuse the relax flag, so stopRelax also ends them.
            isPlayRelax = true;

            playMp3(soundFiles[alarmTone], false);
        }
    }

    public void stopRelax() {
        // If something other than a relax or alarm sound is playing, nothing is stopped and the
        // audio mode is left unchanged.
        if (isPlayRelax) {
            stopMediaPlayer();
            AudioManager am = (AudioManager) BeddiApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
            am.setMode(AudioManager.MODE_NORMAL);
        }
    }

    public void playBeep() {
        stopMediaPlayer();
        isPlayBeep = true;

        playMp3("alarm1.mp3", false);
    }

    public void playPhoneFinder() {
        RLog.d(TAG, "playPhoneFinder");

        stopMediaPlayer();
        try {
            int mediaType = AudioManager.STREAM_ALARM;
            isPlayPhoneFinder = true;
            AudioManager audioManager = (AudioManager) BeddiApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
            // Sets the alarm stream to its maximum volume before playback; the flag keeps the
            // volume change from making its own sound or vibration.
            audioManager.setStreamVolume(mediaType, audioManager.getStreamMaxVolume(mediaType), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            audioManager.setMode(AudioManager.MODE_RINGTONE);

            // Loops on the alarm stream until stopPhoneFinder or another play call stops it.
            playMp3("alarm1.mp3", true, mediaType);

            // In the foreground the user dismisses an alert to stop the sound; in the background a
            // notification is posted, with GlobalManager's phone-finder intent passed for both of
            // its intents.
            if (GlobalManager.getInstance().isInForeground()) {
                Activity activity = MainActivity.getMainActivity();
                if (activity != null) {
                    Utils.showAlert(activity, "", "Find Phone", new Runnable() {
                        @Override
                        public void run() {
                            stopPhoneFinder();
                        }
                    });
                }
            } else {
                PendingIntent intent = GlobalManager.getInstance().getPhoneFinderPendingIntent();
                GlobalManager.getInstance().sendLocalNotification("Find Phone", intent, intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopPhoneFinder() {
        if (isPlayPhoneFinder) {
            stopMediaPlayer();
            AudioManager am = (AudioManager) BeddiApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
            am.setMode(AudioManager.MODE_NORMAL);
        }
    }

    public void playDing() {
        stopMediaPlayer();
        playMp3("ding.mp3", false);
    }

    /**
     * Safe to call when nothing plays; the player is released and dropped, so the next playMp3
     * creates a new one.
     */
    private void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlayRelax = false;
        isPlayBeep = false;
        isPlayPhoneFinder = false;
    }

    private void playMp3(String filename, boolean onLoop) {
        playMp3(filename, onLoop, AudioManager.STREAM_MUSIC);
    }

    /**
     * Any failure, such as a missing asset, is logged and swallowed, so the caller's flag stays
     * set even though nothing plays.
     */
    private void playMp3(String filename, boolean onLoop, int streamType) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnInfoListener(this);
                mediaPlayer.setOnCompletionListener(this);
            } else {
                mediaPlayer.reset();
            }

            AssetFileDescriptor descriptor = BeddiApplication.getApplication().getAssets().openFd(filename);
            mediaPlayer.setAudioStreamType(streamType);
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // Closing the descriptor only after setDataSource keeps the asset open while the
            // player takes its range.
            descriptor.close();

            mediaPlayer.prepare();
            mediaPlayer.setVolume(1f, 1f);
            mediaPlayer.start();
            // Looping is set after start; for the non-looping sounds playback stops at the end of
            // the file.
            mediaPlayer.setLooping(onLoop);
        } catch (Exception ex) {
            ex.printStackTrace();
            RLog.e(TAG, ex);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        RLog.d(TAG, "onCompletion");
    }

    /**
     * Returning false makes MediaPlayer go on to call onCompletion after an error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        RLog.d(TAG, "onError:  %d --- %d", what, extra);
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        RLog.d(TAG, "onInfo:  %d --- %d", what, extra);
        return false;
    }
}
