/* Stand-in for HP's ServerProfile library (com.hp.ServerProfile): written for this project's callers only. */
package com.hp.ServerProfile;

public class Constants
{
	/** The namespace the server and profile classes live in. */
	public static final String INTEROP_NAMESPACE = "root/interop";
}
