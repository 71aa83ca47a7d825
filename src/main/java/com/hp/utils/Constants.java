/*
 * Holds the platform path separator, read once at class load, and BigDecimal sizes for exact
 * arithmetic.
 */
package com.hp.utils;

import java.math.BigDecimal;

public final class Constants 
{
	public static String fileSeparator = System.getProperty("file.separator");	
	
	public static final BigDecimal MEGA_BYTE = new BigDecimal("1000000");
	public static final BigDecimal BLK_SIZE = new BigDecimal("512");
	
}
