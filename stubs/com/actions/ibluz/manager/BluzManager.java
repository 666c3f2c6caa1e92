/*
 * Stand-in for the Actions ibluz SDK (not served by any registry): the manager that talks to the
 * device over an IBluzDevice's IBluzIO, in the stand-in's own packets (BluzLink). A reader thread
 * takes the device's packets and hands them, as Message(what = key, obj = payload), to the handler
 * in field am (the alarm list goes to the controller c), so every listener runs on the main
 * thread. The fields an, am and c are read at each use, because the app's BeddiBluzManager
 * replaces them by reflection.
 */
package com.actions.ibluz.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.factory.IBluzIO;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BluzManager {

    private static final String TAG = "BluzManager";

    private static final long STATUS_PERIOD = 1000;

    private final IBluzIO io;

    private final BluzManagerData.OnManagerReadyListener readyListener;

    /**
     * The periodic status query: sends STATUS_QUERY and schedules the next run.
     */
    private Runnable an = new Runnable() {
        @Override
        public void run() {
            write(BluzLink.STATUS_QUERY);
            am.postDelayed(statusTick, STATUS_PERIOD);
        }
    };

    private Handler am = new LinkHandler();

    private b.a_2 c;

    private final Runnable statusTick = new Runnable() {
        @Override
        public void run() {
            if (!released) {
                an.run();
            }
        }
    };

    private volatile boolean released;
    private boolean ready;
    private int features;
    private boolean contentChanged;
    private final List<BluzManagerData.FolderEntry> folders = new ArrayList<BluzManagerData.FolderEntry>();
    /**
     * Last status the device reported; null until the first STATUS packet.
     */
    private int[] status;

    private BluzManagerData.OnGlobalUIChangedListener globalUIChangedListener;
    private BluzManagerData.OnHotplugChangedListener hotplugChangedListener;
    private BluzManagerData.OnCustomCommandListener customCommandListener;
    private BluzManagerData.OnCustomDataListener customDataListener;

    private RadioManager radioManager;
    private final List<BluzManagerData.OnManagerReadyListener> radioReadyListeners = new ArrayList<BluzManagerData.OnManagerReadyListener>();

    public BluzManager(Context context, IBluzDevice device, BluzManagerData.OnManagerReadyListener readyListener) {
        this.io = device.getIO();
        this.readyListener = readyListener;
        this.c = new b.a_2(io);
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readPackets();
            }
        }, "BluzManager-reader");
        reader.setDaemon(true);
        reader.start();
        write(BluzLink.packet(BluzLink.HELLO, new byte[0]));
        am.postDelayed(statusTick, STATUS_PERIOD);
    }

    public void release() {
        released = true;
        globalUIChangedListener = null;
        hotplugChangedListener = null;
        customCommandListener = null;
        customDataListener = null;
        am.removeCallbacks(statusTick);
    }

    // ---- device -> app ----

    private void readPackets() {
        DataInputStream in = new DataInputStream(new InputStream() {
            @Override
            public int read() throws IOException {
                try {
                    return io.read();
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }

            @Override
            public int read(byte[] buffer, int offset, int count) throws IOException {
                try {
                    return io.read(buffer, offset, count);
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        try {
            BluzLink.Packet packet;
            while (!released && (packet = BluzLink.read(in)) != null) {
                if (released) {
                    break;
                }
                if (packet.key == BluzLink.ALARM_LIST_ANSWER) {
                    c.post(packet.payload);
                } else {
                    Message.obtain(am, packet.key, packet.payload).sendToTarget();
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "link closed: " + e);
        }
    }

    private class LinkHandler extends Handler {
        LinkHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (released) {
                return;
            }
            BluzLink.Packet packet = new BluzLink.Packet(msg.what, (byte[]) msg.obj);
            try {
                onPacket(packet, packet.data());
            } catch (IOException e) {
                Log.e(TAG, "bad packet " + msg.what, e);
            }
        }
    }

    private void onPacket(BluzLink.Packet packet, DataInputStream in) throws IOException {
        switch (packet.key) {
            case BluzLink.INFO:
                features = in.readInt();
                contentChanged = in.readBoolean();
                folders.clear();
                for (int n = in.readUnsignedByte(); n > 0; n--) {
                    BluzManagerData.FolderEntry folder = new BluzManagerData.FolderEntry();
                    folder.value = in.readInt();
                    folder.modeCommand = in.readInt();
                    folder.name = in.readUTF();
                    folders.add(folder);
                }
                if (!ready) {
                    ready = true;
                    readyListener.onReady();
                }
                break;
            case BluzLink.STATUS:
                int[] next = new int[10];
                for (int n = 0; n < next.length; n++) {
                    next[n] = in.readUnsignedByte();
                }
                int[] last = status;
                status = next;
                reportStatus(last, next, globalUIChangedListener, hotplugChangedListener);
                break;
            case BluzLink.CUSTOM_ANSWER:
                int key = in.readInt();
                int sequence = in.readInt();
                int keyCode = in.readInt();
                byte[] frame = new byte[in.readUnsignedShort()];
                in.readFully(frame);
                if (customCommandListener != null) {
                    customCommandListener.onReady(key, sequence, keyCode, frame);
                }
                break;
            case BluzLink.CUSTOM_DATA_ANSWER:
                if (customDataListener != null) {
                    customDataListener.onReady(packet.payload);
                }
                break;
            case BluzLink.RADIO_STATE:
                if (radioManager != null) {
                    radioManager.onState(in);
                }
                List<BluzManagerData.OnManagerReadyListener> waiting = new ArrayList<BluzManagerData.OnManagerReadyListener>(radioReadyListeners);
                radioReadyListeners.clear();
                for (BluzManagerData.OnManagerReadyListener listener : waiting) {
                    listener.onReady();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Status fields: mode, volume, mute, eq, battery, charging, card, line-in, USB host, USB sound.
     * Each listener hears only the fields that differ from the last report (all of them the first
     * time).
     */
    private void reportStatus(int[] last, int[] next, BluzManagerData.OnGlobalUIChangedListener ui, BluzManagerData.OnHotplugChangedListener hotplug) {
        if (ui != null) {
            if (last == null || last[0] != next[0]) {
                ui.onModeChanged(next[0]);
            }
            if (last == null || last[1] != next[1] || last[2] != next[2]) {
                ui.onVolumeChanged(next[1], next[2] != 0);
            }
            if (last == null || last[3] != next[3]) {
                ui.onEQChanged(next[3]);
            }
            if (last == null || last[4] != next[4] || last[5] != next[5]) {
                ui.onBatteryChanged(next[4], next[5] != 0);
            }
        }
        if (hotplug != null) {
            if (last == null || last[6] != next[6]) {
                hotplug.onCardChanged(next[6] != 0);
            }
            if (last == null || last[7] != next[7]) {
                hotplug.onLineinChanged(next[7] != 0);
            }
            if (last == null || last[8] != next[8]) {
                hotplug.onUhostChanged(next[8] != 0);
            }
            if (last == null || last[9] != next[9]) {
                hotplug.onUSBSoundChanged(next[9] != 0);
            }
        }
    }

    // ---- app -> device ----

    private void write(byte[] bytes) {
        try {
            io.write(bytes);
        } catch (Exception e) {
            Log.e(TAG, "write failed", e);
        }
    }

    private void send(int key, int... values) {
        BluzLink.Builder builder = new BluzLink.Builder(key);
        try {
            for (int value : values) {
                builder.out.writeInt(value);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        write(builder.bytes());
    }

    public boolean isFeatureSupport(int feature) {
        return (features & (1 << feature)) != 0;
    }

    public boolean isContentChanged() {
        return contentChanged;
    }

    public List getMusicFolderList() {
        return new ArrayList<BluzManagerData.FolderEntry>(folders);
    }

    public void setMode(int mode) {
        send(BluzLink.SET_MODE, mode);
    }

    public void setVolume(int volume) {
        send(BluzLink.SET_VOLUME, volume);
    }

    public void switchMute() {
        send(BluzLink.SWITCH_MUTE);
    }

    public void setEQMode(int eqMode) {
        send(BluzLink.SET_EQ_MODE, eqMode);
    }

    public void setEQParam(int[] eqParam) {
        send(BluzLink.SET_EQ_PARAM, eqParam);
    }

    public void setSystemTime() {
        setSystemTime(Calendar.getInstance());
    }

    public void setSystemTime(Calendar calendar) {
        send(BluzLink.SET_TIME, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    public void sendCustomCommand(int key, int arg1, int arg2, byte[] data) {
        BluzLink.Builder builder = new BluzLink.Builder(BluzLink.CUSTOM_COMMAND);
        try {
            builder.out.writeInt(key);
            builder.out.writeInt(arg1);
            builder.out.writeInt(arg2);
            builder.out.writeShort(data.length);
            builder.out.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        write(builder.bytes());
    }

    public void sendCustomData(byte[] data) {
        write(BluzLink.packet(BluzLink.CUSTOM_DATA, data));
    }

    /**
     * A newly set listener hears the last reported status at once (posted).
     */
    public void setOnGlobalUIChangedListener(BluzManagerData.OnGlobalUIChangedListener listener) {
        globalUIChangedListener = listener;
        replayStatus(listener, null);
    }

    public void setOnHotplugChangedListener(BluzManagerData.OnHotplugChangedListener listener) {
        hotplugChangedListener = listener;
        replayStatus(null, listener);
    }

    private void replayStatus(final BluzManagerData.OnGlobalUIChangedListener ui, final BluzManagerData.OnHotplugChangedListener hotplug) {
        am.post(new Runnable() {
            @Override
            public void run() {
                if (!released && status != null) {
                    reportStatus(null, status, ui, hotplug);
                }
            }
        });
    }

    public void setOnCustomCommandListener(BluzManagerData.OnCustomCommandListener listener) {
        customCommandListener = listener;
    }

    public void setOnCustomDataListener(BluzManagerData.OnCustomDataListener listener) {
        customDataListener = listener;
    }

    // ---- sub-managers: returned at once, ready is called later on the main thread ----

    private void postReady(final BluzManagerData.OnManagerReadyListener listener) {
        am.post(new Runnable() {
            @Override
            public void run() {
                if (!released && listener != null) {
                    listener.onReady();
                }
            }
        });
    }

    public IAlarmManager getAlarmManager(BluzManagerData.OnManagerReadyListener listener) {
        postReady(listener);
        return new IAlarmManager() {
            @Override
            public void set(BluzManagerData.AlarmEntry entry) {
                BluzLink.Builder builder = new BluzLink.Builder(BluzLink.ALARM_SET);
                try {
                    int repeat = 0;
                    for (int day = 0; entry.repeat != null && day < entry.repeat.length && day < 7; day++) {
                        repeat |= entry.repeat[day] ? 1 << day : 0;
                    }
                    builder.out.writeByte(entry.index);
                    builder.out.writeByte(entry.state ? 1 : 0);
                    builder.out.writeByte(entry.hour);
                    builder.out.writeByte(entry.minute);
                    builder.out.writeByte(repeat);
                    builder.out.writeByte(entry.ringType);
                    builder.out.writeByte(entry.ringId);
                    byte[] title = entry.title == null ? new byte[0] : entry.title.getBytes("UTF-8");
                    builder.out.writeByte(Math.min(title.length, 255));
                    builder.out.write(title, 0, Math.min(title.length, 255));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                write(builder.bytes());
            }

            @Override
            public void remove(BluzManagerData.AlarmEntry entry) {
                send(BluzLink.ALARM_REMOVE, entry.index);
            }

            @Override
            public void off() {
                send(BluzLink.ALARM_OFF);
            }

            @Override
            public void snooze() {
                send(BluzLink.ALARM_SNOOZE);
            }
        };
    }

    public IMusicManager getMusicManager(BluzManagerData.OnManagerReadyListener listener) {
        postReady(listener);
        return new IMusicManager() {
        };
    }

    public IAuxManager getAuxManager(BluzManagerData.OnManagerReadyListener listener) {
        postReady(listener);
        return new IAuxManager() {
        };
    }

    /**
     * Ready comes once the device has answered with its radio state.
     */
    public IRadioManager getRadioManager(BluzManagerData.OnManagerReadyListener listener) {
        if (radioManager == null) {
            radioManager = new RadioManager();
        }
        if (listener != null) {
            radioReadyListeners.add(listener);
        }
        send(BluzLink.RADIO_QUERY);
        return radioManager;
    }

    private class RadioManager implements IRadioManager {
        private int band;
        private int channel;
        private int state = -1;
        private final List<BluzManagerData.RadioEntry> list = new ArrayList<BluzManagerData.RadioEntry>();
        private BluzManagerData.OnRadioUIChangedListener uiListener;
        private BluzManagerData.OnScanCompletionListener scanListener;

        /**
         * RADIO_STATE: band, channel, state, completed-list flag, channel count, channels.
         */
        void onState(DataInputStream in) throws IOException {
            band = in.readUnsignedByte();
            channel = in.readInt();
            state = in.readUnsignedByte();
            boolean completed = in.readBoolean();
            list.clear();
            for (int n = in.readUnsignedShort(); n > 0; n--) {
                BluzManagerData.RadioEntry entry = new BluzManagerData.RadioEntry();
                entry.channel = in.readInt();
                entry.name = "";
                list.add(entry);
            }
            if (uiListener != null) {
                uiListener.onBandChanged(band);
                uiListener.onChannelChanged(channel);
                uiListener.onStateChanged(state);
            }
            if (completed && scanListener != null) {
                scanListener.onCompletion(getList());
            }
        }

        @Override
        public void select(int channel) {
            send(BluzLink.RADIO_SELECT, channel);
        }

        @Override
        public void scan() {
            send(BluzLink.RADIO_SCAN);
        }

        @Override
        public void cancelScan() {
            send(BluzLink.RADIO_CANCEL_SCAN);
        }

        @Override
        public void switchMute() {
            send(BluzLink.RADIO_MUTE);
        }

        @Override
        public void setBand(int band) {
            send(BluzLink.RADIO_BAND, band);
        }

        @Override
        public int getCurrentChannel() {
            return channel;
        }

        @Override
        public int getCurrentBand() {
            return band;
        }

        @Override
        public int getCurrentState() {
            return state;
        }

        @Override
        public List<BluzManagerData.RadioEntry> getList() {
            return new ArrayList<BluzManagerData.RadioEntry>(list);
        }

        @Override
        public void setOnRadioUIChangedListener(BluzManagerData.OnRadioUIChangedListener listener) {
            uiListener = listener;
        }

        @Override
        public void setOnScanCompletionListener(BluzManagerData.OnScanCompletionListener listener) {
            scanListener = listener;
        }
    }
}
