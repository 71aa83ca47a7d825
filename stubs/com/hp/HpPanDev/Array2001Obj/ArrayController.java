/* Stand-in for the array device library (com.hp.HpPanDev.Array2001Obj): a simulated disk array built from a data file, written for this project's callers only. */
package com.hp.HpPanDev.Array2001Obj;

import java.util.Vector;

/**
 * A controller board: its identification (serial number), product, vendor, firmware revision and ports.
 */
public class ArrayController extends ArrayComponent
{
	String m_identification;
	String m_productId;
	String m_vendor;
	String m_firmwareRev;
	Vector m_frontPorts = new Vector();
	Vector m_backPorts = new Vector();

	ArrayController copy()
	{
		ArrayController c = new ArrayController();
		c.m_slot = m_slot;
		c.m_status = m_status;
		c.m_identification = m_identification;
		c.m_productId = m_productId;
		c.m_vendor = m_vendor;
		c.m_firmwareRev = m_firmwareRev;
		for (int i = 0; i < m_frontPorts.size(); i++)
			c.m_frontPorts.addElement(((ArrayPort)m_frontPorts.elementAt(i)).copy());
		for (int i = 0; i < m_backPorts.size(); i++)
			c.m_backPorts.addElement(((ArrayPort)m_backPorts.elementAt(i)).copy());
		return c;
	}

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

	/** The firmware revision the controller runs. */
	public String getProductRev()
	{
		return m_firmwareRev;
	}

	public int getFrontPortCount()
	{
		return m_frontPorts.size();
	}

	public ArrayPort getFrontPort(int index)
	{
		return (ArrayPort)m_frontPorts.elementAt(index);
	}

	public int getBackPortCount()
	{
		return m_backPorts.size();
	}

	public ArrayPort getBackPort(int index)
	{
		return (ArrayPort)m_backPorts.elementAt(index);
	}
}
