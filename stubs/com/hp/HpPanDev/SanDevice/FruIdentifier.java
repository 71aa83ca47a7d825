/* Stand-in for the array device library (com.hp.HpPanDev.SanDevice): written for this project's callers only. */
package com.hp.HpPanDev.SanDevice;

/**
 * Identity of a field replaceable unit as the device reported it when asked: its serial number,
 * the firmware revision it runs and its product ID.
 */
public class FruIdentifier
{
	private String m_serialNumber;
	private String m_firmwareRevision;
	private String m_productId;

	public FruIdentifier(String serialNumber, String firmwareRevision, String productId)
	{
		m_serialNumber = serialNumber;
		m_firmwareRevision = firmwareRevision;
		m_productId = productId;
	}

	public String getSerialNumber()
	{
		return m_serialNumber;
	}

	public String getFirmwareRevision()
	{
		return m_firmwareRevision;
	}

	public String getProductId()
	{
		return m_productId;
	}
}
