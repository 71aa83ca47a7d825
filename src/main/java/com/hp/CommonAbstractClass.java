/*
 * Static println helpers for subclasses: output goes through the Trace stored by setTrace, or,
 * until one is set, to standard output along with the exception's stack trace.
 */
package com.hp;

import com.hp.utils.Trace;

public abstract class CommonAbstractClass {

	public static Trace cachedTrace = null;

	public static void setTrace(Trace t) {
		 
		cachedTrace = t;
	}

	protected static void println(Exception ex, String str) {
		
		if(cachedTrace != null)
			cachedTrace.println(ex,str);
		else
		{
			System.out.println(str);
			ex.printStackTrace();
		}
	}
	
	protected static void println(String str) {
		if(	cachedTrace	!= null)
			cachedTrace.println(str);
		else
			System.out.println(str);
	}
}
