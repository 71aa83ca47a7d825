/* Stand-in for HP's ServerProfile library (com.hp.ServerProfile): written for this project's callers only. */
package com.hp.ServerProfile;

/**
 * The association of a system (first end) with software identities installed on it (second end).
 * The first end plays System, the second InstalledSoftware.
 */
public class HP_InstalledSoftwareIdentity extends ProfileAssociationProvider
{
	public HP_InstalledSoftwareIdentity()
	{
		super("System", "InstalledSoftware");
	}
}
