/*
 * Forwards brightness, status and on/off commands to the common lamp manager of the wrapped
 * BluetoothDeviceManager. Each call looks that manager up again, and a command is dropped without
 * error when there is no device manager or GlobalManager reports no connection.
 */
package com.britenia.beddi;

import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceCommonLampManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

public class BeddiBluetoothDeviceCommonLampManager {

   private BluetoothDeviceManager bluetoothDeviceManager;

   public BeddiBluetoothDeviceCommonLampManager(BluetoothDeviceManager bluetoothDeviceManager) {
      this.bluetoothDeviceManager = bluetoothDeviceManager;
   }

   /**
    * brightness is forwarded as given, with no clamping here.
    */
   public void setBrightness(int brightness) {
      BluetoothDeviceCommonLampManager manager = getManager();
      if (manager != null) {
         manager.setBrightness(brightness);
      }
   }

   public void getLampstatus() {
      BluetoothDeviceCommonLampManager manager = getManager();
      if (manager != null) {
         manager.getLampstatus();
      }
   }

   /**
    * open lamp
    */
   public void turnOn() {
      BluetoothDeviceCommonLampManager manager = getManager();
      if (manager != null) {
         manager.turnOn();
      }
   }

   /**
    * close lamp
    */
   public void turnOff() {
      BluetoothDeviceCommonLampManager manager = getManager();
      if (manager != null) {
         manager.turnOff();
      }
   }

   /**
    * A null result here means the command is discarded, and callers get no signal that it was.
    */
   private BluetoothDeviceCommonLampManager getManager() {
      BluetoothDeviceCommonLampManager manager = bluetoothDeviceManager != null && GlobalManager.getInstance().isConnected() ? bluetoothDeviceManager.getBluetoothDeviceCommonLampManager() : null;
      return manager;
   }
}
