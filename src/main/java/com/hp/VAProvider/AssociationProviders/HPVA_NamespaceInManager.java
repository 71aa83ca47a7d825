/*
 * Configures the inherited HP_NamespaceInManager provider to serve HPVA_NamespaceInManager,
 * linking HP_ObjectManager to HPVA_Namespace through the NameSpace instance provider class.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.ServerProfile.HP_NamespaceInManager;

public class HPVA_NamespaceInManager extends HP_NamespaceInManager
{
	String m_assocClassName = "HPVA_NamespaceInManager";
	String m_vaNamespace = "HPVA_Namespace";
	
	public HPVA_NamespaceInManager()
	{
		setAssociationName(m_assocClassName);
		addAssociatedPair("HP_ObjectManager",m_vaNamespace);
		addAssocClassFileName("com.hp.VAProvider.InstanceProviders.NameSpace");
	}
}
