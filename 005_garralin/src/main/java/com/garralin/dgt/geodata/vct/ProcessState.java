/*
 * Three states whose int value is the ordinal. forValue(3), or any negative value, throws
 * ArrayIndexOutOfBoundsException.
 */
package com.garralin.dgt.geodata.vct;

public enum ProcessState
{
	Pending,
	Processing,
	Canceled;

	public static final int SIZE = Integer.SIZE;

	public int getValue()
	{
		return this.ordinal();
	}

	public static ProcessState forValue(int value)
	{
		return values()[value];
	}
}
