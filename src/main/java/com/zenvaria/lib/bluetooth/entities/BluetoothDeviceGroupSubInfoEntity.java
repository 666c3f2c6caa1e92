package com.zenvaria.lib.bluetooth.entities;

import java.io.Serializable;

/**
 * A sub lamp of an RF433 colour-lamp group, from a child-info frame [2, 15, number, flag, name..].
 */
public class BluetoothDeviceGroupSubInfoEntity implements Serializable
{

	private static final long	serialVersionUID	= 6619214870345617284L;
	public final int			number;
	public final boolean		flag;
	public final String			name;

	public BluetoothDeviceGroupSubInfoEntity(int number, boolean flag, String name)
	{
		this.number = number;
		this.flag = flag;
		this.name = name;
	}
}
