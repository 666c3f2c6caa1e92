/*
 * Stand-in for the Actions ibluz SDK (not served by any registry): the data records and listener
 * interfaces of BluzManager and its sub-managers.
 */
package com.actions.ibluz.manager;

import java.util.List;

public class BluzManagerData {

    public static class AlarmEntry {
        public String title;
        public int index;
        public boolean state;
        public int hour;
        public int minute;
        /**
         * repeat[i] is day i of the week, 0 = Sunday.
         */
        public boolean[] repeat = new boolean[7];
        public int ringType;
        public int ringId;
    }

    public static class RingEntry {
        public int source;
        public int id;
        public String name;
    }

    public static class FolderEntry {
        public int value;
        public int modeCommand;
        public String name;
    }

    public static class MusicEntry {
        public String mimeType;
        public String name;
        public String title;
        public String artist;
        public String album;
        public String genre;
        public boolean lyric;
        public int index;
    }

    public static class PListEntry {
        public int index;
        public String mimeType;
        public String name;
        public String title;
        public String artist;
        public String album;
        public String genre;
    }

    /**
     * A stored radio channel, in kHz.
     */
    public static class RadioEntry {
        public int channel;
        public String name;
    }

    public interface OnManagerReadyListener {
        void onReady();
    }

    public interface OnGlobalUIChangedListener {
        void onEQChanged(int eq);

        void onBatteryChanged(int value, boolean isCharging);

        void onVolumeChanged(int volume, boolean isMute);

        void onModeChanged(int mode);
    }

    public interface OnHotplugChangedListener {
        void onCardChanged(boolean plugIn);

        void onUhostChanged(boolean plugIn);

        void onLineinChanged(boolean plugIn);

        void onUSBSoundChanged(boolean plugIn);
    }

    public interface OnCustomCommandListener {
        void onReady(int type, int sequence, int keyCode, byte[] command);
    }

    public interface OnCustomDataListener {
        void onReady(byte[] data);
    }

    /**
     * Radio play state: 1 playing, 2 paused (muted), 3 scanning.
     */
    public interface OnRadioUIChangedListener {
        void onStateChanged(int state);

        void onChannelChanged(int channel);

        void onBandChanged(int band);
    }

    public interface OnScanCompletionListener {
        void onCompletion(List<RadioEntry> list);
    }
}
