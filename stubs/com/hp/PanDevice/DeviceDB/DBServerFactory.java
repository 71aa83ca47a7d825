/* Stand-in for the array device library (com.hp.PanDevice.DeviceDB): written for this project's callers only. */
package com.hp.PanDevice.DeviceDB;

import com.hp.HpPanDev.Array2001Obj.ArrayDataFile;

import java.util.Vector;

/**
 * Hands out the device database of a host. The devices are the simulated arrays (see
 * ArrayDataFile); an array's unique ID is its WWN.
 */
public class DBServerFactory
{
	private DBServerFactory()
	{
	}

	public static DB_IF getDBServer(String host)
	{
		return new DB_IF()
		{
			public Vector getUidList()
			{
				Vector arrays = ArrayDataFile.getArrays();
				Vector uids = new Vector(arrays.size());
				for (int i = 0; i < arrays.size(); i++)
					uids.addElement(ArrayDataFile.getWWN((com.hp.HpPanDev.Array2001Obj.Array)arrays.elementAt(i)));
				return uids;
			}

			public Vector getUidListSearch(String text)
			{
				Vector all = getUidList();
				Vector found = new Vector();
				String t = text == null ? "" : text.trim().toUpperCase();
				for (int i = 0; i < all.size(); i++)
					if (((String)all.elementAt(i)).toUpperCase().indexOf(t) >= 0)
						found.addElement(all.elementAt(i));
				return found;
			}
		};
	}
}
