/*
 * Supplies this provider's software-identity instance by reusing the inherited management-station
 * model under its own class name, and adds fixed descriptive properties.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.ServerProfile.HP_ManagementStationSoftwareIdentity;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Vector;

import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMValue;

/**This HPVA_SoftwareIdentity is implemented using the standard definition of
 *  HP_ManagementStationSoftwareIdentity.
 *
 */
public class MASoftwareIdentity extends HP_ManagementStationSoftwareIdentity {
	static final String CIM_CLASS_NAME = "HPVA_SoftwareIdentity";
	
	public MASoftwareIdentity()
	{
		setCIMClassName(CIM_CLASS_NAME);
	}
	public void setOtherProperties(CIMInstance ci) {

		Vector classification = new Vector(1,1);
		classification.addElement(CommonCIMConstants.CIM_CFGSW_CLASSIFICATION);
		// Classifications holds one code and is given an explicit uint16 array type.
		ci.setProperty("Classifications", new CIMValue(classification,CommonCIMConstants.CIM_DATA_TYPE_UINT16_ARRAY));
		// All values are constants, so every instance reports the same version, vendor and
		// captions.
		ci.setProperty("VersionString", new CIMValue("1.09"));
		ci.setProperty("Manufacturer", new CIMValue("Hewlett-Packard"));
		ci.setProperty("Caption", new CIMValue("CVSDM Software"));
		ci.setProperty("Description", new CIMValue("hp StorageWorks CommandView SDM Software"));
		ci.setProperty("ElementName", new CIMValue("CVSDM Software"));
	}
	
	
	
}
