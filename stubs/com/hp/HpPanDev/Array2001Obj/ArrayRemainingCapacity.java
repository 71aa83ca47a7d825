/* Stand-in for the array device library (com.hp.HpPanDev.Array2001Obj): a simulated disk array built from a data file, written for this project's callers only. */
package com.hp.HpPanDev.Array2001Obj;

/**
 * Space left in one redundancy group: its total capacity less the capacity of its LUNs, in bytes.
 */
public class ArrayRemainingCapacity
{
	int m_redundancyGroupID;
	long m_remainingCapacity;

	ArrayRemainingCapacity(int redundancyGroupID, long remainingCapacity)
	{
		m_redundancyGroupID = redundancyGroupID;
		m_remainingCapacity = remainingCapacity;
	}

	public int getRedundancyGroupID()
	{
		return m_redundancyGroupID;
	}

	public long getRemainingCapacity()
	{
		return m_remainingCapacity;
	}
}
