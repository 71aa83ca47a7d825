/*
 * Serves HPVA_StorageSetting instances, one per array WWN listed by ArrayDOMappingTable, each
 * filled from the StorageSettingDI returned for that WWN. Every method that builds an instance
 * first stores that DI in the static m_ssdi, which setAllProperties then reads. Because the field
 * is static, it is shared across all StorageSetting objects. getInstance and setPropertyValue
 * recover the WWN by taking the text after the first colon of the InstanceID.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.VAProvider.DI.StorageSettingDI;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.provider.PropertyProvider;

/**
 * Publishes one HPVA_StorageSetting per array, with InstanceID "HPVA:<arrayWWN>". It also accepts
 * writes to the redundancy goals.
 */
public class StorageSetting extends GenericInstanceProvider implements PropertyProvider
{
	static{

		VAProvider.m_Trace.println(0 , "-----------> StorageSetting InstanceProvider : Provider Loaded");
	}

	static final String CLASSNAME = "HPVA_StorageSetting";
	/**
	 * Set by every lookup in this class and read by setAllProperties, so it must hold the DI for
	 * the instance being built.
	 */
	private static StorageSettingDI m_ssdi = null;
	public static final String[] keyNames =
	{
		"InstanceID"
	};

	public StorageSetting()
	{}

	public void init()
	{
		super.CIM_CLASS_NAME	= CLASSNAME;
		super.m_NameSpace = Common.NAMESPACE;
	}

	/**
	 * Returns only object paths; the DI fetched for each array is stored, but the path is built
	 * from the WWN alone.
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass) throws CIMException
	{
		Vector ssInstances = new Vector();
		Vector arrayWWNs = com.hp.VAProvider.DI.ArrayDOMappingTable.getWwns();
		try
		{
			for(int i=0; i<arrayWWNs.size();i++)
			{
				String arrayWWN = (String) arrayWWNs.elementAt(i);

				m_ssdi = StorageSettingDI.getStorageSetting((String)arrayWWNs.elementAt(i));

				CIMObjectPath ssCOP = getCIMObjectPath(m_CIMOMHandle, keyNames,
					new Object[]{"HPVA:" + arrayWWN});
				ssInstances.add(ssCOP);
			}
		}
		catch(Exception e)
		{
			// Any failure drops the partial list and reports CIM_ERR_FAILED.
			VAProvider.m_Trace.println(e, "An error occured while getting the lun information");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		return ssInstances;
	}

	public Vector enumInstances(CIMClass cimClass, String[] propertyList) throws CIMException
	{
		Vector ssInstances = new Vector();
		Vector arrayWWNs = com.hp.VAProvider.DI.ArrayDOMappingTable.getWwns();
		try{
			for(int i=0; i<arrayWWNs.size();i++)
			{
				String arrayWWN = (String) arrayWWNs.elementAt(i);

				// m_ssdi must be set before setAllProperties runs on the lines below.
				m_ssdi = StorageSettingDI.getStorageSetting((String)arrayWWNs.elementAt(i));

				CIMInstance ci = getCIMInstance(arrayWWN);
				setAllProperties(ci);
				ssInstances.add(ci);
			}
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured while getting the lun information");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		return ssInstances;
	}

	/**
	 * Handles sets of PackageRedundancyGoal and DataRedundancyGoal (0 or 1), which both pass their
	 * value to the same setRaidLevel call. DeltaReservationGoal (0 to 100) is checked, then refused
	 * as not supported: the array has no setting for it.
	 */
	public void setPropertyValue(CIMObjectPath cop, String className, String propertyName, CIMValue propertyValue)
	throws CIMException
	{
		if(className.equalsIgnoreCase(this.CIM_CLASS_NAME))
		{
			String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(cop, "InstanceID");

			// With no colon, index is -1 and substring(0) takes the whole InstanceID as the WWN,
			// whereas getInstance returns null in that case.
			int index = instanceID.indexOf(":");

			String arrayWWN = instanceID.substring(index + 1);

			m_ssdi = StorageSettingDI.getStorageSetting(arrayWWN);

			if(m_ssdi == null)
			{
				throw new CIMException(CIMException.CIM_ERR_NOT_FOUND,
					new String("No matching storage system found"));
			}

			// -1 never reaches setRaidLevel, because every branch that does not assign 0 or 1
			// throws.
			int value = -1;
			if(propertyName.equalsIgnoreCase("PackageRedundancyGoal") ||
				propertyName.equalsIgnoreCase("DataRedundancyGoal"))
			{
				// The value must be numeric. A non-numeric string raises
				// NumberFormatException, not a CIMException.
				String temp = propertyValue.getValue().toString();
				value = Integer.parseInt(temp);

				// Example: "2" parses to 2 and is refused, while "1" passes on to setRaidLevel.
				if(value != 0 && value !=1)
				{
					throw new CIMException("Value not supported");
				}
			}
			else if(propertyName.equalsIgnoreCase("DeltaReservationGoal") )
			{
				String temp = propertyValue.getValue().toString();
				value = Integer.parseInt(temp);
				if(value <0 || value >100)
				{
					throw new CIMException("Value not supported");
				}
				// The value is no RAID level, and the array has no reservation setting to take it.
				throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED,
					new String("setProperty not supported on the specified property"));
			}
			else
			{
				throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED,
					new String("setProperty not supported on the specified property"));
			}

			// The array WWN goes with the value, so the change reaches this array.
			StorageSettingDI.setRaidLevel(arrayWWN, value);
		}
		else
		{
			throw new CIMException(CIMException.CIM_ERR_INVALID_CLASS,
				new String("Invalid CIM Class Name"));
		}
	}
	/**
	 * Reads of single properties return null for every property name.
	 */
	public CIMValue getPropertyValue(CIMObjectPath cop, String className, String propertyName)
	{
		return null;
	}

	private CIMInstance getCIMInstance(String arrayWWN)
	{
		CIMInstance ci = m_cimClass.newInstance();
		setAllKeys(	ci, keyNames,
					new Object[]{"HPVA:" + arrayWWN});
		return ci;
	}

	/**
	 * Package redundancy values mirror the data redundancy getters, and both goals report the DI
	 * default. DeltaReservationMin and DeltaReservationGoal are fixed at 1, and
	 * NoSinglePointOfFailure at true.
	 */
	public void setAllProperties(CIMInstance ci)
	{
		if(ci == null)return;

		ci.setProperty("Caption" ,
							new CIMValue(m_ssdi.getCaption()));

		ci.setProperty("ElementName" ,
							new CIMValue(m_ssdi.getElementName()));

		ci.setProperty("NoSinglePointOfFailure" ,
							new CIMValue(new Boolean(true)));

		ci.setProperty("DataRedundancyMax",
							new CIMValue(new UnsignedInt16(m_ssdi.getDataRedundancyMax())));

		ci.setProperty("DataRedundancyMin",
							new CIMValue(new UnsignedInt16(m_ssdi.getDataRedundancyMin())));

		ci.setProperty("DataRedundancyGoal",
							new CIMValue(new UnsignedInt16(m_ssdi.getDataRedundancyDefault())));

		ci.setProperty("DeltaReservationMax",
							CommonCIMConstants.DELTA_RESERVATION_DEFAULT);

		ci.setProperty("DeltaReservationMin",
							new CIMValue(new UnsignedInt16(1)));

		ci.setProperty("DeltaReservationGoal",
							new CIMValue(new UnsignedInt16(1)));

		ci.setProperty("PackageRedundancyGoal",
							new CIMValue(new UnsignedInt16(m_ssdi.getDataRedundancyDefault())));

		ci.setProperty("PackageRedundancyMin",
							new CIMValue(new UnsignedInt16(m_ssdi.getDataRedundancyMin())));

		ci.setProperty("PackageRedundancyMax",
							new CIMValue(new UnsignedInt16(m_ssdi.getDataRedundancyMax())));
	}


	/**
	 * Example: InstanceID "HPVA:W1" gives arrayWWN "W1". A missing colon, an unknown WWN or a
	 * different class name all return null instead of throwing.
	 */
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly) throws CIMException
	{
		//Verify CIM class
		if(!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME))
		{
			VAProvider.m_Trace.println("Invalid CIM Class Name");
			return null;
		}

		//Retrieving key values from CIMObjectPath
		String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(cop, "InstanceID");

		int firstIndex = instanceID.indexOf(":");

		if(firstIndex == -1)
			return null;

		String arrayWWN = instanceID.substring(firstIndex+1);

		//Retrieving the StorageSetting data object from DI class
		m_ssdi = StorageSettingDI.getStorageSetting(arrayWWN);
		if(m_ssdi == null)return null;

		//Getting the actual CIM Instance to be returned
		CIMInstance ci = getCIMInstance(arrayWWN);
		//Setting all the properties
		setAllProperties(ci);

		if(localOnly)
		{
			return ci.localElements();
		}
		return ci;
	}

}
