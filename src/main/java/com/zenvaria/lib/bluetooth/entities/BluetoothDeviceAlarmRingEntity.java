/*
 * Serializable copy of BluzManagerData.RingEntry holding source, id and name. The single-entry and
 * list converters copy those fields directly and return null when given null.
 */
package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceAlarmRingEntity implements Serializable {

	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 5433542793581018498L;

	private int source;
	private int id;
	private String name;

	public int getSource() {
		return source;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setSource(int source) {
		this.source = source;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public static BluetoothDeviceAlarmRingEntity from(BluzManagerData.RingEntry ringEntry) {
		if (ringEntry != null) {
			BluetoothDeviceAlarmRingEntity alarmRingEntity = new BluetoothDeviceAlarmRingEntity();
			alarmRingEntity.id = ringEntry.id;
			alarmRingEntity.name = ringEntry.name;
			alarmRingEntity.source = ringEntry.source;
			return alarmRingEntity;
		} else {
			return null;
		}
	}

	/**
	 * Raw list: each element must be a RingEntry or the cast throws; order is kept, and an empty
	 * input gives an empty list.
	 */
	public static List from(List ringEntries) {
		if (ringEntries != null) {
			List alarmRingEntites = new ArrayList();
			for (int i = 0; i < ringEntries.size(); i++) {
				BluetoothDeviceAlarmRingEntity alarmRingEntity = new BluetoothDeviceAlarmRingEntity();
				alarmRingEntity.id = ((BluzManagerData.RingEntry) ringEntries.get(i)).id;
				alarmRingEntity.name = ((BluzManagerData.RingEntry) ringEntries.get(i)).name;
				alarmRingEntity.source = ((BluzManagerData.RingEntry) ringEntries.get(i)).source;
				alarmRingEntites.add(alarmRingEntity);
			}
			return alarmRingEntites;
		} else {
			return null;
		}
	}

}
