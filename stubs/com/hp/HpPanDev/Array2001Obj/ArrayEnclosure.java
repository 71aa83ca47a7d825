/* Stand-in for the array device library (com.hp.HpPanDev.Array2001Obj): a simulated disk array built from a data file, written for this project's callers only. */
package com.hp.HpPanDev.Array2001Obj;

import java.util.Vector;

/**
 * An enclosure: types 4 and 8 hold controllers (array enclosures), the others are disk enclosures.
 */
public class ArrayEnclosure
{
	int m_enclosureId;
	String m_identification;
	int m_enclosureType;
	int m_status = 1;
	Vector m_controllers = new Vector();
	Vector m_disks = new Vector();

	ArrayEnclosure copy()
	{
		ArrayEnclosure e = new ArrayEnclosure();
		e.m_enclosureId = m_enclosureId;
		e.m_identification = m_identification;
		e.m_enclosureType = m_enclosureType;
		e.m_status = m_status;
		for (int i = 0; i < m_controllers.size(); i++)
			e.m_controllers.addElement(((ArrayController)m_controllers.elementAt(i)).copy());
		for (int i = 0; i < m_disks.size(); i++)
			e.m_disks.addElement(((ArrayDiskMech)m_disks.elementAt(i)).copy());
		return e;
	}

	public String getIdentification()
	{
		return m_identification;
	}

	public int getEnclosureType()
	{
		return m_enclosureType;
	}

	public int getStatus()
	{
		return m_status;
	}

	public int getControllerCount()
	{
		return m_controllers.size();
	}

	public ArrayController getController(int index)
	{
		return (ArrayController)m_controllers.elementAt(index);
	}

	public int getDiskMechCount()
	{
		return m_disks.size();
	}

	public ArrayDiskMech getDiskMech(int index)
	{
		return (ArrayDiskMech)m_disks.elementAt(index);
	}
}
