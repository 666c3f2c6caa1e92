/*
 * Turns the radio entries reported by the device library into serializable channel objects. Each
 * entity carries only the channel copied from its entry, and the field can be set only inside
 * from(), which is how instances get their value.
 */
package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A radio channel stored on the device, in kHz (97500 is 97.5 MHz).
 */
public class BluetoothDeviceRadioChannelEntity implements Serializable
{

	private static final long	serialVersionUID	= 4203176549870156372L;
	private int					channel;

	public int getChannel()
	{
		return channel;
	}

	/**
	 * Always an ArrayList: callers cast it.
	 */
	public static ArrayList<BluetoothDeviceRadioChannelEntity> from(List<BluzManagerData.RadioEntry> radioEntries)
	{
		ArrayList<BluetoothDeviceRadioChannelEntity> radioChannelEntities = new ArrayList<BluetoothDeviceRadioChannelEntity>();
		// A null entry list yields an empty list, never null, so callers can iterate it without
		// checking.
		if (radioEntries != null)
		{
			for (BluzManagerData.RadioEntry radioEntry : radioEntries)
			{
				BluetoothDeviceRadioChannelEntity radioChannelEntity = new BluetoothDeviceRadioChannelEntity();
				radioChannelEntity.channel = radioEntry.channel;
				radioChannelEntities.add(radioChannelEntity);
			}
		}
		return radioChannelEntities;
	}
}
