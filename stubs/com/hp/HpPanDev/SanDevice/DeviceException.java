/* Stand-in for the array device library (com.hp.HpPanDev.SanDevice): written for this project's callers only. */
package com.hp.HpPanDev.SanDevice;

/**
 * A command the simulated array refused or could not carry out. Checked, as the callers'
 * catch clauses need.
 */
public class DeviceException extends Exception
{
	private int m_errCode;

	public DeviceException(int errCode, String message)
	{
		super(message);
		m_errCode = errCode;
	}

	/** The error code of the refusal (see the ERR_ constants of Array). */
	public int getErrCode()
	{
		return m_errCode;
	}
}
