/*
 * Implements the Bluz device and IO interfaces on top of a Bluetooth serial (SPP) connection. The
 * constructor registers a receiver for discovery broadcasts and wires BluetoothSPP callbacks.
 * These record the connected device, capture the socket streams and relay connection changes to
 * the discovery and connection listeners, mostly through ScheduleManager on the main thread.
 * Discovery runs with a 13 second timer that cancels it and reports it finished once. Reads use a
 * DataInputStream over the socket, and writes go through BluetoothSPP. release disconnects, stops
 * the timer and unregisters the receiver.
 */
package com.britenia.beddi;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import app.akexorcist.bluetotohspp.library.BluetoothSPP;

import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.factory.IBluzIO;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BeddiBluzDevice implements IBluzDevice, IBluzIO {
    private static final String TAG = BeddiBluzDevice.class.getSimpleName();
    /**
     * Set when BluetoothSPP reports a connection and cleared after the disconnect callbacks have
     * run; it is the device passed to the connection listeners.
     */
    private BluetoothDevice connectedBluetoothDevice;
    /**
     * Set by connect and retry before the attempt, so the failure and connecting-state callbacks
     * can name the target.
     */
    private BluetoothDevice connectingBluetoothDevice;
    /**
     * Created in the constructor with no Looper argument, so it posts to the Looper of the thread
     * that builds this object; the discovery timeout runs there.
     */
    private Handler handler;
    /**
     * Discovery timeout. It marks the finish as reported before cancelling, so the system's later
     * finished broadcast does not call onDiscoveryFinished a second time.
     */
    private Runnable stopDiscovery = new Runnable() {
        @Override
        public void run() {
            RLog.d(TAG, "Bluetooth discovery timeout");
            discoveryFinishReported = true;
            cancelDiscovery();
            if (onDiscoveryListener != null) {
                onDiscoveryListener.onDiscoveryFinished();
            }
        }
    };
    /**
     * True from the moment the timeout fires until the next finished or started broadcast resets
     * it, which keeps onDiscoveryFinished to one call per timed-out run.
     */
    private boolean discoveryFinishReported;
    private Context context;
    private BluetoothSPP bluetoothSPP;
    private IBluzDevice.OnConnectionListener onConnectionListener;
    private IBluzDevice.OnDiscoveryListener onDiscoveryListener;
    private UUID uuid;
    private long lastConnTime;
    // 上一次接收数据时间戳
    private long lastDataTS;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Null until onInitSocketStream runs, so the read methods must be used only after onConnected
     * has been delivered.
     */
    private DataInputStream dataInputStream;
    private OutputStream outputStream;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                RLog.d(TAG, "Bluetooth discovery started!");
                // A new run drops any pending timeout from an earlier run before scheduling its
                // own, so at most one timer is pending.
                handler.removeCallbacks(stopDiscovery);
                discoveryFinishReported = false;
                handler.postDelayed(stopDiscovery, 13000);// 13秒超时
                if (onDiscoveryListener != null) {
                    onDiscoveryListener.onDiscoveryStarted();
                }
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.v("BluzDeviceBase", "Bluetooth device found, " + bluetoothDevice.getName() + " " + bluetoothDevice.getAddress());
                // checkDevice returns true for every device, so each found device reaches onFound
                // whenever a discovery listener is set.
                if (checkDevice(bluetoothDevice) && onDiscoveryListener != null) {
                    onDiscoveryListener.onFound(bluetoothDevice);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.v("BluzDeviceBase", "Bluetooth discovery finished!");
                handler.removeCallbacks(stopDiscovery);
                // Skipped when the timeout has already reported the finish; the flag is then reset
                // for the next run.
                if (onDiscoveryListener != null && !discoveryFinishReported) {
                    onDiscoveryListener.onDiscoveryFinished();
                }
                discoveryFinishReported = false;
            }
        }
    };
    /**
     * Guards startService so that the SPP service is started only on the first connect call with a
     * non-null device.
     */
    private boolean hasStartSPPService;
    @SuppressLint("NewApi")
    private boolean checkDevice(BluetoothDevice bluetoothDevice){
        // getType exists only from API 18, so older devices skip the logging; the method returns
        // true either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            int type = bluetoothDevice.getType();
            // 只记录蓝牙类型，不做过滤
            RLog.d(TAG, "device type:" + type);
        }
        return true;
    }
    private final byte[] statusCmd = {0x01, (byte) 0xFE, 0x00, 0x00, 0x51, 0x00, 0x10, 0x00, 0x00, 0x00, 0x00, (byte) 0x80, 0x00, 0x00, 0x00, (byte) 0x80};


    
    public BeddiBluzDevice(Context context, UUID uuid) {
        this.context = context;
        // Must run on a thread with a Looper, because Handler binds to the current thread's Looper
        // here.
        this.handler = new Handler();
        this.uuid = uuid;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothSPP = new BluetoothSPP(context);
        // The SPP service is set up here but is started only on the first connect.
        bluetoothSPP.setupService();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        // The receiver stays registered until release is called.
        this.context.registerReceiver(broadcastReceiver, intentFilter);

        bluetoothSPP.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {

            @Override
            public void onDeviceConnected(BluetoothDevice device) {
                // Only records the device. Listeners are told about the connection later, from
                // onInitSocketStream, once the streams exist.
                connectedBluetoothDevice = device;
                lastConnTime = System.currentTimeMillis();
            }

            @Override
            public void onDeviceDisconnected() {
               // Listeners run before the fields are cleared, so they still receive the device
               // that just disconnected; afterwards both the connected and the connecting device
               // are reset.
               ScheduleManager.getInstance().runInMainThread(new Runnable() {

                  @Override
                  public void run() {
                     if (onDiscoveryListener != null) {
                        onDiscoveryListener.onConnectionStateChanged(connectedBluetoothDevice, 13);
                     }
                     if (onConnectionListener != null) {
                        onConnectionListener.onDisconnected(connectedBluetoothDevice);
                     }
                     connectedBluetoothDevice = null;
                     connectingBluetoothDevice = null;
                  }
               }, 1.0);
            }

            @Override
            public void onDeviceConnectionFailed() {
                if (onDiscoveryListener != null) {
                    // Reports the device that connect or retry last recorded, which is null if
                    // neither has run since the last disconnect.
                    onDiscoveryListener.onConnectionStateChanged(connectingBluetoothDevice, 14);
                }
            }

            @Override
            public void onInitSocketStream(InputStream inputStream, OutputStream outputStream) {
                // The socket streams are captured first and onConnected is posted only afterwards,
                // so a listener that reacts to onConnected can already read and write.
                dataInputStream = new DataInputStream(inputStream);
                BeddiBluzDevice.this.outputStream = outputStream;
               ScheduleManager.getInstance().runInMainThread(new Runnable() {

                  @Override
                  public void run() {
                     if (onConnectionListener != null) {
                        onConnectionListener.onConnected(connectedBluetoothDevice);
                     }

                  }
               }, 0.1);
            }
        });

        bluetoothSPP.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {

            @Override
            public void onDataReceived(byte data) {
            }
        });

        bluetoothSPP.setBluetoothStateListener(new BluetoothSPP.BluetoothStateListener() {

            @Override
            public void onServiceStateChanged(final int state) {
                if (onDiscoveryListener != null) {
                    ScheduleManager.getInstance().runInMainThread(new Runnable() {

                        @Override
                        public void run() {
                            Log.d(TAG, ">>>" + state);
                            // Only states 2 and 3 are relayed; other service states are logged and
                            // ignored. State 2 reports the connecting device and state 3 the
                            // connected one.
                            if (state == 2) {
                                onDiscoveryListener.onConnectionStateChanged(connectingBluetoothDevice, 12);
                            } else if (state == 3) {
                                onDiscoveryListener.onConnectionStateChanged(connectedBluetoothDevice, 11);
                            }

                        }
                    }, 0.0);

                }
            }
        });
    }

    
    /**
     * Check if the bluetooth interface is enabled
     */
    @Override
    public boolean isEnabled() {
        return bluetoothAdapter.isEnabled();
    }

    @Override
    public boolean enable() {
        return bluetoothAdapter.enable();
    }

    /**
     * disable bluetooth
     */
    @Override
    public boolean disable() {
        return bluetoothAdapter.disable();
    }

    @Override
    public void startDiscovery() {
        // Any running discovery is cancelled first so the adapter starts a fresh run.
        cancelDiscovery();
        bluetoothAdapter.startDiscovery();
    }

    private void cancelDiscovery() {
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    @Override
    public void retry(BluetoothDevice bluetoothDevice) {
        // Only records the target and restarts discovery; it does not connect by itself.
        connectingBluetoothDevice = bluetoothDevice;
        startDiscovery();
    }

    @Override
    public void connect(BluetoothDevice bluetoothDevice) {
        RLog.d(TAG, "connect:%s", bluetoothDevice);
        // A null device is ignored entirely, so neither the service start nor the connecting
        // device is touched.
        if (bluetoothDevice != null) {
            if (!hasStartSPPService) {
                bluetoothSPP.startService(false);
                hasStartSPPService = true;
            }
            connectingBluetoothDevice = bluetoothDevice;
            bluetoothSPP.connect(bluetoothDevice);
        }
    }

    @Override
    public void disconnect(BluetoothDevice bluetoothDevice) {
        RLog.d(TAG, "disconnect:%s", bluetoothDevice);
        // The device argument is only logged; BluetoothSPP drops whatever connection it currently
        // holds.
        bluetoothSPP.disconnect();
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        return connectedBluetoothDevice;
    }

    @Override
    public BluetoothDevice getConnectedA2dpDevice() {
        return null;
    }

    @Override
    public void setOnConnectionListener(IBluzDevice.OnConnectionListener onConnectionListener) {
        this.onConnectionListener = onConnectionListener;
    }

    @Override
    public void setOnDiscoveryListener(IBluzDevice.OnDiscoveryListener onDiscoveryListener) {
        this.onDiscoveryListener = onDiscoveryListener;
    }

    @Override
    public void release() {
        bluetoothSPP.disconnect();
        handler.removeCallbacks(stopDiscovery);
        try {
            // Catching IllegalArgumentException lets release be called when the receiver is no
            // longer registered, for example on a second call.
            context.unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            RLog.e(TAG, e);
        }
    }

    @Override
    public IBluzIO getIO() {
        return this;
    }

    @Override
    public void write(byte[] bytes) throws Exception {
        // Every outgoing buffer is turned into hex so it can be compared with the literal below. A
        // matching write is dropped, and the call still returns normally.
        String hexString = Utils.bytesToHexString(bytes);
        // 不发送状态命令
        if (!Utils.equals("01FE0000510010000000008000000080", hexString)) {
            bluetoothSPP.send(bytes, false);
        }
    }

    @Override
    public void flush() throws Exception {
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws Exception {
        // Reads come from the socket stream directly, not from the BluetoothSPP data callback,
        // which does nothing with the incoming bytes.
        return dataInputStream.read(buffer, byteOffset, byteCount);
    }

    @Override
    public int readInt() throws Exception {
        // Exceptions from this read and from readShort, including EOFException at end of stream,
        // reach the caller, unlike read(), which swallows them.
        return dataInputStream.readInt();
    }

    @Override
    public short readShort() throws Exception {
        return dataInputStream.readShort();
    }

    @Override
    public int read() throws Exception {
        // -1 covers both end of stream and any read error, which is logged, so callers cannot tell
        // the two apart.
        int byteValue = -1;
        try {
            byteValue = dataInputStream.read();
        } catch (Exception e) {
            RLog.e(TAG, e);
        }
        return byteValue;
    }

    public void sendStatusCommand() {
        try {
            // Goes straight to BluetoothSPP, so the filter in write does not apply; send errors
            // are logged and not thrown.
            bluetoothSPP.send(statusCmd, false);
        } catch (Exception e) {
            RLog.e(TAG, e);
        }
    }
}
