/*
 * Describes the registered array profile this provider supports, reusing the inherited
 * registered-profile model with its own class name, organization ID and registered name.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.ServerProfile.HP_RegisteredProfile;

import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMValue;

/** This RegisteredProfile class implements the model HP_RegisteredProfile.
 * 
 */
public class RegisteredProfile extends HP_RegisteredProfile {
	String m_className = "HPVA_RegisteredProfile";
    String m_orgID = "HPVA";
    String m_registeredName = "Array";
	String hpVersion = "1.09.02.4";
    /**
     * Public so that sub-profile instances report the same registered version as this profile.
     */
    public static final String REGISTERED_VERSION = "1.0.3";
	public RegisteredProfile()
	{
        setCIMClassName(m_className);
		setOrgID(m_orgID);
		setRegisteredName(m_registeredName);
		m_providerVersion = "1.09.02";
	}

    
    
    public void setOtherProperties(CIMInstance ci) {
		// HPVersion and RegisteredVersion are separate values, and only the latter is shared with
		// sub-profiles.
		ci.setProperty("HPVersion",new CIMValue(hpVersion));
		ci.setProperty("RegisteredVersion",new CIMValue(REGISTERED_VERSION));
        ci.setProperty("Description",new CIMValue("This represents a standard array profile that is supported for a given storage system"));
 	
	}
}
