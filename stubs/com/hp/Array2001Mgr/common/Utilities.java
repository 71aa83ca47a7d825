/* Stand-in for the array management library (com.hp.Array2001Mgr.common): written for this project's callers only. */
package com.hp.Array2001Mgr.common;

/**
 * Display texts for the array's codes.
 */
public class Utilities
{
	private static final String[] DISK_STATES = {
		"Normal",					// 0
		"Failed",					// 1
		"Not present",				// 2
		"Stopped",					// 3
		"Faulted",					// 4
		"Rebuilding",				// 5
		"Unknown",					// 6
		"Hardware error",			// 7
		"Initializing",				// 8
		"Unknown",					// 9
		"Unknown",					// 10
		"Migrating data",			// 11
		"Formatting",				// 12
		"Write failure",			// 13
		"Reconstructing",			// 14
		"Spare, not included",		// 15
		"Unknown",					// 16
		"Unknown",					// 17
		"Unknown",					// 18
		"Unknown",					// 19
		"Firmware being upgraded",	// 20
		"Predicted failure",		// 21
		"Balancing"					// 22
	};

	private Utilities()
	{
	}

	/** Enclosure types 4 and 8 hold the array's controllers; 1-3, 5-7, 9 and 10 hold disks only. */
	public static String getEnclosureTypeString(int enclosureType)
	{
		switch (enclosureType)
		{
			case 4:
			case 8:
				return "Array controller enclosure";
			case 1:
			case 2:
			case 3:
			case 5:
			case 6:
			case 7:
			case 9:
			case 10:
				return "Disk enclosure";
			default:
				return "Unknown enclosure type " + enclosureType;
		}
	}

	/** The text of a disk mechanism state (ArrayDiskMech.getState). */
	public static String getArrayDiskMechStatusString(int state)
	{
		if (state >= 0 && state < DISK_STATES.length)
			return DISK_STATES[state];
		return "Unknown disk state " + state;
	}
}
