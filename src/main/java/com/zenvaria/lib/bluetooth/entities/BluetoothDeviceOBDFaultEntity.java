package com.zenvaria.lib.bluetooth.entities;

import java.io.Serializable;

/**
 * A fault record of a car OBD device: time (seconds, as Time2LongString gives it) and the fault
 * code in hex.
 */
public class BluetoothDeviceOBDFaultEntity implements Serializable
{

	private static final long	serialVersionUID	= 7403938128813262045L;
	public final String			time;
	public final String			code;

	public BluetoothDeviceOBDFaultEntity(String time, String code)
	{
		this.time = time;
		this.code = code;
	}
}
