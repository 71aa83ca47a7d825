/*
 * Serves HPVA_StorageSystem instances, one per WWN listed by ArrayDOMappingTable, keyed by Name
 * (the array WWN) and CreationClassName. Each public entry point looks up or receives the
 * StorageSystemDI for a WWN and stores it in the instance field m_ssdi. It then builds keys with
 * getCIMInstance and fills properties with setAllProperties from that field. Every method that
 * writes m_ssdi is synchronized on this object, so one caller's DI is not replaced mid-build by
 * another. Only ElementName can be written.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.StorageSystemDI;
import com.hp.VAProvider.Util.Common;
import com.hp.cimutils.CIMUtils;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.provider.PropertyProvider;

public class StorageSystem extends GenericInstanceProvider implements PropertyProvider
{
	private static final String CLASSNAME = "HPVA_StorageSystem";
	/**
	 * Held per object, unlike the static DI fields of the other providers; setAllProperties reads
	 * it without a null check, so it must be set first.
	 */
	private StorageSystemDI m_ssdi;

	public static final String[] keyNames =
	{
		"Name",
		"CreationClassName"
	};	

	public void init()
	{
		super.CIM_CLASS_NAME	= CLASSNAME;
		super.m_NameSpace = Common.NAMESPACE;
	}
	
	/**
	 * Returns null rather than an error for a wrong class name or for a WWN with no matching
	 * system.
	 */
	public synchronized CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly) throws CIMException
	{
		if(!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME))
		{
			return null;
		}
        
		//Retrieving key value from CIMObjectPath
		String askedSystemWWN = (String)CIMUtils.getValueFromCIMObjectPath(cop, "Name");
				
		//Getting information for the specified Storage System from the DIs
		m_ssdi = StorageSystemDI.getStorageSystem(askedSystemWWN);
                
		if(m_ssdi == null)
		{
			return null;
		}
		
		CIMInstance ssInstance = getCIMInstance(askedSystemWWN);
		setAllProperties(ssInstance);

		if (localOnly)
		{
			return ssInstance.localElements();
		}
		return ssInstance;
	}

	/**
	 * Path-only enumeration adds a path for every listed WWN without checking the lookup result,
	 * so it can list WWNs that the full enumeration skips.
	 */
	public synchronized Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass) throws CIMException
	{
		Vector arrayList = com.hp.VAProvider.DI.ArrayDOMappingTable.getWwns();

		CIMObjectPath ssCOP = null;
		Vector ssInstances = new Vector(arrayList.size());
		for(int i = 0; i < arrayList.size(); i++)
		{
			String arrayWWN = (String) arrayList.elementAt(i);
	
			//Getting information for the specified Storage System from the DIs
			m_ssdi = StorageSystemDI.getStorageSystem(arrayWWN);
			Object[] keys = new Object[2];
			keys[0] = arrayWWN;
			keys[1] = CLASSNAME;
	
			//Create a COP for the instance
			ssCOP = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
			ssInstances.add(ssCOP);
		}
		return ssInstances;
	}

	public synchronized Vector enumInstances(CIMClass cimClass, String[] propertyList) throws CIMException
	{
		Vector arrayList = com.hp.VAProvider.DI.ArrayDOMappingTable.getWwns();

		Vector ssInstances = new Vector(arrayList.size());
		for(int i = 0; i < arrayList.size(); i++)
		{
			String arrayWWN = (String) arrayList.elementAt(i);
	
			//Getting information for the specified Storage System from the DIs
			m_ssdi = StorageSystemDI.getStorageSystem(arrayWWN);
			// A WWN with no system is skipped, so the result can be shorter than the WWN list.
			if(m_ssdi == null)
				continue;
	
			CIMInstance ssInstance = getCIMInstance(arrayWWN);
			setAllProperties(ssInstance);

			ssInstances.add(ssInstance);
		}
		return ssInstances;
	}
	
	public CIMValue getPropertyValue(CIMObjectPath cop, String className, String propertyName)
	{
		return null;
	}

	/**
	 * Only ElementName is accepted, and the new value is trimmed, so "  Lab  " is stored as "Lab".
	 * The lookup only confirms that the WWN names a system, since setElementName receives just the
	 * name.
	 */
	public synchronized void setPropertyValue(CIMObjectPath cop, String className, String propertyName, CIMValue propertyValue) throws CIMException
	{
		if(className.equalsIgnoreCase(CIM_CLASS_NAME))
		{ 
			//Retrieving key value from CIMObjectPath
			String askedSystemWWN = (String)CIMUtils.getValueFromCIMObjectPath(cop, "Name");
    
			//Getting information for the specified Storage System from the DIs
			m_ssdi = StorageSystemDI.getStorageSystem(askedSystemWWN);

			if(m_ssdi == null)
			{
				throw new CIMException(CIMException.CIM_ERR_NOT_FOUND,
										new String("No matching storage system found"));
			}

			if(propertyName.equalsIgnoreCase("ElementName"))	
			{
				String newValue = (String)propertyValue.getValue();
				StorageSystemDI.setElementName(newValue.trim());
			}
			else
			{
				throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED,
										new String("setProperty not supported on the specified property"));
			}
		}
		else
		{
			throw new CIMException(CIMException.CIM_ERR_INVALID_CLASS,
									new String("Invalid CIM Class Name"));
		}
	}

	/**
	* Creates a CIM instance
	* Called by getInstance( ), enumInstances( ) and getCIMInstanceWithAllProperties( )
	*/
	private CIMInstance getCIMInstance(String arrayWWN)
	{
		CIMInstance tempInstance = m_cimClass.newInstance();
		Object[] keys = new Object[2];
		keys[0] = arrayWWN;
		keys[1] = CLASSNAME;

		setAllKeys(tempInstance, keyNames, keys);
		return tempInstance;
	}
	
	/**
	 * Relies on m_ssdi being set. OperationalStatus and StatusDescriptions both take
	 * getOperationalStatus(), and Dedicated is a uint16 array holding the storage and block-server
	 * constants.
	 */
	public void setAllProperties(CIMInstance ci)
	{
		ci.setProperty("NameFormat" ,
							CommonCIMConstants.NAMEFORMAT_WWN);

		ci.setProperty("ElementName" ,
							new CIMValue(m_ssdi.getElementName()));

		Vector dedicated = new Vector(2 , 1);
		dedicated.addElement(CommonCIMConstants.DEDICATED_STORAGE);
		dedicated.addElement(CommonCIMConstants.DEDICATED_BLOCKSERVER);
		
		ci.setProperty("Dedicated" ,
							new CIMValue(dedicated , CommonCIMConstants.CIM_DATA_TYPE_UINT16_ARRAY));

		ci.setProperty("Caption", 
							new CIMValue(m_ssdi.getCaption()));

		ci.setProperty("Description",
							new CIMValue("Represents the Storage system"));

		ci.setProperty("OperationalStatus",
							new CIMValue(m_ssdi.getOperationalStatus()));
    
		ci.setProperty("StatusDescriptions",
							new CIMValue(m_ssdi.getOperationalStatus()));

		ci.setProperty("PrimaryOwnerName",
							new CIMValue(m_ssdi.getContactPerson()));

		ci.setProperty("PrimaryOwnerContact",
							new CIMValue(m_ssdi.getOwnerContact()));

		ci.setProperty("Status",
							m_ssdi.getStatus());
	}

	/**
	 * Takes the DI from the caller instead of looking it up; the key WWN comes from the static
	 * StorageSystemDI.m_ArrayDO, not from ssdi.
	 */
	public synchronized CIMInstance getCIMInstanceWithAllProperties(StorageSystemDI ssdi)
	{
		m_ssdi = ssdi;

		//look up the array WWN used for the key values
		String arrayWWN = ArrayDOMappingTable.getArrayWWN(StorageSystemDI.m_ArrayDO);
		CIMInstance ci = getCIMInstance(arrayWWN);
	
		//setting all the properties
		setAllProperties(ci);
		return ci;
	}
}
