/*
 * The constructor registers the installed-software association under the HPVA name, pairs the
 * management station class with the HPVA software identity class, and names MASoftwareIdentity's
 * class.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.ServerProfile.HP_InstalledSoftwareIdentity;

public class HPVA_InstalledSoftwareIdentity extends HP_InstalledSoftwareIdentity
{
    String m_assocClassName = "HPVA_InstalledSoftwareIdentity";
    String m_sma = "HPVA_SoftwareIdentity";

    public HPVA_InstalledSoftwareIdentity()
    {
        super();
        setAssociationName(m_assocClassName);
        addAssociatedPair("HP_CIMOMManagementStation",
                            m_sma);
        addAssocClassFileName(
            "com.hp.VAProvider.InstanceProviders.MASoftwareIdentity");
    }
}
