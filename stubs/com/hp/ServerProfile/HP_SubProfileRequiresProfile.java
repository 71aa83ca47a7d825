/* Stand-in for HP's ServerProfile library (com.hp.ServerProfile): written for this project's callers only. */
package com.hp.ServerProfile;

/**
 * The association of a registered profile (first end) with each sub-profile that requires it (second end).
 * The first end plays Antecedent, the second Dependent.
 */
public class HP_SubProfileRequiresProfile extends ProfileAssociationProvider
{
	public HP_SubProfileRequiresProfile()
	{
		super("Antecedent", "Dependent");
	}
}
