/* Stand-in for the array device library (com.hp.HpPanDev.SanDevice): written for this project's callers only. */
package com.hp.HpPanDev.SanDevice;

/**
 * A device that keeps an event log.
 */
public interface Logging
{
	/**
	 * Reads the log entries whose sequence number is startSequence or higher, at most count of
	 * them (-1 for all). Events.readEvents then hands them out as events.
	 */
	void readLogEntries(long startSequence, long count) throws DeviceException;
}
