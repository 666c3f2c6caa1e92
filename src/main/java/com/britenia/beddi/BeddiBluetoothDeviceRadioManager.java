/*
 * Gives callers access to the radio functions of the connected device: channel and band selection,
 * scanning, mute and the channel list. It also registers scan-finished and state-changed
 * listeners. Each method fetches the radio manager from the wrapped BluetoothDeviceManager again,
 * and does nothing or returns a fallback when there is no manager or GlobalManager reports no
 * connection. Because listeners are passed on only while connected, registering them before a
 * connection exists has no effect.
 */
package com.britenia.beddi;

import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceRadioChannelEntity;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceRadioManager;

import java.util.ArrayList;
import java.util.List;

public class BeddiBluetoothDeviceRadioManager {

   private BluetoothDeviceManager bluetoothDeviceManager;

   public BeddiBluetoothDeviceRadioManager(BluetoothDeviceManager bluetoothDeviceManager) {
      this.bluetoothDeviceManager = bluetoothDeviceManager;
   }

   public int getCurrentChannel() {
      BluetoothDeviceRadioManager radioManager = getManager();
      // 0 is the fallback when no radio manager is available.
      return radioManager != null ? radioManager.getCurrentChannel() : 0;
   }

   public void setChannel(int channel) {
      BluetoothDeviceRadioManager radioManager = getManager();
      if (radioManager != null) {
         radioManager.setChannel(channel);
      }
   }

   public void setOnBluetoothDeviceRadioScanFinishedListener(
       BluetoothDeviceRadioManager.OnBluetoothDeviceRadioScanFinishedListener onBluetoothDeviceRadioScanFinishedListener) {
      BluetoothDeviceRadioManager radioManager = getManager();
      if (radioManager != null) {
         // The listener is handed to the radio manager found now; a call made while disconnected
         // registers nothing.
         radioManager.setOnBluetoothDeviceRadioScanFinishedListener(onBluetoothDeviceRadioScanFinishedListener);
      }
   }

   public void setOnBluetoothDeviceRadioStateChangedListener(
       BluetoothDeviceRadioManager.OnBluetoothDeviceRadioStateChangedListener onBluetoothDeviceRadioStateChangedListener) {
      BluetoothDeviceRadioManager radioManager = getManager();
      if (radioManager != null) {
         radioManager.setOnBluetoothDeviceRadioStateChangedListener(onBluetoothDeviceRadioStateChangedListener);
      }
   }

   public void scan() {
      BluetoothDeviceRadioManager radioManager = getManager();
      if (radioManager != null) {
         radioManager.scan();
      }
   }

   public void cancelScan() {
      BluetoothDeviceRadioManager radioManager = getManager();
      if (radioManager != null) {
         radioManager.cancelScan();
      }
   }

   public void switchMute() {
      BluetoothDeviceRadioManager radioManager = getManager();
      if (radioManager != null) {
         radioManager.switchMute();
      }
   }

   public void setBand(int band) {
      BluetoothDeviceRadioManager radioManager = getManager();
      if (radioManager != null) {
         radioManager.setBand(band);
      }
   }

   public int getCurrentBand() {
      BluetoothDeviceRadioManager radioManager = getManager();
      return radioManager != null ? radioManager.getCurrentBand() : 0;
   }

   public List<BluetoothDeviceRadioChannelEntity> getList() {
      BluetoothDeviceRadioManager radioManager = getManager();
      // Returns a new empty list rather than null when the radio manager is unavailable, so
      // callers can iterate without a null check. Changes made to that list are not kept anywhere.
      return radioManager != null ? radioManager.getList() : new ArrayList<BluetoothDeviceRadioChannelEntity>();
   }

   public int getCurrentState() {
      BluetoothDeviceRadioManager radioManager = getManager();
      // -1 is the fallback here, unlike the 0 used by getCurrentChannel and getCurrentBand.
      return radioManager != null ? radioManager.getCurrentState() : -1;
   }

   private BluetoothDeviceRadioManager getManager() {
      // Null when there is no device manager, no connection, or the lookup itself gives null;
      // every caller checks for that.
      BluetoothDeviceRadioManager manager = bluetoothDeviceManager != null && GlobalManager.getInstance().isConnected() ? bluetoothDeviceManager.getBluetoothDeviceRadioManager() : null;
      return manager;
   }

}
