/* Stand-in for the array device library (com.hp.HpPanDev.Array2001Obj): a simulated disk array built from a data file, written for this project's callers only. */
package com.hp.HpPanDev.Array2001Obj;

/**
 * A disk mechanism. getStatus() is the component status (1 OK); getState() the disk state
 * (0 normal, 3 stopped, ... see Utilities.getArrayDiskMechStatusString). Capacity in bytes.
 */
public class ArrayDiskMech extends ArrayComponent
{
	static final int BLOCK_SIZE = 512;

	String m_wwn;
	String m_identification;
	String m_productId;
	String m_vendor;
	String m_firmwareRev;
	long m_capacity;
	int m_state;
	int m_redundancyGroup;

	ArrayDiskMech copy()
	{
		ArrayDiskMech d = new ArrayDiskMech();
		d.m_slot = m_slot;
		d.m_status = m_status;
		d.m_wwn = m_wwn;
		d.m_identification = m_identification;
		d.m_productId = m_productId;
		d.m_vendor = m_vendor;
		d.m_firmwareRev = m_firmwareRev;
		d.m_capacity = m_capacity;
		d.m_state = m_state;
		d.m_redundancyGroup = m_redundancyGroup;
		return d;
	}

	public String getWWN()
	{
		return m_wwn;
	}

	/** The disk's serial number. */
	public String getIdentification()
	{
		return m_identification;
	}

	public String getProductId()
	{
		return m_productId;
	}

	public String getVendor()
	{
		return m_vendor;
	}

	/** The firmware revision the disk runs. */
	public String getProdRev()
	{
		return m_firmwareRev;
	}

	public long getCapacity()
	{
		return m_capacity;
	}

	public int getBlockSize()
	{
		return BLOCK_SIZE;
	}

	public int getState()
	{
		return m_state;
	}

	public int getRedundancyGroup()
	{
		return m_redundancyGroup;
	}
}
