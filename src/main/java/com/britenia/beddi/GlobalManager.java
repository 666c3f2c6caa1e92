/*
 * Connects the clock's Bluetooth library to the app's screens through one shared object.
 * getInstance builds it once: the constructor wraps the library's device manager, and init
 * registers the library's listeners, builds the library, opens the A2DP proxy and reconnects the
 * last clock. Library events update the state fields here and reach the screens through fire,
 * which calls each BeddiListener on the main thread. Each connection then runs a fixed set-up: the
 * alarm list, a device-state query after 300 ms, and the clock time after the DST answer or 2 s.
 * The app-side work for alarm events, smart buttons, speech and usage logs also runs from here.
 */
package com.britenia.beddi;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;

import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.ScanActivity;
import com.britenia.beddi.activities.SplashActivity;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;
import com.belkin.wemo.localsdk.WeMoDevice;
import com.belkin.wemo.localsdk.WeMoSDKContext;
import com.britenia.standins.hue.HueBridge;
import com.britenia.standins.lifx.LifxCloud;
import com.britenia.standins.uber.UberService;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmEntity;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceRadioChannelEntity;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceAlarmClockManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceColorLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceCommonLampManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceRadioManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The hub between the Bluetooth library and the screens. Created once at application start
 * (BeddiApplication), it builds and owns the library's BluetoothDeviceManager and the Beddi*
 * wrappers, registers the library's listeners and turns their events into BeddiListener callbacks,
 * always delivered on the main thread. It also keeps the state of the connected clock (connection,
 * type, mode, volume, alarm, timers, lamps) and runs the set-up that follows each connection.
 */
public class GlobalManager {
    private static final String TAG = GlobalManager.class.getSimpleName();

    /** Own preferences: the name of each device seen connected, keyed by address. */
    private static final String SP_NAME = "BeddiDevices";
    /**
     * Id of the single notification channel; sendLocalNotification creates it on Android 8 and
     * later before each post.
     */
    private static final String NOTIFICATION_CHANNEL = "beddi";
    /**
     * Gap between reconnect attempts after an unexpected disconnect; scheduleReconnect waits this
     * long before the first round and between rounds.
     */
    private static final long RECONNECT_INTERVAL_MS = 10000;
    /**
     * 256 KiB: once a log file has reached this size, the next write starts the file over instead
     * of appending (see appendToLogFile).
     */
    private static final long MAX_LOG_FILE_SIZE = 256 * 1024;

    /**
     * Volatile, so the unlocked first read in getInstance sees a published reference without
     * taking the class lock.
     */
    private static volatile GlobalManager instance;

    /**
     * Handler on the main looper: it carries listener rounds posted from other threads, reconnect
     * rounds, the delayed set-up steps and the foreground debounce.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write list, so fire can walk a snapshot while listeners add or remove themselves
     * during a callback without a ConcurrentModificationException.
     */
    private final List<BeddiListener> listeners = new CopyOnWriteArrayList<BeddiListener>();

    /**
     * The library's own manager. Every Beddi* wrapper below except the alarm clock wrapper is
     * built on it; the alarm clock wrapper is given the library's alarm clock manager on each
     * connection.
     */
    private BluetoothDeviceManager bluetoothDeviceManagerRaw;
    private BeddiBluetoothDeviceManager bluetoothDeviceManager;
    private BeddiBluetoothDeviceAlarmClockManager bluetoothDeviceAlarmClockManager;
    private BeddiBluetoothDeviceAlarmManager bluetoothDeviceAlarmManager;
    private BeddiBluetoothDeviceRadioManager bluetoothDeviceRadioManager;
    private BeddiBluetoothDeviceColorLampManager bluetoothDeviceColorLampManager;
    private BeddiBluetoothDeviceCommonLampManager bluetoothDeviceCommonLampManager;

    // Connection
    private volatile boolean isConnected;
    /**
     * True from connectBluetoothDevice until the library reports connected, disconnected or a
     * failure; while it is set, the reconnect loop sends no new attempt.
     */
    private volatile boolean isConnecting;
    /**
     * Set by disconnectManually and cleared by the next connect call or disconnect event; it
     * decides between opening the scan screen and scheduling a reconnect.
     */
    private volatile boolean isDisconnectingManually;
    /**
     * Mirrors setInScanWindow; the reconnect loop ends itself while it is true.
     */
    private volatile boolean isInScanWindow;
    /**
     * The device being connected or last connected. It is kept after a disconnect so that
     * reconnects, A2DP calls and getDeviceAddress still know it.
     */
    private volatile BluetoothDevice curBluetoothDevice;
    /**
     * Upper-cased addresses seen in the current discovery; every access synchronizes on the set
     * itself.
     */
    private final Set<String> foundDeviceAddresses = new HashSet<String>();
    /**
     * The pending reconnect loop, or null; at most one is pending because scheduleReconnect
     * cancels the previous one first.
     */
    private Runnable reconnectRunnable;

    // Device state, reset on each disconnect
    private volatile int deviceMode = -1;
    /**
     * Last mode other than the alarm mode. Unlike the fields around it, resetDeviceState leaves it
     * as it was.
     */
    private volatile int latestBluetoothDeviceMode = -1;
    /**
     * -1 until the clock reports a volume, and getBeddiVolume then answers 15. Not cleared on
     * disconnect.
     */
    private volatile int beddiVolume = -1;
    private volatile boolean isAlarmOn;
    private volatile boolean isAlarmPlaying;
    private volatile int curAlarmIndex = -1;
    private volatile int curAlarmRingType = -1;
    /**
     * 0 none, 1 sleep timer, 2 nap timer, kept from the clock's timer status reports.
     */
    private volatile int timerMode;
    private volatile boolean isWhiteLightOn;
    private volatile boolean isMoodLightOn;
    /**
     * -1 until reported; getClockScreenBrightness uses the saved setting for any value of 0 or
     * less.
     */
    private volatile int clockScreenBrightness = -1;
    /**
     * Makes the time sync run once per connection, whichever of its two triggers comes first.
     */
    private boolean isTimeSynced;
    /**
     * Set when the set-up asks for the alarm list, so only the first list of a connection ends the
     * initial alarm load and may trigger renumbering.
     */
    private boolean isWaitingFirstAlarmList;

    // App state
    private volatile boolean isInForeground;
    private boolean isInMainWindow;
    /**
     * Latest traffic figures given to updateTrafficMinutes, -1 before any arrive.
     */
    private int trafficLeaveMinutes = -1;
    private int trafficDurationMinutes = -1;
    /**
     * Makes startMusicManager run MusicManager.init at most once per process, across all
     * connections.
     */
    private boolean isMusicManagerStarted;

    /**
     * A2DP profile proxy, set and cleared by the service listener from openA2dpProxy; null until
     * the system hands it over.
     */
    private BluetoothA2dp bluetoothA2dp;
    private TextToSpeech textToSpeech;
    /**
     * True once the engine's onInit reported success; texts that arrive earlier wait in
     * pendingSpeech.
     */
    private boolean isTextToSpeechReady;
    /**
     * Texts asked for before the speech engine was ready; they are spoken in order once it is.
     */
    private final List<String> pendingSpeech = new ArrayList<>();

    /**
     * Lazy singleton with double-checked locking: the common path reads the volatile field once
     * without locking, and construction plus init happen under the class lock.
     */
    public static GlobalManager getInstance() {
        GlobalManager manager = instance;
        if (manager == null) {
            synchronized (GlobalManager.class) {
                if (instance == null) {
                    // Assigned before init(): the classes init() builds call getInstance() back.
                    instance = new GlobalManager();
                    instance.init();
                }
                manager = instance;
            }
        }
        return manager;
    }

    /**
     * Only builds objects. Listener registration, the library build and the reconnect wait for
     * init, which getInstance runs after publishing the instance.
     */
    private GlobalManager() {
        Context context = BeddiApplication.getApplication();
        bluetoothDeviceManagerRaw = BluetoothDeviceManager.getInstance(context);
        bluetoothDeviceManager = new BeddiBluetoothDeviceManager(bluetoothDeviceManagerRaw);
        bluetoothDeviceAlarmClockManager = new BeddiBluetoothDeviceAlarmClockManager();
        bluetoothDeviceAlarmManager = new BeddiBluetoothDeviceAlarmManager(bluetoothDeviceManagerRaw);
        bluetoothDeviceRadioManager = new BeddiBluetoothDeviceRadioManager(bluetoothDeviceManagerRaw);
        bluetoothDeviceColorLampManager = new BeddiBluetoothDeviceColorLampManager(bluetoothDeviceManagerRaw);
        bluetoothDeviceCommonLampManager = new BeddiBluetoothDeviceCommonLampManager(bluetoothDeviceManagerRaw);
    }

    private void init() {
        Context context = BeddiApplication.getApplication();
        // The alarm clock's type comes first: verification uses the first type, and 0xFF general
        // replies reach the library's general handler only when ALL is not first. The colour lamp
        // (mood light) is the second type; the common lamp (type 1) is always accepted.
        bluetoothDeviceManagerRaw
                .setDeviceType(BluetoothDeviceManager.DeviceType.ALARM_CLOCK, BluetoothDeviceManager.DeviceType.LAMP_COLOR)
                .setConnectionType(BluetoothDeviceManager.ConnectionType.DEFAULT);
        // Listeners are set before build(), so the library already has them when it starts.
        registerLibraryListeners();
        // A failing build is only logged; the A2DP proxy and the reconnect to the last clock are
        // still attempted.
        try {
            bluetoothDeviceManagerRaw.build();
        } catch (Exception e) {
            RLog.e(TAG, e);
        }
        openA2dpProxy(context);
        connectLatestDevice();
    }

    /**
     * Hooks up every library callback that this class turns into state or BeddiListener calls. The
     * alarm manager listener set here is set again on each connection and on entering alarm mode.
     */
    private void registerLibraryListeners() {
        BluetoothDeviceManager raw = bluetoothDeviceManagerRaw;
        raw.setOnBluetoothDeviceDiscoveryListener(discoveryListener);
        raw.setOnBluetoothDeviceConnectionStateChangedListener(connectionStateListener);
        raw.setOnBluetoothDeviceManagerReadyListener(managerReadyListener);
        raw.setOnBluetoothDeviceRadioManagerReadyListener(radioManagerReadyListener);
        raw.setOnBluetoothDeviceAlarmManagerReadyListener(alarmManagerReadyListener);
        raw.setOnBluetoothDeviceGlobalUIChangedListener(globalUIListener);
        raw.setOnBluetoothDeviceFmFrequencyChangedListener(fmFrequencyListener);

        // The extension managers keep their listeners in static fields, so registering once
        // covers every connection.
        BluetoothDeviceAlarmClockManager alarmClock = BluetoothDeviceAlarmClockManager.getInstance();
        alarmClock.setOnAlarmClockAlarmGlobalModeChangeListener(alarmClockModeListener);
        alarmClock.setOnAlarmClockAlarmGlobalStateChangeListener(alarmClockStateListener);
        alarmClock.setOnAlarmClockAlarmWithWhiteLampOnAheadOfTimeChangeListener(whiteLampAheadListener);
        alarmClock.setOnAlarmClockFMDefaultChannelChangeListener(fmDefaultChannelListener);
        alarmClock.setOnBluetoothDeviceAlarmClockScreenBrightnessChangeListener(screenBrightnessListener);
        alarmClock.setOnBluetoothDeviceAlarmClockKeyChangeListener(keyListener);
        BluetoothDeviceCommonLampManager.getInstance().setOnBluetoothDeviceCommonLampStatusChangedListener(commonLampListener);
        BluetoothDeviceColorLampManager.getInstance().setOnBluetoothDeviceColorLampStatusChangedListener(colorLampListener);
    }

    /**
     * MusicManager.init builds the white-noise lists and the download receiver; nothing else
     * starts it. Started once, with the first connection, when the music screens become usable.
     */
    private void startMusicManager() {
        // The flag is set before init runs, so a throwing init is logged and not retried.
        if (isMusicManagerStarted) return;
        isMusicManagerStarted = true;
        try {
            MusicManager.getInstance().init(BeddiApplication.getApplication(), BeddiApplication.getRequestQueue());
        } catch (Exception e) {
            RLog.e(TAG, e);
        }
    }

    /**
     * At start, the clock last connected is connected again, so the splash screen can go straight
     * to the main screen when it answers.
     */
    private void connectLatestDevice() {
        // Nothing happens when no address is saved, the saved text is not a valid Bluetooth
        // address, the phone has no adapter, or Bluetooth is off.
        String address = SettingManager.getInstance().getLatestDeviceAddress();
        if (Utils.isEmptyString(address) || !BluetoothAdapter.checkBluetoothAddress(address)) return;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !isBluetoothEnabled()) return;
        connectBluetoothDevice(adapter.getRemoteDevice(address));
    }

    // ---------------------------------------------------------------------------------------
    // Listeners (BeddiListener)

    public void addBeddiListener(BeddiListener listener) {
        // Null and duplicate registrations are ignored, so a screen that registers in every
        // onResume is still called once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeBeddiListener(BeddiListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * One listener method call, so fire can apply the same event to every listener in turn.
     */
    private interface ListenerCall {
        void call(BeddiListener listener);
    }

    /**
     * Calls every registered listener on the main thread: at once when already there, posted
     * otherwise. A listener removed during the round (e.g. an activity finishing) is skipped, and
     * one failing listener does not stop the others.
     */
    private void fire(final ListenerCall call) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (BeddiListener listener : listeners) {
                    // The loop walks the snapshot taken when it began; this check drops listeners
                    // removed since then.
                    if (!listeners.contains(listener)) continue;
                    try {
                        call.call(listener);
                    } catch (Exception e) {
                        RLog.e(TAG, e);
                    }
                }
            }
        };
        runOnMainThread(runnable);
    }

    private void runOnMainThread(Runnable runnable) {
        // Runs inline on the main thread, so callbacks fired from the main thread arrive before
        // fire returns; from other threads they arrive later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Managers

    public BeddiBluetoothDeviceManager getBluetoothDeviceManager() {
        return bluetoothDeviceManager;
    }

    public BeddiBluetoothDeviceAlarmClockManager getBluetoothDeviceAlarmClockManager() {
        return bluetoothDeviceAlarmClockManager;
    }

    public BeddiBluetoothDeviceAlarmManager getBluetoothDeviceAlarmManager() {
        return bluetoothDeviceAlarmManager;
    }

    public BeddiBluetoothDeviceRadioManager getBluetoothDeviceRadioManager() {
        return bluetoothDeviceRadioManager;
    }

    public BeddiBluetoothDeviceColorLampManager getBluetoothDeviceColorLampManager() {
        return bluetoothDeviceColorLampManager;
    }

    public BeddiBluetoothDeviceCommonLampManager getBluetoothDeviceCommonLampManager() {
        return bluetoothDeviceCommonLampManager;
    }

    /**
     * The BluzManager of the current connection, or null while none exists.
     */
    public BeddiBluzManager getBeddiBluzManager() {
        return bluetoothDeviceManager.getBeddiBluzManager();
    }

    // ---------------------------------------------------------------------------------------
    // Connection, discovery, Bluetooth

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    /**
     * Starts a connection to the given clock. A different clock that is still connected is
     * disconnected first (addresses compared ignoring case). The connecting state is then set, and
     * screens hear willConnectDevice before the library is asked to connect. The outcome comes
     * back through connectionStateListener.
     */
    public void connectBluetoothDevice(final BluetoothDevice device) {
        if (device == null) return;
        BluetoothDevice oldDevice = curBluetoothDevice;
        if (isConnected && oldDevice != null && !oldDevice.getAddress().equalsIgnoreCase(device.getAddress())) {
            bluetoothDeviceManager.disconnect(oldDevice);
        }
        curBluetoothDevice = device;
        isConnecting = true;
        // A new attempt cancels a pending manual disconnect, so the scan screen does not open on
        // this attempt's disconnect events.
        isDisconnectingManually = false;
        fire(new ListenerCall() {
            @Override
            public void call(BeddiListener listener) {
                listener.willConnectDevice(device);
            }
        });
        bluetoothDeviceManager.connect(device);
    }

    /**
     * Stops the reconnect loop. Only while an attempt is under way does it also clear the
     * connecting flag and disconnect; a clock that is already connected stays connected.
     */
    public void cancelConnect() {
        stopReconnect();
        BluetoothDevice device = curBluetoothDevice;
        if (isConnecting) {
            isConnecting = false;
            if (device != null) {
                bluetoothDeviceManager.disconnect(device);
            }
        }
    }

    /**
     * The flag is set before the disconnect so that onDeviceDisconnected opens the scan screen and
     * schedules no reconnect.
     */
    public void disconnectManually() {
        isDisconnectingManually = true;
        stopReconnect();
        BluetoothDevice device = curBluetoothDevice;
        if (device != null) {
            bluetoothDeviceManager.disconnect(device);
        }
    }

    /**
     * Tells whether the clock was seen in the current discovery, matching addresses in upper case
     * so case differences don't matter.
     */
    public boolean isDeviceFound(BluetoothDevice device) {
        if (device == null || device.getAddress() == null) return false;
        synchronized (foundDeviceAddresses) {
            return foundDeviceAddresses.contains(device.getAddress().toUpperCase(Locale.ENGLISH));
        }
    }

    /**
     * Falls back to the library's connected device when none has been chosen here yet.
     */
    public BluetoothDevice getCurBluetoothDevice() {
        BluetoothDevice device = curBluetoothDevice;
        return device != null ? device : bluetoothDeviceManagerRaw.getBluetoothDeviceConnected();
    }

    /**
     * Clears the found set before asking the library to start, so isDeviceFound reports only
     * devices from this scan.
     */
    public void startDiscovery() {
        synchronized (foundDeviceAddresses) {
            foundDeviceAddresses.clear();
        }
        bluetoothDeviceManager.startDiscovery();
    }

    public void cancelDiscovery() {
        bluetoothDeviceManager.cancelDiscovery();
    }

    public boolean isDiscovering() {
        return bluetoothDeviceManager.isDiscovering();
    }

    public boolean isBluetoothEnabled() {
        return bluetoothDeviceManager.isBluetoothEnabled();
    }

    public void enableBluetooth() {
        bluetoothDeviceManager.enableBluetooth();
    }

    /**
     * While the scan screen is shown the user picks the device, so no reconnect is attempted.
     */
    public void setInScanWindow(boolean inScanWindow) {
        isInScanWindow = inScanWindow;
        if (inScanWindow) {
            stopReconnect();
        }
    }

    /**
     * Starts a loop on the main handler that tries the current device again every 10 seconds. The
     * loop ends itself when a connection exists, the user disconnected, the scan screen is open or
     * no device is known.
     */
    private void scheduleReconnect() {
        stopReconnect();
        reconnectRunnable = new Runnable() {
            @Override
            public void run() {
                // The device is read afresh each round, so a device chosen in the meantime is the
                // one retried.
                BluetoothDevice device = curBluetoothDevice;
                if (isConnected || isDisconnectingManually || isInScanWindow || device == null) return;
                // A round with an attempt still running, or with Bluetooth off, sends nothing but
                // keeps the loop alive.
                if (!isConnecting && isBluetoothEnabled()) {
                    connectBluetoothDevice(device);
                }
                // Reposts after an attempt or a waiting round; only the conditions above end the
                // loop.
                mainHandler.postDelayed(this, RECONNECT_INTERVAL_MS);
            }
        };
        mainHandler.postDelayed(reconnectRunnable, RECONNECT_INTERVAL_MS);
    }

    /**
     * Removes the pending round; does nothing when no loop exists.
     */
    private void stopReconnect() {
        if (reconnectRunnable != null) {
            mainHandler.removeCallbacks(reconnectRunnable);
            reconnectRunnable = null;
        }
    }

    /**
     * Keeps foundDeviceAddresses in step with the library's discovery and forwards each discovery
     * event to the screens.
     */
    private final BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener discoveryListener = new BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener() {
        @Override
        public void onBluetoothDeviceDiscoveryStarted() {
            synchronized (foundDeviceAddresses) {
                foundDeviceAddresses.clear();
            }
            fire(new ListenerCall() {
                @Override
                public void call(BeddiListener listener) {
                    listener.onBluetoothDeviceDiscoveryStarted();
                }
            });
        }

        @Override
        public void onBluetoothDeviceDiscoveryFound(final BluetoothDevice bluetoothDevice) {
            // Devices without an address are neither recorded nor forwarded.
            if (bluetoothDevice == null || bluetoothDevice.getAddress() == null) return;
            synchronized (foundDeviceAddresses) {
                foundDeviceAddresses.add(bluetoothDevice.getAddress().toUpperCase(Locale.ENGLISH));
            }
            fire(new ListenerCall() {
                @Override
                public void call(BeddiListener listener) {
                    listener.onBluetoothDeviceDiscoveryFound(bluetoothDevice);
                }
            });
        }

        @Override
        public void onBluetoothDeviceDiscoveryFinished() {
            fire(new ListenerCall() {
                @Override
                public void call(BeddiListener listener) {
                    listener.onBluetoothDeviceDiscoveryFinished();
                }
            });
        }
    };

    /**
     * Maps the library's connection states. Connected and disconnected go to their handlers;
     * timeout, SPP failure and A2DP failure become onConnectDeviceFailed; any other state is only
     * logged.
     */
    private final BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener connectionStateListener = new BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener() {
        @Override
        public void onBluetoothDeviceConnectionStateChanged(final BluetoothDevice device, int connectionState) {
            RLog.d(TAG, "connection state: %s", connectionState);
            switch (connectionState) {
                case BluetoothDeviceManager.ConnectionState.CONNECTED:
                    onDeviceConnected(device);
                    break;
                case BluetoothDeviceManager.ConnectionState.DISCONNECTED:
                    onDeviceDisconnected(device);
                    break;
                case BluetoothDeviceManager.ConnectionState.TIMEOUT:
                case BluetoothDeviceManager.ConnectionState.SPP_FAILURE:
                case BluetoothDeviceManager.ConnectionState.A2DP_FAILURE:
                    // A failure reported while a connection already stands neither ends that
                    // connection nor reaches the screens.
                    if (!isConnected) {
                        isConnecting = false;
                        fire(new ListenerCall() {
                            @Override
                            public void call(BeddiListener listener) {
                                listener.onConnectDeviceFailed(device);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Marks the connection, cancels any reconnect loop and remembers the clock. Its address
     * becomes the latest device, and a non-empty name is saved under "name-" plus the address,
     * which getDeviceName reads when the system gives no name. The alarm clock wrapper is pointed
     * at this connection's library manager before screens are told.
     */
    private void onDeviceConnected(final BluetoothDevice device) {
        stopReconnect();
        curBluetoothDevice = device;
        isConnected = true;
        isConnecting = false;
        isDisconnectingManually = false;
        if (device != null) {
            SettingManager.getInstance().setLatestDeviceAddress(device.getAddress());
            if (!Utils.isEmptyString(device.getName())) {
                Utils.saveSPValue(BeddiApplication.getApplication(), SP_NAME, "name-" + device.getAddress(), device.getName());
            }
        }
        bluetoothDeviceAlarmClockManager.setBluetoothDeviceAlarmClockManager(getLibraryAlarmClockManager());
        fire(new ListenerCall() {
            @Override
            public void call(BeddiListener listener) {
                listener.onConnectedDevice(device);
            }
        });
    }

    /**
     * Resets the device state before screens hear of the disconnect, so they read cleared values.
     * A manual disconnect opens the scan screen. A lost connection that had been up starts the
     * reconnect loop. A failed attempt that never connected starts neither.
     */
    private void onDeviceDisconnected(final BluetoothDevice device) {
        boolean wasConnected = isConnected;
        isConnected = false;
        isConnecting = false;
        resetDeviceState();
        fire(new ListenerCall() {
            @Override
            public void call(BeddiListener listener) {
                listener.onDisconnectedDevice(device);
            }
        });
        if (isDisconnectingManually) {
            isDisconnectingManually = false;
            showScanWindowAfterManualDisconnect();
        } else if (wasConnected) {
            scheduleReconnect();
        }
    }

    /**
     * After the user disconnects from the drawer, every screen with the global listener closes and
     * the scan screen opens, so the user can pick a clock again.
     */
    private void showScanWindowAfterManualDisconnect() {
        fire(new ListenerCall() {
            @Override
            public void call(BeddiListener listener) {
                listener.onRestartApp();
            }
        });
        Context context = BeddiApplication.getApplication();
        Intent intent = new Intent(context, ScanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Clears what the clock reported about itself; latestBluetoothDeviceMode and beddiVolume are
     * kept.
     */
    private void resetDeviceState() {
        deviceMode = -1;
        isAlarmOn = false;
        isAlarmPlaying = false;
        curAlarmIndex = -1;
        curAlarmRingType = -1;
        timerMode = 0;
        isWhiteLightOn = false;
        isMoodLightOn = false;
        // The radio screens register again once the next radio manager is ready; one closed in
        // the meantime must not hear the next device.
        BluetoothDeviceRadioManager.getInstance().setOnBluetoothDeviceRadioStateChangedListener(null);
        BluetoothDeviceRadioManager.getInstance().setOnBluetoothDeviceRadioScanFinishedListener(null);
        clockScreenBrightness = -1;
        isTimeSynced = false;
        isWaitingFirstAlarmList = false;
    }

    /**
     * The connection's alarm clock manager from the library, or the library's shared instance when
     * the connection holds none.
     */
    private BluetoothDeviceAlarmClockManager getLibraryAlarmClockManager() {
        BluetoothDeviceAlarmClockManager manager = bluetoothDeviceManagerRaw.getBluetoothDeviceAlarmClockManager();
        return manager != null ? manager : BluetoothDeviceAlarmClockManager.getInstance();
    }

    // ---------------------------------------------------------------------------------------
    // After-connection set-up

    private final BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener managerReadyListener = new BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener() {
        @Override
        public void onBluetoothDeviceManagerReady() {
            bluetoothDeviceAlarmClockManager.setBluetoothDeviceAlarmClockManager(getLibraryAlarmClockManager());
            startMusicManager();
            // The library fetches the alarm manager only inside this setter, and only while a
            // BluzManager exists, so it is called again for each connection.
            bluetoothDeviceManagerRaw.setOnBluetoothDeviceAlarmManagerReadyListener(alarmManagerReadyListener);
            BeddiBluzManager bluzManager = getBeddiBluzManager();
            if (bluzManager != null) {
                // Each connection has a new BluzManager, and its release() drops the listeners.
                bluzManager.addBeddiBluzManagerListener(bluzManagerListener);
                // The new BluzManager learns the foreground state at once instead of waiting for
                // the next screen change.
                bluzManager.onForegroundStatusUpdate(isInForeground);
            }
            fire(new ListenerCall() {
                @Override
                public void call(BeddiListener listener) {
                    listener.onBluetoothDeviceManagerReady();
                }
            });
            // Set before the request, so the answer is treated as the first list even if it
            // arrives immediately.
            isWaitingFirstAlarmList = true;
            fire(new ListenerCall() {
                @Override
                public void call(BeddiListener listener) {
                    listener.onStartInitAlarms();
                }
            });
            retrieveAlarmList();
            // The device state is asked for after the library's own verification frames.
            mainHandler.postDelayed(requestDeviceStateRunnable, 300);
            mainHandler.postDelayed(syncTimeRunnable, 2000);
        }
    };

    /**
     * Queries the clock's firmware, DST, display, light, FM, mode, snooze, ring-off, time-format
     * and key-lock values and both lamps' states; the answers return through the listeners
     * registered in registerLibraryListeners. Nothing is sent if the connection ended during the
     * 300 ms delay.
     */
    private final Runnable requestDeviceStateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isConnected) return;
            BeddiBluetoothDeviceAlarmClockManager alarmClock = bluetoothDeviceAlarmClockManager;
            alarmClock.getFirmwareVersion2();
            alarmClock.getStateDST();
            alarmClock.getScreenBrightness();
            alarmClock.getColonState();
            alarmClock.getLightValue();
            alarmClock.getDeviceLightingState();
            alarmClock.getFMDefaultChannel();
            alarmClock.getMode();
            alarmClock.getAlarmSnoozeTime();
            alarmClock.getAlarmRingTurnedOffTime();
            alarmClock.getTimeType();
            alarmClock.getStateKeyLock();
            bluetoothDeviceCommonLampManager.getLampstatus();
            bluetoothDeviceColorLampManager.getStatus(2);
            // Needs the A2DP proxy; before the system has handed it over, connectA2DP does
            // nothing.
            if (SettingManager.getInstance().isAutoConnectBTAudio()) {
                connectA2DP();
            }
        }
    };

    /**
     * The clock's time is set once per connection, after its DST flag is known (or, without an
     * answer, two seconds after the connection).
     */
    private final Runnable syncTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Whichever runs first, the DST answer or the 2-second fallback, sends the time; the
            // other finds isTimeSynced already set.
            if (isConnected && !isTimeSynced) {
                isTimeSynced = true;
                bluetoothDeviceManager.setSystemTime(Calendar.getInstance());
            }
        }
    };

    /**
     * Every alarm list goes to the screens; only the first one of a connection also checks for
     * index gaps and ends the initial load.
     */
    private final BeddiBluzManager.BeddiBluzManagerListener bluzManagerListener = new BeddiBluzManager.BeddiBluzManagerListener() {
        @Override
        public void onGetAlarmList(List<BluetoothDeviceAlarmEntity> alarmEntities) {
            // The screens and the gap check work on this class's own copy of the list.
            final List<BluetoothDeviceAlarmEntity> alarms = new ArrayList<BluetoothDeviceAlarmEntity>(alarmEntities);
            fire(new ListenerCall() {
                @Override
                public void call(BeddiListener listener) {
                    listener.onGetAlarmList(alarms);
                }
            });
            if (isWaitingFirstAlarmList) {
                isWaitingFirstAlarmList = false;
                reOrderAlarmsIfNeeded(alarms);
                fire(new ListenerCall() {
                    @Override
                    public void call(BeddiListener listener) {
                        listener.onEndInitAlarms();
                    }
                });
            }
        }
    };

    /**
     * Alarms with gaps in their indexes (e.g. 1, 3) are renumbered once per connection. The
     * renumbering moves stored per-alarm settings too, so it runs only while the device takes
     * alarm commands; it sleeps between frames and so runs off the main thread.
     */
    private void reOrderAlarmsIfNeeded(List<BluetoothDeviceAlarmEntity> alarms) {
        // Example: indexes 3 and 1 sort to [1, 3]. Position 1 expects 2 but finds 3, so there is a
        // gap. [1, 2] and an empty list have none, and a duplicate such as [1, 1] counts as a gap.
        List<Integer> indexes = new ArrayList<Integer>();
        for (BluetoothDeviceAlarmEntity alarm : alarms) {
            indexes.add(alarm.getIndex());
        }
        java.util.Collections.sort(indexes);
        boolean hasGap = false;
        for (int i = 0; i < indexes.size(); i++) {
            if (indexes.get(i) != i + 1) hasGap = true;
        }
        if (hasGap && canControlAlarm()) {
            ScheduleManager.getInstance().schedule(new Runnable() {
                @Override
                public void run() {
                    BeddiAlarmManager.getInstance().reOrderAlarms();
                }
            }, 0, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Copies the clock's channel list into the settings when it has any channels; an empty list
     * leaves the saved channels alone.
     */
    private final BluetoothDeviceManager.OnBluetoothDeviceRadioManagerReadyListener radioManagerReadyListener = new BluetoothDeviceManager.OnBluetoothDeviceRadioManagerReadyListener() {
        @Override
        public void onBluetoothDeviceRadioManagerReady() {
            List<Integer> channels = new ArrayList<Integer>();
            for (BluetoothDeviceRadioChannelEntity channel : bluetoothDeviceRadioManager.getList()) {
                channels.add(channel.getChannel());
            }
            if (!channels.isEmpty()) {
                SettingManager.getInstance().saveFMChannels(channels);
            }
            fire(new ListenerCall() {
                @Override
                public void call(BeddiListener listener) {
                    listener.onBluetoothDeviceRadioManagerReady();
                }
            });
        }
    };

    private final BluetoothDeviceManager.OnBluetoothDeviceAlarmManagerReadyListener alarmManagerReadyListener = new BluetoothDeviceManager.OnBluetoothDeviceAlarmManagerReadyListener() {
        @Override
        public void onBluetoothDeviceAlarmManagerReady() {
            fire(new ListenerCall() {
                @Override
                public void call(BeddiListener listener) {
                    listener.onBluetoothDeviceAlarmManagerReady();
                }
            });
        }
    };

    /**
     * Keeps the saved channel list in step with channels added or deleted on the clock. A channel
     * already saved is not added twice, and deleting an unsaved channel writes nothing.
     */
    private final BluetoothDeviceManager.OnBluetoothDeviceFmFrequencyChangedListener fmFrequencyListener = new BluetoothDeviceManager.OnBluetoothDeviceFmFrequencyChangedListener() {
        @Override
        public void onAddFmFrequencyChanged(final int frequency) {
            List<Integer> channels = SettingManager.getInstance().getFMChannels();
            if (!channels.contains(frequency)) {
                channels.add(frequency);
                SettingManager.getInstance().saveFMChannels(channels);
            }
            fire(new ListenerCall() {
                @Override
                public void call(BeddiListener listener) {
                    listener.onAddFmFrequencyChanged(frequency);
                }
            });
        }

        @Override
        public void onDeleteFmFrequencyChanged(final int frequency) {
            List<Integer> channels = SettingManager.getInstance().getFMChannels();
            // remove(Integer) removes by value; remove(int) would remove by position.
            if (channels.remove(Integer.valueOf(frequency))) {
                SettingManager.getInstance().saveFMChannels(channels);
            }
            fire(new ListenerCall() {
                @Override
                public void call(BeddiListener listener) {
                    listener.onDeleteFmFrequencyChanged(frequency);
                }
            });
        }
    };

    /**
     * Only volume and mode changes are used; the other callbacks are left empty.
     */
    private final BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener globalUIListener = new BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener() {
        @Override
        public void onBluetoothDeviceNameChanged(boolean setting) {
        }

        @Override
        public void onBluetoothDeviceVoltageChanged(int value) {
        }

        @Override
        public void onBluetoothDeviceVolumeChanged(final int volume, final boolean isMute) {
            // Stored so getBeddiVolume can answer without asking the clock.
            beddiVolume = volume;
            fire(new ListenerCall() {
                @Override
                public void call(BeddiListener listener) {
                    listener.onBluetoothDeviceVolumeChanged(volume, isMute);
                }
            });
        }

        @Override
        public void onBluetoothDeviceEQChanged(int eq) {
        }

        @Override
        public void onBluetoothDeviceBatteryChanged(int value, boolean isCharge) {
        }

        @Override
        public void onBluetoothDeviceModeChanged(final int mode) {
            // Example: in music mode, then alarm mode, latestBluetoothDeviceMode keeps the music
            // mode. The alarm manager listener is set again only on entering alarm mode, not on
            // repeated alarm-mode reports. Both listener variants are called, and after a
            // disconnect the old mode is -1.
            final int oldMode = deviceMode;
            deviceMode = mode;
            if (mode != BluetoothDeviceManager.Mode.ALARM) {
                latestBluetoothDeviceMode = mode;
            } else if (oldMode != BluetoothDeviceManager.Mode.ALARM) {
                // The library fetches the alarm manager only in this setter; entering the alarm
                // mode is when the screens wait for it.
                bluetoothDeviceManagerRaw.setOnBluetoothDeviceAlarmManagerReadyListener(alarmManagerReadyListener);
            }
            fire(new ListenerCall() {
                @Override
                public void call(BeddiListener listener) {
                    listener.onBluetoothDeviceModeChanged(mode);
                    listener.onBluetoothDeviceModeChanged(oldMode, mode);
                }
            });
        }

        @Override
        public void onBluetoothDeviceNameChanged(int what, boolean isNameSetSuccessfully) {
        }
    };

    // ---------------------------------------------------------------------------------------
    // Alarm clock events

    private final BluetoothDeviceAlarmClockManager.OnAlarmClockAlarmGlobalModeChangeListener alarmClockModeListener = new BluetoothDeviceAlarmClockManager.OnAlarmClockAlarmGlobalModeChangeListener() {
        @Override
        public void onBluetoothDeviceAlarmClockSnoozeModeTimeLevelChanged(int level) {
        }

        @Override
        public void onBluetoothDeviceAlarmClockSnoozeModeTimeIntervalChanged(int interval) {
        }

        @Override
        public void onBluetoothDeviceAlarmClockSnoozeModeStatusChanged(final boolean status) {
            // The library's "snooze mode" is the nap timer.
            if (status) {
                timerMode = 2;
            } else if (timerMode == 2) {
                timerMode = 0;
            }
            fire(new ListenerCall() {
                @Override
                public void call(BeddiListener listener) {
                    listener.onBluetoothDeviceAlarmClockSnoozeModeStatusChanged(status);
                }
            });
        }

        @Override
        public void onBluetoothDeviceAlarmClockSleepModeTimeLevelChanged(int level) {
        }

        @Override
        public void onBluetoothDeviceAlarmClockSleepModeTimeIntervalChanged(int interval) {
        }

        @Override
        public void onBluetoothDeviceAlarmClockSleepModeStatusChanged(final boolean status) {
            if (status) {
                timerMode = 1;
            } else if (timerMode == 1) {
                timerMode = 0;
            }
            fire(new ListenerCall() {
                @Override
                public void call(BeddiListener listener) {
                    listener.onBluetoothDeviceAlarmClockSleepModeStatusChanged(status);
                }
            });
        }

        @Override
        public void onBluetoothDeviceAlarmClockAlarmSnoozeTimeChanged(int minutes) {
        }

        @Override
        public void onBluetoothDeviceAlarmClockModeBluetoothConnectionChanged(int mode) {
        }

        @Override
        public void onBluetoothDeviceAlarmClockModeChanged(int mode) {
        }
    };

    /**
     * Passes ringing, stop and advance-notice events to the handlers below and stores the colon
     * and wake-up light values in the settings. The DST answer sets the clock's DST flag and
     * triggers the time sync.
     */
    private final BluetoothDeviceAlarmClockManager.OnAlarmClockAlarmGlobalStateChangeListener alarmClockStateListener = new BluetoothDeviceAlarmClockManager.OnAlarmClockAlarmGlobalStateChangeListener() {
        @Override
        public void onBluetoothDeviceAlarmClockAlarmVolumeChanged(int volume) {
        }

        @Override
        public void onBluetoothDeviceAlarmClockAlarmRingTurnedOffTimeChanged(int minutes) {
        }

        @Override
        public void onBluetoothDeviceAlarmClockAlarmRingingRightNow(int ringingSourceType, int sourceInfo) {
        }

        @Override
        public void onBluetoothDeviceAlarmClockAlarmRingReturnModeChanged(int ringSourceType, int sourceInfo) {
        }

        // The library gives (source, number); onAlarmStopped takes (index, source).
        @Override
        public void onBluetoothDevicealarmClockAlarmStoped(int ringStopSource, int ringNumber) {
            onAlarmStopped(ringNumber, ringStopSource);
        }

        @Override
        public void onBluetoothDevicealarmClockAlarmStopedLightStateChanged(int lightType, boolean isLightOn) {
        }

        @Override
        public void onBluetoothDeviceAlarmClockAlarmRinging(int alarmRingType, int alarmRingIndex) {
            onAlarmRinging(alarmRingIndex, alarmRingType);
        }

        @Override
        public void onBluetoothDeviceAlarmClockAlarmNoticeAheadOfAlarmTime(boolean isAlarmOn, boolean isHasMusic, int advanceHour, int advanceMinute, int timeWeek, int[] daysOfWeek) {
        }

        // Of the two advance-notice callbacks only this one is used; its hour and minute are the
        // time of the notice.
        @Override
        public void onBluetoothDeviceAlarmClockAlarmNoticeAheadOfAlarmTime(int commandSourceFlag, int advanceHour, int advanceMinute, int[] daysOfWeek) {
            onAlarmNotice(advanceHour, advanceMinute, daysOfWeek);
        }

        @Override
        public void onBluetoothDeviceAlarmClockAlarmNotice(boolean isAlarmOn, int hour, int minute, int day, int[] daysOfWeek) {
        }

        @Override
        public void onBluetoothDeviceAlarmClockAlarmNoticeStateChanged(int advanceTime, boolean isOn, boolean isFM) {
        }

        @Override
        public void onBluetoothDeviceAlarmClockColonStateChanged(boolean isColonOn) {
            // The colon and light values are stored, not forwarded; the settings keep them for the
            // screens.
            SettingManager.getInstance().setClockTwinkling(isColonOn);
        }

        @Override
        public void onBluetoothDeviceAlarmClockLightValueChanged(int lightValue) {
            SettingManager.getInstance().setWakeupLightBrightness(lightValue);
        }

        @Override
        public void onBluetoothDeviceAlarmClockTimeStateChanged(boolean timeStateFlag) {
            bluetoothDeviceManager.setDST(timeStateFlag);
            // Runs on the main thread, like the delayed syncTimeRunnable, so isTimeSynced is read
            // and written on that thread only.
            runOnMainThread(syncTimeRunnable);
        }

        @Override
        public void onBluetoothDeviceAlarmClockKeyLockStateChanged(boolean keyStateFlag) {
        }
    };

    /**
     * The device reports (type, index); the screens take (index, type).
     */
    private void onAlarmRinging(final int index, final int ringType) {
        // State is set before screens are told, so isAlarmPlaying and getCurAlarmIndex are already
        // right inside onAlarmRing. The app-side work is queued after the screens' round.
        isAlarmOn = true;
        isAlarmPlaying = true;
        curAlarmIndex = index;
        curAlarmRingType = ringType;
        fire(new ListenerCall() {
            @Override
            public void call(BeddiListener listener) {
                listener.onAlarmRing(index, ringType);
            }
        });
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                handleAlarmEvent(ALARM_EVENT_RINGING, index, ringType);
            }
        });
    }

    /**
     * The ring type is cleared after the screens' round and handleAlarmEvent are queued; both use
     * the index and source they were given, not the fields.
     */
    private void onAlarmStopped(final int index, final int stopSource) {
        isAlarmOn = false;
        isAlarmPlaying = false;
        curAlarmIndex = -1;
        fire(new ListenerCall() {
            @Override
            public void call(BeddiListener listener) {
                listener.onAlarmStop(index, stopSource);
            }
        });
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                handleAlarmEvent(ALARM_EVENT_STOPPED, index, stopSource);
            }
        });
        curAlarmRingType = -1;
    }

    /**
     * The notice names only a time, so the alarm is found by that time. The detail passed on is
     * the notice's minute of the day, e.g. 6:30 gives 390.
     */
    private void onAlarmNotice(final int hour, final int minute, final int[] daysOfWeek) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                handleAlarmEvent(ALARM_EVENT_NOTICE, findAlarmIndexAt(hour, minute), hour * 60 + minute);
            }
        });
    }

    /**
     * Finds the alarm whose notice time, its alarm time minus its wake-up action time wrapped into
     * one day, equals the given time. Example: alarm 07:00 with 30 minutes gives 420 - 30 = 390,
     * i.e. 06:30. Alarm 00:10 with 30 gives -20, and ((-20 % 1440) + 1440) % 1440 = 1420, i.e.
     * 23:40. A negative stored action time counts as 0. The first match wins, and -1 means none
     * matched.
     */
    private int findAlarmIndexAt(int hour, int minute) {
        for (BluetoothDeviceAlarmEntity alarm : getCurrentAlarmList()) {
            int wakeupActionMinutes = SettingManager.getInstance().getAlarmWakeupActionTime(alarm.getIndex());
            int noticeMinutes = ((alarm.getHour() * 60 + alarm.getMinute() - Math.max(wakeupActionMinutes, 0)) % 1440 + 1440) % 1440;
            if (noticeMinutes == hour * 60 + minute) {
                return alarm.getIndex();
            }
        }
        return -1;
    }

    /**
     * Event codes for handleAlarmEvent, passed by onAlarmRinging, onAlarmStopped and
     * onAlarmNotice.
     */
    static final int ALARM_EVENT_RINGING = 1;
    static final int ALARM_EVENT_STOPPED = 2;
    static final int ALARM_EVENT_NOTICE = 3;

    /**
     * The one place where the app-side work of the clock's alarm events runs, on the main thread,
     * after the screens were told:
     * RINGING (index, ring type), STOPPED (index, stop source), NOTICE (index or -1, minute of
     * day of the notice). The settings each alarm keeps: SettingManager.getAlarmSpotifyPlaylist,
     * isAlarmPlayWeather, isAlarmPlayTraffic, getAlarmWakeupAction.
     */
    void handleAlarmEvent(int alarmEvent, int index, int detail) {
        RLog.d(TAG, "alarm event %d: index %d, %d", alarmEvent, index, detail);
        SettingManager settings = SettingManager.getInstance();
        if (alarmEvent == ALARM_EVENT_RINGING) {
            // Logged as a ringing alarm (saved = false); addAlarmLog ignores an index with no
            // alarm in the list.
            addAlarmLog(findAlarm(index), false);
            // 100 the alarm's playlist, 101 Bluetooth music; 102 rings with no sound.
            if (detail == 100 || detail == 101) {
                // The alarm's saved playlist JSON supplies the URI under "uri".
                playAlarmSound(detail, JSONUtils.exGetString(settings.getAlarmSpotifyPlaylist(index), "uri"));
            }
            if (settings.isAlarmPlayWeather(index)) {
                playWeatherReport();
            }
            if (settings.isAlarmPlayTraffic(index)) {
                // Set before the refresh, so an answer that arrives during refreshTraffic is
                // already awaited.
                isWaitingAlarmTraffic = true;
                TrafficManager.getInstance().refreshTraffic();
            }
        } else if (alarmEvent == ALARM_EVENT_STOPPED) {
            // Stopping also cancels a traffic answer still awaited, so it is not spoken after the
            // alarm ends.
            isWaitingAlarmTraffic = false;
            // Only sound started by playAlarmSound is paused here; otherwise the player is left
            // alone.
            if (isAlarmSoundOn) {
                isAlarmSoundOn = false;
                MusicManager.getInstance().playerWrapper.pause();
            }
            // The clock leaves its lamps on or turns them off as its stop light state says
            // (setAlarmStopLightState); the lamp flags are asked for again.
            bluetoothDeviceCommonLampManager.getLampstatus();
            bluetoothDeviceColorLampManager.getStatus(2);
        } else if (alarmEvent == ALARM_EVENT_NOTICE && index > 0) {
            // The saved wake-up action goes to its slot (-1, index), where the dispatcher reads it
            // with its data; the slot may hold an unsaved choice or another alarm's after renumbering.
            int action = settings.getAlarmWakeupAction(index);
            // A notice with no matching alarm (index -1) or no saved action (0 or less) does
            // nothing. Otherwise key -1 with the alarm index as event makes handleSmartButtonPress
            // run the action like a button press, under the slot "_-1_A" plus the index.
            if (action > 0) {
                settings.updateIOTSetting(-1, index, action, settings.getAlarmWakeupActionSetting(index));
                handleSmartButtonPress(-1, index);
            }
        }
    }

    /** The app's own sound of a ringing alarm: Spotify, white noise, or Bluetooth music from the phone. */
    private void playAlarmSound(int ringType, String uri) {
        MusicManager music = MusicManager.getInstance();
        music.setSystemMusicVolumeForAlarm();
        // Ring type 101 or a btmusic: URI connects the clock's A2DP link, so the phone's own audio
        // plays through the clock. spotify: and whiteNoise: URIs play in the app and set
        // isAlarmSoundOn so the stop can pause them. Any other URI only gets the alarm volume.
        if (ringType == 101 || uri.startsWith("btmusic:")) {
            connectA2DP();
        } else if (uri.startsWith("spotify:")) {
            isAlarmSoundOn = true;
            music.playSpotify(uri, false);
        } else if (uri.startsWith("whiteNoise:")) {
            isAlarmSoundOn = true;
            music.playerWrapper.playTrack(uri);
        }
    }

    /**
     * True while sound that playAlarmSound started for a ringing alarm may be playing; cleared
     * when the alarm stops.
     */
    private boolean isAlarmSoundOn;
    /**
     * True from a ringing alarm's traffic request until its answer is spoken or the alarm stops.
     */
    private boolean isWaitingAlarmTraffic;

    /**
     * The alarm with that index in the current list, or null when there is none.
     */
    private BluetoothDeviceAlarmEntity findAlarm(int index) {
        for (BluetoothDeviceAlarmEntity alarm : getCurrentAlarmList()) {
            if (alarm.getIndex() == index) return alarm;
        }
        return null;
    }

    /**
     * Button events go to the main thread: IOT key presses to handleSmartButtonPress, and the play
     * key toggles the app's music.
     */
    private final BluetoothDeviceAlarmClockManager.OnBluetoothDeviceAlarmClockKeyChangeListener keyListener = new BluetoothDeviceAlarmClockManager.OnBluetoothDeviceAlarmClockKeyChangeListener() {
        @Override
        public void onBluetoothDeviceAlarmClockIOTKeyEventChanged(final int key, final int keyEvent) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    handleSmartButtonPress(key, keyEvent);
                }
            });
        }

        @Override
        public void onBluetoothDeviceAlarmClockIOTKeyFunctionChanged(int key, int keyEvent, int keyFunction, int[] specification) {
        }

        @Override
        public void onBluetoothDeviceAlarmClockPLAYKeyEventChanged() {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MusicManager.getInstance().playerWrapper.toggleMusic();
                }
            });
        }

        @Override
        public void onBluetoothDeviceAlarmClockKeyPlayLongPressed(boolean isPLAYKeyLongPressed) {
        }
    };

    /**
     * The one place where a smart-button press runs its app-side function, on the main thread.
     * Functions below 100 run on the device by itself; 100 and above are the app's
     * (SettingManager.IOT_FUNC_*), with their data from SettingManager.getIOTFunctionData and, for
     * Hue, LIFX, WeMo, HTTP and IFTTT, the choices their detail screens keep under
     * "<name>_<key>_A<action>" in the BEDDI preferences.
     */
    void handleSmartButtonPress(int key, int keyEvent) {
        SettingManager settings = SettingManager.getInstance();
        // Function and data both come from the key and event; the (-1, alarm index) pair from an
        // alarm notice is looked up the same way.
        int function = settings.getIOTFunction(key, keyEvent);
        JSONObject data = settings.getIOTFunctionData(key, keyEvent);
        RLog.d(TAG, "smart button %d, event %d: function %d", key, keyEvent, function);
        Context context = BeddiApplication.getApplication();
        // Example: key 2 and event 1 give the slot "_2_A1", so the Hue choice is read as
        // "HueAction_2_A1" and its lights as "HueSavelight_2_A1". Fixed-action Hue, LIFX and WeMo
        // functions pass their action code directly, while the toggle functions read the stored
        // action through getHueAction. Unknown functions do nothing.
        String slot = "_" + key + "_A" + keyEvent;
        switch (function) {
            case SettingManager.IOT_FUNC_SPOTIFY:
                MusicManager.getInstance().playSpotify(JSONUtils.exGetString(data, "uri"), false);
                break;
            case SettingManager.IOT_FUNC_PHILIPSHUE:
                runHueAction(slot, settings.getHueAction(context, "HueAction" + slot));
                break;
            case SettingManager.IOT_FUNC_PHILIPSHUE_COLOR_CHANGING:
                runHueAction(slot, 3);
                break;
            case SettingManager.IOT_FUNC_PHILIPSHUE_SPECIFIC_COLOR:
            case SettingManager.IOT_FUNC_PHILIPSHUE_ON:
                runHueAction(slot, 1);
                break;
            case SettingManager.IOT_FUNC_PHILIPSHUE_TOGGLE:
                runHueAction(slot, 0);
                break;
            case SettingManager.IOT_FUNC_PHILIPSHUE_OFF:
                runHueAction(slot, 2);
                break;
            case SettingManager.IOT_FUNC_NEST:
                NestManager.getInstance().updateSetting(data);
                break;
            case SettingManager.IOT_FUNC_LIFX_TOGGLE:
                runLifxAction(slot, settings.getHueAction(context, "LifxAction" + slot));
                break;
            case SettingManager.IOT_FUNC_LIFX_ON:
                runLifxAction(slot, 1);
                break;
            case SettingManager.IOT_FUNC_LIFX_OFF:
                runLifxAction(slot, 2);
                break;
            case SettingManager.IOT_FUNC_LIFX_SCENE:
                runLifxAction(slot, 3);
                break;
            case SettingManager.IOT_FUNC_UBER:
                requestUberRide();
                break;
            case SettingManager.IOT_FUNC_WEMO_TOGGLE:
                runWemoAction(slot, settings.getHueAction(context, "WemoAction" + slot));
                break;
            case SettingManager.IOT_FUNC_WEMO_ON:
                runWemoAction(slot, 1);
                break;
            case SettingManager.IOT_FUNC_WEMO_OFF:
                runWemoAction(slot, 2);
                break;
            case SettingManager.IOT_FUNC_FINDPHONE:
                SoundPlayer.getInstance().playPhoneFinder();
                break;
            case SettingManager.IOT_FUNC_PLAYWEATHER:
                playWeatherReport();
                break;
            case SettingManager.IOT_FUNC_MUSICRHYTHMLIGHT:
                bluetoothDeviceColorLampManager.setEffect(3);
                break;
            case SettingManager.IOT_FUNC_HTTPREQUEST:
                sendHttpRequest(settings.gethttprequesturl(context, "HttpURL" + slot), settings.gethttprequestAction(context, "HttpAction" + slot));
                break;
            case SettingManager.IOT_FUNC_IFTTT:
                sendIftttEvent(settings.getiftttkey(context, "IFTTTkey" + slot), settings.getiftttevent(context, "IFTTTevent" + slot));
                break;
            case SettingManager.IOT_FUNC_WHITENOISE:
                playWhiteNoise(data);
                break;
            default:
                break;
        }
    }

    /** Hue actions as IOTHueDetailActivity stores them: 0 toggle, 1 on in the chosen colour, 2 off, 3 colour loop. */
    private void runHueAction(String slot, int action) {
        // Does nothing unless Hue is enabled. Each light saved for the slot gets the action: 0
        // toggle; 1 the saved colour or, without one, simply on; 2 off; any other value a colour
        // loop. A light the bridge refuses is logged, and the remaining lights are still sent.
        Context context = BeddiApplication.getApplication();
        if (!SettingManager.getInstance().isHueEnable()) return;
        String color = SettingManager.getInstance().getActionColor(context, "HueColor" + slot);
        HueBridge bridge = HueBridge.getInstance();
        for (String light : SettingManager.getHuelightarray(context, "HueSavelight" + slot)) {
            boolean done;
            if (action == 0) {
                done = bridge.toggle(light);
            } else if (action == 1) {
                // A saved colour is parsed by Color.parseColor, e.g. "#FF0000".
                done = color != null ? bridge.setColor(light, android.graphics.Color.parseColor(color)) : bridge.setOn(light, true);
            } else if (action == 2) {
                done = bridge.setOn(light, false);
            } else {
                done = bridge.setColorLoop(light, true);
            }
            if (!done) RLog.e(TAG, "the Hue bridge has no light %s", light);
        }
    }

    /** LIFX actions as IOTLifxDetailActivity stores them: 0 toggle, 1 on in the chosen colour, 2 off, 3 the chosen scene. */
    private void runLifxAction(String slot, int action) {
        Context context = BeddiApplication.getApplication();
        if (!SettingManager.getInstance().isLifxEnable()) return;
        String token = SettingManager.getInstance().getLifxAccessToken();
        LifxCloud cloud = LifxCloud.getInstance();
        // Results are combined with &=, so every light or scene is tried and any failure gives one
        // error alert at the end. Example: three lights where the second fails: done becomes
        // false, the third is still sent, and one alert follows.
        boolean done = true;
        if (action == 3) {
            for (String scene : SettingManager.getHuelightarray(context, "LifxSavescene" + slot)) {
                done &= cloud.activateScene(token, scene);
            }
        } else {
            String color = SettingManager.getInstance().getActionColor(context, "LifxColor" + slot);
            for (String light : SettingManager.getHuelightarray(context, "LifxSavelight" + slot)) {
                if (action == 0) {
                    done &= cloud.togglePower(token, light);
                } else if (action == 1) {
                    done &= color != null ? cloud.setColor(token, light, android.graphics.Color.parseColor(color)) : cloud.setPower(token, light, true);
                } else {
                    done &= cloud.setPower(token, light, false);
                }
            }
        }
        if (!done) alertErrorMessage("Lifx", context.getString(R.string.iot_lifx_failed));
    }

    /**
     * Created on the first WeMo action and reused for later ones.
     */
    private WeMoSDKContext weMoSDKContext;

    /** WeMo actions as IOTWemoDetailActivity stores them: 0 toggle, 1 on, 2 off; the state's first field is "1" on. */
    private void runWemoAction(String slot, int action) {
        Context context = BeddiApplication.getApplication();
        if (!SettingManager.getInstance().isWemoEnable()) return;
        if (weMoSDKContext == null) weMoSDKContext = new WeMoSDKContext(context);
        for (String udn : SettingManager.getHuelightarray(context, "WemoSaveUdnList" + slot)) {
            WeMoDevice device = weMoSDKContext.getWeMoDeviceByUDN(udn);
            // Example: action 1 is always on and action 2 always off. Action 0 turns the device on
            // when it is known and its state does not start with "1", so an unknown device is
            // switched off.
            boolean on = action == 1 || (action == 0 && device != null && !String.valueOf(device.getState()).startsWith("1"));
            if (!weMoSDKContext.setDeviceState(on ? "1" : "0", udn)) RLog.e(TAG, "WeMo %s did not answer", udn);
        }
    }

    /** The ride the Uber setting chose: its product at its pickup place. */
    private void requestUberRide() {
        // Reads the saved token, product and pickup coordinates. A null answer from requestRide
        // shows the failure; any other answer posts a notification that the ride was requested.
        SettingManager settings = SettingManager.getInstance();
        JSONObject pickup = settings.getUberPickupLocation();
        JSONObject ride = UberService.getInstance().requestRide(JSONUtils.exGetString(settings.getUberToken(), "access_token"),
                JSONUtils.exGetString(settings.getUberSelectedProduct(), "product_id"),
                JSONUtils.exGetDouble(pickup, "lat"), JSONUtils.exGetDouble(pickup, "lng"));
        Context context = BeddiApplication.getApplication();
        if (ride == null) {
            alertErrorMessage("Uber", context.getString(R.string.iot_uber_failed));
        } else {
            sendLocalNotification(context.getString(R.string.iot_uber_requested), null, null);
        }
    }

    private void playWeatherReport() {
        // On success, speaks a sentence built from the city, the first weather description, the
        // temperature and the scale sign; on timeout, speaks the unavailable message. 20 is the
        // wait passed to requireWeather.
        WeatherManager.getInstance().requireWeather(new ResourceEventManager.Callback() {
            @Override
            public void onSuccess() {
                WeatherManager weather = WeatherManager.getInstance();
                speakText(BeddiApplication.getApplication().getString(R.string.iot_weather_speech, weather.getCity(),
                        JSONUtils.exGetString(weather.getWeatherData(), "weather.0.description"), weather.getCurTemp(), weather.getTempScaleSign()));
            }

            @Override
            public void onTimeout() {
                speakText(R.string.iot_weather_unavailable);
            }
        }, 20);
    }

    /** Plays the chosen white noise (a second press pauses it); its timer runs on the clock's sleep timer. */
    private void playWhiteNoise(JSONObject data) {
        MusicManager music = MusicManager.getInstance();
        int index = JSONUtils.exGetInt(data, "index");
        String whiteNoiseId = JSONUtils.exGetString(data, "whiteNoiseId");
        // A saved white-noise id, when present, replaces the saved index through idToIndex.
        if (!Utils.isEmptyString(whiteNoiseId)) {
            index = music.idToIndex(music.getWhiteNoises(), whiteNoiseId);
        }
        int timer = JSONUtils.exGetInt(data, "timer");
        // The timer is applied only when playback started and a positive timer is saved. The
        // interval is set to the button's timer, the sleep timer is started at level one, and the
        // interval is then set back to the saved sleep interval.
        if (music.playWhiteNoiseWithIndex(index, true) && timer > 0) {
            bluetoothDeviceAlarmClockManager.setSleepModeTimeInterval(timer);
            bluetoothDeviceAlarmClockManager.setSleepModeTimeLevel(BluetoothDeviceAlarmClockManager.AlarmClockSleepModeTimeLevel.LevelOne);
            bluetoothDeviceAlarmClockManager.setSleepModeTimeInterval(SettingManager.getInstance().getSleepModeInterval());
        }
    }

    /** The URL and method (0 GET, 1 POST, 2 PUT, 3 DELETE) the user gave on IOThttprequestDetailActivity. */
    private void sendHttpRequest(String url, int method) {
        // An unparsable URL shows an alert with the URL and sends nothing. Methods outside 0..3
        // fall back to GET. POST and PUT get an empty body because OkHttp refuses those methods
        // without one; GET and DELETE send none.
        HttpUrl httpUrl = HttpUrl.parse(url.trim());
        if (httpUrl == null) {
            alertErrorMessage(Utils.getString(R.string.http_req), url);
            return;
        }
        String[] methods = {"GET", "POST", "PUT", "DELETE"};
        String name = methods[method >= 0 && method < methods.length ? method : 0];
        RequestBody body = method == 1 || method == 2 ? RequestBody.create(null, new byte[0]) : null;
        send(new Request.Builder().url(httpUrl).method(name, body).build(), Utils.getString(R.string.http_req));
    }

    /**
     * The IFTTT Maker event with the user's key. The Maker host is the system property
     * beddi.ifttt.maker when set (the IFTTT stand-in sets it), else IFTTT's own.
     */
    private void sendIftttEvent(String makerKey, String event) {
        // Builds base/trigger/<event>/with/key/<key>; addPathSegment escapes each part, and
        // trimming drops stray spaces from the saved values. An empty key or event, or an
        // unparsable host, sends nothing.
        HttpUrl base = HttpUrl.parse(System.getProperty("beddi.ifttt.maker", "https://maker.ifttt.com"));
        if (base == null || Utils.isEmptyString(makerKey) || Utils.isEmptyString(event)) return;
        HttpUrl url = base.newBuilder().addPathSegment("trigger").addPathSegment(event.trim())
                .addPathSegment("with").addPathSegment("key").addPathSegment(makerKey.trim()).build();
        send(new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json"), "{}")).build(), "IFTTT Maker");
    }

    /**
     * Created on first use and shared by the HTTP and Maker requests.
     */
    private OkHttpClient httpClient;

    /**
     * Sends asynchronously. OkHttp calls back on its own threads, and alertErrorMessage moves the
     * alert to the main thread. The response is closed to release its connection, and only status
     * codes of 400 and above are reported.
     */
    private void send(Request request, final String title) {
        if (httpClient == null) httpClient = new OkHttpClient();
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                alertErrorMessage(title, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                int code = response.code();
                response.close();
                if (code >= 400) alertErrorMessage(title, "HTTP " + code);
            }
        });
    }

    private final BluetoothDeviceAlarmClockManager.OnAlarmClockAlarmWithWhiteLampOnAheadOfTimeChangeListener whiteLampAheadListener = new BluetoothDeviceAlarmClockManager.OnAlarmClockAlarmWithWhiteLampOnAheadOfTimeChangeListener() {
        @Override
        public void onBluetoothDeviceAlarmClockAlarmWithWhiteLampOnAheadOfTime(final int alarmIndex, final int minutes) {
            // Forwarded unchanged; nothing is stored.
            fire(new ListenerCall() {
                @Override
                public void call(BeddiListener listener) {
                    listener.onBluetoothDeviceAlarmClockAlarmWithWhiteLampOnAheadOfTime(alarmIndex, minutes);
                }
            });
        }
    };

    private final BluetoothDeviceAlarmClockManager.OnAlarmClockFMDefaultChannelChangeListener fmDefaultChannelListener = new BluetoothDeviceAlarmClockManager.OnAlarmClockFMDefaultChannelChangeListener() {
        @Override
        public void onBluetoothDeviceAlarmClockFMDefaultChannelChanged(final int defaultChannel) {
            fire(new ListenerCall() {
                @Override
                public void call(BeddiListener listener) {
                    listener.onBluetoothDeviceAlarmClockFMDefaultChannelChanged(defaultChannel);
                }
            });
        }
    };

    private final BluetoothDeviceAlarmClockManager.OnAlarmClockScreenBrightnessChangeListener screenBrightnessListener = new BluetoothDeviceAlarmClockManager.OnAlarmClockScreenBrightnessChangeListener() {
        @Override
        public void onBluetoothDeviceAlarmClockScreenBrightnessChanged(int screenBrightness) {
            // A value of 0 or less makes getClockScreenBrightness use the saved one.
            clockScreenBrightness = screenBrightness;
        }
    };

    private final BluetoothDeviceCommonLampManager.OnBluetoothDeviceCommonLampStatusChangedListener commonLampListener = new BluetoothDeviceCommonLampManager.OnBluetoothDeviceCommonLampStatusChangedListener() {
        @Override
        public void onBluetoothDeviceCommonLampStatusChanged(int commandType, final boolean isOn, int brightness) {
            // Stored before the screens hear it, so isWhiteLightOn already agrees inside their
            // callback.
            isWhiteLightOn = isOn;
            fire(new ListenerCall() {
                @Override
                public void call(BeddiListener listener) {
                    listener.onWhiteLightStatusChanged(isOn);
                }
            });
        }
    };

    private final BluetoothDeviceColorLampManager.OnBluetoothDeviceColorLampStatusChangedListener colorLampListener = new BluetoothDeviceColorLampManager.OnBluetoothDeviceColorLampStatusChangedListener() {
        @Override
        public void onBluetoothDeviceColorLampStatusChanged(int status, boolean isOn, int effect, int r, int g, int b, int light,
                                                            int speedOrFour, int colorR, int colorG, int colorB) {
            // The longer callback drops its extra values and goes through the shorter one, so both
            // update isMoodLightOn the same way.
            onBluetoothDeviceColorLampStatusChanged(status, isOn, effect, r, g, b, light);
        }

        @Override
        public void onBluetoothDeviceColorLampStatusChanged(int status, final boolean isOn, int effect, int r, int g, int b, int light) {
            isMoodLightOn = isOn;
            fire(new ListenerCall() {
                @Override
                public void call(BeddiListener listener) {
                    listener.onMoodLightStatusChanged(isOn);
                }
            });
        }
    };

    // ---------------------------------------------------------------------------------------
    // Device identity and type

    /**
     * The current device's address, or the last one when none is connected, so per-device
     * settings keep their key between connections.
     */
    public String getDeviceAddress() {
        BluetoothDevice device = curBluetoothDevice;
        if (device != null && device.getAddress() != null) {
            return device.getAddress();
        }
        return SettingManager.getInstance().getLatestDeviceAddress();
    }

    /**
     * Prefers the system's name for the current device, then the name saved for its address. A
     * trailing "(Audio)" of 7 characters is removed: "Beddi Glow(Audio)" becomes "Beddi Glow".
     * Never returns null.
     */
    public String getDeviceName() {
        String name = getBluetoothDeviceName(curBluetoothDevice);
        if (Utils.isEmptyString(name)) {
            name = Utils.getSPValue(BeddiApplication.getApplication(), SP_NAME, "name-" + getDeviceAddress(), "");
        }
        if (name != null && name.endsWith("(Audio)")) {
            name = name.substring(0, name.length() - 7);
        }
        return name == null ? "" : name;
    }

    /**
     * Reading a name can throw SecurityException without the Bluetooth permission; that case
     * counts as no name.
     */
    private static String getBluetoothDeviceName(BluetoothDevice device) {
        try {
            return device != null ? device.getName() : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Sends the name over both the classic and the BLE link and saves it for the address, so
     * getDeviceName finds it when the system gives no name.
     */
    public void updateDeviceName(String name) {
        bluetoothDeviceManager.setBluetoothDeviceName(name);
        bluetoothDeviceManager.setBLEDeviceName(name);
        Utils.saveSPValue(BeddiApplication.getApplication(), SP_NAME, "name-" + getDeviceAddress(), name);
    }

    /**
     * The model of the current (or last) clock: 1 Beddi, 2 Style, 3 Glow, 4 Glow 2 (including its
     * hotel edition). Decided from the name the clock announces.
     */
    public int getCurrentBeddiType() {
        return beddiTypeOfName(getDeviceName());
    }

    public int getBeddiType(BluetoothDevice device) {
        return beddiTypeOfName(getBluetoothDeviceName(device));
    }

    /**
     * Spaces are dropped and case is ignored before matching, and glow2 is tested before glow.
     * Examples: "Beddi Style" gives 2, "Beddi Glow 2" and "Glow Hotel" give 4, "Beddi Glow" gives
     * 3, and null or anything else gives 1.
     */
    static int beddiTypeOfName(String name) {
        String n = name == null ? "" : name.toLowerCase(Locale.ENGLISH).replace(" ", "");
        if (n.contains("style")) return 2;
        if (n.contains("glow2") || n.contains("hotel")) return 4;
        if (n.contains("glow")) return 3;
        return 1;
    }

    public boolean isBeddiType(int type) {
        return getCurrentBeddiType() == type;
    }

    public boolean isOneOfBeddiType(int[] types) {
        return contains(types, getCurrentBeddiType());
    }

    public boolean isOneOfBeddiType(BluetoothDevice device, int[] types) {
        return contains(types, getBeddiType(device));
    }

    /**
     * A null array matches nothing.
     */
    private static boolean contains(int[] values, int value) {
        if (values == null) return false;
        for (int v : values) {
            if (v == value) return true;
        }
        return false;
    }

    /**
     * False only for the hotel edition of the Glow 2, which offers one alarm and no smart buttons.
     */
    public boolean isFullFunctions() {
        // Type 4 alone is not enough: the name must also contain "hotel" in any case.
        return !isBeddiType(4) || !getDeviceName().toLowerCase(Locale.ENGLISH).contains("hotel");
    }

    /**
     * The Glow 2 family runs on the newer chipset (the one with OTA updates), which has the newer
     * features whatever its firmware number.
     */
    public boolean isNewChipset() {
        return isBeddiType(4);
    }

    public boolean isGlow2() {
        return isBeddiType(4);
    }

    // ---------------------------------------------------------------------------------------
    // Firmware / OTA

    /**
     * Never null: "1.7.0" until the clock has told its version.
     */
    public String getFirmwareVersion() {
        String version = SettingManager.getInstance().getFirmwareVersion();
        // Example: with "1.7.0" stored while connected and "2.1.3" from the library, the answer is
        // "2.1.3". A library value without a dot keeps "1.7.0", and an empty stored value also
        // gives "1.7.0".
        if (Utils.equals("1.7.0", version) && isConnected) {
            String raw = bluetoothDeviceManager.getFirmwareVersion();
            if (!Utils.isEmptyString(raw) && raw.contains(".")) return raw;
        }
        return Utils.isEmptyString(version) ? "1.7.0" : version;
    }

    /**
     * The clock's answer to getFirmwareVersion2: the firmware check runs here, once the version it
     * compares with is known.
     */
    public void onGetFirmwareVersion(String version) {
        // Saved first, so checkOTA compares against the version just received.
        SettingManager.getInstance().saveFirmwareVersion(version);
        FirmwareManager.getInstance().checkOTA();
    }

    /**
     * This and the notifiers below pass FirmwareManager's OTA progress to the screens on the main
     * thread.
     */
    public void notifyOTANewVersion(final String version) {
        fire(new ListenerCall() {
            @Override
            public void call(BeddiListener listener) {
                listener.onNewOTAVersion(version);
            }
        });
    }

    public void notifyStartOTAUpgrade() {
        fire(new ListenerCall() {
            @Override
            public void call(BeddiListener listener) {
                listener.onStartOTAUpgrade();
            }
        });
    }

    public void notifyOTAUpgradeProgress(final int progress, final int total) {
        fire(new ListenerCall() {
            @Override
            public void call(BeddiListener listener) {
                listener.onOTAUpgradeProgress(progress, total);
            }
        });
    }

    public void notifyOTAUpgradeError(final int code) {
        fire(new ListenerCall() {
            @Override
            public void call(BeddiListener listener) {
                listener.onOTAUpgradeError(code);
            }
        });
    }

    public void notifyOTAUpgradeCompleted() {
        fire(new ListenerCall() {
            @Override
            public void call(BeddiListener listener) {
                listener.onOTAUpgradeCompleted();
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // Mode, volume, A2DP

    /**
     * Switches the clock's mode; nothing is sent when it is in that mode already (music playback
     * asks for mode 0 on every play, skip and resume).
     */
    public void setMode(int mode) {
        if (getDevcieMode() != mode) {
            bluetoothDeviceManager.setMode(mode);
        }
    }

    /**
     * Asks the library for its current mode instead of using the deviceMode field.
     */
    public int getDevcieMode() {
        return bluetoothDeviceManager.getCurrentMode();
    }

    /**
     * The last mode reported that is not the alarm mode, i.e. the mode the alarm took over from.
     */
    public int getLatestBluetoothDeviceMode() {
        return latestBluetoothDeviceMode;
    }

    /**
     * The clock's volume on its 0..30 scale; 15 until the clock has reported one.
     */
    public int getBeddiVolume() {
        return beddiVolume >= 0 ? beddiVolume : 15;
    }

    /**
     * Asks the system for the A2DP proxy once; it arrives later through the listener, so the A2DP
     * calls do nothing until then. Any exception from the request is only logged.
     */
    private void openA2dpProxy(Context context) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) return;
            adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    if (profile == BluetoothProfile.A2DP) {
                        bluetoothA2dp = (BluetoothA2dp) proxy;
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    if (profile == BluetoothProfile.A2DP) {
                        bluetoothA2dp = null;
                    }
                }
            }, BluetoothProfile.A2DP);
        } catch (Exception e) {
            RLog.e(TAG, e);
        }
    }

    /**
     * The clock's audio (A2DP) has the same address as its serial link. Connecting a profile is
     * hidden API on the phone, so it is reached by reflection.
     */
    public void connectA2DP() {
        callA2dp("connect");
    }

    public void disconnectA2DP() {
        callA2dp("disconnect");
    }

    /**
     * Needs both the proxy and a device. Reflection looks up the public method by name with a
     * BluetoothDevice parameter, and any failure, such as a missing method or a refused call, is
     * only logged.
     */
    private void callA2dp(String methodName) {
        BluetoothA2dp a2dp = bluetoothA2dp;
        BluetoothDevice device = curBluetoothDevice;
        if (a2dp == null || device == null) return;
        try {
            Method method = BluetoothA2dp.class.getMethod(methodName, BluetoothDevice.class);
            method.invoke(a2dp, device);
        } catch (Exception e) {
            RLog.e(TAG, e);
        }
    }

    public boolean isA2DPConnected() {
        BluetoothA2dp a2dp = bluetoothA2dp;
        BluetoothDevice device = curBluetoothDevice;
        try {
            // SecurityException, thrown without the Bluetooth permission, counts as not connected.
            return a2dp != null && device != null && a2dp.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Alarms

    /**
     * The last list the clock sent (BeddiBluzManager keeps it), empty while none is connected.
     */
    public List<BluetoothDeviceAlarmEntity> getCurrentAlarmList() {
        BeddiBluzManager bluzManager = getBeddiBluzManager();
        List<BluetoothDeviceAlarmEntity> alarms = bluzManager != null ? bluzManager.getCurrentAlarmList() : null;
        return alarms != null ? alarms : new ArrayList<BluetoothDeviceAlarmEntity>();
    }

    public void retrieveAlarmList() {
        BeddiBluzManager bluzManager = getBeddiBluzManager();
        // Only while connected. The listener is added before the request so the answer reaches
        // bluzManagerListener even when this runs outside the ready set-up.
        if (bluzManager != null && isConnected) {
            bluzManager.addBeddiBluzManagerListener(bluzManagerListener);
            bluzManager.retrieveAlarmList();
        }
    }

    /**
     * The smallest index of 1..4 the list does not use.
     */
    public int findNewAlarmIndex(List<BluetoothDeviceAlarmEntity> alarms) {
        // Example: indexes [1, 2, 4] give 3; all four in use gives -1; a null or empty list gives
        // 1.
        for (int index = 1; index <= 4; index++) {
            boolean used = false;
            if (alarms != null) {
                for (BluetoothDeviceAlarmEntity alarm : alarms) {
                    if (alarm.getIndex() == index) used = true;
                }
            }
            if (!used) return index;
        }
        return -1;
    }

    /**
     * The enabled alarm that rings next, taking its repeat days into account (index 0 = Sunday);
     * alarms without repeat days ring at their next occurrence. Unset times (00:00, minute >= 60)
     * are skipped as the alarm list does.
     */
    public BluetoothDeviceAlarmEntity getLatestActiveAlarm() {
        Calendar now = Calendar.getInstance();
        // Day 0 is Sunday: Calendar's 1..7 minus one. Each alarm is tried today and on each of the
        // next seven days; its next ring is the first of those that is after now and allowed by
        // its repeat days, and the nearest over all alarms wins.
        int today = now.get(Calendar.DAY_OF_WEEK) - 1;
        int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        BluetoothDeviceAlarmEntity next = null;
        int nextMinutes = Integer.MAX_VALUE;
        for (BluetoothDeviceAlarmEntity alarm : getCurrentAlarmList()) {
            // Skips alarms that are off and the unset times 00:00 and minute >= 60.
            if (!alarm.isState() || alarm.getMinute() >= 60 || (alarm.getHour() == 0 && alarm.getMinute() == 0)) continue;
            boolean[] repeat = alarm.getRepeat();
            boolean repeats = false;
            if (repeat != null) {
                for (boolean day : repeat) repeats |= day;
            }
            int alarmMinutes = alarm.getHour() * 60 + alarm.getMinute();
            // Example: Tuesday (today 2) at 08:00, with an alarm at 07:00 repeating on Monday
            // only. Offset 0 gives -60 and is skipped, and offsets 1 to 5 land on
            // Wednesday..Sunday, which are not allowed. Offset 6 lands on Monday: 6*1440 - 60 =
            // 8580 minutes. Without repeat days the same alarm takes offset 1, 1380 minutes.
            // Offset 7 covers a weekly alarm whose time has already passed today.
            for (int dayOffset = 0; dayOffset <= 7; dayOffset++) {
                int minutesUntil = dayOffset * 1440 + alarmMinutes - nowMinutes;
                if (minutesUntil <= 0) continue;
                int day = (today + dayOffset) % 7;
                // A repeat array shorter than seven counts its missing days as off.
                if (repeats && (day >= repeat.length || !repeat[day])) continue;
                if (minutesUntil < nextMinutes) {
                    nextMinutes = minutesUntil;
                    next = alarm;
                }
                break;
            }
        }
        return next;
    }

    /**
     * Alarm commands can be sent now: connected, and the library has its alarm manager.
     */
    public boolean canControlAlarm() {
        return isConnected
                && bluetoothDeviceManagerRaw.isBluetoothDeviceAlarmManagerReady()
                && bluetoothDeviceManagerRaw.getBluetoothDeviceAlarmManager() != null;
    }

    public boolean isAlarmOn() {
        return isAlarmOn;
    }

    /**
     * Index of the ringing alarm, -1 when none rings.
     */
    public int getCurAlarmIndex() {
        return curAlarmIndex;
    }

    public boolean isAlarmPlaying() {
        return isAlarmPlaying;
    }

    /**
     * The ringing alarm's sound is the app's (ring types 100 and above), so pausing the app's
     * music may end it.
     */
    public boolean canStopAlarm() {
        return curAlarmRingType >= 100;
    }

    public void setAlarmStopLightState(int type, boolean isOn) {
        bluetoothDeviceAlarmClockManager.setAlarmStopLightState(type, isOn);
    }

    // ---------------------------------------------------------------------------------------
    // Sleep and nap timer, lights, display

    /**
     * 1 while the sleep timer runs, 2 while the nap timer runs, otherwise 0.
     */
    public int getTimerMode() {
        return timerMode;
    }

    /**
     * Ends whichever timer runs; when timerMode is 0, both levels are set to zero.
     */
    public void stopSleepNapTimer() {
        if (timerMode == 2) {
            bluetoothDeviceAlarmClockManager.setSnoozeModeTimeLevel(BluetoothDeviceAlarmClockManager.AlarmClockSnoozeModeTimeLevel.SnoozeModeTimeLevelZero);
        } else if (timerMode == 1) {
            bluetoothDeviceAlarmClockManager.setSleepModeTimeLevel(BluetoothDeviceAlarmClockManager.AlarmClockSleepModeTimeLevel.LevelZero);
        } else {
            bluetoothDeviceAlarmClockManager.setSleepModeTimeLevel(BluetoothDeviceAlarmClockManager.AlarmClockSleepModeTimeLevel.LevelZero);
            bluetoothDeviceAlarmClockManager.setSnoozeModeTimeLevel(BluetoothDeviceAlarmClockManager.AlarmClockSnoozeModeTimeLevel.SnoozeModeTimeLevelZero);
        }
    }

    public boolean isWhiteLightOn() {
        return isWhiteLightOn;
    }

    public boolean isMoodLightOn() {
        return isMoodLightOn;
    }

    /**
     * The brightness the clock reported, or the one saved from the settings screen.
     */
    public int getClockScreenBrightness() {
        int brightness = clockScreenBrightness;
        return brightness > 0 ? brightness : SettingManager.getInstance().getClockBrightness();
    }

    // ---------------------------------------------------------------------------------------
    // Smart buttons

    public void setIOTFunction(int key, int action, int function) {
        setIOTFunction(key, action, function, null);
    }

    /**
     * Programs what the clock does on a key's action. Functions of 100 and above are the app's:
     * the clock gets "none" for them and reports the press, which handleSmartButtonPress runs.
     */
    public void setIOTFunction(int key, int action, int function, int[] params) {
        // Keys and actions start at 1; lower values send nothing. App functions are sent as 0 with
        // no parameters, and null parameters become an empty array.
        if (key <= 0 || action <= 0) return;
        if (function >= 100) {
            function = 0;
            params = null;
        }
        bluetoothDeviceAlarmClockManager.setIOTKeyCustomFunctionWithKeyNumber(key, action, function, params != null ? params : new int[0]);
    }

    /**
     * The white lamp function with its brightness, sent and also stored for the key's action.
     */
    public void saveSelectedIOTBrightnessWithKey(int key, int action, int brightness) {
        // Function 4 is sent with the brightness as its only parameter; the stored data keeps it
        // both by name and under "_d".
        setIOTFunction(key, action, 4, new int[]{brightness});
        SettingManager.getInstance().updateIOTSetting(key, action, 4, JSONUtils.createJSON("brightness", brightness, "_d", new int[]{brightness}));
    }

    // ---------------------------------------------------------------------------------------
    // Usage and crash logs, kept on the phone while the user allows collecting data

    public void addAppFuncLog(int code) {
        addAppFuncLog(code, null);
    }

    public void addAppFuncLog(int code, JSONObject extra) {
        // Each usage entry is one JSON line: time, kind, device address, model and the kind's
        // data.
        addUsageLog("func", JSONUtils.createJSON("code", code, "extra", extra));
    }

    public void collectServiceSetting(String serviceId, String serviceName, int enabled) {
        addUsageLog("service", JSONUtils.createJSON("id", serviceId, "name", serviceName, "enabled", enabled));
    }

    public void collectIOTSetting(String function, String detail, int key, int action, JSONObject data) {
        addUsageLog("iot", JSONUtils.createJSON("func", function, "detail", detail, "key", key, "action", action, "data", data));
    }

    public void addAlarmLog(BluetoothDeviceAlarmEntity alarm, boolean isSaved) {
        if (alarm == null) return;
        addUsageLog("alarm", JSONUtils.createJSON("index", alarm.getIndex(), "hour", alarm.getHour(),
                "minute", alarm.getMinute(), "on", alarm.isState(), "ringType", alarm.getRingType(),
                "ringId", alarm.getRingId(), "saved", isSaved));
    }

    /**
     * Runs on the crashing thread just before the process ends, so it only appends to a file.
     */
    public void reportCrashedLog(String stackTrace) {
        if (!SettingManager.getInstance().canCollectData()) return;
        // Entry: the time in milliseconds, a newline, then the trace.
        appendToLogFile("crash.log", System.currentTimeMillis() + "\n" + stackTrace + "\n");
    }

    private void addUsageLog(String kind, JSONObject data) {
        // Nothing is written unless the user allows collecting data.
        if (!SettingManager.getInstance().canCollectData()) return;
        JSONObject entry = JSONUtils.createJSON("time", System.currentTimeMillis(), "kind", kind,
                "device", getDeviceAddress(), "type", getCurrentBeddiType(), "data", data);
        appendToLogFile("usage.log", entry + "\n");
    }

    /**
     * Synchronized, so entries from different threads are written whole, one after another.
     * Example: a usage.log of 300 KiB is not appended to; opening it truncates it, and the file
     * then holds only the new entry. Write and close errors are only logged.
     */
    private synchronized void appendToLogFile(String fileName, String text) {
        File file = new File(BeddiApplication.getApplication().getFilesDir(), fileName);
        boolean append = file.length() < MAX_LOG_FILE_SIZE;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            RLog.e(TAG, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    RLog.e(TAG, e);
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Notifications, alerts, text to speech

    public void alertErrorMessage(final String title, final String message) {
        // Shows a dialog on the main screen when the app is in front and that screen is alive;
        // otherwise it posts a notification with the message only.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = MainActivity.getMainActivity();
                if (isInForeground && activity != null && !activity.isFinishing()) {
                    Utils.showAlert(activity, title, message);
                } else {
                    sendLocalNotification(message, null, null);
                }
            }
        });
    }

    public void sendLocalNotification(String text, PendingIntent contentIntent, PendingIntent deleteIntent) {
        Context context = BeddiApplication.getApplication();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;
        // From Android 8 a notification needs its channel. Creating an existing channel again
        // keeps it, so this runs before every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL);
        if (contentIntent != null) builder.setContentIntent(contentIntent);
        if (deleteIntent != null) builder.setDeleteIntent(deleteIntent);
        // The id is the low 24 bits of the current time: a non-negative int that changes between
        // posts, so notifications don't replace one another.
        notificationManager.notify((int) (System.currentTimeMillis() & 0xFFFFFF), builder.build());
    }

    /**
     * Opens the app; any screen coming to the front stops the phone-finder sound.
     */
    public PendingIntent getPhoneFinderPendingIntent() {
        Context context = BeddiApplication.getApplication();
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, 150, intent, pendingIntentFlags());
    }

    private static int pendingIntentFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from Android 6 and is required for PendingIntents from Android 12.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    public void speakText(int resId) {
        speakText(BeddiApplication.getApplication().getString(resId));
    }

    /**
     * Speaks at the stored rate, louder if the phone is quiet, with white noise paused meanwhile.
     */
    private void speakText(final String text) {
        // The first call creates the engine and queues the text, and calls made before onInit
        // succeeds are queued too; after success the queue is spoken in order.
        if (textToSpeech == null) {
            pendingSpeech.add(text);
            textToSpeech = new TextToSpeech(BeddiApplication.getApplication(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.SUCCESS) {
                        RLog.e(TAG, "text to speech unavailable: %d", status);
                        pendingSpeech.clear();
                        // Dropped after the constructor has returned, so the next text builds a new engine.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only an engine that never became ready is shut down.
                                if (textToSpeech != null && !isTextToSpeechReady) {
                                    textToSpeech.shutdown();
                                    textToSpeech = null;
                                }
                            }
                        });
                        return;
                    }
                    // Set before the queue is replayed, so each replayed text is spoken directly
                    // instead of being added to the list being iterated.
                    isTextToSpeechReady = true;
                    textToSpeech.setOnUtteranceProgressListener(utteranceListener);
                    updateSpeechRate();
                    for (String queued : pendingSpeech) speakText(queued);
                    pendingSpeech.clear();
                }
            });
            return;
        }
        if (!isTextToSpeechReady) {
            pendingSpeech.add(text);
            return;
        }
        MusicManager.getInstance().setSystemMusicVolumeForTTS();
        MusicManager.getInstance().tempPauseWhiteNoise();
        android.os.Bundle params = new android.os.Bundle();
        params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, android.media.AudioManager.STREAM_MUSIC);
        // Each text is queued after earlier ones (QUEUE_ADD) on the music stream, with an id
        // unique to the millisecond for the progress callbacks.
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, params, "beddi-" + System.currentTimeMillis());
    }

    private final android.speech.tts.UtteranceProgressListener utteranceListener = new android.speech.tts.UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
        }

        @Override
        public void onDone(String utteranceId) {
            resumeWhiteNoiseAfterSpeech();
        }

        @Override
        public void onError(String utteranceId) {
            resumeWhiteNoiseAfterSpeech();
        }
    };

    /**
     * Resumes only when the engine has nothing left to say and white noise was paused for speech;
     * with several texts queued, it resumes after the last one.
     */
    private void resumeWhiteNoiseAfterSpeech() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (textToSpeech != null && !textToSpeech.isSpeaking() && MusicManager.getInstance().isTempPauseWhiteNoise()) {
                    MusicManager.getInstance().playerWrapper.resume();
                }
            }
        });
    }

    /**
     * Applies the stored rate to a running engine; a new engine gets the rate in onInit.
     */
    public void updateSpeechRate() {
        if (textToSpeech != null) {
            textToSpeech.setSpeechRate(SettingManager.getInstance().calcSpeechRate());
        }
    }

    // ---------------------------------------------------------------------------------------
    // Traffic and white noise relays

    public void updateTrafficMinutes(final int leaveMinutes, final int durationMinutes) {
        trafficLeaveMinutes = leaveMinutes;
        trafficDurationMinutes = durationMinutes;
        // Only the first answer after a ringing alarm asked for traffic is spoken, and only with a
        // duration of 0 or more. The flag is cleared at once so later updates are not spoken;
        // screens get every update.
        if (isWaitingAlarmTraffic && durationMinutes >= 0) {
            isWaitingAlarmTraffic = false;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Spoken on the main thread, where speakText's queue and engine fields are
                    // used.
                    speakText(BeddiApplication.getApplication().getString(R.string.alarm_traffic_speech, durationMinutes));
                }
            });
        }
        fire(new ListenerCall() {
            @Override
            public void call(BeddiListener listener) {
                listener.onUpdateTraffic(leaveMinutes, durationMinutes);
            }
        });
    }

    public void triggerTrafficSettingChanged() {
        fire(new ListenerCall() {
            @Override
            public void call(BeddiListener listener) {
                listener.trafficSettingChanged();
            }
        });
    }

    public void updateWhiteNoiseStatus(final int index, final boolean isPlaying) {
        fire(new ListenerCall() {
            @Override
            public void call(BeddiListener listener) {
                listener.onWhiteNoiseStatusChanged(index, isPlaying);
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // App lifecycle

    /**
     * One screen pauses before the next resumes, so going to the background is applied only when
     * no screen has come back half a second later.
     */
    public void setInForeground(boolean inForeground) {
        isInForeground = inForeground;
        // Example: a pause sets false and queues the change for 500 ms; a resume 100 ms later sets
        // true, removes the queued run and applies the foreground at once. The BluzManager and the
        // library never see the background.
        mainHandler.removeCallbacks(applyForegroundRunnable);
        if (inForeground) {
            applyForegroundRunnable.run();
        } else {
            mainHandler.postDelayed(applyForegroundRunnable, 500);
        }
    }

    private final Runnable applyForegroundRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the flag when it runs, so the latest state is applied, not the state at
            // posting time.
            boolean foreground = isInForeground;
            BeddiBluzManager bluzManager = getBeddiBluzManager();
            if (bluzManager != null) {
                bluzManager.onForegroundStatusUpdate(foreground);
            }
            bluetoothDeviceManager.setForeground(foreground);
        }
    };

    public boolean isInForeground() {
        return isInForeground;
    }

    public void setInMainWindow(boolean inMainWindow) {
        isInMainWindow = inMainWindow;
    }

    /**
     * Closes every screen, frees the Bluetooth link and starts the app again from its splash
     * screen a moment later, in a new process.
     */
    public void restartApp() {
        // Screens close first. An alarm then opens the splash screen 500 ms from now in a fresh
        // task, and after 200 ms the library releases the link and the process ends, so the alarm
        // starts a new process.
        fire(new ListenerCall() {
            @Override
            public void call(BeddiListener listener) {
                listener.onRestartApp();
            }
        });
        Context context = BeddiApplication.getApplication();
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_ACTIVITY_CLEAR_TASK with NEW_TASK makes the splash screen the only screen of the
        // task.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, pendingIntentFlags());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // RTC alarm: fires at the wall-clock time 500 ms from now, without waking the phone.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pendingIntent);
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // release() ends the process itself when a link exists.
                bluetoothDeviceManager.release();
                // Ends the process when release() has not; the next launch comes from the alarm
                // set above.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 200);
    }

    public void callGC() {
        System.gc();
    }
}
