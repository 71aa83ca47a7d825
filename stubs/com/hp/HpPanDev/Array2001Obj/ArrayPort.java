/* Stand-in for the array device library (com.hp.HpPanDev.Array2001Obj): a simulated disk array built from a data file, written for this project's callers only. */
package com.hp.HpPanDev.Array2001Obj;

/**
 * A Fibre Channel port of a controller: type 0x17 host port, 0x18 back-end port.
 * Link state 0 down (dormant), 1 stopped, 2 up; data speed 1 or 2 (Gbit/s).
 */
public class ArrayPort extends ArrayComponent
{
	static final int HOST_PORT = 0x17;
	static final int BACK_END_PORT = 0x18;

	int m_type;
	String m_portWWN;
	int m_portID;
	int m_linkState = 2;
	int m_dataSpeed = 2;

	ArrayPort copy()
	{
		ArrayPort p = new ArrayPort();
		p.m_slot = m_slot;
		p.m_status = m_status;
		p.m_type = m_type;
		p.m_portWWN = m_portWWN;
		p.m_portID = m_portID;
		p.m_linkState = m_linkState;
		p.m_dataSpeed = m_dataSpeed;
		return p;
	}

	public int getType()
	{
		return m_type;
	}

	public String getPortWWN()
	{
		return m_portWWN;
	}

	/** The port's Fibre Channel address (loop or fabric ID). */
	public int getPortID()
	{
		return m_portID;
	}

	public int getLinkState()
	{
		return m_linkState;
	}

	public int getDataSpeed()
	{
		return m_dataSpeed;
	}
}
