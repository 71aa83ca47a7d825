/* Stand-in for the array device library (com.hp.HpPanDev.Array2001Obj): a simulated disk array built from a data file, written for this project's callers only. */
package com.hp.HpPanDev.Array2001Obj;

/**
 * The array's status as read by Array.readStatus.
 * Subsystem state: 0 OK, 1 stressed, 5 stopping, 6 stopped, 7 starting.
 */
public class ArrayStatus
{
	int m_subsysState;

	ArrayStatus(int subsysState)
	{
		m_subsysState = subsysState;
	}

	public int getSubsysState()
	{
		return m_subsysState;
	}
}
