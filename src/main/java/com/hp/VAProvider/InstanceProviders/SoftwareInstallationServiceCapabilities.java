/*
 * Publishes one software-installation capabilities record per array WWN in the mapping table,
 * keyed by an InstanceID of the class name, a colon and the array WWN. The static m_siscdi holds
 * the descriptor for the array being built, and setAllProperties reads it. Fetching the descriptor
 * and building the instance therefore happen under a lock on the class object, so a concurrent
 * request cannot replace the descriptor in between. getInstance recovers the WWN from the text
 * after the colon and returns null when no descriptor exists.
 */
package com.hp.VAProvider.InstanceProviders;

import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.SoftwareInstallationServiceCapabilitiesDI;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.CIMUtils;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt16;

public class SoftwareInstallationServiceCapabilities extends GenericInstanceProvider
{
	static final String CLASSNAME = "HPVA_SoftwareInstallationServiceCapabilities";
	
	static 
	{
		VAProvider.m_Trace.println(0, "Instance Provider Loaded----->SoftwareInstallationServiceCapabilities");
	}

    /**
     * Static and shared by every provider object; it is written and read only inside the class
     * lock, and setAllProperties depends on it being set for the current array.
     */
    private static SoftwareInstallationServiceCapabilitiesDI m_siscdi = null;

    public void init()
	{
		CIM_CLASS_NAME = CLASSNAME;
		m_NameSpace = Common.NAMESPACE;
        VAProvider.m_Trace.println(0, "classname = "+CLASSNAME);
        VAProvider.m_Trace.println(0, "namespace = "+Common.NAMESPACE); 
	}
	
	// Key properties for SoftwareInstallationServiceCapabilities
	public static final String[] keyNames = 
	{
		"InstanceID"
	};

	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass)
										throws CIMException
	{
		Vector siscInstances = new Vector(1, 1);
		// Get WWNs from ArrayDOMappingTable
		Vector arrayWWNs = ArrayDOMappingTable.getWwns();
		VAProvider.m_Trace.println(0, "in enumInstances1");
		try
		{
            Object[] keys = new Object[1];
                
			for (int i = 0; i< arrayWWNs.size(); i++)
			{

				String arrayWWN = (String) arrayWWNs.elementAt(i);

				// Here the lock covers only the fetch. The path is built from the WWN alone, so
				// the descriptor is not read afterwards in this method.
				synchronized (SoftwareInstallationServiceCapabilities.class)
				{
					m_siscdi = SoftwareInstallationServiceCapabilitiesDI.getSoftwareInstallationServiceCapabilities(arrayWWN);
				}

	            // Same ClassName:WWN form that getInstance splits at the first colon.
	            keys[0] = new String(CIM_CLASS_NAME + ":" + arrayWWN);
				CIMObjectPath siscCOP = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
		        siscInstances.add(siscCOP);
			}
			return(siscInstances);
		}
		catch(Exception e)
		{
			// Any failure is logged and reported as CIM_ERR_FAILED, and the paths gathered so far
			// are discarded.
			VAProvider.m_Trace.println(e, "An error occured while getting the storage capabilities info");
			throw new CIMException("CIM_ERR_FAILED");
		}

     }

	public Vector enumInstances(CIMClass cimClass, String[] propertyList)
		throws CIMException
	{
		Vector siscInstances = new Vector(1, 1);
		
		// Get WWNs from ArrayDOMappingTable
		Vector arrayWWNs = ArrayDOMappingTable.getWwns();
		VAProvider.m_Trace.println(0, "in enumInstances2");
		try
		{
			for (int i = 0; i< arrayWWNs.size(); i++)
			{
				String arrayWWN = (String) arrayWWNs.elementAt(i);
				// Fetch, build and property filling share one locked block, so setAllProperties
				// reads the descriptor fetched for this same array.
				synchronized (SoftwareInstallationServiceCapabilities.class)
				{
					m_siscdi = SoftwareInstallationServiceCapabilitiesDI.getSoftwareInstallationServiceCapabilities(arrayWWN);
					CIMInstance ci = getCIMInstance(arrayWWN);
					setAllProperties(ci);
	    
					siscInstances.add(ci);
				}
			}
			return(siscInstances);
		}
		catch(Exception e)
		{
			VAProvider.m_Trace.println(e, "An error occured while getting the storage capabilities info");			
			throw new CIMException("CIM_ERR_FAILED");
		}
	}


	private CIMInstance getCIMInstance(String arrayWWN)
	{
		VAProvider.m_Trace.println(0, "in getciminstance");
		CIMInstance ci = m_cimClass.newInstance();
		
		Object[] keys = new Object[1];		
		keys[0] = CIM_CLASS_NAME + ":" + arrayWWN;
		
		setAllKeys(ci, keyNames, keys );

		return ci;
	}
	
	/**
	 * Does nothing for a null instance. Otherwise it reads every value except the extended
	 * resource types from m_siscdi, which the caller must have set for the same array.
	 */
	public void setAllProperties(CIMInstance ci)
	{
		if (ci == null)
			return;

		VAProvider.m_Trace.println(0, "in setallprops");
		// The action lists come back as int arrays and are converted into vectors of unsigned
		// integers before being wrapped as CIM values.
		ci.setProperty("SupportedAsynchronousActions", new CIMValue(Common.getUnsignedIntegerVectorFromIntArray(m_siscdi.getSupportedAsynchronousActions())));
		ci.setProperty("SupportedSynchronousActions", new CIMValue(Common.getUnsignedIntegerVectorFromIntArray(m_siscdi.getSupportedSynchronousActions())));
		ci.setProperty("SupportedTargetTypes", new CIMValue(m_siscdi.getSupportedTargetTypes()));
		// A single constant unsigned 16-bit zero, the same for every array.
		ci.setProperty("SupportedExtendedResourceTypes", new CIMValue(new UnsignedInt16(0)));
		ci.setProperty("CanAddToCollection", new CIMValue(new Boolean(m_siscdi.CanAddToCollection())));
	}

	// Support for getInstance
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass,
									boolean localOnly)  throws CIMException
  {
		VAProvider.m_Trace.println(0, "in getinstance");
		if (!cimClass.getName().equalsIgnoreCase(CIM_CLASS_NAME))
		{
			VAProvider.m_Trace.println("Invalid CIM Class name");
			return null;
		}
	
		// InstanceID is of the form String:WWN
		String instanceID = (String) CIMUtils.getValueFromCIMObjectPath(cop, "InstanceID");
		int index = instanceID.indexOf(":");
		String arrayWWN = instanceID.substring(index+1);
		
        CIMInstance ci;
        synchronized (SoftwareInstallationServiceCapabilities.class)
        {
            m_siscdi = SoftwareInstallationServiceCapabilitiesDI.getSoftwareInstallationServiceCapabilities(arrayWWN);

            // Returning here leaves the synchronized block, which releases the lock.
            if (m_siscdi == null)
                return null;

            ci = getCIMInstance(arrayWWN);
            setAllProperties(ci);
        }
        // Handled outside the lock, because ci is a local variable and the shared descriptor is no
        // longer needed.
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
