/*
 * Configures the inherited provider for the HPVA_SubProfileRequiresProfile association, pairing
 * HPVA_RegisteredProfile with HPVA_RegisteredSubProfile and naming the instance provider class
 * behind each side.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.ServerProfile.HP_SubProfileRequiresProfile;

public class HPVA_SubProfileRequiresProfile extends HP_SubProfileRequiresProfile
{
    String m_cimClassName = "HPVA_SubProfileRequiresProfile";
    String m_lcClass = "HPVA_RegisteredProfile";    
    String m_rcClass = "HPVA_RegisteredSubProfile"; 
    
    public HPVA_SubProfileRequiresProfile()
    {
        // Field initializers run before this body, so these three names are already set when
        // passed here.
        setAssociationName( m_cimClassName );
        addAssociatedPair( m_lcClass, m_rcClass );
        addLCFileName("com.hp.VAProvider.InstanceProviders.RegisteredProfile");        
        addRCFileName("com.hp.VAProvider.InstanceProviders.RegisteredSubProfile");        
    }
}
