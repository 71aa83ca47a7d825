/* Stand-in for the array device library (com.hp.PanDevice.DevObjFactory): written for this project's callers only. */
package com.hp.PanDevice.DevObjFactory;

import com.hp.HpPanDev.Array2001Obj.Array;
import com.hp.HpPanDev.Array2001Obj.ArrayDataFile;

import java.util.Vector;

/**
 * Finds the devices and hands out their device objects. The devices are the simulated arrays of
 * the array data file (see ArrayDataFile), reachable from any host.
 */
public class DOFactory
{
	private DOFactory()
	{
	}

	/** A new list with one DOItem for each array (unique ID and WWN both the array's WWN). */
	public static Vector getDeviceList(String host)
	{
		Vector arrays = ArrayDataFile.getArrays();
		Vector items = new Vector(arrays.size());
		for (int i = 0; i < arrays.size(); i++)
		{
			Array a = (Array)arrays.elementAt(i);
			String wwn = ArrayDataFile.getWWN(a);
			items.addElement(new DOItem(a.getProductNumber(), wwn, wwn));
		}
		return items;
	}

	/**
	 * The device object for "host:uniqueID": the text after the last ':' names the array.
	 * The same object every time; null for an unknown device.
	 */
	public static Object getDeviceObject(String id)
	{
		if (id == null)
			return null;
		return ArrayDataFile.getArray(id.substring(id.lastIndexOf(':') + 1));
	}
}
