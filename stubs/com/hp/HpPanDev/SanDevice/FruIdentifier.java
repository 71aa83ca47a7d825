/* Stand-in for the array device library (com.hp.HpPanDev.SanDevice): written for this project's callers only. */
package com.hp.HpPanDev.SanDevice;

/**
 * Identity of a field replaceable unit as the device reported it when asked: its serial number
 * and the firmware revision it runs.
 */
public class FruIdentifier
{
	private String m_serialNumber;
	private String m_firmwareRevision;

	public FruIdentifier(String serialNumber, String firmwareRevision)
	{
		m_serialNumber = serialNumber;
		m_firmwareRevision = firmwareRevision;
	}

	public String getSerialNumber()
	{
		return m_serialNumber;
	}

	public String getFirmwareRevision()
	{
		return m_firmwareRevision;
	}
}
