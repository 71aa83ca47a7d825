/* Stand-in for the array device library (com.hp.HpPanDev.SanDevice): written for this project's callers only. */
package com.hp.HpPanDev.SanDevice;

/**
 * A device whose log entries can be read as events.
 */
public interface Events
{
	/** Takes the entries read by the last Logging.readLogEntries (all entries if none) as the events. */
	void readEvents() throws DeviceException;

	int getEventCount();

	Event getEvent(int index);
}
