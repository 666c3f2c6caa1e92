/*
 * Forwards alarm commands to the alarm manager held by the wrapped BluetoothDeviceManager:
 * setting, turning off, delaying and removing an alarm. The command goes through only while
 * GlobalManager reports a connection; otherwise each call does nothing and gives no error.
 */
package com.britenia.beddi;

import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmEntity;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceAlarmManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

public class BeddiBluetoothDeviceAlarmManager {

   private BluetoothDeviceManager bluetoothDeviceManager;

   public BeddiBluetoothDeviceAlarmManager(BluetoothDeviceManager bluetoothDeviceManager) {
      this.bluetoothDeviceManager = bluetoothDeviceManager;
   }

   public void set(BluetoothDeviceAlarmEntity alarm) {
      BluetoothDeviceAlarmManager alarmManager = getBluetoothDeviceAlarmManager();
      if (alarmManager != null) {
         alarmManager.set(alarm);
      }
   }

   public void turnOff() {
      BluetoothDeviceAlarmManager alarmManager = getBluetoothDeviceAlarmManager();
      if (alarmManager != null) {
         alarmManager.turnOff();
      }
   }

   public void delay() {
      BluetoothDeviceAlarmManager alarmManager = getBluetoothDeviceAlarmManager();
      if (alarmManager != null) {
         alarmManager.delay();
      }
   }

   public void remove(BluetoothDeviceAlarmEntity alarm) {
      BluetoothDeviceAlarmManager alarmManager = getBluetoothDeviceAlarmManager();
      if (alarmManager != null) {
         alarmManager.remove(alarm);
      }
   }

   /**
    * Returns null when GlobalManager reports no connection, when no device manager was supplied,
    * or when the lookup itself gives null. The connection is checked first, and every public
    * method here skips its command on null.
    */
   private BluetoothDeviceAlarmManager getBluetoothDeviceAlarmManager() {
      BluetoothDeviceAlarmManager manager = GlobalManager.getInstance().isConnected() && bluetoothDeviceManager != null ? bluetoothDeviceManager.getBluetoothDeviceAlarmManager() : null;
      return manager;
   }

}
