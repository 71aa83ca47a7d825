/* Stand-in for the array device library (com.hp.HpPanDev.Array2001Obj): a simulated disk array built from a data file, written for this project's callers only. */
package com.hp.HpPanDev.Array2001Obj;

import com.hp.HpPanDev.SanDevice.DeviceException;

/**
 * The array's settings as read by Array.readSettings. The setters change the array itself
 * (the next readSettings or readEnclosureInfo shows the change) as well as this copy.
 * Box-level RAID: 0 AutoRAID, 1 RAID 1+0.
 */
public class ArraySettings
{
	private Array m_array;
	String m_aliasName;
	int m_boxLevelRAID;
	int m_maximumLunCreationLimit;

	ArraySettings(Array array, String aliasName, int boxLevelRAID, int maximumLunCreationLimit)
	{
		m_array = array;
		m_aliasName = aliasName;
		m_boxLevelRAID = boxLevelRAID;
		m_maximumLunCreationLimit = maximumLunCreationLimit;
	}

	public String getAliasName()
	{
		return m_aliasName;
	}

	public void setAliasName(String aliasName) throws DeviceException
	{
		m_array.changeAlias(aliasName);
		m_aliasName = aliasName;
	}

	public int getBoxLevelRAID()
	{
		return m_boxLevelRAID;
	}

	public void setBoxLevelRAID(int boxLevelRAID) throws DeviceException
	{
		m_array.changeBoxLevelRAID(boxLevelRAID);
		m_boxLevelRAID = boxLevelRAID;
	}

	/** The number of LUNs the array can hold: LUN IDs run from 0 to this limit less one. */
	public int getMaximumLunCreationLimit()
	{
		return m_maximumLunCreationLimit;
	}

	/** Sets the data rate (1 or 2 Gbit/s) of the port at the given location. */
	public void setPortDataRate(ArrayFruLocation port, int dataRate) throws DeviceException
	{
		m_array.changePortDataRate(port, dataRate);
	}
}
