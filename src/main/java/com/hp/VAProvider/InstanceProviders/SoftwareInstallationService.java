/*
 * Publishes one software installation service per array WWN in the mapping table. Name and
 * CreationClassName both carry the class name, SystemName carries the array WWN, and
 * SystemCreationClassName is fixed to HPVA_StorageSystem. The names-only enumeration builds object
 * paths directly. The filled enumeration and getInstance both go through getCIMInstance and then
 * setAllProperties.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;

public class SoftwareInstallationService extends GenericInstanceProvider
{
	static final String CLASSNAME = "HPVA_SoftwareInstallationService";
	/**
	 * Used as the SystemCreationClassName key value.
	 */
	static final String SYSTEM_NAME = "HPVA_StorageSystem";
	// Key properties for SoftwareInstallationService
	public static final String[] keyNames = {"Name",
											 "CreationClassName",
											 "SystemName",
											 "SystemCreationClassName"};


	static
	{
		// Runs once, when the class is first loaded.
		VAProvider.m_Trace.println(0, "-----------> StorageConfigService InstanceProvider : Provider Loaded");
	}

    public void init()
    {
		CIM_CLASS_NAME = CLASSNAME;
		m_NameSpace = Common.NAMESPACE;
    }

	public Vector enumInstances(CIMClass cimClass, String[] propertyList)
		throws CIMException
	{
        Vector sisInstances = new Vector(20, 10);
		// Get WWNs from ArrayDOMappingTable
		Vector arrayWWNs = ArrayDOMappingTable.getWwns();
		for (int i = 0; i< arrayWWNs.size(); i++)
		{
			String arrayWWN = (String) arrayWWNs.elementAt(i);
			CIMInstance ci = getCIMInstance(arrayWWN);	
			setAllProperties(ci);
			sisInstances.add(ci);
		}
		return sisInstances;
	}



    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass)
                                  throws CIMException
    {
        Vector sisInstances = new Vector(20, 10);
		// Get WWNs from ArrayDOMappingTable
		Vector arrayWWNs = ArrayDOMappingTable.getWwns();
		for (int i = 0; i< arrayWWNs.size(); i++)
		{
	        // A fresh keys array per array WWN, in keyNames order.
	        Object[] keys = new Object[4];
			keys[0] = CIM_CLASS_NAME;
			keys[1] = CIM_CLASS_NAME;
			keys[2] = arrayWWNs.elementAt(i);
			keys[3] = SYSTEM_NAME;			
			CIMObjectPath sisCOP = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
			sisInstances.add(sisCOP);
		}
		return sisInstances;

    }


	private CIMInstance getCIMInstance(String arrayWWN)
    {
		CIMInstance ci = m_cimClass.newInstance();

		Object[] keys = new Object[4];
		keys[0] = CIM_CLASS_NAME;
		keys[1] = CIM_CLASS_NAME;
		keys[2] = arrayWWN;
		keys[3] = SYSTEM_NAME;			
		setAllKeys(ci, keyNames, keys);
		
		return ci;
    }


	public void setAllProperties(CIMInstance ci)
	{	
		// Caption and ElementName both carry the class name; no per-array text is set.
		ci.setProperty("Caption", new CIMValue(CIM_CLASS_NAME));		
		ci.setProperty("ElementName", new CIMValue(CIM_CLASS_NAME));


		
	}

		// Support for getInstance
	public CIMInstance getInstance(CIMObjectPath cop,
									CIMClass cimClass,
									boolean localOnly)
		                            throws CIMException
	{
		if (!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME))
		{
			VAProvider.m_Trace.println("Invalid CIM Class Name");
			return null;
		}
	

		// Only SystemName is read from the path, and the other keys come from constants. Any WWN
		// given therefore yields an instance without consulting the mapping table.
		String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(cop, "SystemName");
		CIMInstance ci = getCIMInstance(arrayWWN);		
		setAllProperties(ci);

		if(localOnly)
		{
			return ci.localElements();
		}
		else
		{
			return ci;
		}
	}
}
