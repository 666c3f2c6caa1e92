/*
 * Stand-in for the hardware: a virtual Beddi alarm clock, the device the Actions ibluz SDK talks to.
 * It keeps the clock's state (mode, volume, alarms, radio, white and colour lamp, timers, display
 * settings, smart buttons, name, firmware) and answers over a serial link (Link) in the ibluz
 * stand-in's packets (BluzLink): the SDK calls, and the app's custom command frames
 * (0D len type cmd sub data.. 0E) laid out as the project's parsers read them. It also sends the
 * clock's own events (mode and volume changes, alarm ring and stop, key presses), runs its alarms,
 * lamp lead and timers on its own clock time, and takes firmware updates (OTAUpdater packets).
 *
 * "In range": putInRange() registers the clock under its address; the BluetoothSPP stand-in links
 * only to a registered clock (find(address)). leaveRange() drops the link. Announcing the clock to
 * discovery (ACTION_FOUND) is the host's part.
 */
package com.actions.ibluz.virtual;

import com.actions.ibluz.manager.BluzLink;
import com.actions.ibluz.ota.updater.OTAUpdater;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class VirtualClock {

    private static final Map<String, VirtualClock> IN_RANGE = new ConcurrentHashMap<String, VirtualClock>();

    /** Modes as the SDK reports them. */
    private static final int MODE_ALARM = 8;
    private static final int OFF = 255;
    private static final int TIMER_SLEEP = 5;
    private static final int TIMER_NAP = 6;
    private static final int[] FEATURES = {0, 5, 6, 10, 11, 14}; // A2DP, FM radio, line-in, alarm, built-in and FM rings
    private static final long SCAN_TIME = 1500;

    // ---- identity ----
    private final String address;
    private String name;
    private String firmwareVersion;

    // ---- global ----
    private int mode = 0;
    private int volume = 16;
    private boolean mute;
    private int eq = 0;
    private int[] eqParam = new int[0];
    private int battery = 100;
    private long timeOffset;

    // ---- alarms ----
    private final TreeMap<Integer, Alarm> alarms = new TreeMap<Integer, Alarm>();
    private final Map<Integer, Integer> customFunctions = new HashMap<Integer, Integer>();
    private final Map<Integer, Integer> lampLeads = new HashMap<Integer, Integer>();
    private final Map<Integer, int[]> notices = new HashMap<Integer, int[]>(); // on, hour, minute, mask
    private final Map<Integer, Integer> values = new HashMap<Integer, Integer>(); // single-value settings of type 8, by code
    private final Map<Integer, Boolean> stopLights = new HashMap<Integer, Boolean>();
    private final Map<Integer, byte[]> smartButtons = new HashMap<Integer, byte[]>();
    private boolean[] lightsWithBell = {true, true, false};
    private int fmDefaultChannel = 87500;
    private byte[] ringReturn = {2, 1};
    private int ringingIndex;
    private int ringingType;
    private int modeBeforeRing;
    private long ringingSince;
    private int snoozedIndex;
    private long snoozeUntil;

    // ---- timers (5 sleep, 6 nap): level, interval minutes, running, end time ----
    private final Map<Integer, long[]> timers = new HashMap<Integer, long[]>();

    // ---- lamps ----
    private boolean whiteOn;
    private int whiteBrightness = 128;
    private int coldWarm;
    private boolean colorOn;
    private int effect;
    private int[] color = {255, 255, 255};
    private int colorBrightness = 100;
    private int speed = 5;
    private int[] secondColor = {0, 0, 0};

    // ---- radio ----
    private int band;
    private int channel = 87500;
    private int radioState = 1;
    private final List<Integer> channels = new ArrayList<Integer>();
    private int[] stationsOnAir = {88100, 91500, 97500, 101700, 104300};
    private ScheduledFuture<?> scan;

    // ---- general ----
    private final int voltage = 4100;

    // ---- firmware update ----
    private ByteArrayOutputStream update;
    private int updateSize;
    private byte[] updatedImage;

    // ---- link ----
    private Link link;
    private int answerKey = -1;
    private int sequence;
    private ScheduledExecutorService ticker;
    private int lastMinute = -1;

    public VirtualClock(String name, String address, String firmwareVersion) {
        this.name = name;
        this.address = address.toUpperCase();
        this.firmwareVersion = firmwareVersion;
        values.put(1, 100);  // max white brightness
        values.put(2, 5);    // screen brightness
        values.put(4, 2);    // 24 h
        values.put(7, 9);    // snooze minutes
        values.put(12, 1);   // Bluetooth connect mode: auto
        values.put(13, 2);   // alarm-clock mode: standard
        values.put(14, 20);  // alarm volume
        values.put(16, 10);  // ring auto-off minutes
        values.put(27, 2);   // key lock off
        values.put(28, 2);   // DST off
        values.put(29, 1);   // colon blinks
        values.put(30, 100); // light value
        stopLights.put(1, true);
        stopLights.put(2, true);
        timers.put(TIMER_SLEEP, new long[]{0, 30, 0, 0});
        timers.put(TIMER_NAP, new long[]{0, 20, 0, 0});
    }

    // ======================================================================================
    // range and link
    // ======================================================================================

    public static VirtualClock find(String address) {
        return address == null ? null : IN_RANGE.get(address.toUpperCase());
    }

    public VirtualClock putInRange() {
        IN_RANGE.put(address, this);
        synchronized (this) {
            if (ticker == null) {
                ticker = Executors.newSingleThreadScheduledExecutor(new java.util.concurrent.ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        Thread thread = new Thread(runnable, "VirtualClock-" + address);
                        thread.setDaemon(true);
                        return thread;
                    }
                });
                ticker.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        tick();
                    }
                }, 1, 1, TimeUnit.SECONDS);
            }
        }
        return this;
    }

    public void leaveRange() {
        IN_RANGE.remove(address);
        synchronized (this) {
            if (ticker != null) {
                ticker.shutdownNow();
                ticker = null;
            }
            if (link != null) {
                link.close();
            }
        }
    }

    public String getAddress() {
        return address;
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Opens the serial link, as a phone connecting to the clock. A link still open is dropped first.
     */
    public synchronized Link connect() {
        if (link != null) {
            link.close();
        }
        final Link opened = new Link();
        link = opened;
        answerKey = -1;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                DataInputStream in = new DataInputStream(opened.toClock.in);
                try {
                    BluzLink.Packet packet;
                    while ((packet = BluzLink.read(in)) != null) {
                        onPacket(opened, packet);
                    }
                } catch (IOException e) {
                    // link closed
                }
                opened.close();
            }
        }, "VirtualClock-link-" + address);
        reader.setDaemon(true);
        reader.start();
        return opened;
    }

    /**
     * The two directions of a serial link. The phone reads input and writes output.
     */
    public static final class Link {
        private final Pipe toPhone = new Pipe();
        private final Pipe toClock = new Pipe();
        public final InputStream input = toPhone.in;
        public final OutputStream output = toClock.out;
        private Runnable onClosed;
        private boolean closed;

        public void setOnClosed(Runnable onClosed) {
            this.onClosed = onClosed;
        }

        public void close() {
            Runnable callback;
            synchronized (this) {
                if (closed) {
                    return;
                }
                closed = true;
                callback = onClosed;
            }
            toPhone.close();
            toClock.close();
            if (callback != null) {
                callback.run();
            }
        }

        void send(byte[] packet) {
            try {
                toPhone.out.write(packet);
            } catch (IOException e) {
                // link closed
            }
        }
    }

    /**
     * A one-way byte pipe whose ends may be used from any thread.
     */
    private static final class Pipe {
        private final java.util.LinkedList<byte[]> chunks = new java.util.LinkedList<byte[]>();
        private int offset;
        private boolean closed;

        final InputStream in = new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] buffer, int off, int length) throws IOException {
                if (length == 0) {
                    return 0;
                }
                synchronized (Pipe.this) {
                    while (chunks.isEmpty() && !closed) {
                        try {
                            Pipe.this.wait();
                        } catch (InterruptedException e) {
                            throw new InterruptedIOException();
                        }
                    }
                    if (chunks.isEmpty()) {
                        return -1;
                    }
                    byte[] head = chunks.getFirst();
                    int count = Math.min(length, head.length - offset);
                    System.arraycopy(head, offset, buffer, off, count);
                    offset += count;
                    if (offset == head.length) {
                        chunks.removeFirst();
                        offset = 0;
                    }
                    return count;
                }
            }
        };

        final OutputStream out = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] buffer, int off, int length) throws IOException {
                synchronized (Pipe.this) {
                    if (closed) {
                        throw new IOException("link closed");
                    }
                    chunks.add(Arrays.copyOfRange(buffer, off, off + length));
                    Pipe.this.notifyAll();
                }
            }
        };

        synchronized void close() {
            closed = true;
            notifyAll();
        }
    }

    private void send(byte[] packet) {
        Link current = link;
        if (current != null) {
            current.send(packet);
        }
    }

    // ======================================================================================
    // physical actions on the clock
    // ======================================================================================

    public synchronized void pressKey(int key, int event) {
        emit(8, 4, 19, key, event);
    }

    public synchronized void pressPlay() {
        emit(8, 4, 22);
    }

    public synchronized void longPressPlay() {
        emit(8, 4, 24, 1);
    }

    public synchronized void turnVolume(int newVolume) {
        volume = Math.max(0, Math.min(31, newVolume));
        mute = false;
        sendStatus();
    }

    public synchronized void switchMode(int newMode) {
        setMode(newMode);
    }

    /** The mode the clock is in: 0 Bluetooth, 3 line-in, 4 radio, 8 alarm. */
    public synchronized int getMode() {
        return mode;
    }

    /**
     * Rings the alarm at this index now, as when its time comes.
     */
    public synchronized void ringAlarm(int index) {
        Alarm alarm = alarms.get(index);
        startRinging(index, alarm != null ? alarm.ringType : 3);
    }

    public synchronized void pressStop() {
        stopRinging(2);
    }

    public synchronized void pressSnooze() {
        snooze();
    }

    /**
     * Sends the notice the clock gives ahead of this alarm (programmed by the phone), now, as when
     * its notice time comes.
     */
    public synchronized void noticeAlarm(int index) {
        int[] notice = notices.get(index);
        if (notice != null && notice[0] == 1) {
            emit(8, 4, 21, 1, notice[1], notice[2], notice[3]);
        }
    }

    /**
     * Stores an alarm as if it had been set before the phone connected.
     */
    public synchronized void putAlarm(int index, boolean on, int hour, int minute, int repeatMask, int ringType, int ringId) {
        Alarm alarm = new Alarm();
        alarm.index = index;
        alarm.state = on;
        alarm.hour = hour;
        alarm.minute = minute;
        alarm.repeat = repeatMask;
        alarm.ringType = ringType;
        alarm.ringId = ringId;
        alarm.title = "Alarm".getBytes();
        alarms.put(index, alarm);
    }

    // ---- what the clock's display and settings show (read by tests) ----

    /** The alarm at this index as {on 1/0, hour, minute, repeat mask (bit 0 Sunday), ring type, ring id}, or null. */
    public synchronized int[] getAlarm(int index) {
        Alarm alarm = alarms.get(index);
        return alarm == null ? null : new int[]{alarm.state ? 1 : 0, alarm.hour, alarm.minute, alarm.repeat, alarm.ringType, alarm.ringId};
    }

    /** A single-value alarm-clock setting by its code: 7 snooze minutes, 14 alarm volume, 16 ring auto-off, 30 light value. */
    public synchronized int getValue(int code) {
        return values.get(code);
    }

    /** Whether the bell, the white lamp and the colour lamp come on with the boot sound and the alarm. */
    public synchronized boolean[] getLightsWithBell() {
        return lightsWithBell.clone();
    }

    /** The clock's own time: the phone's time when the app last set it, running on since. */
    public synchronized long getTime() {
        return System.currentTimeMillis() + timeOffset;
    }

    /** Minutes the white lamp goes on before this alarm, 255 off. */
    public synchronized int getLampLead(int index) {
        return lampLeads.containsKey(index) ? lampLeads.get(index) : OFF;
    }

    /** The notice ahead of this alarm as {on 1 / off 2, hour, minute, day mask}, or null. */
    public synchronized int[] getNotice(int index) {
        int[] notice = notices.get(index);
        return notice == null ? null : notice.clone();
    }

    /** The custom ring function of this alarm (100 none). */
    public synchronized int getCustomFunction(int index) {
        return customFunctions.containsKey(index) ? customFunctions.get(index) : 100;
    }

    /** Whether the lamps stay on when the alarm ends: how 1 snooze, 2 stop. */
    public synchronized boolean isStopLightOn(int how) {
        return Boolean.TRUE.equals(stopLights.get(how));
    }

    /** The alarm ringing now (0 none), and the one snoozed (0 none). */
    public synchronized int[] getRinging() {
        return new int[]{Math.max(ringingIndex, 0), snoozedIndex};
    }

    /**
     * Radio stations the clock receives when it scans, in kHz.
     */
    public synchronized void setStationsOnAir(int... channels) {
        stationsOnAir = channels.clone();
    }

    /**
     * The clock's region switch: band 1 is the Japan band (76-90 MHz), 0 the common one. The
     * radio starts again at the band's low end.
     */
    public synchronized void switchRadioBand(int newBand) {
        band = newBand;
        channel = bandLow();
        sendRadioState(true);
    }

    /**
     * Stations stored on the clock (by its own keys), in kHz, in place of the stored list.
     */
    public synchronized void storeRadioChannels(int... stored) {
        channels.clear();
        for (int station : stored) {
            channels.add(station);
        }
        sendRadioState(false);
    }

    // ---- lamp, radio and timer state, as a look at the clock shows it ----

    public synchronized boolean isWhiteLampOn() {
        return whiteOn;
    }

    public synchronized int getWhiteBrightness() {
        return whiteBrightness;
    }

    public synchronized boolean isColorLampOn() {
        return colorOn;
    }

    public synchronized int getColorEffect() {
        return effect;
    }

    /** What a smart button's press does: {function, parameter bytes...}, or null when never set. */
    public synchronized int[] getSmartButton(int key, int event) {
        byte[] function = smartButtons.get(key << 8 | event);
        if (function == null) {
            return null;
        }
        int[] values = new int[function.length];
        for (int n = 0; n < function.length; n++) {
            values[n] = function[n] & 0xFF;
        }
        return values;
    }

    /** The colour lamp's red, green and blue. */
    public synchronized int[] getLampColor() {
        return color.clone();
    }

    /** 5 while the sleep timer runs, 6 while the nap timer runs, else 0. */
    public synchronized int getRunningTimer() {
        for (int code : new int[]{TIMER_SLEEP, TIMER_NAP}) {
            if (timers.get(code)[2] != 0) {
                return code;
            }
        }
        return 0;
    }

    /** Minutes left on the running timer, rounded up; 0 when none runs. */
    public synchronized int getTimerMinutesLeft() {
        int code = getRunningTimer();
        return code == 0 ? 0 : (int) ((timers.get(code)[3] - System.currentTimeMillis() + 59999) / 60000);
    }

    public synchronized int getRadioChannel() {
        return channel;
    }

    /** 1 playing, 2 muted, 3 scanning. */
    public synchronized int getRadioState() {
        return radioState;
    }

    public synchronized List<Integer> getStoredChannels() {
        return new ArrayList<Integer>(channels);
    }

    public synchronized int getFmDefaultChannel() {
        return fmDefaultChannel;
    }

    public synchronized int getVolume() {
        return volume;
    }

    // ======================================================================================
    // SDK packets
    // ======================================================================================

    private synchronized void onPacket(Link from, BluzLink.Packet packet) throws IOException {
        if (from != link) {
            return;
        }
        DataInputStream in = packet.data();
        switch (packet.key) {
            case BluzLink.HELLO:
                BluzLink.Builder info = new BluzLink.Builder(BluzLink.INFO);
                int features = 0;
                for (int feature : FEATURES) {
                    features |= 1 << feature;
                }
                info.out.writeInt(features);
                info.out.writeBoolean(false);
                info.out.writeByte(0);
                send(info.bytes());
                sendStatus();
                break;
            case BluzLink.STATUS_REQUEST:
                sendStatus();
                break;
            case BluzLink.SET_MODE:
                int requested = in.readInt();
                setMode(requested >= 240 ? requested - 240 : requested);
                break;
            case BluzLink.SET_VOLUME:
                turnVolume(in.readInt());
                break;
            case BluzLink.SWITCH_MUTE:
                mute = !mute;
                sendStatus();
                break;
            case BluzLink.SET_EQ_MODE:
                eq = in.readInt();
                sendStatus();
                break;
            case BluzLink.SET_EQ_PARAM:
                eqParam = new int[packet.payload.length / 4];
                for (int n = 0; n < eqParam.length; n++) {
                    eqParam[n] = in.readInt();
                }
                break;
            case BluzLink.SET_TIME:
                Calendar time = Calendar.getInstance();
                time.set(in.readInt(), in.readInt() - 1, in.readInt(), in.readInt(), in.readInt(), in.readInt());
                timeOffset = time.getTimeInMillis() - System.currentTimeMillis();
                break;
            case BluzLink.CUSTOM_COMMAND:
                int key = in.readInt();
                int keyCode = in.readInt();
                in.readInt();
                byte[] frame = new byte[in.readUnsignedShort()];
                in.readFully(frame);
                answerKey = key + 1;
                onFrame(frame, keyCode);
                break;
            case BluzLink.CUSTOM_DATA:
                onUpdateData(packet.payload);
                break;
            case BluzLink.ALARM_LIST:
                sendAlarmList();
                break;
            case BluzLink.ALARM_SET:
                Alarm alarm = new Alarm();
                alarm.index = in.readUnsignedByte();
                alarm.state = in.readUnsignedByte() != 0;
                alarm.hour = in.readUnsignedByte();
                alarm.minute = in.readUnsignedByte();
                alarm.repeat = in.readUnsignedByte();
                alarm.ringType = in.readUnsignedByte();
                alarm.ringId = in.readUnsignedByte();
                alarm.title = new byte[in.readUnsignedByte()];
                in.readFully(alarm.title);
                alarms.put(alarm.index, alarm);
                break;
            case BluzLink.ALARM_REMOVE:
                alarms.remove(in.readInt());
                break;
            case BluzLink.ALARM_OFF:
                stopRinging(2);
                break;
            case BluzLink.ALARM_SNOOZE:
                snooze();
                break;
            case BluzLink.RADIO_QUERY:
                sendRadioState(false);
                break;
            case BluzLink.RADIO_SELECT:
                cancelScan();
                channel = in.readInt();
                radioState = 1;
                sendRadioState(false);
                break;
            case BluzLink.RADIO_SCAN:
                startScan();
                break;
            case BluzLink.RADIO_CANCEL_SCAN:
                cancelScan();
                sendRadioState(false);
                break;
            case BluzLink.RADIO_BAND:
                band = in.readInt();
                if (channel < bandLow() || channel > bandHigh()) {
                    channel = bandLow();
                }
                sendRadioState(true);
                break;
            case BluzLink.RADIO_MUTE:
                radioState = radioState == 1 ? 2 : 1;
                sendRadioState(false);
                break;
            default:
                break;
        }
    }

    private void setMode(int newMode) {
        if (newMode != mode) {
            mode = newMode;
            sendStatus();
        }
    }

    private void sendStatus() {
        send(BluzLink.packet(BluzLink.STATUS, new byte[]{(byte) mode, (byte) volume, (byte) (mute ? 1 : 0), (byte) eq,
                (byte) battery, 1, 0, 0, 0, 0}));
    }

    private void sendAlarmList() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(alarms.size());
        for (Alarm alarm : alarms.values()) {
            bytes.write(alarm.index);
            bytes.write(alarm.state ? 1 : 0);
            bytes.write(alarm.hour);
            bytes.write(alarm.minute);
            bytes.write(alarm.repeat);
            bytes.write(alarm.ringType);
            bytes.write(alarm.ringId);
            bytes.write(alarm.title.length);
            bytes.write(alarm.title, 0, alarm.title.length);
        }
        send(BluzLink.packet(BluzLink.ALARM_LIST_ANSWER, bytes.toByteArray()));
    }

    private static final class Alarm {
        int index;
        boolean state;
        int hour;
        int minute;
        int repeat;
        int ringType;
        int ringId;
        byte[] title;
    }

    // ---- radio ----

    private int bandLow() {
        return band == 1 ? 76000 : 87500;
    }

    private int bandHigh() {
        return band == 1 ? 90000 : 108000;
    }

    private void sendRadioState(boolean completed) {
        BluzLink.Builder state = new BluzLink.Builder(BluzLink.RADIO_STATE);
        try {
            state.out.writeByte(band);
            state.out.writeInt(channel);
            state.out.writeByte(radioState);
            state.out.writeBoolean(completed);
            state.out.writeShort(channels.size());
            for (int stored : channels) {
                state.out.writeInt(stored);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        send(state.bytes());
    }

    private void startScan() {
        cancelScan();
        radioState = 3;
        sendRadioState(false);
        if (ticker != null) {
            scan = ticker.schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (VirtualClock.this) {
                        scan = null;
                        channels.clear();
                        for (int station : stationsOnAir) {
                            if (station >= bandLow() && station <= bandHigh()) {
                                channels.add(station);
                            }
                        }
                        if (!channels.isEmpty()) {
                            channel = channels.get(0);
                        }
                        radioState = 1;
                        sendRadioState(true);
                    }
                }
            }, SCAN_TIME, TimeUnit.MILLISECONDS);
        }
    }

    private void cancelScan() {
        if (scan != null) {
            scan.cancel(false);
            scan = null;
            radioState = 1;
        }
    }

    // ======================================================================================
    // custom frames: 0D len type cmd sub data.. 0E; answers under the key after the app's key
    // ======================================================================================

    private void emit(int type, int... body) {
        byte[] frame = new byte[body.length + 4];
        frame[0] = 0x0D;
        frame[1] = (byte) frame.length;
        frame[2] = (byte) type;
        for (int n = 0; n < body.length; n++) {
            frame[n + 3] = (byte) body[n];
        }
        frame[frame.length - 1] = 0x0E;
        if (answerKey < 0) {
            return;
        }
        BluzLink.Builder answer = new BluzLink.Builder(BluzLink.CUSTOM_ANSWER);
        try {
            answer.out.writeInt(answerKey);
            answer.out.writeInt(sequence++);
            answer.out.writeInt(0);
            answer.out.writeShort(frame.length);
            answer.out.write(frame);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        send(answer.bytes());
    }

    private static int[] join(int[] head, int... tail) {
        int[] all = Arrays.copyOf(head, head.length + tail.length);
        System.arraycopy(tail, 0, all, head.length, tail.length);
        return all;
    }

    private static int[] be(int value) {
        return new int[]{value >>> 24, (value >> 16) & 0xFF, (value >> 8) & 0xFF, value & 0xFF};
    }

    private static int be(int[] data, int offset) {
        return (data[offset] << 24) | (data[offset + 1] << 16) | (data[offset + 2] << 8) | data[offset + 3];
    }

    private int[] version() {
        String[] parts = firmwareVersion.split("\\.");
        int[] numbers = new int[3];
        for (int n = 0; n < 3 && n < parts.length; n++) {
            try {
                numbers[n] = Integer.parseInt(parts[n].trim());
            } catch (NumberFormatException e) {
                numbers[n] = 0;
            }
        }
        return numbers;
    }

    private void onFrame(byte[] frame, int keyCode) {
        if (frame.length < 6 || frame[0] != 0x0D || frame[frame.length - 1] != 0x0E || (frame[1] & 0xFF) != frame.length) {
            return;
        }
        int type = frame[2] & 0xFF;
        int cmd = frame[3];
        int sub = frame[4] & 0xFF;
        int[] data = new int[frame.length - 6];
        for (int n = 0; n < data.length; n++) {
            data[n] = frame[5 + n] & 0xFF;
        }
        if (cmd == 1 && sub == 1 && data.length > 0) {
            // verification: value = (key - 64) XOR (key >> 1)
            int key = data[0];
            emit(type, 1, 1, ((key - 64) ^ (key >> 1)) & 0xFF);
            return;
        }
        switch (type) {
            case 0x01:
                if (cmd == 2 && sub == 1) {
                    emit(1, join(new int[]{2, 1}, version()));
                } else {
                    onWhiteLamp(cmd, sub, data);
                }
                break;
            case 0x02:
                onColorLamp(cmd, sub, data);
                break;
            case 0x08:
                onAlarmClock(cmd, sub, data);
                break;
            case 0xFF:
                onGeneral(cmd, sub, data, frame);
                break;
            default:
                break;
        }
    }

    // ---- type 0xFF: general ----

    private void onGeneral(int cmd, int sub, int[] data, byte[] frame) {
        if (cmd == 2 && sub == 1) {
            emit(0xFF, 2, 1, 1); // off-line alarm supported
            emit(0xFF, join(join(new int[]{2, 1}, version()), 0, 0, 0, 0, 0, 0)); // 15 bytes: version for the app
        } else if (cmd == 2 && sub == 7) {
            emit(0xFF, 2, 7, voltage >> 8, voltage & 0xFF);
        } else if (cmd == 3 && sub == 2 && data.length >= 1) {
            try {
                String newName = new String(frame, 6, frame.length - 7, "UTF-8");
                if (data[0] == 1) {
                    name = newName;
                }
                emit(0xFF, 4, 2, data[0], 1);
            } catch (IOException e) {
                emit(0xFF, 4, 2, data[0], 2);
            }
        } else if (cmd == 3 && sub == 15 && data.length >= 5) {
            int frequency = be(data, 1);
            if (data[0] == 1) {
                if (!channels.contains(frequency)) {
                    channels.add(frequency);
                    java.util.Collections.sort(channels);
                }
            } else {
                channels.remove(Integer.valueOf(frequency));
            }
            emit(0xFF, join(new int[]{4, 15, data[0], 1}, be(frequency)));
        }
    }

    // ---- type 1: white lamp ----

    private void onWhiteLamp(int cmd, int sub, int[] data) {
        if (cmd == 2) {
            switch (sub) {
                case 2:
                    emit(1, 2, 2, whiteOn ? 1 : 2, whiteBrightness);
                    break;
                case 3:
                    emit(1, 2, 3, coldWarm);
                    break;
                case 4:
                    emit(1, 2, 4, 1, 2); // no cold/warm white
                    break;
                default:
                    break;
            }
        } else if (cmd == 3 && data.length > 0) {
            switch (sub) {
                case 1:
                    setWhite(data[0] == 1);
                    break;
                case 2:
                    // The lamp shows any brightness above 0 (the app's sliders send no turnOn).
                    whiteBrightness = data[0];
                    whiteOn = whiteBrightness > 0;
                    emit(1, 4, 1, whiteOn ? 1 : 2, whiteBrightness);
                    break;
                case 3:
                    coldWarm = data[0];
                    emit(1, 4, 3, coldWarm);
                    break;
                case 4:
                    whiteBrightness = data[0];
                    emit(1, 4, 1, whiteOn ? 1 : 2, whiteBrightness);
                    break;
                default:
                    break;
            }
        }
    }

    private void setWhite(boolean on) {
        whiteOn = on;
        emit(1, 4, 1, whiteOn ? 1 : 2, whiteBrightness);
    }

    // ---- type 2: colour lamp ----

    private void onColorLamp(int cmd, int sub, int[] data) {
        if (cmd == 2) {
            switch (sub) {
                case 2:
                    emit(2, join(new int[]{2, 2, colorOn ? 1 : 2, effect}, color[0], color[1], color[2], colorBrightness));
                    break;
                case 3:
                    emit(2, join(new int[]{2, 3, colorOn ? 1 : 2, effect, color[0], color[1], color[2], colorBrightness, speed},
                            secondColor));
                    break;
                case 13:
                    emit(2, 2, 13, 1);
                    break;
                case 20:
                    emit(2, 2, 20, 1, 2, 2, 1, 2, 2, 2);
                    break;
                default:
                    break;
            }
            return;
        }
        if (cmd != 3) {
            return;
        }
        switch (sub) {
            case 1:
                if (data.length < 1) {
                    return;
                }
                colorOn = data[0] == 1;
                break;
            case 3:
                if (data.length < 3) {
                    return;
                }
                effect = 0;
                color = new int[]{data[0], data[1], data[2]};
                break;
            case 4:
                if (data.length < 1) {
                    return;
                }
                effect = data[0];
                break;
            case 5:
                if (data.length < 2) {
                    return;
                }
                effect = data[0];
                speed = data[1];
                break;
            case 10:
                if (data.length < 4) {
                    return;
                }
                effect = data[0];
                if (data.length >= 5) {
                    colorBrightness = Math.min(100, data[1]);
                }
                color = Arrays.copyOfRange(data, data.length - 3, data.length);
                break;
            case 12:
                if (data.length < 4) {
                    return;
                }
                effect = 0;
                colorBrightness = Math.min(100, data[0]);
                color = new int[]{data[1], data[2], data[3]};
                break;
            default:
                return;
        }
        // A colour or an effect lights the lamp (the app's colour wheel sends no turnOn).
        colorOn = sub != 1 || colorOn;
        sendColorFeedback();
    }

    private void setColor(boolean on) {
        colorOn = on;
        sendColorFeedback();
    }

    private void sendColorFeedback() {
        emit(2, join(new int[]{4, 1, colorOn ? 1 : 2, effect}, color[0], color[1], color[2], colorBrightness));
    }

    // ---- type 8: alarm clock ----

    private void onAlarmClock(int cmd, int code, int[] data) {
        boolean set = cmd == 3;
        int group = set ? 4 : 2;
        if (cmd != 2 && cmd != 3) {
            return;
        }
        switch (code) {
            case 1: case 2: case 4: case 7: case 12: case 13: case 14: case 16: case 27: case 28: case 29: case 30:
                if (set && data.length > 0 && code != 27 && code != 28) {
                    values.put(code, data[0]);
                }
                emit(8, group, code, values.get(code));
                break;
            case 3:
                if (data.length < 2) {
                    return;
                }
                int button = data[0] << 8 | data[1];
                if (set && data.length >= 3) {
                    byte[] function = new byte[data.length - 2];
                    for (int n = 0; n < function.length; n++) {
                        function[n] = (byte) data[n + 2];
                    }
                    smartButtons.put(button, function);
                }
                byte[] function = smartButtons.get(button);
                int[] answer = {group, 3, data[0], data[1]};
                if (function == null) {
                    answer = join(answer, 0);
                } else {
                    for (byte b : function) {
                        answer = join(answer, b & 0xFF);
                    }
                }
                emit(8, answer);
                break;
            case 5:
            case 6:
                if (data.length < 1) {
                    return;
                }
                long[] timer = timers.get(code);
                int item = data[0];
                if (set && data.length >= 2) {
                    if (item == 1) {
                        timer[0] = data[1];
                        emit(8, group, code, 1, data[1]);
                        if (data[1] > 0) {
                            startTimer(code);
                        } else {
                            stopTimer(code);
                        }
                        return;
                    } else if (item == 2) {
                        timer[1] = data[1];
                    }
                }
                int value = item == 1 ? (int) timer[0] : item == 2 ? (int) timer[1] : timer[2] != 0 ? 1 : 2;
                emit(8, group, code, item, value);
                break;
            case 8:
                if (data.length < 1) {
                    return;
                }
                if (set && data.length >= 2) {
                    customFunctions.put(data[0], data[1]);
                }
                emit(8, group, 8, data[0], customFunctions.containsKey(data[0]) ? customFunctions.get(data[0]) : 100);
                break;
            case 9:
                if (data.length < 1) {
                    return;
                }
                if (set && data.length >= 2) {
                    lampLeads.put(data[0], data[1]);
                }
                emit(8, group, 9, data[0], lampLeads.containsKey(data[0]) ? lampLeads.get(data[0]) : OFF);
                break;
            case 11:
                if (set && data.length >= 4 && be(data, 0) > 0) {
                    fmDefaultChannel = be(data, 0);
                }
                emit(8, join(new int[]{group, 11}, be(fmDefaultChannel)));
                break;
            case 15:
                if (set && data.length >= 1) {
                    int source = data[0];
                    startRinging(0, source == 1 ? 2 : 3);
                    if (source == 1 && data.length >= 5) {
                        emit(8, join(new int[]{4, 15, 1}, Arrays.copyOfRange(data, 1, 5)));
                    } else if (source == 2 && data.length >= 2) {
                        emit(8, 4, 15, 2, data[1]);
                    } else {
                        emit(8, 4, 15, 0);
                    }
                }
                break;
            case 17:
                if (set && data.length >= 2) {
                    ringReturn = new byte[data.length];
                    for (int n = 0; n < data.length; n++) {
                        ringReturn[n] = (byte) data[n];
                    }
                }
                int[] ring = {group, 17};
                for (byte b : ringReturn) {
                    ring = join(ring, b & 0xFF);
                }
                emit(8, ring);
                break;
            case 20:
                if (data.length < 1) {
                    return;
                }
                if (set && data.length >= 4) {
                    notices.put(data[0], new int[]{1, data[1], data[2], data[3]});
                }
                int[] notice = notices.containsKey(data[0]) ? notices.get(data[0]) : new int[]{2, 0, 0, 0};
                if (set) {
                    emit(8, 4, 20, notice[0], notice[1], notice[2], data[0], notice[3]);
                } else {
                    emit(8, 2, 20, notice[0], 2, notice[1], notice[2], data[0], notice[3]);
                }
                break;
            case 23:
                if (data.length < 2) {
                    return;
                }
                int[] known = notices.containsKey(data[0]) ? notices.get(data[0]) : new int[]{2, 0, 0, 0};
                known[0] = data[1];
                notices.put(data[0], known);
                emit(8, 4, 23, data[0], data[1]);
                break;
            case 25:
                if (data.length < 1) {
                    return;
                }
                if (set && data.length >= 2) {
                    stopLights.put(data[0], data[1] == 1);
                }
                emit(8, group, 25, data[0], Boolean.TRUE.equals(stopLights.get(data[0])) ? 1 : 2);
                break;
            case 26:
                if (set && data.length >= 3) {
                    lightsWithBell = new boolean[]{data[0] == 1, data[1] == 1, data[2] == 1};
                }
                emit(8, group, 26, lightsWithBell[0] ? 1 : 2, lightsWithBell[1] ? 1 : 2, lightsWithBell[2] ? 1 : 2);
                break;
            default:
                break;
        }
    }

    // ---- ringing, snooze, timers ----

    private void startRinging(int index, int ringType) {
        if (ringingIndex == 0 && mode != MODE_ALARM) {
            modeBeforeRing = mode;
        }
        ringingIndex = index == 0 ? -1 : index;
        ringingType = ringType;
        ringingSince = System.currentTimeMillis();
        snoozedIndex = 0;
        setMode(MODE_ALARM);
        emit(8, 4, 10, ringType, index);
        if (lightsWithBell[1] && !whiteOn) {
            setWhite(true);
        }
        if (lightsWithBell[2] && !colorOn) {
            setColor(true);
        }
    }

    /**
     * how: 1 snooze, 2 stop.
     */
    private void stopRinging(int how) {
        if (ringingIndex == 0) {
            return;
        }
        int index = Math.max(ringingIndex, 0);
        ringingIndex = 0;
        emit(8, 4, 18, how, index);
        if (!Boolean.TRUE.equals(stopLights.get(how))) {
            if (whiteOn) {
                setWhite(false);
            }
            if (colorOn) {
                setColor(false);
            }
        }
        setMode(modeBeforeRing);
    }

    private void snooze() {
        int index = ringingIndex;
        stopRinging(1);
        if (index != 0) {
            snoozedIndex = index;
            snoozeUntil = System.currentTimeMillis() + values.get(7) * 60000L;
        }
    }

    private void startTimer(int code) {
        long[] timer = timers.get(code);
        timer[2] = 1;
        timer[3] = System.currentTimeMillis() + timer[1] * 60000L;
        emit(8, 4, code, 3, 1);
    }

    private void stopTimer(int code) {
        long[] timer = timers.get(code);
        if (timer[2] != 0) {
            timer[2] = 0;
            emit(8, 4, code, 3, 2);
        }
    }

    /**
     * Once a second: timers, snooze, ring auto-off, and at each new minute of the clock's time
     * the alarms and their lamp lead.
     */
    private synchronized void tick() {
        long now = System.currentTimeMillis();
        for (int code : new int[]{TIMER_SLEEP, TIMER_NAP}) {
            long[] timer = timers.get(code);
            if (timer[2] != 0 && now >= timer[3]) {
                timer[0] = 0;
                stopTimer(code);
                if (code == TIMER_NAP) {
                    startRinging(0, 3);
                }
            }
        }
        if (snoozedIndex != 0 && now >= snoozeUntil) {
            Alarm alarm = alarms.get(snoozedIndex);
            startRinging(snoozedIndex, alarm != null ? alarm.ringType : 3);
        }
        if (ringingIndex != 0 && now - ringingSince >= values.get(16) * 60000L) {
            stopRinging(2);
        }
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(now + timeOffset);
        int minuteOfWeek = (time.get(Calendar.DAY_OF_WEEK) - 1) * 1440 + time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
        if (minuteOfWeek == lastMinute) {
            return;
        }
        lastMinute = minuteOfWeek;
        for (Alarm alarm : alarms.values()) {
            if (!alarm.state || alarm.ringType == 0) {
                continue;
            }
            int lead = lampLeads.containsKey(alarm.index) ? lampLeads.get(alarm.index) : OFF;
            if (lead != OFF && lead > 0 && isAlarmAt(alarm, minuteOfWeek + lead) && !whiteOn) {
                setWhite(true);
            }
            int[] notice = notices.get(alarm.index);
            if (notice != null && notice[0] == 1 && isAt(notice[1], notice[2], notice[3], minuteOfWeek)) {
                emit(8, 4, 21, 1, notice[1], notice[2], notice[3]);
            }
            if (isAlarmAt(alarm, minuteOfWeek)) {
                if (alarm.repeat == 0) {
                    alarm.state = false;
                }
                startRinging(alarm.index, alarm.ringType);
            }
        }
    }

    private static boolean isAlarmAt(Alarm alarm, int minuteOfWeek) {
        return isAt(alarm.hour, alarm.minute, alarm.repeat, minuteOfWeek);
    }

    private static boolean isAt(int hour, int minuteOfHour, int repeat, int minuteOfWeek) {
        int minute = ((minuteOfWeek % 10080) + 10080) % 10080;
        int day = minute / 1440;
        return hour * 60 + minuteOfHour == minute % 1440 && (repeat == 0 || (repeat & (1 << day)) != 0);
    }

    // ---- firmware update (OTAUpdater packets) ----

    private void onUpdateData(byte[] data) {
        if (data.length == 0) {
            return;
        }
        switch (data[0] & 0xFF) {
            case OTAUpdater.QUERY_VERSION:
                byte[] version = firmwareVersion.getBytes();
                byte[] answer = new byte[version.length + 1];
                answer[0] = (byte) OTAUpdater.VERSION;
                System.arraycopy(version, 0, answer, 1, version.length);
                send(BluzLink.packet(BluzLink.CUSTOM_DATA_ANSWER, answer));
                break;
            case OTAUpdater.START:
                updateSize = OTAUpdater.getInt(data, 5);
                update = new ByteArrayOutputStream();
                updatedImage = null;
                updateAnswer(OTAUpdater.READY);
                break;
            case OTAUpdater.DATA:
                if (update == null || OTAUpdater.getInt(data, 1) != update.size()) {
                    updateAnswer(OTAUpdater.ERROR, 3);
                    update = null;
                    return;
                }
                update.write(data, 5, data.length - 5);
                byte[] ack = new byte[5];
                ack[0] = (byte) OTAUpdater.ACK;
                OTAUpdater.putInt(ack, 1, update.size());
                send(BluzLink.packet(BluzLink.CUSTOM_DATA_ANSWER, ack));
                break;
            case OTAUpdater.END:
                if (update == null) {
                    return;
                }
                byte[] image = update.toByteArray();
                long sum = 0;
                for (byte b : image) {
                    sum += b & 0xFF;
                }
                update = null;
                if (image.length == updateSize && (int) sum == OTAUpdater.getInt(data, 1)) {
                    updatedImage = image;
                    updateAnswer(OTAUpdater.DONE);
                } else {
                    updateAnswer(OTAUpdater.ERROR, 4);
                }
                break;
            case OTAUpdater.ABORT:
                update = null;
                break;
            case OTAUpdater.REBOOT:
                if (updatedImage != null) {
                    firmwareVersion = imageVersion(updatedImage, firmwareVersion);
                    updatedImage = null;
                    if (link != null) {
                        link.close();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void updateAnswer(int... bytes) {
        byte[] answer = new byte[bytes.length];
        for (int n = 0; n < bytes.length; n++) {
            answer[n] = (byte) bytes[n];
        }
        send(BluzLink.packet(BluzLink.CUSTOM_DATA_ANSWER, answer));
    }

    /**
     * A firmware image names its version in its first line ("2.4.0"); without one the version stays.
     */
    private static String imageVersion(byte[] image, String current) {
        int end = 0;
        while (end < image.length && end < 16 && image[end] != '\n' && image[end] != '\r') {
            end++;
        }
        String first = new String(image, 0, end).trim();
        return first.matches("\\d+(\\.\\d+){0,2}") ? first : current;
    }
}
