/*
 * Wraps a BluetoothDeviceManager with null guards, so callers can use it even when none was
 * supplied; in that case it returns fixed fallbacks such as false, null, -1 or a fixed version
 * string. Commands that talk to the device also require GlobalManager to report a connection:
 * mode, names, volume, radio frequencies and system time. Adapter-level operations need only the
 * manager itself: enabling Bluetooth, discovery, connect, disconnect and release. The class also
 * holds a daylight saving flag, which setSystemTime applies before handing the time on.
 */
package com.britenia.beddi;

import android.bluetooth.BluetoothDevice;

import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

import java.util.Calendar;
import java.util.TimeZone;

public class BeddiBluetoothDeviceManager {

   private BluetoothDeviceManager bluetoothDeviceManager;

   /**
    * Set through setDST and false by default, so setSystemTime leaves the time unchanged until it
    * is enabled.
    */
   private boolean isDST;

   public BeddiBluetoothDeviceManager(BluetoothDeviceManager bluetoothDeviceManager) {
      this.bluetoothDeviceManager = bluetoothDeviceManager;
   }

   public void setDST(boolean enabled) {
      isDST = enabled;
   }

   public String getFirmwareVersion() {
      // Needs no connection; the fallback string is used only when no manager was supplied.
      return bluetoothDeviceManager != null ? bluetoothDeviceManager.getFirmwareVersion() : "1.7.0";
   }

   /**
    * Returns whether the device is available
    *
    * @return available
    */
   public boolean isReady() {
      // False when GlobalManager reports no connection, even if the wrapped manager itself would
      // report ready.
      return bluetoothDeviceManager != null && isConnected() ? bluetoothDeviceManager.isReady() : false;
   }

   /**
    * Returns whether the Bluetooth is enabled
    *
    * @return result
    */
   public boolean isBluetoothEnabled() {
      return bluetoothDeviceManager != null ? bluetoothDeviceManager.isBluetoothEnabled() : false;
   }

   /**
    * Disable bluetooth
    */
   public void disableBluetooth() {
      if (bluetoothDeviceManager != null) {
         bluetoothDeviceManager.disableBluetooth();
      }
   }

   /**
    * Enable bluetooth
    */
   public void enableBluetooth() {
      if (bluetoothDeviceManager != null) {
         bluetoothDeviceManager.enableBluetooth();
      }
   }

   /**
    * Returns the connected a2dp device if existing
    *
    * @return bluetooth device
    */
   public BluetoothDevice getBluetoothDeviceConnectedA2dp() {
      return bluetoothDeviceManager != null ? bluetoothDeviceManager.getBluetoothDeviceConnectedA2dp() : null;
   }

   /**
    * Set device system time
    */
   public void setSystemTime(Calendar calendar) {
      // Without a connection, the calendar is neither adjusted nor sent.
      if (bluetoothDeviceManager != null && isConnected()) {
         // One hour is removed only when the flag is on and the default time zone is in daylight
         // time at the given instant; for example, 14:30 on a summer date becomes 13:30 before it
         // is sent. The caller's Calendar is changed in place, so reusing it afterwards sees the
         // shifted time.
         if (isDST && TimeZone.getDefault().inDaylightTime(calendar.getTime())) {
            calendar.add(Calendar.HOUR_OF_DAY, -1);
         }
         bluetoothDeviceManager.setSystemTime(calendar);
      }
   }

   public void release() {
      if (bluetoothDeviceManager != null) {
         bluetoothDeviceManager.release();
      }
   }

   /**
    * Returns whatever the wrapped manager's build returns, or null when none was supplied.
    */
   public BluetoothDeviceManager build() {
      return bluetoothDeviceManager != null ? bluetoothDeviceManager.build() : null;
   }

   public void connect(BluetoothDevice bluetoothDevice) {
      if (bluetoothDeviceManager != null) {
         bluetoothDeviceManager.connect(bluetoothDevice);
      }
   }

   public void disconnect(BluetoothDevice bluetoothDevice) {
      if (bluetoothDeviceManager != null) {
         bluetoothDeviceManager.disconnect(bluetoothDevice);
      }
   }

   public int getCurrentMode() {
      // -1 means no manager was supplied. Unlike setMode, reading the mode does not require a
      // connection.
      return bluetoothDeviceManager != null ? bluetoothDeviceManager.getCurrentMode() : -1;
   }

   public void setMode(int mode) {
      if (bluetoothDeviceManager != null && isConnected()) {
         bluetoothDeviceManager.setMode(mode);
      }
   }

   /**
    * Set device BLE name
    *
    * @param BLEDeviceName BLE name
    */
   public void setBLEDeviceName(String BLEDeviceName) {
      if (bluetoothDeviceManager != null && isConnected()) {
         bluetoothDeviceManager.setBLEDeviceName(BLEDeviceName);
      }
   }

   /**
    * Set device bluetooth name
    *
    * @param bluetoothDeviceName device bluetooth name
    */
   public void setBluetoothDeviceName(String bluetoothDeviceName) {
      if (bluetoothDeviceManager != null && isConnected()) {
         bluetoothDeviceManager.setBluetoothDeviceName(bluetoothDeviceName);
      }
   }

   /**
    * Set whether to run in foreground
    * or background
    *
    * @param foreground whether to run in foreground
    */
   public void setForeground(boolean foreground) {
      if (bluetoothDeviceManager != null) {
         bluetoothDeviceManager.setForeground(foreground);
      }
   }

   public BeddiBluzManager getBeddiBluzManager() {
      // The instance field is only checked for null. The manager itself comes from a static method
      // on BluetoothDeviceManager and is cast, so an object of another type from getBluzManager
      // would throw ClassCastException.
      BeddiBluzManager bluzManager = bluetoothDeviceManager != null ? (BeddiBluzManager) BluetoothDeviceManager.getBluzManager() : null;
      return bluzManager;
   }

   public void addBluetoothDeviceFrequency(int channel) {
      if (bluetoothDeviceManager != null && isConnected()) {
         bluetoothDeviceManager.addBluetoothDeviceFrequency(channel);
      }
   }

   public boolean isBluetoothDeviceRadioManagerReady() {
      return bluetoothDeviceManager != null && isConnected() ? bluetoothDeviceManager.isBluetoothDeviceRadioManagerReady() : false;
   }

   public void deleteBluetoothDeviceFrequency(int channel) {
      if (bluetoothDeviceManager != null && isConnected()) {
         bluetoothDeviceManager.deleteBluetoothDeviceFrequency(channel);
      }
   }

   public void setVolume(int volume) {
      if (bluetoothDeviceManager != null && isConnected()) {
         bluetoothDeviceManager.setVolume(volume);
      }
   }

   public void startDiscovery() {
      if (bluetoothDeviceManager != null) {
         bluetoothDeviceManager.startDiscovery();
      }
   }

   /**
    * Cancel device discovery
    */
   public void cancelDiscovery() {
      // Cancelling is skipped when no discovery is running, so the wrapped manager is only asked
      // to cancel while it is discovering.
      if (bluetoothDeviceManager != null && bluetoothDeviceManager.isDiscovering()) {
         bluetoothDeviceManager.cancelDiscovery();
      }
   }

   /**
    * Every connection check in this class reads the shared GlobalManager state, not the wrapped
    * manager.
    */
   private boolean isConnected() {
      return GlobalManager.getInstance().isConnected();
   }

   public boolean isDiscovering() {
      if (bluetoothDeviceManager != null) {
         return bluetoothDeviceManager.isDiscovering();
      }
      return false;
   }
}
