package com.zenvaria.lib.bluetooth.managers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.actions.ibluz.factory.BluzDeviceFactory;
import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IAlarmManager;
import com.actions.ibluz.manager.IAuxManager;
import com.actions.ibluz.manager.IMusicManager;
import com.actions.ibluz.manager.IRadioManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandProtocol;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandResolver;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceVerificationManager;
import com.zenvaria.lib.bluetooth.commands.ToastManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicFolderEntity;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceAlarmClockManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceColorLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceCommonLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceFmSenderManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceOBDManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceReadingPenManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceRemoteControllerManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceSoundBoxManager;
import com.zenvaria.lib.bluetooth.services.BluetoothDeviceService;
import com.prilara.lib.toolbox.log.LogManager;
import com.prilara.lib.toolbox.utils.VersionUtil;
import com.britenia.beddi.BeddiBluzDevice;
import com.britenia.beddi.BeddiBluzManager;
import com.britenia.beddi.GlobalManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * BluetoothDeviceManager is the core API of the library. It manages the connection, data
 * transmission and so on of audio bluetooth devices.
 */
public final class BluetoothDeviceManager implements IBluzDevice.OnDiscoveryListener, IBluzDevice.OnConnectionListener, BluzManagerData.OnGlobalUIChangedListener, BluzManagerData.OnCustomCommandListener, BluzManagerData.OnHotplugChangedListener {
    /**
     * This limit is shared by the A2DP and SPP failure counters and by the device type
     * verification counter.
     */
    private static final int MAX_CONNECTION_RETRY_TIMES = 3; // Maximum number of retry connection
    /**
     * The delay in milliseconds after each connect() call before TIMEOUT is reported, unless a
     * state change for a filtered device arrives first.
     */
    private static final long TIMEOUT_CONNECTION = 5000l; // Define the connection timeout constant

    /**
     * This is null on hardware without Bluetooth. Every adapter wrapper below checks it, and
     * build() returns null in that case.
     */
    private static BluetoothAdapter sBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private static Context sContext;
    /**
     * This holds the devices already reported in the current discovery round; it is cleared when
     * discovery finishes and replaced on disconnect.
     */
    private static List sBluetoothDevicesFound = new ArrayList<>();
    /**
     * This is created in build() on the calling thread, and timeout and disconnect notices are
     * posted to it, so build() must run before connect().
     */
    private static Handler sHandler;
    /**
     * This is created eagerly and becomes null only after release() runs resetValues().
     */
    private static BluetoothDeviceManager sBluetoothDeviceManager = new BluetoothDeviceManager();
    private static BluzManager sBluzManager;
    private static IBluzDevice sIBluzDevice;
    /**
     * The first connection state change of a filtered device clears this flag, and only
     * resetPartValues() sets it again. After that first change, later connect() calls report no
     * TIMEOUT until a disconnect or release.
     */
    private static volatile boolean sTimeoutConnection = true; // Whether the connection timeout should still be reported
    /**
     * This holds one of the ConnectionType values. Anything else, including DEFAULT, selects the
     * BeddiBluzDevice path in build().
     */
    private static int sConnectionType;
    private static int sConnectionFailureTimesRetrySpp;
    /**
     * -2 means no mode has been seen yet and differs from Mode.UNKNOWN (-1), so the first reported
     * mode counts as a change even when it is UNKNOWN.
     */
    private static int sModeCurrent = -2;
    private static int sModeLastTime = -2;
    /**
     * The last mode requested through setMode(). onModeChanged() compares it with the reported
     * mode, both directly and in the 240-offset form.
     */
    private static int sModeSetting = -2;
    /**
     * Element 0 is matched against the type byte of incoming commands and may be DeviceType.ALL;
     * element 1 is matched as well. Later elements are passed to verification but never matched in
     * onReady().
     */
    private static int[] sDeviceTypes; // Setting type of device
    private static String sFirmwareVersion;
    /**
     * Null means no filtering. At most three entries are allowed, which build() checks, and each
     * is compared with startsWith.
     */
    private static String[] sMacAddressFilterPrefix; // MAC address filter prefix array
    private static boolean sIsPlugInCard;
    private static boolean sIsPlugInLineIn;
    private static boolean sIsPlugInUsb;
    private static int sConnectionFailureTimesRetryA2dp;
    /**
     * This is set only from a general command reply and cleared on disconnect;
     * isSupport(Feature.OFF_LINE_ALARM) reads it instead of asking BluzManager.
     */
    private static boolean sIsSupportOffLineAlarm;
    /**
     * When true, build() reports STATE_NOT_ENABLE instead of turning Bluetooth on.
     */
    private static boolean sIsBluetoothOperationNotice;

    /**
     * This is set 100 ms after BluzManager reports ready in onConnected(), and cleared by
     * resetPartValues().
     */
    private static boolean sIsBluetoothDeviceManagerReady;
    private static boolean sIsBluetoothDeviceCardMusicManagerReady;
    private static boolean sIsBluetoothDeviceUsbMusicManagerReady;
    private static boolean sIsBluetoothDeviceRadioManagerReady;
    private static boolean sIsBluetoothDeviceAlarmManagerReady;
    private static boolean sIsBluetoothDeviceAuxManagerReady;
    private static OnBluetoothDeviceManagerReadyListener sOnBluetoothDeviceManagerReadyListener;
    private static OnBluetoothDeviceCardMusicManagerReadyListener sOnBluetoothDeviceCardMusicManagerReadyListener;
    private static OnBluetoothDeviceUsbMusicManagerReadyListener sOnBluetoothDeviceUsbMusicManagerReadyListener;
    private static OnBluetoothDeviceRadioManagerReadyListener sOnBluetoothDeviceRadioManagerReadyListener;
    private static OnBluetoothDeviceAlarmManagerReadyListener sOnBluetoothDeviceAlarmManagerReadyListener;
    private static OnBluetoothDeviceAuxManagerReadyListener sOnBluetoothDeviceAuxManagerReadyListener;
    private static OnBluetoothDeviceBluetoothStatusChangedListener sOnBluetoothDeviceBluetoothStatusChangedListener;
    private static OnBluetoothDeviceConnectionStateChangedListener sOnBluetoothDeviceConnectionStateChangedListener;
    private static OnBluetoothDeviceDiscoveryListener sOnBluetoothDeviceDiscoveryListener;
    private static OnBluetoothDeviceGlobalUIChangedListener sOnBluetoothDeviceGlobalUIChangedListener;
    private static OnBluetoothDeviceSleepCountdownNoticeChangedListener sOnBluetoothDeviceSleepCountdownNoticeChangedListener;
    private static OnBluetoothDeviceHotplugChangedListener sOnBluetoothDeviceHotplugChangedListener;
    private static BluetoothDeviceCardMusicManager sBluetoothDeviceCardMusicManager;
    private static BluetoothDeviceUsbMusicManager sBluetoothDeviceUsbMusicManager;
    private static BluetoothDeviceRadioManager sBluetoothDeviceRadioManager;
    private static BluetoothDeviceAlarmManager sBluetoothDeviceAlarmManager;
    private static BluetoothDeviceAuxManager sBluetoothDeviceAuxManager;
    private static IAlarmManager sIAlarmManager;
    private static IMusicManager sIMusicManager;
    private static IRadioManager sIRadioManager;
    private static IAuxManager sIAuxManager;
    private static OnBluetoothDeviceFmFrequencyChangedListener sOnBluetoothDeviceFmFrequencyChangedListener;

    private static BluetoothDeviceCommonLampManager sBluetoothDeviceCommonLampManager;
    private static BluetoothDeviceColorLampManager sBluetoothDeviceColorLampManager;
    private static BluetoothDeviceFmSenderManager sBluetoothDeviceFmSenderManager;
    private static BluetoothDeviceSoundBoxManager sBluetoothDeviceSoundBoxManager;
    private static BluetoothDeviceReadingPenManager sBluetoothDeviceReadingPenManager;
    private static BluetoothDeviceRemoteControllerManager sBluetoothDeviceRemoteControllerManager;
    private static BluetoothDeviceOBDManager sBluetoothDeviceOBDManager;
    private static BluetoothDeviceAlarmClockManager sBluetoothDeviceAlarmClockManager;


    /**
     * Counts device type mismatches and wrong verification values together; it is the only
     * per-instance state in this class.
     */
    private int mVerificateCount = 0;

    /**
     * This method is used to get the instance of BluetoothDeviceManager class. BluetoothDeviceManager
     * class is a singleton. So it can avoid to create redundant object.
     *
     * @param context
     * @return BluetoothDeviceManager object
     */
    public static BluetoothDeviceManager getInstance(Context context) {
        // A null context fails at once, since every later call relies on sContext.
        if (context == null) {
            throw new RuntimeException("The context is null!");
        } else {
            // The stored context is replaced on every call with the application context of the new
            // argument, so the static field never holds an activity.
            sContext = context.getApplicationContext();
            if (sBluetoothDeviceManager == null) { // Create the BluetoothDeviceManager object only when it does not exist yet.
                sBluetoothDeviceManager = new BluetoothDeviceManager();
            }
            return sBluetoothDeviceManager;
        }
    }

    /**
     * This method is used to set the type of device.
     * The supported device type is defined in the class DeviceType, the DeviceType is defined
     * as follows:
     * public static final class DeviceType{
     * public static final int DEFAULT = 0X00;
     * public static final int LAMP_COMMON = 0X01; // LAMP_COMMON type device
     * public static final int LAMP_COLOR = 0X02; // LAMP_COLOR type device
     * public static final int FM_SENDER = 0X03; // FM_SENDER type device
     * public static final int STORY_MACHINE = 0X04; // STORY_MACHINE type device
     * public static final int SOUND_BOX = 0X05; // SOUND_BOX type device
     * public static final int REMOTE_CONTROLLER = 0X06; // REMOTE_CONTROLLER type device
     * public static final int READING_PEN = 0X07; // READING_PEN type device
     * public static final int ALARM_CLOCK = 0X08; // ALARM_CLOCK type device
     * public static final int CAR_OBD = 0X09; // CAR_OBD  type device
     * public static final int ALL = 0XFF; // ALL type device
     * }
     * <p/>
     * Note: if you want to set multiple values, the first value should be store audio device type!
     *
     * @param deviceType, the type of device
     * @return BluetoothDeviceManager object
     */
    @SuppressWarnings("unused")
    public BluetoothDeviceManager setDeviceType(int... deviceType) {
        // Null or empty input keeps the previous types. The values are copied element by element,
        // so later changes to the caller's array have no effect.
        if (deviceType != null && deviceType.length > 0) {
            sDeviceTypes = new int[deviceType.length];
            for (int i = 0; i < deviceType.length; i++) {
                sDeviceTypes[i] = deviceType[i];
            }
        }
        return sBluetoothDeviceManager;
    }

    /**
     * This method is used to set bluetooth operation notice, if true, it will not open bluetooth
     * automatically and you should turn on bluetooth by manual.
     *
     * @param isBluetoothOperationNotice
     * @return BluetoothDeviceManager object
     */
    @SuppressWarnings("unused")
    public BluetoothDeviceManager setBluetoothOperationNotice(boolean isBluetoothOperationNotice) {
        sIsBluetoothOperationNotice = isBluetoothOperationNotice;
        return sBluetoothDeviceManager;
    }

    /**
     * This method is used to set filter prefix of MAC address. Only devices whose MAC address
     * starts with one of the prefixes are handled. At most three prefixes are allowed.
     *
     * @param macAddressFilterPrefix
     * @return BluetoothDeviceManager object
     */
    @SuppressWarnings("unused")
    public BluetoothDeviceManager setMacAddressFilterPrefix(String... macAddressFilterPrefix) {
        // The array is kept as given. Calling this with no arguments stores an empty array, not
        // null, and every address is then rejected.
        sMacAddressFilterPrefix = macAddressFilterPrefix;
        return sBluetoothDeviceManager;
    }

    /**
     * This method is used to enable the print of log. If you do not want to print in the
     * official version, please ignore this method.
     *
     * @param isLog
     * @return BluetoothDeviceManager object
     */
    @SuppressWarnings("unused")
    public BluetoothDeviceManager setLogManager(boolean isLog) {
        LogManager.DEBUG = isLog;
        return sBluetoothDeviceManager;
    }

    /**
     * This method is used to set connection type, there are four types, they are DEFAULT, SPP,
     * SPP_ONLY, BLE.
     * <p/>
     *
     * @param connectionType
     * @return BluetoothDeviceManager object
     */
    @SuppressWarnings("unused")
    public BluetoothDeviceManager setConnectionType(int connectionType) {
        // This is read only in build(), and only while no device or BluzManager exists, so it must
        // be set before build().
        sConnectionType = connectionType;
        return sBluetoothDeviceManager;
    }

    /**
     * This method is used to set the bluetooth status listener which is defined in the interface
     * OnBluetoothDeviceBluetoothStatusChangedListener.
     *
     * @param onBluetoothDeviceBluetoothStatusChangedListener
     */
    @SuppressWarnings("unused")
    public void setOnBluetoothDeviceBluetoothStatusChangedListener(OnBluetoothDeviceBluetoothStatusChangedListener onBluetoothDeviceBluetoothStatusChangedListener) {
        sOnBluetoothDeviceBluetoothStatusChangedListener = onBluetoothDeviceBluetoothStatusChangedListener;
    }

    /**
     * This method is used to build BluetoothDeviceManager object. Before it is built object, it does
     * some checks, for example device type, bluetooth switch, MAC address prefix.
     *
     * @return BluetoothDeviceManager object
     */
    @SuppressWarnings("unused")
    public BluetoothDeviceManager build() {
        // Check the validity of the MAC address prefix
        if (sMacAddressFilterPrefix != null && sMacAddressFilterPrefix.length > 3) {
            // More than three prefixes are refused because isMacAddressFilterPrefix() looks at no
            // more than three entries.
            throw new RuntimeException("When you try to initialize BluetoothDeviceManager, you should call the method setMacAddressFilterPrefix(String... macAddressFilterPrefix) and the macAddressFilterPrefix length must less than Four !");
        }
        // Check the validity of the type of device
        if (!BluetoothDeviceCommandManager.isValidDeviceType(sDeviceTypes)) {
            // onReady() later indexes sDeviceTypes[0], so device types must be set before this
            // call.
            throw new RuntimeException("When you try to initialize BluetoothDeviceManager, you should call the method setDeviceType(int... deviceType) after the method getIntance(Context context) and before the method build() !");
        }
        // Check validity of the bluetooth
        if (sBluetoothAdapter == null) {
            // This returns null instead of the manager, so calls chained after build() must check
            // the result.
            LogManager.e("Your device doesn't support Bluetooth!");
            return null;
        }
        // Handler() binds to the calling thread's Looper and throws without one, so build() must
        // run on a Looper thread such as the main thread.
        sHandler = new Handler();
        // Start BluetoothDeviceService
        sContext.startService(new Intent(sContext, BluetoothDeviceService.class));
        // Prepare the verification with the device
        BluetoothDeviceVerificationManager.build();
        // Initialize the object sIBluzDevice of the interface IBluzDevice and set bluetooth discovery and connection listener
        if (sIBluzDevice == null || sBluzManager == null) {
            // This block runs whenever either field is null. sBluzManager stays null until
            // onConnected(), so before a connection each build() call replaces sIBluzDevice.
            switch (sConnectionType) {
                case ConnectionType.SPP:
                    sIBluzDevice = BluzDeviceFactory.getDevice(sContext, "SPP");
                    break;
                case ConnectionType.SPP_ONLY:
                    sIBluzDevice = BluzDeviceFactory.getDevice(sContext, "SPP_ONLY");
                    break;
                case ConnectionType.BLE:
                    sIBluzDevice = BluzDeviceFactory.getDevice(sContext, "BLE");
                    break;
                default:
                    // DEFAULT and any unlisted connection type use BeddiBluzDevice with the
                    // standard Serial Port Profile UUID.
                    sIBluzDevice = new BeddiBluzDevice(sContext, UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                    break;
            }

            // Only a device reporting Bluetooth off is handled here; a true result from enable()
            // sends no status notice.
            if (sIBluzDevice != null && !sIBluzDevice.isEnabled()) {
                // With operation notice on, the app is told to turn Bluetooth on itself, and
                // nothing is enabled here.
                if (sIsBluetoothOperationNotice) {
                    if (sOnBluetoothDeviceBluetoothStatusChangedListener != null) {
                        sOnBluetoothDeviceBluetoothStatusChangedListener.onBluetoothDeviceBluetoothStatusChanged(BluetoothStatus.STATE_NOT_ENABLE);
                    }
                } else {
                    if (!sIBluzDevice.enable()) {
                        if (sOnBluetoothDeviceBluetoothStatusChangedListener != null) {
                            sOnBluetoothDeviceBluetoothStatusChangedListener.onBluetoothDeviceBluetoothStatusChanged(BluetoothStatus.STATE_ENABLE_FAILURE);
                        }
                    }
                }
            }

            // This object receives the discovery and connection callbacks. The global UI, custom
            // command and hotplug listeners are attached later, in onConnected().
            sIBluzDevice.setOnDiscoveryListener(this);
            sIBluzDevice.setOnConnectionListener(this);
        }
        return sBluetoothDeviceManager;
    }

    /**
     * This method is used to set BluetoothDeviceManager ready listener, this listener will be called
     * when BluetoothDeviceManager ready.
     * So we can do something when this method is invoked, for example now BluetoothDeviceManager class
     * all the object of Manager are initialized, we can use these object.
     *
     * @param onBluetoothDeviceManagerReadyListener
     */
    @SuppressWarnings("unused")
    public void setOnBluetoothDeviceManagerReadyListener(OnBluetoothDeviceManagerReadyListener onBluetoothDeviceManagerReadyListener) {
        sOnBluetoothDeviceManagerReadyListener = onBluetoothDeviceManagerReadyListener;
    }

    /**
     * This method is used to register the discovery listener, the discovery listener is defined in
     * interface OnBluetoothDeviceDiscoveryListener.
     *
     * @param onBluetoothDeviceDiscoveryListener
     */
    @SuppressWarnings("unused")
    public void setOnBluetoothDeviceDiscoveryListener(OnBluetoothDeviceDiscoveryListener onBluetoothDeviceDiscoveryListener) {
        sOnBluetoothDeviceDiscoveryListener = onBluetoothDeviceDiscoveryListener;
    }

    /**
     * This method is used to query whether bluetooth operation notice is true.
     *
     * @return true or false, if true, that means bluetooth is not enabled automatically.
     */
    @SuppressWarnings("unused")
    public boolean isBluetoothOperationNotice() {
        return sIsBluetoothOperationNotice;
    }

    /**
     * This method is used to query whether the bluetooth function is supported for the current device.
     *
     * @return true or false, if true, that means bluetooth is supported, otherwise bluetooth function is not supported.
     */
    @SuppressWarnings("unused")
    public boolean isBluetoothSupported() {
        return sBluetoothAdapter != null;
    }

    /**
     * This method is used to check the bluetooth status: on or off.
     *
     * @return true or false, if true, that means bluetooth is on, otherwise bluetooth is off.
     */
    @SuppressWarnings("unused")
    public boolean isBluetoothEnabled() {
        return sBluetoothAdapter != null && sBluetoothAdapter.isEnabled();
    }

    /**
     * This method is used to enable bluetooth.
     *
     * @return true or false, if true, that means bluetooth is enabled successfully, otherwise bluetooth is enabled failed.
     */
    @SuppressWarnings("unused")
    public boolean enableBluetooth() {
        return sBluetoothAdapter != null && sBluetoothAdapter.enable();
    }

    /**
     * This method is used to disable bluetooth.
     *
     * @return true or false, if true, that means bluetooth is disabled successfully, otherwise bluetooth is disabled failed.
     */
    @SuppressWarnings("unused")
    public boolean disableBluetooth() {
        return sBluetoothAdapter != null && sBluetoothAdapter.disable();
    }

    /**
     * This method is used to check whether bluetooth is searching device nearby.
     *
     * @return true or false, if true, that means bluetooth is in searching, otherwise bluetooth does not in searching.
     */
    @SuppressWarnings("unused")
    public boolean isDiscovering() {
        return sBluetoothAdapter != null && sBluetoothAdapter.isDiscovering();
    }

    /**
     * This method is used to start searching.
     *
     * @return true or false, if true, that means searching send successfully, otherwise searching send failed.
     */
    @SuppressWarnings("unused")
    public boolean startDiscovery() {
        return sBluetoothAdapter != null && sBluetoothAdapter.startDiscovery();
    }

    /**
     * This method is used to cancel searching.
     *
     * @return true or false, if true, that means searching cancel successfully, otherwise searching cancel failed.
     */
    @SuppressWarnings("unused")
    public boolean cancelDiscovery() {
        return sBluetoothAdapter != null && sBluetoothAdapter.cancelDiscovery();
    }

    /**
     * This method is used to register connection state listener.
     *
     * @param onBluetoothDeviceConnectionStateChangedListener
     */
    @SuppressWarnings("unused")
    public void setOnBluetoothDeviceConnectionStateChangedListener(OnBluetoothDeviceConnectionStateChangedListener onBluetoothDeviceConnectionStateChangedListener) {
        sOnBluetoothDeviceConnectionStateChangedListener = onBluetoothDeviceConnectionStateChangedListener;
    }

    /**
     * This method is used to connect bluetoothdevice.
     *
     * @param bluetoothDevice, the object is found from the discovery interface or paired list
     */
    @SuppressWarnings("unused")
    public void connect(final BluetoothDevice bluetoothDevice) {
        // Discovery is cancelled first because an active scan slows Android connection setup.
        if (isDiscovering()) { // Cancel the discovery firstly
            cancelDiscovery();
        }
        // Use timer to calculate the connection waiting time, if it does not connect after some time, so it will return connection timeout
        final Timer timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread TIMEOUT_CONNECTION ms after the call. Every
                // connect(), including automatic retries, starts a separate Timer.
                if (sTimeoutConnection) {
                    if (sOnBluetoothDeviceConnectionStateChangedListener != null) {
                        // The notice is posted to sHandler so the listener runs on the thread that
                        // called build(), not on the timer thread.
                        sHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(bluetoothDevice, ConnectionState.TIMEOUT);
                            }
                        });
                    }
                }
                timeoutTimer.cancel();
            }
        }, TIMEOUT_CONNECTION);
        // invoke method connect of sIBluzDevice
        if (sIBluzDevice != null) {
            // With no device built yet, only the timer is scheduled, and the attempt ends as
            // TIMEOUT after 5000 ms.
            sIBluzDevice.connect(bluetoothDevice);
        }
    }

    /**
     * This method is used to disconnect bluetoothdevice.
     *
     * @param bluetoothDevice, the object is connected
     */
    @SuppressWarnings("unused")
    public void disconnect(final BluetoothDevice bluetoothDevice) {
        // invoke method disconnect of sIBluzDevice
        if (sIBluzDevice != null) {
            // The disconnect runs on a new thread so the caller does not wait for it; nothing
            // happens when no device has been built.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sIBluzDevice.disconnect(bluetoothDevice);
                }
            }).start();
        }
    }

    /**
     * This method is used to get bluetooth device connected using A2dp.
     *
     * @return BluetoothDevice object
     */
    @SuppressWarnings("unused")
    public BluetoothDevice getBluetoothDeviceConnectedA2dp() {
        return sIBluzDevice != null ? sIBluzDevice.getConnectedA2dpDevice() : null;
    }

    /**
     * This method is used to get bluetooth device connected.
     *
     * @return BluetoothDevice object
     */
    @SuppressWarnings("unused")
    public BluetoothDevice getBluetoothDeviceConnected() {
        return sIBluzDevice != null ? sIBluzDevice.getConnectedDevice() : null;
    }

    /**
     * This method is used to set OnBluetoothDeviceSleepCountdownNoticeChangedListener listener which
     * will be called when sleep countdown listener changed.
     *
     * @param onBluetoothDeviceSleepCountdownNoticeChangedListener
     */
    @SuppressWarnings("unused")
    public void setOnBluetoothDeviceSleepCountdownNoticeChangedListener(OnBluetoothDeviceSleepCountdownNoticeChangedListener onBluetoothDeviceSleepCountdownNoticeChangedListener) {
        sOnBluetoothDeviceSleepCountdownNoticeChangedListener = onBluetoothDeviceSleepCountdownNoticeChangedListener;
    }

    /**
     * This method is used to set OnBluetoothDeviceGlobalUIChangedListener listener which
     * will be called when bluetoothdevice changed.
     *
     * @param onBluetoothDeviceGlobalUIChangedListener
     */
    @SuppressWarnings("unused")
    public void setOnBluetoothDeviceGlobalUIChangedListener(OnBluetoothDeviceGlobalUIChangedListener onBluetoothDeviceGlobalUIChangedListener) {
        sOnBluetoothDeviceGlobalUIChangedListener = onBluetoothDeviceGlobalUIChangedListener;
    }

    /**
     * This method is used to set OnBluetoothDeviceHotplugChangedListener listener which
     * will be called when bluetoothdevice hotplug changed.
     *
     * @param onBluetoothDeviceHotplugChangedListener
     */
    @SuppressWarnings("unused")
    public void setOnBluetoothDeviceHotplugChangedListener(OnBluetoothDeviceHotplugChangedListener onBluetoothDeviceHotplugChangedListener) {
        sOnBluetoothDeviceHotplugChangedListener = onBluetoothDeviceHotplugChangedListener;
    }

    /**
     * This method is used to check whether BluetoothDeviceManager is ready. The status ready
     * will be set true when the BluzManager reports that it is ready.
     *
     * @return true or false
     */
    @SuppressWarnings("unused")
    public boolean isReady() {
        return sIsBluetoothDeviceManagerReady;
    }

    /**
     * This method is used to query whether bluetoothdevice support the function.
     *
     * @param feature the player component which is defined in Feature class
     * @return true or false
     */
    @SuppressWarnings("unused")
    public boolean isSupport(int feature) {
        boolean result;
        switch (feature) {
            case Feature.OFF_LINE_ALARM: // Off-line alarm support is reported by a general command of the device
                result = sIsSupportOffLineAlarm;
                break;
            default:
                // Every other feature is false while no BluzManager exists, that is before the
                // first connection and after a disconnect.
                result = sBluzManager != null && sBluzManager.isFeatureSupport(feature);
                break;
        }
        return result;
    }

    /**
     * This method is used to check whether bluetoothdevice content is changed.
     *
     * @return true or false
     */
    @SuppressWarnings("unused")
    public boolean isContentChanged() {
        return sBluzManager != null && sBluzManager.isContentChanged();
    }

    /**
     * This method is used to query whether devices are plugged in 1.card, 2.line_in, 3.usb
     *
     * @param devicePlugin the player component which is defined in DevicePlugin class
     * @return true or false
     */
    @SuppressWarnings("unused")
    public boolean isDevicePlugIn(int devicePlugin) {
        boolean result;
        switch (devicePlugin) {
            case BluetoothDeviceManager.DevicePlugin.CARD:
                result = sIsPlugInCard;
                break;
            case BluetoothDeviceManager.DevicePlugin.LINE_IN:
                result = sIsPlugInLineIn;
                break;
            case BluetoothDeviceManager.DevicePlugin.USB:
                result = sIsPlugInUsb;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * This method is used to do connect action again when enter screen.
     *
     * @param isForeground whether the application is in the foreground
     */
    @SuppressWarnings("unused")
    public void setForeground(boolean isForeground) {
        // This acts only when A2DP is connected but the data connection is not; otherwise,
        // including when isForeground is false, it does nothing.
        if (isForeground && getBluetoothDeviceConnectedA2dp() != null && getBluetoothDeviceConnected() == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The work runs on a separate thread because of the sleep below. connect()
                    // cancels this discovery at once if it is already running, and the final
                    // cancel follows 500 ms later.
                    startDiscovery(); // Start discovery
                    connect(getBluetoothDeviceConnectedA2dp()); // Connect to the device already connected using A2dp
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    cancelDiscovery(); // Cancel discovery
                }
            }).start();
        }
    }

    /**
     * This method is used to switch the mode of device which is defined in the interface Mode.
     *
     * @param mode
     */
    @SuppressWarnings("unused")
    public void setMode(int mode) {
        // The requested mode is stored first so that onModeChanged() can match the reported mode
        // against it.
        sModeSetting = mode;
        // When the device is already in the requested mode, the change is replayed locally without
        // a round trip to the device.
        if (sModeCurrent == mode) {
            onModeChanged(mode);
            if (sOnBluetoothDeviceGlobalUIChangedListener != null) {
                sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceModeChanged(mode);
            }
        } else {
            // Without a BluzManager the request is dropped, though sModeSetting keeps the value.
            if (sBluzManager != null) {
                sBluzManager.setMode(mode);
            }
        }
    }

    /**
     * This method is used to set the volume of device which is between 0 - 31.
     *
     * @param volume
     */
    @SuppressWarnings("unused")
    public void setVolume(int volume) {
        if (sBluzManager != null) {
            // The valid range is 0 to 31 inclusive. Values outside it are logged and dropped, and
            // nothing is logged when there is no BluzManager.
            if (volume >= 0 && volume <= 31) {
                sBluzManager.setVolume(volume);
            } else {
                LogManager.e("The value of the volume you set is not correct!");
            }
        }
    }

    /**
     * This method is used to set sleep countdown notice type. The type
     * SleepCountdownNoticeType.SLEEP_COUNTDOWN_NOTICE_TYPE_START means that when timing sleep, the
     * bluetoothdevice will notify the bluetooth ui that sleep countdown is started.
     * SleepCountdownNoticeType.SLEEP_COUNTDOWN_NOTICE_TYPE_STOP means that when timing sleep, the
     * bluetoothdevice will notify the bluetooth ui that sleep countdown is stopped.
     * <p/>
     *
     * @param sleepCountdownNoticeType the type of sleep countdown notice
     */
    @SuppressWarnings("unused")
    public void setSleepCountdownNotice(int sleepCountdownNoticeType) {
        // This goes out as a general (255) command with 3 and 5 in the next two bytes. The
        // matching notice is parsed in onReady() where bytes 3 and 4 are 4 and 5.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 3, 5, new int[]{sleepCountdownNoticeType}));
    }

    /**
     * This method is used to switch mute status.
     */
    @SuppressWarnings("unused")
    public void switchMute() {
        if (sBluzManager != null) {
            sBluzManager.switchMute();
        }
    }

    /**
     * This method is used to set bluetoothdevice EQ of custom type.
     * <p/>
     *
     * @param eqValue the array of EQ
     */
    @SuppressWarnings("unused")
    public void setCustomEQ(int[] eqValue) {
        if (sBluzManager != null) {
            // A null array is logged and not sent; otherwise the array is passed to setEQParam as
            // given.
            if (eqValue != null) {
                sBluzManager.setEQParam(eqValue);
            } else {
                LogManager.e("The custom EQ value you set is not correct!");
            }
        }
    }

    /**
     * This method is used to set the name of bluetoothdevice.
     * <p/>
     *
     * @param bluetoothDeviceName the name which you want to set means that the value of bluetoothDeviceName is A2DP name.
     */
    @SuppressWarnings("unused")
    public void setBluetoothDeviceName(String bluetoothDeviceName) {
        // The limit counts UTF-16 chars, not encoded bytes: 30 characters of three UTF-8 bytes
        // each become 90 bytes. Null or longer names are dropped without a log.
        if (bluetoothDeviceName != null && bluetoothDeviceName.length() <= 30) {
            try {
                // The name type A2DP (1) is the first payload byte. The reply comes back as a
                // general command with 4 and 2 in bytes 3 and 4 and the type echoed in byte 5.
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 3, 2, BluetoothDeviceNameType.A2DP, bluetoothDeviceName.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported by the Java platform, so this catch is not expected to
                // run.
                e.printStackTrace();
            }
        }
    }

    /**
     * This method is used to set the name of bluetooth low energy bluetoothdevice.
     * <p/>
     *
     * @param bleDeviceName the name which you want to set means that the value of bluetoothDeviceName is BLE name.
     */
    @SuppressWarnings("unused")
    public void setBLEDeviceName(String bleDeviceName) {
        if (bleDeviceName != null && bleDeviceName.length() <= 30) {
            try {
                // This is the same command as for the A2DP name; only the name type byte, BLE (2),
                // differs.
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 3, 2, BluetoothDeviceNameType.BLE, bleDeviceName.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * This method is used to send custom command to bluetoothdevice, it acts as a debugging
     * command. If you know the special definition, you can use this method to send any command.
     * <p/>
     *
     * @param commandBuf the command
     */
    @SuppressWarnings("unused")
    public void setCustomCommandDebug(byte[] commandBuf) {
        // This takes a full frame. Bytes 2, 3 and 4 become the three header arguments of build(),
        // and the payload is copied from byte 5 up to but excluding the last byte. A 10-byte frame
        // gives bytes 5 to 8 as a four-byte payload, a 6-byte frame gives an empty payload, and
        // frames of five bytes or fewer are ignored.
        if (commandBuf.length > 5) {
            byte[] commandTempBuf = new byte[commandBuf.length - 6];
            System.arraycopy(commandBuf, 5, commandTempBuf, 0, commandBuf.length - 6);
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(commandBuf[2], commandBuf[3], commandBuf[4], commandTempBuf));
        }
    }

    /**
     * This method is used to set bluetoothdevice system time the same as the mobile phone.
     */
    @SuppressWarnings("unused")
    public void setSystemTime() {
        if (sBluzManager != null) {
            sBluzManager.setSystemTime();
        }
    }

    /**
     * This method is used to set bluetoothdevice system time according to the calendar you set.
     * <p/>
     *
     * @param calendar the calendar you want to set
     */
    @SuppressWarnings("unused")
    public void setSystemTime(Calendar calendar) {
        if (sBluzManager != null) {
            // A null calendar is logged and not sent; with no BluzManager both setSystemTime forms
            // do nothing.
            if (calendar != null) {
                sBluzManager.setSystemTime(calendar);
            } else {
                LogManager.e("The calendar you set is not correct!");
            }
        }
    }

    /**
     * This method is used to set OnBluetoothDeviceFmFrequencyChangedListener listener which will be called when fm frequency changed.
     *
     * @param onFmFrequencyChangedListener
     */
    @SuppressWarnings("unused")
    public void setOnBluetoothDeviceFmFrequencyChangedListener(OnBluetoothDeviceFmFrequencyChangedListener onFmFrequencyChangedListener) {
        sOnBluetoothDeviceFmFrequencyChangedListener = onFmFrequencyChangedListener;
    }

    /**
     * This method is used to order bluetoothdevice adding the frequency you set.
     * <p/>
     *
     * @param frequency the frequency you want to add. for example: 87500.
     */
    @SuppressWarnings("unused")
    public void addBluetoothDeviceFrequency(int frequency) {
        // Add requests carry 0x01 followed by the four bytes from convertIntToByteArray. Values
        // below 87000 are logged and not sent; the example 87500 passes.
        if (frequency >= 87000) {
            byte[] dataBuf = BluetoothDeviceCommandUtils.convertIntToByteArray(frequency);
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 3, 15, 0x01, dataBuf[0], dataBuf[1], dataBuf[2], dataBuf[3]));
        } else {
            Log.e("BluetoothDeviceManager", "Please set the value of frequency must not less than 87500!");
        }
    }

    /**
     * This method is used to order bluetoothdevice deleting the frequency you set.
     * <p/>
     *
     * @param frequency: the frequency you want to delete. For example: 87500.
     */
    @SuppressWarnings("unused")
    public void deleteBluetoothDeviceFrequency(int frequency) {
        if (frequency >= 87000) {
            byte[] dataBuf = BluetoothDeviceCommandUtils.convertIntToByteArray(frequency);
            // 0x02 in the first payload byte requests removal; the rest is identical to the add
            // request. The reply arrives in dealWithGeneralCommand() with 15 in byte 4.
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 3, 15, 0x02, dataBuf[0], dataBuf[1], dataBuf[2], dataBuf[3]));
        } else {
            Log.e("BluetoothDeviceManager", "Please set the value of frequency must not less than 87500!");
        }
    }

    /**
     * This method is used to set EqMode of device which is defined in the interface EQMode.
     *
     * @param eqMode
     */
    @SuppressWarnings("unused")
    public void setEQMode(int eqMode) {
        if (sBluzManager != null) {
            sBluzManager.setEQMode(eqMode);
        }
    }

    /**
     * This method is used to get BluetoothDeviceMusicFolderEntity list.
     *
     * @return BluetoothDeviceMusicFolderEntity list or null if sBluzManager object is null
     */
    @SuppressWarnings("unused")
    public List getMusicFolder() {
        return sBluzManager != null ? BluetoothDeviceMusicFolderEntity.from(sBluzManager.getMusicFolderList()) : null;
    }

    /**
     * This method is used to return the current mode of the device.
     *
     * @return the current mode of the device.
     */
    @SuppressWarnings("unused")
    public int getCurrentMode() {
        return sModeCurrent;
    }

    /**
     * This method is used to return the firmware version of the device.
     *
     * @return the firmware version of the device.
     */
    @SuppressWarnings("unused")
    public String getFirmwareVersion() {
        return sFirmwareVersion;
    }

    /**
     * This method is used to send the command to ask the device sleep.
     */
    @SuppressWarnings("unused")
    public void sleep() {
        // A general command with 3 and 1 in the header bytes and the single payload byte 0x01.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 3, 1, 0x01));
    }

    public void release() {
        // This does nothing before the first connection or after a disconnect, since both leave
        // sBluzManager null.
        if (sBluzManager != null) {
            sContext.stopService(new Intent(sContext, BluetoothDeviceService.class));
            // The manager is released and cleared here, so resetPartValues() later finds it null
            // and does not release it a second time.
            sBluzManager.release();
            sBluzManager = null;
            // Reset all the values
            resetValues();
            // resetValues() also clears sBluetoothDeviceManager, which makes the next
            // getInstance() create a new object.
            resetPartValues();
            ToastManager.stop();
            // This terminates the whole process, so code placed after a release() call never runs.
            System.exit(0);
        }
    }

    /**
     * This method is used to return the sBluzManager.
     *
     * @return the sBluzManager.
     */
    @SuppressWarnings("unused")
    public static BluzManager getBluzManager() {
        return sBluzManager;
    }

    /**
     * This method is used to set listener for card manager.
     *
     * @param onBluetoothDeviceCardMusicManagerReadyListener
     */
    @SuppressWarnings("unused")
    public void setOnBluetoothDeviceCardMusicManagerReadyListener(OnBluetoothDeviceCardMusicManagerReadyListener onBluetoothDeviceCardMusicManagerReadyListener) {
        sOnBluetoothDeviceCardMusicManagerReadyListener = onBluetoothDeviceCardMusicManagerReadyListener;
    }

    /**
     * This method is used to set listener for usb manager.
     *
     * @param onblueBluetoothDeviceUsbMusicManagerReadyListener
     */
    @SuppressWarnings("unused")
    public void setOnBluetoothDeviceUsbMusicManagerReadyListener(OnBluetoothDeviceUsbMusicManagerReadyListener onblueBluetoothDeviceUsbMusicManagerReadyListener) {
        sOnBluetoothDeviceUsbMusicManagerReadyListener = onblueBluetoothDeviceUsbMusicManagerReadyListener;
    }

    /**
     * This method is used to set listener for radio manager.
     *
     * @param onBluetoothDeviceRadioManagerReadyListener
     */
    @SuppressWarnings("unused")
    public void setOnBluetoothDeviceRadioManagerReadyListener(OnBluetoothDeviceRadioManagerReadyListener onBluetoothDeviceRadioManagerReadyListener) {
        sOnBluetoothDeviceRadioManagerReadyListener = onBluetoothDeviceRadioManagerReadyListener;
    }

    /**
     * This method is used to set listener for alarm manager.
     *
     * @param onBluetoothDeviceAlarmManagerReadyListener
     */
    @SuppressWarnings("unused")
    public void setOnBluetoothDeviceAlarmManagerReadyListener(OnBluetoothDeviceAlarmManagerReadyListener onBluetoothDeviceAlarmManagerReadyListener) {
        sOnBluetoothDeviceAlarmManagerReadyListener = onBluetoothDeviceAlarmManagerReadyListener;

        // Unlike the other ready setters, this one also fetches the alarm manager. It can do so
        // only when a BluzManager exists, so before a connection it only stores the listener.
        sBluetoothDeviceAlarmManager = BluetoothDeviceAlarmManager.getInstance();
        if (sBluzManager != null) {
            sIAlarmManager = sBluzManager.getAlarmManager(new BluzManagerData.OnManagerReadyListener() {
                @Override
                public void onReady() {
                    // This flag is set only from this callback, and resetManagerReadyStatus()
                    // clears it on most mode changes.
                    sIsBluetoothDeviceAlarmManagerReady = true;
                    if (sOnBluetoothDeviceAlarmManagerReadyListener != null) {
                        sOnBluetoothDeviceAlarmManagerReadyListener.onBluetoothDeviceAlarmManagerReady();
                    }
                }
            });
        }
        if (sBluetoothDeviceAlarmManager != null && sIAlarmManager != null) {
            sBluetoothDeviceAlarmManager.setIAlarmManager(sIAlarmManager);
        }
    }

    /**
     * This method is used to set listener for aux manager.
     *
     * @param onBluetoothDeviceAuxManagerReadyListener
     */
    @SuppressWarnings("unused")
    public void setOnBluetoothDeviceAuxManagerReadyListener(OnBluetoothDeviceAuxManagerReadyListener onBluetoothDeviceAuxManagerReadyListener) {
        sOnBluetoothDeviceAuxManagerReadyListener = onBluetoothDeviceAuxManagerReadyListener;
    }

    /**
     * This method is used to obtain OnBluetoothDeviceBluetoothStatusListener.
     *
     * @return OnBluetoothDeviceBluetoothStatusListener or null if onBluetoothDeviceBluetoothStatusChangedListener object is null.
     */
    @SuppressWarnings("unused")
    public OnBluetoothDeviceBluetoothStatusChangedListener getOnBluetoothDeviceBluetoothStatusListener() {
        return sOnBluetoothDeviceBluetoothStatusChangedListener;
    }

    /**
     * This method is used to get card music manager of bluetoothdevice.
     *
     * @return BluetoothDeviceCardMusicManager object
     */
    @SuppressWarnings("unused")
    public BluetoothDeviceCardMusicManager getBluetoothDeviceCardMusicManager() {
        return sBluetoothDeviceCardMusicManager;
    }

    /**
     * This method is used to get usb music manager of bluetoothdevice.
     *
     * @return BluetoothDeviceUsbMusicManager object
     */
    @SuppressWarnings("unused")
    public BluetoothDeviceUsbMusicManager getBluetoothDeviceUsbMusicManager() {
        return sBluetoothDeviceUsbMusicManager;
    }

    /**
     * This method is used to get radio fm manager of bluetoothdevice.
     *
     * @return BluetoothDeviceRadioManager object
     */
    @SuppressWarnings("unused")
    public BluetoothDeviceRadioManager getBluetoothDeviceRadioManager() {
        return sBluetoothDeviceRadioManager;
    }

    /**
     * This method is used to get alarm manager of bluetoothdevice.
     *
     * @return BluetoothDeviceAlarmManager object
     */
    @SuppressWarnings("unused")
    public BluetoothDeviceAlarmManager getBluetoothDeviceAlarmManager() {
        return sBluetoothDeviceAlarmManager;
    }

    /**
     * This method is used to get aux manager of bluetoothdevice.
     *
     * @return BluetoothDeviceAuxManager object
     */
    @SuppressWarnings("unused")
    public BluetoothDeviceAuxManager getBluetoothDeviceAuxManager() {
        return sBluetoothDeviceAuxManager;
    }

    /**
     * This method is used to query whether card music manager of bluetoothdevice is ready.
     *
     * @return true or false
     */
    @SuppressWarnings("unused")
    public boolean isBluetoothDeviceCardMusicManagerReady() {
        return sIsBluetoothDeviceCardMusicManagerReady;
    }

    /**
     * This method is used to query whether alarm manager of bluetoothdevice is ready.
     *
     * @return true or false
     */
    @SuppressWarnings("unused")
    public boolean isBluetoothDeviceAlarmManagerReady() {
        return sIsBluetoothDeviceAlarmManagerReady;
    }

    /**
     * This method is used to query whether aux manager of bluetoothdevice is ready.
     *
     * @return true or false
     */
    @SuppressWarnings("unused")
    public boolean isBluetoothDeviceAuxManagerReady() {
        return sIsBluetoothDeviceAuxManagerReady;
    }

    /**
     * This method is used to query whether usb music manager of bluetoothdevice is ready.
     *
     * @return true or false
     */
    @SuppressWarnings("unused")
    public boolean isBluetoothDeviceUsbMusicManagerReady() {
        return sIsBluetoothDeviceUsbMusicManagerReady;
    }

    /**
     * This method is used to query whether radio manager of bluetoothdevice is ready.
     *
     * @return true or false
     */
    @SuppressWarnings("unused")
    public boolean isBluetoothDeviceRadioManagerReady() {
        return sIsBluetoothDeviceRadioManagerReady;
    }

    /**
     * This method is used to accomplish the IBluzDevice.OnDiscoveryListener callback interface. It
     * will be called when discovery started.
     */
    public void onDiscoveryStarted() {
        if (sOnBluetoothDeviceDiscoveryListener != null) {
            sOnBluetoothDeviceDiscoveryListener.onBluetoothDeviceDiscoveryStarted();
        }
    }

    /**
     * This method is used to accomplish the IBluzDevice.OnDiscoveryListener callback interface. It
     * will be called when discovery found which bluetoothdevice is available.
     *
     * @param bluetoothDevice
     */
    public void onFound(BluetoothDevice bluetoothDevice) {
        // A device is reported only when a discovery listener is set, the address is well formed
        // and it passes the prefix filter. With no listener, nothing is recorded either.
        if (sOnBluetoothDeviceDiscoveryListener != null && bluetoothDevice != null && BluetoothAdapter.checkBluetoothAddress(bluetoothDevice.getAddress())) {
            if (sMacAddressFilterPrefix == null || isMacAddressFilterPrefix(bluetoothDevice.getAddress())) {
                boolean bluetoothDeviceExist = false;
                if (sBluetoothDevicesFound != null) {
                    for (Iterator iterator = sBluetoothDevicesFound.iterator(); iterator.hasNext(); ) {
                        BluetoothDevice bluetoothDeviceAdded = (BluetoothDevice) iterator.next();
                        // Addresses are matched case-insensitively, so a device seen again in the
                        // same round is reported once.
                        if (bluetoothDeviceAdded.getAddress().equalsIgnoreCase(bluetoothDevice.getAddress())) {
                            bluetoothDeviceExist = true;
                        }
                    }
                    if (!bluetoothDeviceExist) {
                        sBluetoothDevicesFound.add(bluetoothDevice);
                        sOnBluetoothDeviceDiscoveryListener.onBluetoothDeviceDiscoveryFound(bluetoothDevice);
                    }
                }
            }
        }
    }

    /**
     * This method is used to accomplish the IBluzDevice.OnDiscoveryListener callback interface. It
     * will be called when discovery finished.
     */
    public void onDiscoveryFinished() {
        if (sOnBluetoothDeviceDiscoveryListener != null) {
            sOnBluetoothDeviceDiscoveryListener.onBluetoothDeviceDiscoveryFinished();
        }
        // Clearing the list lets the same devices be reported again in the next discovery round.
        if (sBluetoothDevicesFound != null) {
            sBluetoothDevicesFound.clear();
        }
    }

    /**
     * This method is used to accomplish the BluzManagerData.OnHotplugChangedListener callback interface. It
     * will be called when card hot swap listener changed.
     */
    public void onCardChanged(boolean plugIn) {
        // The value is stored before the listener runs, so isDevicePlugIn() already returns it
        // inside the callback.
        sIsPlugInCard = plugIn;
        if (sOnBluetoothDeviceHotplugChangedListener != null) {
            sOnBluetoothDeviceHotplugChangedListener.onBluetoothDeviceCardPlugChanged(plugIn);
        }
    }

    /**
     * This method is used to accomplish the BluzManagerData.OnHotplugChangedListener callback interface. It
     * will be called when line_in hot swap listener changed.
     */
    public void onLineinChanged(boolean plugIn) {
        sIsPlugInLineIn = plugIn;
        if (sOnBluetoothDeviceHotplugChangedListener != null) {
            sOnBluetoothDeviceHotplugChangedListener.onBluetoothDeviceLineInPlugChanged(plugIn);
        }
    }

    /**
     * This method is used to accomplish the BluzManagerData.OnHotplugChangedListener callback interface. It
     * will be called when usb hot swap listener changed.
     */
    public void onUhostChanged(boolean plugIn) {
        sIsPlugInUsb = plugIn;
        if (sOnBluetoothDeviceHotplugChangedListener != null) {
            sOnBluetoothDeviceHotplugChangedListener.onBluetoothDeviceUhostPlugChanged(plugIn);
        }
    }

    /**
     * This method is used to accomplish the IBluzDevice.OnConnectionListener callback interface. It
     * will be called when connection state changed listener changed.
     */
    public void onConnectionStateChanged(final BluetoothDevice bluetoothDevice, int connectionState) {
        // State changes of devices outside the prefix filter are ignored entirely, and they do not
        // stop the pending timeout either.
        if (bluetoothDevice != null && bluetoothDevice.getAddress() != null && isMacAddressFilterPrefix(bluetoothDevice.getAddress())) {
            // Any state for a filtered device stops the pending TIMEOUT, even a failure.
            sTimeoutConnection = false;
            if (sOnBluetoothDeviceConnectionStateChangedListener != null) {
                // Raw codes from the device layer are translated into ConnectionState values,
                // which use different numbers, and unmapped codes are dropped. Unlike the timeout
                // and disconnect notices, this listener is called directly on the delivering
                // thread.
                switch (connectionState) {
                    case 5:
                        sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(bluetoothDevice, BluetoothDeviceManager.ConnectionState.A2DP_PAIRING);
                        break;
                    case 2:
                        sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(bluetoothDevice, BluetoothDeviceManager.ConnectionState.A2DP_CONNECTING);
                        break;
                    case 1:
                        sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(bluetoothDevice, BluetoothDeviceManager.ConnectionState.A2DP_CONNECTED);
                        break;
                    case 3:
                        sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(bluetoothDevice, BluetoothDeviceManager.ConnectionState.A2DP_DISCONNECTED);
                        break;
                    case 12:
                        sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(bluetoothDevice, BluetoothDeviceManager.ConnectionState.SPP_CONNECTING);
                        break;
                    case 11:
                        sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(bluetoothDevice, BluetoothDeviceManager.ConnectionState.SPP_CONNECTED);
                        break;
                    case 13:
                        sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(bluetoothDevice, BluetoothDeviceManager.ConnectionState.SPP_DISCONNECTED);
                        break;
                    case 4: // Support the function of automatic retry
                    case 14:
                        // Code 4 leads to A2DP_FAILURE and code 14 to SPP_FAILURE, and each has
                        // its own counter.
                        if (connectionState == 4) {
                            sConnectionFailureTimesRetryA2dp++;
                            // The first two failures retry with connect(), each of which starts
                            // its own timeout timer. The third failure reports the error and
                            // resets the counter to 0. A success does not reset the counter, so
                            // failures add up across attempts until release().
                            if (sConnectionFailureTimesRetryA2dp == MAX_CONNECTION_RETRY_TIMES) {
                                sConnectionFailureTimesRetryA2dp = 0;
                                sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(bluetoothDevice, BluetoothDeviceManager.ConnectionState.A2DP_FAILURE);
                            } else {
                                connect(bluetoothDevice);
                            }
                        } else {
                            sConnectionFailureTimesRetrySpp++;
                            if (sConnectionFailureTimesRetrySpp == MAX_CONNECTION_RETRY_TIMES) {
                                sConnectionFailureTimesRetrySpp = 0;
                                sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(bluetoothDevice, BluetoothDeviceManager.ConnectionState.SPP_FAILURE);
                                // After the SPP failure is reported, an existing A2DP link is also
                                // disconnected.
                                if (getBluetoothDeviceConnectedA2dp() != null) {
                                    disconnect(bluetoothDevice);
                                }
                            } else {
                                connect(bluetoothDevice);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * This method is used to accomplish the BluzManagerData.OnCustomCommandListener callback interface. It
     * will be called when a custom command is received. We will do verification, you should see the class
     * BluetoothDeviceVerificationManager to find more details about verification.
     *
     * @param type
     * @param sequence
     * @param keyCode
     * @param command, the command sent from the device
     */
    public void onReady(final int type, final int sequence, int keyCode, final byte[] command) {
        // Commands are dropped when no device is connected or when the connected device fails the
        // prefix filter.
        LogManager.debug("Device sends command to App", "original command:", command);
        if (!isBluetoothDeviceValid(getBluetoothDeviceConnected())) {
            return;
        }
        // Only COMMAND_KEY_RECEIVE commands are handled; other types are ignored without a log.
        if (type == BluetoothDeviceCommandProtocol.COMMAND_KEY_RECEIVE) {
            if (BluetoothDeviceCommandManager.isCommandValid(command)) { // Judging whether the command meets the protocol. If it meets, then execute the next code; otherwise log the error message.
                // Obtain firmware version
                if (command[0] == 13
                        && command[1] == 0x0f
                        && command[2] == -1
                        && command[3] == 2
                        && command[4] == 1
                        && command.length == 15) {
                    // This check runs before the type routing below. The header's command[2] == -1
                    // is 0xFF as a signed byte. Each version part is a signed byte, so parts above
                    // 127 print as negative numbers. Bytes 5, 6 and 7 holding 1, 2 and 3 give
                    // "1.2.3".
                    sFirmwareVersion = (int) command[5] + "." + (int) command[6] + "." + (int) command[7];
                    GlobalManager.getInstance().onGetFirmwareVersion(sFirmwareVersion);
                }
                // If the command is matched with the common type or with the set types of device, then go to below codes; otherwise determine whether the command is a general command.
                if (command[2] == 1
                        || (command[2] != 0x00 && sDeviceTypes[0] == 255)
                        || (command[2] != 0x00 && command[2] == sDeviceTypes[0])
                        || (sDeviceTypes.length >= 2 && (command[2] != 0x00 && command[2] == sDeviceTypes[1]))) {
                    // The enclosing branch is taken for type byte 1 whatever types are set, for
                    // any non-zero type byte when element 0 is DeviceType.ALL, or when the type
                    // byte equals element 0 or element 1. With ALL first, the general type 0xFF
                    // also lands in that branch, so dealWithGeneralCommand() is reached only when
                    // ALL is not the first type. Element 0 is read unconditionally, so
                    // sDeviceTypes must hold at least one value.
                    if ((command[3] == 1) && (command[4] == 0x01)) { // Verification result returned by the device.
                        if (BluetoothDeviceVerificationManager.sVerificationValue == command[5]) { // If verification is successful, invoke the stop method of ToastManager; otherwise verify again until the retry limit is reached.
                            LogManager.d("The verification with device is OK!");
                            mVerificateCount = 0;
                            ToastManager.stop();
                        } else {
                            // Each wrong value counts once. Verification is re-sent on counts 1
                            // and 2 and stops at 3, until a match or resetPartValues() sets the
                            // count back to 0.
                            mVerificateCount++;
                            if (mVerificateCount < MAX_CONNECTION_RETRY_TIMES) {
                                BluetoothDeviceVerificationManager.verificateDeviceType(sContext, sDeviceTypes);
                            }
                        }
                    }
                    // Get the version of firmware, if the length is equal 7 it is a single number; if the length is equal 9, it is three numbers.
                    if (command[3] == 2 && command[4] == 1) {
                        // Unlike the fixed-header check above, this accepts a single-byte version
                        // in a 7-byte frame or three bytes in a 9-byte frame. It does not notify
                        // GlobalManager, and any other length keeps the previous version.
                        if (command.length == 7) {
                            sFirmwareVersion = String.valueOf(command[5]);
                        }
                        if (command.length == 9) {
                            sFirmwareVersion = (int) command[5] + "." + (int) command[6] + "." + (int) command[7];
                        }
                    }
                    // The cast makes 0xFF compare equal to the signed byte. A 0xFF type byte
                    // reaches this branch only when ALL is the first device type, so sleep
                    // countdown notices are delivered only then. Byte 5 is passed on as the
                    // countdown type and byte 6 selects start or stop.
                    if (command[1] == 0x08 && command[2] == (byte) 0xFF && command[3] == 4 && command[4] == 5) {
                        if (command[6] == SleepCountdownNoticeType.SLEEP_COUNTDOWN_NOTICE_TYPE_START) {
                            if (sOnBluetoothDeviceSleepCountdownNoticeChangedListener != null) {
                                sOnBluetoothDeviceSleepCountdownNoticeChangedListener.onBluetoothDeviceSleepCountdownNoticeChanged(command[5], true);
                            }
                        } else if (command[6] == SleepCountdownNoticeType.SLEEP_COUNTDOWN_NOTICE_TYPE_STOP) {
                            if (sOnBluetoothDeviceSleepCountdownNoticeChangedListener != null) {
                                sOnBluetoothDeviceSleepCountdownNoticeChangedListener.onBluetoothDeviceSleepCountdownNoticeChanged(command[5], false);
                            }
                        } else {
                            LogManager.d("The command is invalid!");
                        }
                    }
                    // parsing order
                    BluetoothDeviceCommandResolver.parse(command);
                } else if (command[2] != 0x00 && command[2] == BluetoothDeviceCommandUtils.convertIntToByte(255)) {
                    // The command is a general command of device
                    dealWithGeneralCommand(command);
                } else {
                    // The command is not matched with any type of device, verify the device type again
                    mVerificateCount++;
                    // A type byte of 0, or one that matches no configured type, counts toward the
                    // same limit as a wrong verification value.
                    if (mVerificateCount < MAX_CONNECTION_RETRY_TIMES) {
                        BluetoothDeviceVerificationManager.verificateDeviceType(sContext, sDeviceTypes);
                    }
                }
            } else {
                LogManager.e("The command is invalid!");
            }
        }
    }

    /**
     * This method is used to handle general command.
     *
     * @param command
     */
    private void dealWithGeneralCommand(byte[] command) {
        if (command.length >= 3) {
            // Byte 3 is 2 for the off-line alarm and voltage reports, and 4 for replies to the set
            // requests built with 3 (name, sleep notice, frequency). Byte 4 carries the same
            // sub-command number as the request.
            switch (command[3]) {
                case 2:
                    if (command.length >= 4) {
                        switch (command[4]) {
                            case 1: // Off-line alarm support
                                // Only a 7-byte frame is read. Byte 5 is 1 for supported and 2 for
                                // not supported; any other value is logged and leaves the flag as
                                // it was.
                                if (command.length == 7) {
                                    if (command[5] == 1) {
                                        sIsSupportOffLineAlarm = true;
                                    } else if (command[5] == 2) {
                                        sIsSupportOffLineAlarm = false;
                                    } else {
                                        LogManager.d("命令无效！");
                                    }
                                }
                                break;
                            // Voltage is accepted under both group 2 and group 4.
                            case 7: // Current voltage
                                handleVoltageCommand(command);
                                break;
                        }
                    }
                    break;
                case 4:
                    if (command.length >= 4) {
                        switch (command[4]) {
                            case 2: // Result of setting the bluetooth name
                                if (sOnBluetoothDeviceGlobalUIChangedListener != null) {
                                    // Byte 5 is the name type echoed from the request and byte 6
                                    // the result: 1 for success, 2 for failure. Unknown name types
                                    // are ignored without a log.
                                    if (command.length >= 6) {
                                        switch (command[5]) {
                                            case BluetoothDeviceNameType.A2DP:
                                                if (command[6] == 1) {
                                                    sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceNameChanged(BluetoothDeviceNameType.A2DP, true);
                                                } else if (command[6] == 2) {
                                                    sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceNameChanged(BluetoothDeviceNameType.A2DP, false);
                                                } else {
                                                    LogManager.d("命令错误！");
                                                }
                                                break;
                                            case BluetoothDeviceNameType.BLE:
                                                if (command[6] == 1) {
                                                    sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceNameChanged(BluetoothDeviceNameType.BLE, true);
                                                } else if (command[6] == 2) {
                                                    sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceNameChanged(BluetoothDeviceNameType.BLE, false);
                                                } else {
                                                    LogManager.d("命令错误！");
                                                }
                                                break;
                                        }
                                    }
                                }
                                break;
                            case 7: // Current voltage
                                handleVoltageCommand(command);
                                break;
                            case 15: // Fm frequency added or deleted
                                // At least 12 bytes are needed. The frequency is rebuilt from
                                // bytes 7 to 10 with convertByteArrayToInt, and byte 5 equal to 1
                                // means added; any other value is reported as a delete.
                                if (sOnBluetoothDeviceFmFrequencyChangedListener != null && command.length > 11) {
                                    int frequency = BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[7], command[8], command[9], command[10]});
                                    if (command[5] == 1) {
                                        sOnBluetoothDeviceFmFrequencyChangedListener.onAddFmFrequencyChanged(frequency);
                                    } else {
                                        sOnBluetoothDeviceFmFrequencyChangedListener.onDeleteFmFrequencyChanged(frequency);
                                    }
                                }
                                break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * This method is used to handle voltage command.
     *
     * @param command
     */
    private void handleVoltageCommand(byte[] command) {
        if (sOnBluetoothDeviceGlobalUIChangedListener != null) {
            // Bytes 5 and 6 are combined into one value by convertByteArrayToInt.
            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceVoltageChanged(BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[5], command[6]}));
        }
    }

    /**
     * This method is used to obtain the voltage of bluetoothdevice current.
     */
    @SuppressWarnings("unused")
    public void getCurrentVoltage() {
        // The answer arrives later through onReady() as a general command with 7 in byte 4 and is
        // passed to onBluetoothDeviceVoltageChanged.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 2, 7));
    }

    /**
     * This method is used to accomplish the BluzManagerData.OnGlobalUIChangedListener callback interface. It
     * will be called when battery global listener changed.
     */
    public void onBatteryChanged(int batteryValue, boolean isCharging) {
        if (sOnBluetoothDeviceGlobalUIChangedListener != null) {
            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceBatteryChanged(batteryValue, isCharging);
        }
    }

    /**
     * This method is used to accomplish the BluzManagerData.OnGlobalUIChangedListener callback interface. It
     * will be called when eq global listener changed.
     */
    public void onEQChanged(int eqMode) {
        if (sOnBluetoothDeviceGlobalUIChangedListener != null) {
            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceEQChanged(eqMode);
        }
    }

    /**
     * This method is used to accomplish the IBluzDevice.OnConnectionListener callback interface. It
     * will be called when the device is connected.
     */
    public void onConnected(BluetoothDevice bluetoothDevice) {
        // This is set before the filter check, so it is set even for a device the filter rejects.
        ToastManager.sContinue = true;

        if (!isBluetoothDeviceValid(bluetoothDevice)) {
            return;
        }

        // The extension managers exist from this point, before BluzManager is ready, so their
        // getters return non-null as soon as a device connects.
        instantiateCustomManagers(); // Initialize each application layer interface manager.

        // CONNECTED is reported at once, on the callback's thread. isReady() stays false until the
        // delayed step below.
        if (sOnBluetoothDeviceConnectionStateChangedListener != null) {
            sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(bluetoothDevice, ConnectionState.CONNECTED);
        }

        // A new BluzManager is created on every connection, and resetPartValues() on disconnect
        // releases the previous one.
        sBluzManager = new BeddiBluzManager(sContext, sIBluzDevice, new BluzManagerData.OnManagerReadyListener() { // Initialize object sBluzManager
            public void onReady() {
                // The delay runs on sHandler's thread. If a disconnect clears sBluzManager within
                // these 100 ms, only the ready flag is set and no listeners are attached.
                sHandler.postDelayed(new Runnable() { // Finish the initialization after a short delay
                    public void run() {
                        sIsBluetoothDeviceManagerReady = true; // Judge whether initialization is over
                        if (sBluzManager != null) {
                            // The command manager gets the BluzManager before the ready listener
                            // runs, so commands the listener sends straight away have a manager to
                            // go through.
                            BluetoothDeviceCommandManager.setBluzManager(sBluzManager);
                            sBluzManager.setOnGlobalUIChangedListener(BluetoothDeviceManager.this);
                            sBluzManager.setOnCustomCommandListener(BluetoothDeviceManager.this);
                            sBluzManager.setOnHotplugChangedListener(BluetoothDeviceManager.this);
                            // It is called when initialization is over.
                            if (sOnBluetoothDeviceManagerReadyListener != null) {
                                sOnBluetoothDeviceManagerReadyListener.onBluetoothDeviceManagerReady();
                            }
                            // Start the verification of the device type.
                            BluetoothDeviceVerificationManager.verificate(sContext, sDeviceTypes);
                        }
                    }
                }, 100);
            }
        });
    }

    private void showToastDialog() {
        if (ToastManager.sContinue) {
            ToastManager.show(
                    sContext,
                    VersionUtil.getVerificateString(VersionUtil.getInstance(sContext).getPackageName(), sContext), 15000); // Set the dialog frame's content text
        }
    }

    /**
     * This method is used to accomplish the BluzManagerData.OnGlobalUIChangedListener callback interface. It
     * will be called when mode changed.
     */
    public void onModeChanged(int mode) {
        // Mode reports that arrive before a BluzManager exists are dropped, and sModeCurrent keeps
        // its value.
        if (sBluzManager != null) {
            // Modes 11, 12 and 13 are all stored and reported as Mode.RECORD (20).
            if (mode == 11 || mode == 12 || mode == 13) {
                mode = Mode.RECORD;
            }
            sModeCurrent = mode;

            // When the reported mode equals sModeLastTime, no listener is called and no manager is
            // fetched.
            if (sModeCurrent == sModeLastTime) { // To avoid refreshing UI again
                sModeLastTime = mode;
            } else {
                sModeLastTime = mode;
                if (sOnBluetoothDeviceGlobalUIChangedListener != null) {
                    // This matches when the requested mode is 240 above the reported one. For
                    // example, setMode(241) followed by a report of 1 (CARD) fetches the card
                    // music manager here and passes 241, not 1, to the listener. This path runs
                    // only when a global UI listener is set, and its ready callback does not set
                    // the card ready flag.
                    if (sModeSetting - 240 == sModeCurrent) {
                        sBluetoothDeviceCardMusicManager = BluetoothDeviceCardMusicManager.getInstance();
                        sIMusicManager = sBluzManager.getMusicManager(new BluzManagerData.OnManagerReadyListener() {
                            @Override
                            public void onReady() {
                                if (sOnBluetoothDeviceCardMusicManagerReadyListener != null) {
                                    sOnBluetoothDeviceCardMusicManagerReadyListener.onBluetoothDeviceCardMusicManagerReady();
                                }
                            }
                        });
                        if (sBluetoothDeviceCardMusicManager != null && sIMusicManager != null) {
                            sBluetoothDeviceCardMusicManager.setIMusicManager(sIMusicManager);
                        }
                        sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceModeChanged(sModeSetting);
                    } else {
                        sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceModeChanged(mode);
                    }
                }
                // Record variants use the manager of their medium: URECORD the USB music manager
                // and CRECORD the card one. A2DP, ALARM, RECORD and other modes fetch no manager
                // and leave all ready flags unchanged.
                switch (mode) {
                    case Mode.USB:
                    case Mode.URECORD:
                        // This clears the ready flags of the other modes. The flag of the mode
                        // being entered is left as it is until the callback below sets it.
                        resetManagerReadyStatus(Mode.USB);
                        sBluetoothDeviceUsbMusicManager = BluetoothDeviceUsbMusicManager.getInstance();
                        // sIMusicManager is shared by the USB and card paths, so fetching for one
                        // replaces the reference held for the other.
                        sIMusicManager = sBluzManager.getMusicManager(new BluzManagerData.OnManagerReadyListener() {
                            @Override
                            public void onReady() {
                                sIsBluetoothDeviceUsbMusicManagerReady = true;
                                if (sOnBluetoothDeviceUsbMusicManagerReadyListener != null) {
                                    sOnBluetoothDeviceUsbMusicManagerReadyListener.onBluetoothDeviceUsbMusicManagerReady();
                                }
                            }
                        });
                        if (sBluetoothDeviceUsbMusicManager != null && sIMusicManager != null) {
                            sBluetoothDeviceUsbMusicManager.setIMusicManager(sIMusicManager);
                        }
                        break;
                    case Mode.CARD:
                    case Mode.CRECORD:
                        resetManagerReadyStatus(Mode.CARD);
                        sBluetoothDeviceCardMusicManager = BluetoothDeviceCardMusicManager.getInstance();
                        sIMusicManager = sBluzManager.getMusicManager(new BluzManagerData.OnManagerReadyListener() {
                            @Override
                            public void onReady() {
                                sIsBluetoothDeviceCardMusicManagerReady = true;
                                if (sOnBluetoothDeviceCardMusicManagerReadyListener != null) {
                                    sOnBluetoothDeviceCardMusicManagerReadyListener.onBluetoothDeviceCardMusicManagerReady();
                                }
                            }
                        });
                        if (sBluetoothDeviceCardMusicManager != null && sIMusicManager != null) {
                            sBluetoothDeviceCardMusicManager.setIMusicManager(sIMusicManager);
                        }
                        break;
                    case Mode.LINE_IN:
                        resetManagerReadyStatus(Mode.LINE_IN);
                        sBluetoothDeviceAuxManager = BluetoothDeviceAuxManager.getInstance();
                        sIAuxManager = sBluzManager.getAuxManager(new BluzManagerData.OnManagerReadyListener() {
                            @Override
                            public void onReady() {
                                sIsBluetoothDeviceAuxManagerReady = true;
                                if (sOnBluetoothDeviceAuxManagerReadyListener != null) {
                                    sOnBluetoothDeviceAuxManagerReadyListener.onBluetoothDeviceAuxManagerReady();
                                }
                            }
                        });
                        if (sBluetoothDeviceAuxManager != null && sIAuxManager != null) {
                            sBluetoothDeviceAuxManager.setIAuxManager(sIAuxManager);
                        }
                        break;
                    case Mode.RADIO:
                        resetManagerReadyStatus(Mode.RADIO);
                        sBluetoothDeviceRadioManager = BluetoothDeviceRadioManager.getInstance();
                        if (sBluetoothDeviceRadioManager != null) {
                            sIRadioManager = sBluzManager.getRadioManager(new BluzManagerData.OnManagerReadyListener() {
                                @Override
                                public void onReady() {
                                    sIsBluetoothDeviceRadioManagerReady = true;
                                    if (sOnBluetoothDeviceRadioManagerReadyListener != null) {
                                        sOnBluetoothDeviceRadioManagerReadyListener.onBluetoothDeviceRadioManagerReady();
                                    }
                                }
                            });
                            if (sBluetoothDeviceRadioManager != null && sIRadioManager != null) {
                                sBluetoothDeviceRadioManager.setIRadioManager(sIRadioManager);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * This method is used to reset ready status of manager.
     * <p/>
     *
     * @param mode
     */
    private void resetManagerReadyStatus(int mode) {
        // Each case clears every ready flag except the one of the given mode; any other mode
        // leaves all flags unchanged.
        switch (mode) {
            case Mode.USB:
                sIsBluetoothDeviceAlarmManagerReady = false;
                sIsBluetoothDeviceAuxManagerReady = false;
                sIsBluetoothDeviceCardMusicManagerReady = false;
                sIsBluetoothDeviceRadioManagerReady = false;
                break;
            case Mode.LINE_IN:
                sIsBluetoothDeviceAlarmManagerReady = false;
                sIsBluetoothDeviceCardMusicManagerReady = false;
                sIsBluetoothDeviceUsbMusicManagerReady = false;
                sIsBluetoothDeviceRadioManagerReady = false;
                break;
            case Mode.CARD:
                sIsBluetoothDeviceAlarmManagerReady = false;
                sIsBluetoothDeviceAuxManagerReady = false;
                sIsBluetoothDeviceUsbMusicManagerReady = false;
                sIsBluetoothDeviceRadioManagerReady = false;
                break;
            case Mode.RADIO:
                sIsBluetoothDeviceAlarmManagerReady = false;
                sIsBluetoothDeviceAuxManagerReady = false;
                sIsBluetoothDeviceCardMusicManagerReady = false;
                sIsBluetoothDeviceUsbMusicManagerReady = false;
                break;
            case Mode.ALARM:
                sIsBluetoothDeviceAuxManagerReady = false;
                sIsBluetoothDeviceCardMusicManagerReady = false;
                sIsBluetoothDeviceUsbMusicManagerReady = false;
                sIsBluetoothDeviceRadioManagerReady = false;
                break;
        }
    }

    /**
     * This method is used to accomplish the BluzManagerData.OnGlobalUIChangedListener callback interface. It
     * will be called when volume global listener changed.
     */
    public void onVolumeChanged(int volume, boolean isMute) {
        if (sOnBluetoothDeviceGlobalUIChangedListener != null) {
            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceVolumeChanged(volume, isMute);
        }
    }

    /**
     * This method is used to accomplish the IBluzDevice.OnConnectionListener callback interface. It
     * will be called when the device is disconnected.
     */
    public void onDisconnected(final BluetoothDevice bluetoothDevice) {
        if (!isBluetoothDeviceValid(bluetoothDevice)) {
            return;
        }
        if (sOnBluetoothDeviceConnectionStateChangedListener != null) {
            // The notice is posted to sHandler, while resetPartValues() below runs at once on the
            // callback thread, so the listener may see state that is already reset.
            sHandler.post(new Runnable() { // Use handler object to update ui
                public void run() {
                    sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(bluetoothDevice, ConnectionState.DISCONNECTED);
                }
            });
        }
        // This releases the BluzManager, clears ready flags, mode state and extension managers,
        // and re-arms the connection timeout. The connection type, filters and retry counters are
        // kept.
        resetPartValues();
    }

    /**
     * This method is used to accomplish the BluzManagerData.OnGlobalUIChangedListener callback interface. It
     * will be called when usbsound global listener changed.
     */
    public void onUSBSoundChanged(boolean isUvcConnected) {

    }

    /**
     * This method is used to determine whether the bluetoothDevice is null and address is effective.
     *
     * @param bluetoothDevice
     * @return true or false
     */
    private boolean isBluetoothDeviceValid(BluetoothDevice bluetoothDevice) {
        return bluetoothDevice != null && bluetoothDevice.getAddress() != null && isMacAddressFilterPrefix(bluetoothDevice.getAddress());
    }

    /**
     * This method is used to determine whether the MAC address of bluetoothdevice is contained
     * in MAC address prefix list.
     *
     * @param mMacAddress
     * @return true or false
     */
    private boolean isMacAddressFilterPrefix(String mMacAddress) {
        boolean isMacAddressFilter = false;
        if (sMacAddressFilterPrefix == null) {
            isMacAddressFilter = true;
        } else {
            // Only lengths 1 to 3 are checked, so an empty array rejects every address. startsWith
            // is case-sensitive, and addresses passing checkBluetoothAddress use upper-case hex,
            // so prefixes need upper-case digits as well.
            switch (sMacAddressFilterPrefix.length) {
                case 1:
                    isMacAddressFilter = mMacAddress.startsWith(sMacAddressFilterPrefix[0]);
                    break;
                case 2:
                    isMacAddressFilter = mMacAddress.startsWith(sMacAddressFilterPrefix[0]) || mMacAddress.startsWith(sMacAddressFilterPrefix[1]);
                    break;
                case 3:
                    isMacAddressFilter = mMacAddress.startsWith(sMacAddressFilterPrefix[0]) || mMacAddress.startsWith(sMacAddressFilterPrefix[1]) || mMacAddress.startsWith(sMacAddressFilterPrefix[2]);
                    break;
            }
        }
        return isMacAddressFilter;
    }

    /**
     * This method is used to finish recording mode.
     *
     * <p/>
     * if you stop recording mode, you can call this method to update UI.
     */
    public static void dealWithRecordMode() {
        // RECORD is sent to the listener again only when the current mode is RECORD; otherwise
        // nothing happens. The method reads only static state, so no instance is needed.
        if (sModeCurrent == Mode.RECORD && sOnBluetoothDeviceGlobalUIChangedListener != null) {
            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceModeChanged(Mode.RECORD);
        }
    }

    /**
     * This method is used to reset-change variables
     *
     */
    private void resetValues() {
        // This is called only from release(). It clears configuration and the manager singleton
        // along with connection state, but keeps device types, MAC prefixes, sIBluzDevice and the
        // listeners.
        sConnectionFailureTimesRetryA2dp = 0;
        sConnectionFailureTimesRetrySpp = 0;
        sConnectionType = 0;
        sIsBluetoothOperationNotice = false;
        sFirmwareVersion = null;
        sIsPlugInCard = false;
        sIsPlugInLineIn = false;
        sIsPlugInUsb = false;
        sIMusicManager = null;
        sIRadioManager = null;
        sIAlarmManager = null;
        sIAuxManager = null;
        sBluzManager = null;
        sBluetoothDeviceManager = null;
    }

    /**
     * This method is used to reset variables
     *
     */
    private void resetPartValues() {
        sIsSupportOffLineAlarm = false;
        sIsBluetoothDeviceManagerReady = false;
        sBluetoothDevicesFound = new ArrayList<BluetoothDevice>();
        // This re-arms the TIMEOUT report for the next connect().
        sTimeoutConnection = true;
        // Mode state goes back to -2, so the first mode after reconnecting is reported even when
        // it equals the last mode before the disconnect.
        sModeCurrent = -2;
        sModeSetting = -2;
        sModeLastTime = -2;
        mVerificateCount = 0;
        ToastManager.stop();
        sIsBluetoothDeviceAlarmManagerReady = false;
        sIsBluetoothDeviceAuxManagerReady = false;
        sIsBluetoothDeviceCardMusicManagerReady = false;
        sIsBluetoothDeviceUsbMusicManagerReady = false;
        sIsBluetoothDeviceRadioManagerReady = false;
        sBluetoothDeviceCommonLampManager = null;
        sBluetoothDeviceColorLampManager = null;
        sBluetoothDeviceFmSenderManager = null;
        sBluetoothDeviceSoundBoxManager = null;
        sBluetoothDeviceReadingPenManager = null;
        sBluetoothDeviceRemoteControllerManager = null;
        sBluetoothDeviceOBDManager = null;
        sBluetoothDeviceAlarmClockManager = null;
        sBluetoothDeviceCardMusicManager = null;
        sBluetoothDeviceUsbMusicManager = null;
        sBluetoothDeviceRadioManager = null;
        sBluetoothDeviceAlarmManager = null;
        sBluetoothDeviceAuxManager = null;
        // The manager is released here only when resetValues() has not already done so; when
        // called from release(), it is already null.
        if (sBluzManager != null) {
            Log.i("Bluetooth", "执行sBluzManager.release()");
            sBluzManager.release();
            sBluzManager = null;
        }
    }

    /**
     * This method is used to initialize the object of custom manager.
     */
    private void instantiateCustomManagers() {
        // getInstance() of each extension manager is called on every connection, and the fields
        // are cleared again on disconnect.
        sBluetoothDeviceFmSenderManager = BluetoothDeviceFmSenderManager.getInstance();
        sBluetoothDeviceCommonLampManager = BluetoothDeviceCommonLampManager.getInstance();
        sBluetoothDeviceColorLampManager = BluetoothDeviceColorLampManager.getInstance();
        sBluetoothDeviceSoundBoxManager = BluetoothDeviceSoundBoxManager.getInstance();
        sBluetoothDeviceReadingPenManager = BluetoothDeviceReadingPenManager.getInstance();
        sBluetoothDeviceRemoteControllerManager = BluetoothDeviceRemoteControllerManager.getInstance();
        sBluetoothDeviceOBDManager = BluetoothDeviceOBDManager.getInstance();
        sBluetoothDeviceAlarmClockManager = BluetoothDeviceAlarmClockManager.getInstance();
    }

    /**
     * This method is used to obtain bluetoothdevice common lamp manager.
     *
     */
    @SuppressWarnings("unused")
    public BluetoothDeviceCommonLampManager getBluetoothDeviceCommonLampManager() {
        return sBluetoothDeviceCommonLampManager;
    }

    /**
     * This method is used to obtain bluetoothdevice color lamp manager.
     *
     */
    @SuppressWarnings("unused")
    public BluetoothDeviceColorLampManager getBluetoothDeviceColorLampManager() {
        return sBluetoothDeviceColorLampManager;
    }

    /**
     * This method is used to obtain bluetoothdevice sound box manager
     *
     */
    @SuppressWarnings("unused")
    public BluetoothDeviceSoundBoxManager getBluetoothDeviceSoundBoxManager() {
        return sBluetoothDeviceSoundBoxManager;
    }

    /**
     * This method is used to obtain bluetoothdevice remote controller manager.
     *
     */
    @SuppressWarnings("unused")
    public BluetoothDeviceRemoteControllerManager getBluetoothDeviceRemoteControllerManager() {
        return sBluetoothDeviceRemoteControllerManager;
    }

    /**
     * This method is used to obtain bluetoothdevice fm sender manager.
     *
     */
    @SuppressWarnings("unused")
    public BluetoothDeviceFmSenderManager getBluetoothDeviceFmSenderManager() {
        return sBluetoothDeviceFmSenderManager;
    }

    /**
     * This method is used to obtain bluetoothdevice reading pen manager.
     *
     */
    @SuppressWarnings("unused")
    public BluetoothDeviceReadingPenManager getBluetoothDeviceReadingPenManager() {
        return sBluetoothDeviceReadingPenManager;
    }

    /**
     * This method is used to obtain bluetoothdevice OBD manager.
     *
     */
    @SuppressWarnings("unused")
    public BluetoothDeviceOBDManager getBluetoothDeviceOBDManager() {
        return sBluetoothDeviceOBDManager;
    }

    /**
     * This method is used to obtain bluetoothdevice alarm clock manager.
     *
     */
    @SuppressWarnings("unused")
    public BluetoothDeviceAlarmClockManager getBluetoothDeviceAlarmClockManager() {
        return sBluetoothDeviceAlarmClockManager;
    }

    /**
     * This class defined the type of devices.
     *
     */
    public final static class DeviceType {
        /**
         * These values are compared with command byte 2 in onReady(). ALL (0xFF) must be the first
         * value given to setDeviceType() for every type to be accepted.
         */
        public static final int DEFAULT = 0X00;
        public static final int LAMP_COMMON = 0X01;
        public static final int LAMP_COLOR = 0X02;
        public static final int FM_SENDER = 0X03;
        public static final int STORY_MACHINE = 0X04;
        public static final int SOUND_BOX = 0X05;
        public static final int REMOTE_CONTROLLER = 0X06;
        public static final int READING_PEN = 0X07;
        public static final int ALARM_CLOCK = 0X08;
        public static final int CAR_OBD = 0X09;
        public static final int ALL = 0XFF;
    }

    /**
     * This class defined the type of connection.
     *
     */
    public final static class ConnectionType {
        /**
         * DEFAULT (0) is also the initial value of sConnectionType, so not calling
         * setConnectionType() selects the BeddiBluzDevice path.
         */
        public static final int DEFAULT = 0x00;
        public static final int SPP = 0x01;
        public static final int SPP_ONLY = 0x02;
        public static final int BLE = 0x03;
    }

    /**
     * This class defined the status of connection.
     *
     */
    public final static class ConnectionState {
        /**
         * These are the values reported to the listener. They differ from the raw codes handled in
         * onConnectionStateChanged(); raw 1, for example, becomes A2DP_CONNECTED (0x04).
         */
        public static final int DISCONNECTED = 0x00;
        public static final int CONNECTED = 0x01;
        public static final int A2DP_PAIRING = 0x02;
        public static final int A2DP_CONNECTING = 0x03;
        public static final int A2DP_CONNECTED = 0x04;
        public static final int A2DP_FAILURE = 0x05;
        public static final int A2DP_DISCONNECTED = 0x06;
        public static final int SPP_CONNECTING = 0x07;
        public static final int SPP_CONNECTED = 0x08;
        public static final int SPP_FAILURE = 0x09;
        public static final int SPP_DISCONNECTED = 0x0A;
        public static final int TIMEOUT = 0x0B;
    }

    /**
     * This class defined the type of device plugin.
     *
     */
    public final static class DevicePlugin {
        /**
         * These are the arguments of isDevicePlugIn(); any other value returns false.
         */
        public static final int CARD = 1;
        public static final int LINE_IN = 2;
        public static final int USB = 3;
    }

    /**
     * This class defined the name type of bluetoothdevice.
     *
     */
    public final static class BluetoothDeviceNameType {
        /**
         * The name type is sent as the first payload byte of a name request and echoed in byte 5
         * of the reply.
         */
        public static final int A2DP = 1;
        public static final int BLE = 2;
    }

    /**
     * This class defined the status of bluetooth.
     *
     */
    public final static class BluetoothStatus {
        /**
         * Only STATE_NOT_ENABLE and STATE_ENABLE_FAILURE are sent from this class, both from
         * build().
         */
        public static final int STATE_TURNING_ON = 1;
        public static final int STATE_TURNED_ON = 2;
        public static final int STATE_TURNING_OFF = 3;
        public static final int STATE_TURNED_OFF = 4;
        public static final int STATE_NOT_ENABLE = 5;
        public static final int STATE_ENABLE_FAILURE = 6;
    }

    /**
     * This class defined the type of sleep countdown notice.
     *
     */
    public final static class SleepCountdownNoticeType {
        /**
         * These are compared with byte 6 of the device's sleep countdown notice; any other value
         * is logged as invalid.
         */
        public static final int SLEEP_COUNTDOWN_NOTICE_TYPE_START = 1;
        public static final int SLEEP_COUNTDOWN_NOTICE_TYPE_STOP = 2;
    }

    /**
     * This class defined the feature type of player component.
     *
     */
    public final static class Feature {
        /**
         * These are passed to BluzManager.isFeatureSupport(), except OFF_LINE_ALARM.
         */
        public static final int A2DP = 0;
        public static final int SDCARD = 1;
        public static final int UHOST = 2;
        public static final int REC_PLAYBACK = 3;
        public static final int FOLDER = 4;
        public static final int FM_RADIO = 5;
        public static final int LINE_IN = 6;
        public static final int REC_MIC = 7;
        public static final int REC_FM = 8;
        public static final int REC_AUX = 9;
        public static final int ALARM = 10;
        public static final int RING_BUILDIN = 11;
        public static final int RING_FOLDER = 12;
        public static final int RING_PLAY_LIST = 13;
        public static final int RING_FM = 14;

        /**
         * This one is not forwarded to BluzManager; isSupport() answers it from the general
         * command reply.
         */
        public static final int OFF_LINE_ALARM = 15;
    }

    /**
     * This class defined the type of mode.
     *
     */
    public final static class Mode {
        public static final int UNKNOWN = -1;
        public static final int A2DP = 0;
        public static final int CARD = 1;
        public static final int USB = 2;
        public static final int LINE_IN = 3;
        public static final int RADIO = 4;
        public static final int ALARM = 8;
        public static final int URECORD = 9;
        public static final int CRECORD = 10;
        public static final int RECORD = 20;
    }

    /**
     * This class defined the mode of EQ.
     *
     */
    public final static class EQMode {
        public static final int UNKNOWN = -1;
        public static final int NORMAL = 0;
        public static final int JAZZ = 1;
        public static final int POP = 2;
        public static final int CLASSIC = 3;
        public static final int SOFT = 4;
        public static final int DBB = 5;
        public static final int ROCK = 6;
        public static final int USER = 7;
    }

    /**
     * OnBluetoothDeviceConnectionStateChangedListener is a listener that will receive notifications
     * when a connection status change is occurred.
     *
     */
    public interface OnBluetoothDeviceConnectionStateChangedListener {
        /**
         * The method will return the BluetoothDevice whose connectionState is changed and
         * the connection state, they are DISCONNECTED, CONNECTED, PAIRING, CONNECTING, FAILURE, TIMEOUT.
         *
         * @param bluetoothDevice the device whose connectionState is changed.
         * @param connectionState the state defined in the class ConnectionState.
         */
        public abstract void onBluetoothDeviceConnectionStateChanged(BluetoothDevice bluetoothDevice, int connectionState);
    }

    /**
     * OnBluetoothDeviceSleepCountdownNoticeChangedListener is a listener that will receive notifications
     * when a sleep countdown event occurred.
     *
     */
    public interface OnBluetoothDeviceSleepCountdownNoticeChangedListener {
        /**
         * The method will return the type of sleep countdown and sleepCountdownStart is true
         * when sleep countdown started, otherwise it is false.
         *
         * @param sleepCountdownType
         * @param sleepCountdownStart
         */
        public abstract void onBluetoothDeviceSleepCountdownNoticeChanged(int sleepCountdownType, boolean sleepCountdownStart);
    }

    /**
     * OnBluetoothDeviceGlobalUIChangedListener is a listener that will receive notifications
     * when status of global ui changes occurred.
     *
     */
    public interface OnBluetoothDeviceGlobalUIChangedListener {
        /**
         * The method will return the name of A2DP or BLE.
         *
         */
        public abstract void onBluetoothDeviceNameChanged(boolean setting);

        /**
         * The method will return the voltage of device.
         *
         */
        public abstract void onBluetoothDeviceVoltageChanged(int value);

        /**
         * The method will return whether the current mode is mute, if true it is mute, otherwise
         * it not in mute mode.
         *
         * @param volume
         * @param isMute
         */
        public abstract void onBluetoothDeviceVolumeChanged(int volume, boolean isMute);

        /**
         * The method will return the EQMode type, they are JAZZ, POP, CLASSIC, SOFT, DBB, ROCK,
         * USER.
         *
         * @param eq the eq type.
         */
        public abstract void onBluetoothDeviceEQChanged(int eq);

        /**
         * The method will return the value of battery.
         *
         * @param value    battery value.
         * @param isCharge current is charging, if true it is charging, otherwise it not in charging.
         */
        public abstract void onBluetoothDeviceBatteryChanged(int value, boolean isCharge);

        /**
         * The method will return the name of mode, they are A2DP, CARD, USB, LINE_IN,
         * RADIO, ALARM, UNKNOWN.
         *
         * @see com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.Mode
         */
        public abstract void onBluetoothDeviceModeChanged(int mode);

        /**
         * This method is used to return name change result if what it equals A2DP which is the
         * name of A2DP or it equals BLE which is the name of BLE, isNameSetSuccessfully will be
         * true when name changed successfully, otherwise will be false.
         *
         * @param isNameSetSuccessfully
         */
        public abstract void onBluetoothDeviceNameChanged(int what, boolean isNameSetSuccessfully);
    }

    /**
     * OnBluetoothDeviceBluetoothStatusChangedListener is a listener that will receive notifications
     * when status of bluetooth changes occurred.
     *
     */
    public interface OnBluetoothDeviceBluetoothStatusChangedListener {
        /**
         * The method is used to monitor the status change of bluetooth, it will call when
         * bluetooth on, off, turning on or turning off, the value status can be set in the
         * a set (they are STATE_TURNING_ON, STATE_TURNED_ON, STATE_TURNING_OFF,
         * STATE_TURNED_OFF, STATE_NOT_ENABLE, STATE_ENABLE_FAILURE).
         * <p/>
         *
         * @param status the status of bluetooth.
         */
        public abstract void onBluetoothDeviceBluetoothStatusChanged(int status);
    }

    /**
     * OnBluetoothDeviceHotplugChangedListener is a listener that will receive notifications
     * when status of hotplug changes occurred.
     *
     */
    public interface OnBluetoothDeviceHotplugChangedListener {
        /**
         * This method is used to return whether card is plugged.
         *
         * @param plugIn
         */
        public abstract void onBluetoothDeviceCardPlugChanged(boolean plugIn);

        /**
         * This method is used to return whether line_in is plugged.
         *
         * @param plugIn
         */
        public abstract void onBluetoothDeviceLineInPlugChanged(boolean plugIn);

        /**
         * This method is used to return whether usb is plugged.
         *
         * @param plugIn
         */
        public abstract void onBluetoothDeviceUhostPlugChanged(boolean plugIn);
    }

    /**
     * OnBluetoothDeviceDiscoveryListener is a listener that will receive notifications
     * when status of discovery is occurred.
     *
     */
    public interface OnBluetoothDeviceDiscoveryListener {
        /**
         * The method will call when discovery started.
         */
        public abstract void onBluetoothDeviceDiscoveryStarted();

        /**
         * The method will return the bluetoothDevice which is valid, and will be called when
         * the bluetoothDevice is found.
         *
         * @param bluetoothDevice the device which is found when discovery is running.
         */
        public abstract void onBluetoothDeviceDiscoveryFound(BluetoothDevice bluetoothDevice);

        /**
         * The method will call when discovery finished.
         */
        public abstract void onBluetoothDeviceDiscoveryFinished();
    }

    /**
     * OnBluetoothDeviceManagerReadyListener is a listener that will receive notifications
     * when status of BluetoothDeviceManager ready changes occurred.
     *
     */
    public interface OnBluetoothDeviceManagerReadyListener {
        /**
         * This is called on sHandler's thread about 100 ms after BluzManager reports ready, once
         * command routing is set up and before device type verification starts.
         */
        public abstract void onBluetoothDeviceManagerReady();
    }

    /**
     * OnBluetoothDeviceCardMusicManagerReadyListener is a listener that will receive notifications
     * when card music status ready changes occurred.
     *
     */
    public interface OnBluetoothDeviceCardMusicManagerReadyListener {
        public abstract void onBluetoothDeviceCardMusicManagerReady();
    }

    /**
     * OnBluetoothDeviceUsbMusicManagerReadyListener is a listener that will receive notifications
     * when usb music status ready changes occurred.
     *
     */
    public interface OnBluetoothDeviceUsbMusicManagerReadyListener {
        public abstract void onBluetoothDeviceUsbMusicManagerReady();
    }

    /**
     * OnBluetoothDeviceRadioManagerReadyListener is a listener that will receive notifications
     * when radio fm status ready changes occurred.
     *
     */
    public interface OnBluetoothDeviceRadioManagerReadyListener {
        public abstract void onBluetoothDeviceRadioManagerReady();
    }

    /**
     * OnBluetoothDeviceAlarmManagerReadyListener is a listener that will receive notifications
     * when alarm status ready changes occurred.
     *
     */
    public interface OnBluetoothDeviceAlarmManagerReadyListener {
        public abstract void onBluetoothDeviceAlarmManagerReady();
    }

    /**
     * OnBluetoothDeviceAuxManagerReadyListener is a listener that will receive notifications
     * when aux status ready changes occurred.
     *
     */
    public interface OnBluetoothDeviceAuxManagerReadyListener {
        public abstract void onBluetoothDeviceAuxManagerReady();
    }

    /**
     * OnBluetoothDeviceFmFrequencyChangedListener is a listener that will receive notifications
     * when fm frequency status ready changes occurred.
     *
     */
    public interface OnBluetoothDeviceFmFrequencyChangedListener {
        /**
         * This method is used to return the fm frequency you set if add it, that will call
         * it successfully.
         *
         * @param frequency
         */
        public abstract void onAddFmFrequencyChanged(int frequency);

        /**
         * This method is used to return the fm frequency you set if delete it, that will call
         * it successfully.
         *
         * @param frequency
         */
        public abstract void onDeleteFmFrequencyChanged(int frequency);
    }
}
