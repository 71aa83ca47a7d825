package com.hp.VAProvider.InstanceProviders;

import com.hp.ServerProfile.HP_Namespace;
import com.hp.VAProvider.Util.Common;

/** This namespace is implemented using the standard model 
 * HP_Namespace.
 *
 */
public class NameSpace extends HP_Namespace {
	/** This is the root namespace for VA Provider*/
	String m_rootNamespace = Common.NAMESPACE;
	/**
	 * Passed to the parent with the provider namespace; the rest comes from HP_Namespace.
	 */
	String m_className = "HPVA_Namespace";
	
	public NameSpace()
	{
		setNamespace(m_rootNamespace);
		setCIMClassName(m_className);
	}
	
	
	
}
