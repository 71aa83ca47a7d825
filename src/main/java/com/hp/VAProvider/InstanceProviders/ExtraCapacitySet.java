package com.hp.VAProvider.InstanceProviders;

import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.GenericDI;
import com.hp.VAProvider.Util.Common;
import com.hp.cimutils.CIMUtils;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt32;

/**
 * Provider for HPVA_ExtraCapacityGroup, one instance per array WWN in the mapping table, keyed by
 * Name "HP:<wwn>" plus the class name.
 */
public class ExtraCapacitySet extends GenericInstanceProvider {
	//"HPVA_ExtraCapacityGroup.Name=\"HP:"+wwn+"\",CreationClassName=\"HPVA_ExtraCapacityGroup\""
	private static final String CLASSNAME = "HPVA_ExtraCapacityGroup";
	public static final String [] keyNames = {
												"Name",
            		  							"CreationClassName"
								  			 };
	/**
	 * Shared static state: getInstance and each enumeration pass set it before setAllProperties
	 * reads it, holding the class lock so one request's WWN is used throughout.
	 */
	private static String m_SystemWWN = null;
	private static final UnsignedInt32 MIN_NUM_NEEDED = new UnsignedInt32(2);
	private static final UnsignedInt32 MAX_NUM_SUPPORTED = new UnsignedInt32(2);
	
	/**
	 * This method will set the CIM_CLASS_NAME variable of HPInstanceProvider 
	 * which is being extended. 
	 */
	public void init()
	{
		//This is the way to set the Class Name of the provider/Instance Provider
		CIM_CLASS_NAME = CLASSNAME;
		m_NameSpace = Common.NAMESPACE;
	}
	
	/**Purpose	: This method will return the Array EC Instance as the request path contains
	 * @param cop	: Instance path
	 * @param cls	: Class of the Instance
	 * @param localOnly	: Whether to Extract Local Instance or Not
	 * @return	: Return the ECS Instance
	 * @throws CIMException
	 */
	public CIMInstance getInstance( CIMObjectPath cop, 
									CIMClass cls, 
									boolean localOnly )
	throws CIMException
	{
		// A request for any other class gets null instead of an exception.
		if( ! cls.getName().equalsIgnoreCase(CIM_CLASS_NAME))
		{
			return null;
		}
		
		//Get the Array WWN
		String ecsWWN = (String) CIMUtils.getValueFromCIMObjectPath(cop, "Name");
		
		// Name is expected as "HP:<wwn>"; everything after the first colon is the WWN, so
		// "HP:5000ABC" gives "5000ABC".
		int index = ecsWWN.indexOf(":");
		
		//Check if there is any WWN
		if (index == -1)
		{
			// A Name with no colon yields no instance rather than an error.
			return null;
		}
		
		CIMInstance ecsInstance;
		synchronized (ExtraCapacitySet.class)
		{
			//Take the WWN after the "HP:" prefix
			m_SystemWWN = ecsWWN.substring(index+1);
			
			//Now get the CIMInstance 
			ecsInstance = getCIMInstance();
			
			//Set All Properties
			setAllProperties(ecsInstance);
		}
		
		if (localOnly)
		{
			// localOnly returns only the properties defined locally on this class.
			return ecsInstance.localElements();
		}
		else
		{
			return ecsInstance;
		}
	}
	
	public Vector enumInstances( CIMObjectPath cop, 
								 boolean deep, 
								 CIMClass cls )
	throws CIMException
	{
	    //Vector of HPVA_ExtraCapacityGroup instances 
		Vector ecsInstances = new Vector<CIMObjectPath>() ;
		//Get the List of WWN Numbers present in the ADOM table
        Vector arrayList = ArrayDOMappingTable.getWwns();
        //Set the size of the ecsInstances element
        ecsInstances = new Vector<CIMObjectPath>(arrayList.size());
        for(int i=0; i<arrayList.size(); i++)
        {
            //Get the Array WWN
        	String arrayWWN = (String) arrayList.elementAt(i);
        	// Key order must match keyNames: Name first, then CreationClassName.
        	Object [] keys = new Object[2];
        	keys[0] = "HP:"+arrayWWN;
        	keys[1] = CLASSNAME;
            //Get the CIM Object Path
            CIMObjectPath ecsCOP = getCIMObjectPath(m_CIMOMHandle,keyNames,keys);
            ecsInstances.add(ecsCOP);
        }
            
        //Pass the Result Vector to the Cimom
        return ecsInstances;                
	}
	
	/**Purpose	: This method will return only the EC Instances of Arrays
	 * @param cls	: HPVA_ExtraCapacityGroup	
	 * @param propertyList	: 
	 * @return	: HPVA_ExtraCapacityGroup Instances of Arrays
	 * @throws CIMException
	 */
	public Vector enumInstances ( CIMClass cls, 
			   					  String [] propertyList)
	throws CIMException
	{
        //Vector of HPVA_ExtraCapacityGroup instances 
        Vector ecsInstances = new Vector<CIMObjectPath>() ;
        //Get the List of WWN Numbers present in the ADOM table
        Vector arrayList = ArrayDOMappingTable.getWwns();
        //Set the size of the ecsInstances element
        ecsInstances = new Vector<CIMObjectPath>(arrayList.size());
        for(int i=0; i<arrayList.size(); i++)
        {
            CIMInstance ecsInstance;
            synchronized (ExtraCapacitySet.class)
            {
                // Must be set before getCIMInstance and setAllProperties, which both read m_SystemWWN.
                m_SystemWWN = (String) arrayList.elementAt(i);
                
                //Get the CIM Instance
                ecsInstance = getCIMInstance();
                
                setAllProperties(ecsInstance);
            }
            
            ecsInstances.add(ecsInstance);
        }
        
        return ecsInstances;                
	}
	
	/**
	 * Left empty; property values come from setAllProperties.
	 */
	public void setPropertyValue()
	{
	}

	private CIMInstance getCIMInstance()
	{
        CIMInstance tempInstance = m_cimClass.newInstance();			
        Object [] keys = new Object[2];
        keys[0] = "HP:"+m_SystemWWN;
        keys[1] = CLASSNAME;
        setAllKeys( tempInstance,
					keyNames, 
					keys );

		return tempInstance;
	}
	
	/**
	 * Fills the non-key properties for the WWN currently in m_SystemWWN, so that field must be set
	 * first.
	 */
	public void setAllProperties (CIMInstance ci) 
	{
		ci.setProperty( "ElementName", 
						new CIMValue("HPVA Processor Cluster"));
		
		ci.setProperty( "MinNumberNeeded", 
					  new CIMValue(MIN_NUM_NEEDED));

			//Get the Enclosure Type
			int enclosureType = GenericDI.getArrayEnclosureType(m_SystemWWN);
			
			// An enclosure type of -1 leaves LoadBalancedGroup unset on the instance.
			if(enclosureType != -1)
			{
				CIMValue loadBalanceFlag;
				
				// Both branches give the same value, so LoadBalancedGroup is false whenever it is
				// set.
				if(enclosureType == 8)
				{
					loadBalanceFlag = CommonCIMConstants.CIM_VALUE_FALSE;
				}
				else
				{
					loadBalanceFlag = CommonCIMConstants.CIM_VALUE_FALSE;
				}
					
	    		ci.setProperty( "LoadBalancedGroup", 
	    						loadBalanceFlag);
			}

			//Get the Redundancy Status of the Array
		ci.setProperty( "RedundancyStatus", 
						new CIMValue( new Integer( GenericDI.getRedundancyStatus(m_SystemWWN)),
									  CommonCIMConstants.CIM_DATA_TYPE_UINT16));
	}

}
