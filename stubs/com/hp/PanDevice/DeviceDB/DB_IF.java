/* Stand-in for the array device library (com.hp.PanDevice.DeviceDB): written for this project's callers only. */
package com.hp.PanDevice.DeviceDB;

import java.util.Vector;

/**
 * The device database of a management host: the unique IDs of the devices it knows.
 */
public interface DB_IF
{
	/** The unique IDs (Strings) of all devices. */
	Vector getUidList();

	/** The unique IDs (Strings) that contain the given text, letter case aside. */
	Vector getUidListSearch(String text);
}
