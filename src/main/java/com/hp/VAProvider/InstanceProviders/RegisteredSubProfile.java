/*
 * Describes the nine sub-profiles registered under the array profile, reusing the inherited
 * sub-profile model with its own class name and organization ID.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.ServerProfile.HP_RegisteredSubProfile;

import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMValue;

public class RegisteredSubProfile extends HP_RegisteredSubProfile {
	
	String m_className = "HPVA_RegisteredSubProfile";
    String m_orgID = "HPVA";
    String m_registeredNames[] = {"Access Points","Location","Copy Services","LUN Masking & Mapping","LUN Creation","Cluster","Software","BackEnd Ports","Pool Manipulation, Capabilities and Settings SubProfile"}; 
   
    public RegisteredSubProfile()
	{
        setCIMClassName(m_className);
		setOrgID(m_orgID);
		setRegisteredNames(m_registeredNames);
	}

    /**
     * Every sub-profile gets the same two values whatever subProfileName is, and the version comes
     * from RegisteredProfile.
     */
    public void setOtherProperties(CIMInstance ci, String subProfileName) {
        
		ci.setProperty("RegisteredVersion",new CIMValue(RegisteredProfile.REGISTERED_VERSION));
        
        ci.setProperty("Description",new CIMValue("This represents a registered sub profile that is supported for a given storage system"));
 	
	}
}
