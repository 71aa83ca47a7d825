/*
 * Serializable named base whose getString and toString both return a copy of the name; a null name
 * throws NullPointerException.
 */
package com.hp.utils;

import java.io.Serializable;

public class GenericType implements Serializable
{
	private String myString = null;
	
	public GenericType(String name)
	{
		myString = new String(name);
	}
	
	public String getString()
	{
		return myString;
	}
	
	public String toString()
	{
		return myString;
	}
}
