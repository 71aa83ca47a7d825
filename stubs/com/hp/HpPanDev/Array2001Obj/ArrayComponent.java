/* Stand-in for the array device library (com.hp.HpPanDev.Array2001Obj): a simulated disk array built from a data file, written for this project's callers only. */
package com.hp.HpPanDev.Array2001Obj;

/**
 * A unit of the array with a location and a status (controllers, ports, disks).
 * Status: 1 OK, 2 and 3 stressed, 4 and 10 error, 6 no contact, 8 stopped.
 */
public abstract class ArrayComponent
{
	ArrayFruLocation m_slot;
	int m_status = 1;

	public ArrayFruLocation getSlot()
	{
		return m_slot;
	}

	public int getStatus()
	{
		return m_status;
	}
}
