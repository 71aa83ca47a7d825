/* Stand-in for the array device library (com.hp.PanDevice.DevObjFactory): written for this project's callers only. */
package com.hp.PanDevice.DevObjFactory;

/**
 * One device found by DOFactory.getDeviceList.
 */
public class DOItem
{
	public String productID;
	public String uniqueID;
	public String wwn;

	DOItem(String productID, String uniqueID, String wwn)
	{
		this.productID = productID;
		this.uniqueID = uniqueID;
		this.wwn = wwn;
	}
}
