/*
 * Serializable counterpart of BluzManagerData.AlarmEntry, with static converters in both
 * directions that copy each field one to one. The converters return null for null input. The
 * repeat array is assigned by reference, so an entity and the entry it came from or produced share
 * one array.
 */
package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceAlarmEntity implements Serializable
{
	
	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long	serialVersionUID	= 8356420285192339463L;
	private boolean				state;
	private int					index;
	private String				title;
	private int					hour;
	private int					minute;
	/**
	 * Seven day flags, all false by default, replaced by from or setRepeat.
	 */
	private boolean[]			repeat				= new boolean[7];
	private int					ringType;
	private int					ringId;
	
	public boolean isState()
	{
		return state;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public int getHour()
	{
		return hour;
	}
	
	public int getMinute()
	{
		return minute;
	}
	
	/**
	 * Returns the internal array, so changes by the caller change this entity.
	 */
	public boolean[] getRepeat()
	{
		return repeat;
	}
	
	public int getRingType()
	{
		return ringType;
	}
	
	public int getRingId()
	{
		return ringId;
	}
	
	public void setState(boolean state)
	{
		this.state = state;
	}
	
	public void setIndex(int index)
	{
		this.index = index;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setHour(int hour)
	{
		this.hour = hour;
	}
	
	public void setMinute(int minute)
	{
		this.minute = minute;
	}
	
	public void setRepeat(boolean[] repeat)
	{
		this.repeat = repeat;
	}
	
	public void setRingType(int ringType)
	{
		this.ringType = ringType;
	}
	
	public void setRingId(int ringId)
	{
		this.ringId = ringId;
	}
	
	public static BluetoothDeviceAlarmEntity from(BluzManagerData.AlarmEntry alarmEntry)
	{
		if (alarmEntry != null)
		{
			BluetoothDeviceAlarmEntity alarmEntity = new BluetoothDeviceAlarmEntity();
			
			alarmEntity.hour = alarmEntry.hour;
			alarmEntity.index = alarmEntry.index;
			alarmEntity.minute = alarmEntry.minute;
			// Shares the entry's array instead of copying it.
			alarmEntity.repeat = alarmEntry.repeat;
			alarmEntity.ringId = alarmEntry.ringId;
			alarmEntity.ringType = alarmEntry.ringType;
			alarmEntity.state = alarmEntry.state;
			alarmEntity.title = alarmEntry.title;
			
			return alarmEntity;
		}
		else
		{
			return null;
		}
	}
	
	public static BluzManagerData.AlarmEntry to(BluetoothDeviceAlarmEntity alarmEntity)
	{
		if (alarmEntity != null)
		{
			BluzManagerData.AlarmEntry alarmEntry = new BluzManagerData.AlarmEntry();
			
			alarmEntry.hour = alarmEntity.hour;
			alarmEntry.index = alarmEntity.index;
			alarmEntry.minute = alarmEntity.minute;
			// The entry receives the same array instance as this entity.
			alarmEntry.repeat = alarmEntity.repeat;
			alarmEntry.ringId = alarmEntity.ringId;
			alarmEntry.ringType = alarmEntity.ringType;
			alarmEntry.state = alarmEntity.state;
			alarmEntry.title = alarmEntity.title;
			
			return alarmEntry;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Raw list: each element must be an AlarmEntry or the cast throws, and a null element fails on
	 * its first field access. An empty list gives an empty list, and null gives null.
	 */
	public static List from(List alarmEntries)
	{
		if (alarmEntries != null)
		{
			List alarmEntities = new ArrayList();
			
			for (int i = 0; i < alarmEntries.size(); i++)
			{
				BluetoothDeviceAlarmEntity alarmEntity = new BluetoothDeviceAlarmEntity();
				
				alarmEntity.hour = ((BluzManagerData.AlarmEntry) alarmEntries.get(i)).hour;
				alarmEntity.index = ((BluzManagerData.AlarmEntry) alarmEntries.get(i)).index;
				alarmEntity.minute = ((BluzManagerData.AlarmEntry) alarmEntries.get(i)).minute;
				alarmEntity.repeat = ((BluzManagerData.AlarmEntry) alarmEntries.get(i)).repeat;
				alarmEntity.ringId = ((BluzManagerData.AlarmEntry) alarmEntries.get(i)).ringId;
				alarmEntity.ringType = ((BluzManagerData.AlarmEntry) alarmEntries.get(i)).ringType;
				alarmEntity.state = ((BluzManagerData.AlarmEntry) alarmEntries.get(i)).state;
				alarmEntity.title = ((BluzManagerData.AlarmEntry) alarmEntries.get(i)).title;
				
				alarmEntities.add(alarmEntity);
			}
			
			return alarmEntities;
		}
		else
		{
			return null;
		}
	}
	
}
