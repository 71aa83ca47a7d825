/*
 * Pairs an int value with a name kept by GenericType.
 */
package com.hp.utils;

public class IntType extends GenericType
{
	private int myValue = 0;
	
	public IntType(int value, String name)
	{
		super(name);
		myValue = value;
	}
	
	public int getValue()
	{
		return myValue;
	}

}
