/* Stand-in for HP's ServerProfile library (com.hp.ServerProfile): written for this project's callers only. */
package com.hp.ServerProfile;

/**
 * The association of an object manager (first end) with a namespace it hosts (second end).
 * The first end plays Antecedent, the second Dependent.
 */
public class HP_NamespaceInManager extends ProfileAssociationProvider
{
	public HP_NamespaceInManager()
	{
		super("Antecedent", "Dependent");
	}
}
