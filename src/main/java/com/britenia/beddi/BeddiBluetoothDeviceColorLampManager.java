/*
 * Forwards color lamp commands and status requests to the color lamp manager of the wrapped
 * BluetoothDeviceManager. It looks that manager up again on every call, so a command is dropped
 * without error whenever there is no device manager or GlobalManager reports no connection.
 */
package com.britenia.beddi;

import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceColorLampManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

public class BeddiBluetoothDeviceColorLampManager {

   private BluetoothDeviceManager bluetoothDeviceManager;

   public BeddiBluetoothDeviceColorLampManager(BluetoothDeviceManager bluetoothDeviceManager) {
      this.bluetoothDeviceManager = bluetoothDeviceManager;
   }

   /**
    * statusType is passed through unchanged, and nothing is returned to the caller from this call.
    */
   public void getStatus(int statusType) {
      BluetoothDeviceColorLampManager colorLampManager = getManager();
      if (colorLampManager != null) {
         colorLampManager.getStatus(statusType);
      }
   }

   public void setEffect(int effect) {
      BluetoothDeviceColorLampManager colorLampManager = getManager();
      if (colorLampManager != null) {
         colorLampManager.setEffect(effect);
      }
   }

   public void turnOn() {
      BluetoothDeviceColorLampManager colorLampManager = getManager();
      if (colorLampManager != null) {
         colorLampManager.turnOn();
      }
   }

   public void turnOff() {
      BluetoothDeviceColorLampManager colorLampManager = getManager();
      if (colorLampManager != null) {
         colorLampManager.turnOff();
      }
   }

   /**
    * r, g and b are forwarded as given, with no range check or clamping here.
    */
   public void setColor(int r, int g, int b) {
      BluetoothDeviceColorLampManager colorLampManager = getManager();
      if (colorLampManager != null) {
         colorLampManager.setColor(r, g, b);
      }
   }

   /**
    * Unlike the alarm wrapper, this checks the device manager for null before asking
    * GlobalManager. A null from either check or from the lookup makes the callers skip the
    * command.
    */
   private BluetoothDeviceColorLampManager getManager() {
      BluetoothDeviceColorLampManager manager = bluetoothDeviceManager != null && GlobalManager.getInstance().isConnected() ? bluetoothDeviceManager.getBluetoothDeviceColorLampManager() : null;
      return manager;
   }

}
