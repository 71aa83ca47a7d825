/* Stand-in for the array device library (com.hp.HpPanDev.Array2001Obj): a simulated disk array built from a data file, written for this project's callers only. */
package com.hp.HpPanDev.Array2001Obj;

import com.hp.HpPanDev.SanDevice.FruLocation;

/**
 * Location of a unit in the array: enclosure, slot and component.
 * Slots 0 and 1 hold the controllers, slots 16 and up the disks. Component 0 is the unit in the
 * slot itself; components 0x70 and up are a controller's host ports, 0x80 and up its back-end ports.
 * As text: "E{enclosure}.S{slot}.C{component in hex}", for example "E1.S0.C70".
 */
public class ArrayFruLocation implements FruLocation
{
	int m_enclosureId;
	int m_slotId;
	int m_componentId;

	ArrayFruLocation(int enclosureId, int slotId, int componentId)
	{
		m_enclosureId = enclosureId;
		m_slotId = slotId;
		m_componentId = componentId;
	}

	/** Parses the text form; null when the text is not a location. */
	static ArrayFruLocation parse(String text)
	{
		if (text == null)
			return null;
		String t = text.trim().toUpperCase();
		int s = t.indexOf(".S");
		int c = t.indexOf(".C");
		if (!t.startsWith("E") || s < 2 || c < s + 3)
			return null;
		try
		{
			return new ArrayFruLocation(Integer.parseInt(t.substring(1, s)),
				Integer.parseInt(t.substring(s + 2, c)), Integer.parseInt(t.substring(c + 2), 16));
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	boolean sameAs(ArrayFruLocation other)
	{
		return other != null && other.m_enclosureId == m_enclosureId && other.m_slotId == m_slotId
			&& other.m_componentId == m_componentId;
	}

	public int getEnclosureId()
	{
		return m_enclosureId;
	}

	public int getSlotId()
	{
		return m_slotId;
	}

	public int getComponentId()
	{
		return m_componentId;
	}

	public String getString()
	{
		return "E" + m_enclosureId + ".S" + m_slotId + ".C" + Integer.toHexString(m_componentId).toUpperCase();
	}
}
