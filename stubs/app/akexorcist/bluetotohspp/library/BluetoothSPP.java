/*
 * Stand-in for the modified BluetoothSPP library (app.akexorcist.bluetotohspp, not served by any
 * registry): the serial (RFCOMM, SPP) link to a Bluetooth device. Without a radio, connect() links
 * to the virtual clock registered in range under the device's address (VirtualClock.find) and
 * hands its streams to onInitSocketStream; with no clock in range the attempt fails
 * (onDeviceConnectionFailed). Callbacks run on the main thread, in the library's order: state 2
 * (connecting), then onDeviceConnected, state 3 (connected) and onInitSocketStream; a dropped link
 * gives onDeviceDisconnected. Incoming bytes are left in the stream for the reader of
 * onInitSocketStream; onDataReceived is not called.
 */
package app.akexorcist.bluetotohspp.library;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.actions.ibluz.virtual.VirtualClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothSPP {

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothConnectionListener connectionListener;
    private OnDataReceivedListener dataReceivedListener;
    private BluetoothStateListener stateListener;
    private boolean serviceAvailable;
    private boolean serviceRunning;
    private VirtualClock.Link link;

    public BluetoothSPP(Context context) {
    }

    public void setupService() {
        serviceAvailable = true;
    }

    /**
     * isAndroid false: the peer is not an Android device, so the standard SPP UUID is used.
     */
    public void startService(boolean isAndroid) {
        serviceRunning = serviceAvailable;
        setState(STATE_LISTEN);
    }

    public void connect(final BluetoothDevice device) {
        if (!serviceRunning) {
            return;
        }
        disconnect();
        handler.post(new Runnable() {
            @Override
            public void run() {
                setState(STATE_CONNECTING);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishConnect(device);
                    }
                });
            }
        });
    }

    private void finishConnect(BluetoothDevice device) {
        VirtualClock clock = VirtualClock.find(device.getAddress());
        if (clock == null) {
            setState(STATE_LISTEN);
            if (connectionListener != null) {
                connectionListener.onDeviceConnectionFailed();
            }
            return;
        }
        final VirtualClock.Link opened = clock.connect();
        synchronized (this) {
            link = opened;
        }
        opened.setOnClosed(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        linkClosed(opened);
                    }
                });
            }
        });
        if (connectionListener != null) {
            connectionListener.onDeviceConnected(device);
        }
        setState(STATE_CONNECTED);
        if (connectionListener != null) {
            connectionListener.onInitSocketStream(opened.input, opened.output);
        }
    }

    private void linkClosed(VirtualClock.Link closed) {
        synchronized (this) {
            if (link != closed) {
                return;
            }
            link = null;
        }
        setState(STATE_LISTEN);
        if (connectionListener != null) {
            connectionListener.onDeviceDisconnected();
        }
    }

    public void disconnect() {
        VirtualClock.Link current;
        synchronized (this) {
            current = link;
        }
        if (current != null) {
            current.close();
        }
    }

    /**
     * Writes the bytes on the link; crlf appends CR LF. Nothing is sent while not connected.
     */
    public void send(byte[] data, boolean crlf) {
        VirtualClock.Link current;
        synchronized (this) {
            current = link;
        }
        if (current == null) {
            return;
        }
        try {
            OutputStream out = current.output;
            synchronized (out) {
                out.write(data);
                if (crlf) {
                    out.write(new byte[]{0x0D, 0x0A});
                }
            }
        } catch (IOException e) {
            // the link is closing; onDeviceDisconnected follows
        }
    }

    private void setState(int state) {
        if (stateListener != null) {
            stateListener.onServiceStateChanged(state);
        }
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
        connectionListener = listener;
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        dataReceivedListener = listener;
    }

    public void setBluetoothStateListener(BluetoothStateListener listener) {
        stateListener = listener;
    }

    public interface BluetoothConnectionListener {
        void onDeviceConnected(BluetoothDevice device);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();

        void onInitSocketStream(InputStream inputStream, OutputStream outputStream);
    }

    public interface OnDataReceivedListener {
        void onDataReceived(byte data);
    }

    public interface BluetoothStateListener {
        void onServiceStateChanged(int state);
    }
}
