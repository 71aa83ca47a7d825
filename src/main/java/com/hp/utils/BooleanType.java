/*
 * Pairs a boolean value with a name kept by GenericType.
 */
package com.hp.utils;

public class BooleanType extends GenericType
{
	private boolean myValue = false;
	
	public BooleanType(boolean value, String name)
	{
		super(name);
		myValue = value;
	}
	
	public boolean getValue()
	{
		return myValue;
	}

}
