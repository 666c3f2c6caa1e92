/*
 * Serializable copy of BluzManagerData.FolderEntry, with the same three fields as the alarm folder
 * entity. Only a list converter is provided, which returns null for a null list.
 */
package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceMusicFolderEntity implements Serializable {

	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -7103929395273386859L;

	private int value;
	private int modeCommand;
	private String name;

	public void setValue(int value) {
		this.value = value;
	}

	public void setModeCommand(int modeCommand) {
		this.modeCommand = modeCommand;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public int getModeCommand() {
		return modeCommand;
	}

	public String getName() {
		return name;
	}

	/**
	 * Raw list: each element must be a FolderEntry or the cast throws, and a null element fails on
	 * field access.
	 */
	public static List from(List musicFolderEntries) {
		if (musicFolderEntries != null) {
			List musicFolderEntites = new ArrayList();
			for (int i = 0; i < musicFolderEntries.size(); i++) {
				BluetoothDeviceMusicFolderEntity musicFolderEntity = new BluetoothDeviceMusicFolderEntity();
				musicFolderEntity.value = ((BluzManagerData.FolderEntry) musicFolderEntries.get(i)).value;
				musicFolderEntity.modeCommand = ((BluzManagerData.FolderEntry) musicFolderEntries.get(i)).modeCommand;
				musicFolderEntity.name = ((BluzManagerData.FolderEntry) musicFolderEntries.get(i)).name;
				musicFolderEntites.add(musicFolderEntity);
			}
			return musicFolderEntites;
		} else {
			return null;
		}
	}

}
