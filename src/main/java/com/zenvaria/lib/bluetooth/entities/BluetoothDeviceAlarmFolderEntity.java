/*
 * Serializable copy of BluzManagerData.FolderEntry holding value, modeCommand and name. A
 * single-entry converter and a list converter copy those three fields one to one and return null
 * for null input.
 */
package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceAlarmFolderEntity implements Serializable {

	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -2579133753692773601L;

	private int value;
	private int modeCommand;
	private String name;
	
	public int getValue() {
		return value;
	}
	
	public int getModeCommand() {
		return modeCommand;
	}
	
	public String getName() {
		return name;
	}
	
	public void setValue(int value) {
		this.value = value;
	}
	
	public void setModeCommand(int modeCommand) {
		this.modeCommand = modeCommand;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public static BluetoothDeviceAlarmFolderEntity from(BluzManagerData.FolderEntry folderEntry) {
		if (folderEntry != null) {
			BluetoothDeviceAlarmFolderEntity alarmFolderEntity = new BluetoothDeviceAlarmFolderEntity();
			alarmFolderEntity.modeCommand = folderEntry.modeCommand;
			alarmFolderEntity.name = folderEntry.name;
			alarmFolderEntity.value = folderEntry.value;
			return alarmFolderEntity;
		} else {
			return null;
		}
	}
	
	/**
	 * Raw list: each element must be a FolderEntry or the cast throws. The result keeps the input
	 * order, and an empty input gives an empty list.
	 */
	public static List from(List folderEntries) {
		if (folderEntries != null) {
			List alarmFolderEntites = new ArrayList();
			for (int i = 0; i < folderEntries.size(); i++) {
				BluetoothDeviceAlarmFolderEntity alarmFolderEntity = new BluetoothDeviceAlarmFolderEntity();
				alarmFolderEntity.modeCommand = ((BluzManagerData.FolderEntry)folderEntries.get(i)).modeCommand;
				alarmFolderEntity.name = ((BluzManagerData.FolderEntry)folderEntries.get(i)).name;
				alarmFolderEntity.value = ((BluzManagerData.FolderEntry)folderEntries.get(i)).value;
				alarmFolderEntites.add(alarmFolderEntity);
			}
			return alarmFolderEntites;
		} else {
			return null;
		}
	}

}
