package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IRadioManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceRadioChannelEntity;

import java.util.List;

/**
 * BluetoothDeviceRadioManager wraps the radio manager of the device. BluetoothDeviceManager hands
 * it the IRadioManager each time the device enters radio mode; its ready state lives there. The
 * channel list is the device's single store, which the add/delete frequency commands of
 * BluetoothDeviceManager change as well.
 */
public final class BluetoothDeviceRadioManager {

    private static BluetoothDeviceRadioManager sBluetoothDeviceRadioManager = new BluetoothDeviceRadioManager();
    private static IRadioManager sIRadioManager;
    private static OnBluetoothDeviceRadioScanFinishedListener sOnBluetoothDeviceRadioScanFinishedListener;
    private static OnBluetoothDeviceRadioStateChangedListener sOnBluetoothDeviceRadioStateChangedListener;

    public static BluetoothDeviceRadioManager getInstance() {
        if (sBluetoothDeviceRadioManager == null) {
            sBluetoothDeviceRadioManager = new BluetoothDeviceRadioManager();
        }
        return sBluetoothDeviceRadioManager;
    }

    public void setIRadioManager(IRadioManager iRadioManager) {
        sIRadioManager = iRadioManager;
        iRadioManager.setOnRadioUIChangedListener(new BluzManagerData.OnRadioUIChangedListener() {
            @Override
            public void onStateChanged(int state) {
                if (sOnBluetoothDeviceRadioStateChangedListener != null) {
                    sOnBluetoothDeviceRadioStateChangedListener.onBluetoothDeviceRadioPlayStateChanged(state);
                }
            }

            @Override
            public void onChannelChanged(int channel) {
                if (sOnBluetoothDeviceRadioStateChangedListener != null) {
                    sOnBluetoothDeviceRadioStateChangedListener.onBluetoothDeviceRadioChannelChanged(channel);
                }
            }

            @Override
            public void onBandChanged(int band) {
                if (sOnBluetoothDeviceRadioStateChangedListener != null) {
                    sOnBluetoothDeviceRadioStateChangedListener.onBluetoothDeviceRadioBandChanged(band);
                }
            }
        });
        iRadioManager.setOnScanCompletionListener(new BluzManagerData.OnScanCompletionListener() {
            @Override
            public void onCompletion(List<BluzManagerData.RadioEntry> list) {
                if (sOnBluetoothDeviceRadioScanFinishedListener != null) {
                    sOnBluetoothDeviceRadioScanFinishedListener.onBluetoothDeviceRadioScanFinished(BluetoothDeviceRadioChannelEntity.from(list));
                }
            }
        });
    }

    /**
     * @param listener null stops the callbacks
     */
    public void setOnBluetoothDeviceRadioScanFinishedListener(OnBluetoothDeviceRadioScanFinishedListener listener) {
        sOnBluetoothDeviceRadioScanFinishedListener = listener;
    }

    /**
     * @param listener null stops the callbacks
     */
    public void setOnBluetoothDeviceRadioStateChangedListener(OnBluetoothDeviceRadioStateChangedListener listener) {
        sOnBluetoothDeviceRadioStateChangedListener = listener;
    }

    /**
     * @return the tuned channel in kHz, 0 without a radio manager
     */
    public int getCurrentChannel() {
        return sIRadioManager != null ? sIRadioManager.getCurrentChannel() : 0;
    }

    /**
     * @param channel in kHz, for example 97500
     */
    public void setChannel(int channel) {
        if (sIRadioManager != null) {
            sIRadioManager.select(channel);
        }
    }

    public void scan() {
        if (sIRadioManager != null) {
            sIRadioManager.scan();
        }
    }

    public void cancelScan() {
        if (sIRadioManager != null) {
            sIRadioManager.cancelScan();
        }
    }

    public void switchMute() {
        if (sIRadioManager != null) {
            sIRadioManager.switchMute();
        }
    }

    /**
     * Setting the band, even the current one, reloads the stored channel list through the
     * scan-finished listener.
     */
    public void setBand(int band) {
        if (sIRadioManager != null) {
            sIRadioManager.setBand(band);
        }
    }

    public int getCurrentBand() {
        return sIRadioManager != null ? sIRadioManager.getCurrentBand() : 0;
    }

    /**
     * @return the stored channels, always an ArrayList
     */
    public List<BluetoothDeviceRadioChannelEntity> getList() {
        return BluetoothDeviceRadioChannelEntity.from(sIRadioManager != null ? sIRadioManager.getList() : null);
    }

    /**
     * @return 1 playing, 2 paused (muted), 3 scanning, -1 unknown
     */
    public int getCurrentState() {
        return sIRadioManager != null ? sIRadioManager.getCurrentState() : -1;
    }

    public interface OnBluetoothDeviceRadioScanFinishedListener {
        void onBluetoothDeviceRadioScanFinished(List<BluetoothDeviceRadioChannelEntity> list);
    }

    public interface OnBluetoothDeviceRadioStateChangedListener {
        void onBluetoothDeviceRadioBandChanged(int band);

        void onBluetoothDeviceRadioChannelChanged(int channel);

        void onBluetoothDeviceRadioPlayStateChanged(int state);
    }
}
