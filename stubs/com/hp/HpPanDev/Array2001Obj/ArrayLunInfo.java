/* Stand-in for the array device library (com.hp.HpPanDev.Array2001Obj): a simulated disk array built from a data file, written for this project's callers only. */
package com.hp.HpPanDev.Array2001Obj;

/**
 * A LUN as read by Array.readLUNinfo. Capacity in bytes. A snapshot LUN names its parent LUN.
 */
public class ArrayLunInfo
{
	int m_lunID;
	String m_wwn;
	int m_redundancyGroup;
	long m_capacity;
	boolean m_active = true;
	boolean m_isSnapshot;
	int m_parentLunID = -1;

	ArrayLunInfo copy()
	{
		ArrayLunInfo l = new ArrayLunInfo();
		l.m_lunID = m_lunID;
		l.m_wwn = m_wwn;
		l.m_redundancyGroup = m_redundancyGroup;
		l.m_capacity = m_capacity;
		l.m_active = m_active;
		l.m_isSnapshot = m_isSnapshot;
		l.m_parentLunID = m_parentLunID;
		return l;
	}

	public int getLunID()
	{
		return m_lunID;
	}

	public String getWWN()
	{
		return m_wwn;
	}

	public int getRedundancyGroup()
	{
		return m_redundancyGroup;
	}

	public long getCapacity()
	{
		return m_capacity;
	}

	public boolean getActive()
	{
		return m_active;
	}

	public boolean getIsSnapshot()
	{
		return m_isSnapshot;
	}

	/** The LUN this snapshot was taken of; -1 for a LUN that is not a snapshot. */
	public int getParentLunID()
	{
		return m_parentLunID;
	}
}
