package com.zenvaria.lib.bluetooth.entities;

import java.io.Serializable;

/**
 * A driving-behaviour record of a car OBD device: time (seconds, as Time2LongString gives it),
 * behaviour type and value.
 */
public class BluetoothDeviceOBDBehaviorEntity implements Serializable
{

	private static final long	serialVersionUID	= 2291864705733905118L;
	public final String			time;
	public final int			type;
	public final int			value;

	public BluetoothDeviceOBDBehaviorEntity(String time, int type, int value)
	{
		this.time = time;
		this.type = type;
		this.value = value;
	}
}
