/*
 * Pairs a long with a GenericType name; the constructor replaces the -1 default.
 */
package com.hp.utils;

public class LongType extends GenericType
{
	private long myValue = -1;
	
	public LongType(long value, String name)
	{
		super(name);
		myValue = value;
	}
	
	public long getValue()
	{
		return myValue;
	}

}
