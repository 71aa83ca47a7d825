/* Stand-in for the array device library (com.hp.HpPanDev.SanDevice): written for this project's callers only. */
package com.hp.HpPanDev.SanDevice;

/**
 * Where a field replaceable unit sits in a device.
 */
public interface FruLocation
{
	/** The location as text, for example "E1.S0.C70" (see ArrayFruLocation). */
	String getString();
}
