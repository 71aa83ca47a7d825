/*
 * Publishes HPVA_Privilege instances, one for each pair of a storage system (from
 * ArrayDOMappingTable.getWwns) and a hardware ID in that system's ArraySecurityTable WRITE-type
 * list. Both enumInstances methods walk systems and then IDs, storing each pair in the static
 * m_SystemName and m_shID before building a key or calling getCIMInstance and setAllProperties,
 * which read those statics. getInstance parses an InstanceID of the form
 * "HPVA_Privilege:<system>:<id>" back into that pair. It confirms the ID against the same
 * WRITE-type list and then builds the same instance. Failures are traced and rethrown as
 * CIM_ERR_FAILED.
 */
package com.hp.VAProvider.InstanceProviders.LunMasking;

import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.ArraySecurityTable;
import com.hp.VAProvider.InstanceProviders.GenericInstanceProvider;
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

public class Privilege extends GenericInstanceProvider 
{
   /**
    * Prefix of every InstanceID built here; getInstance skips it by searching for the first colon.
    */
   private static final String       CLASSNAME               = "HPVA_Privilege";
   /**
    * A single key, so every keys array passed with this has exactly one element.
    */
   public static      final String[] keyNames                = {"InstanceID"};

                 /**
                  * Static and shared by every call and every provider object, so getCIMInstance
                  * and setAllProperties read whatever system/ID the last loop step or getInstance
                  * stored; callers hold the Privilege class lock while setting and reading them.
                  */
                 private static String m_SystemName           = null;
                 private static String m_shID                 = null;
	         /**
	          * These two values make up the Activities array that setAllProperties gives every
	          * instance.
	          */
	         private static final int    READ                = 5;
	 	 private static final int    WRITE               = 6;
		 
         /**
          * Sets the class name that getInstance compares requests against, and the namespace used
          * by the base class, so it must run before any request is served.
          */
         public void init()
         {
            super.CIM_CLASS_NAME = CLASSNAME;
            super.m_NameSpace    = Common.NAMESPACE;
         }

         /**
          * Returns object paths only, one per system and ID pair, without setting any other
          * properties.
          */
         public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass) throws CIMException 
         {
             Vector         privInstances     = new Vector();
             Vector         arrayList = ArrayDOMappingTable.getWwns();

	     Object[]       keys              = new Object[1];

             try
             {  
                CIMObjectPath privCop     = null;

                // The lock is held for the whole walk, so another request cannot overwrite
                // m_SystemName or m_shID between storing and use.
                synchronized (Privilege.class) {
                for (int i=0; i<arrayList.size(); i++)
                {
                     m_SystemName = (String)arrayList.elementAt(i);

                  	ArraySecurityTable astObject = new ArraySecurityTable(m_SystemName);
                     	// The return value is not used; the loop below reads the table's
                     	// vStorageHardwareID vector after this call.
                     	astObject.getWRITETypeStorageHardwareIDVector();

                	for(int j=0; j<astObject.vStorageHardwareID.size(); j++)
                        {
                                m_shID = (String)astObject.vStorageHardwareID.elementAt(j);
	                	// With system "SYS1" and ID "ID1" this gives "HPVA_Privilege:SYS1:ID1",
	                	// the same form that getCIMInstance builds and getInstance parses.
	                	keys[0] = new StringBuffer().append(CLASSNAME).append(":").append(m_SystemName).append(":").append(m_shID).toString();
                        	privCop = getCIMObjectPath(m_CIMOMHandle, keyNames, keys);
                        	privInstances.add(privCop);
                        }
                }
                }

		return privInstances;

             } catch (Exception e)
               {
                     // Any failure, including a cast of a non-String list entry, ends the whole
                     // enumeration; only the trace keeps the cause.
                     VAProvider.m_Trace.println(e,"An error occured while getting the Privilege info");
                     throw new CIMException(CIMException.CIM_ERR_FAILED);
               }
         }

	 /**
	  * Builds full instances, with the same pairs and keys as the path enumeration, and adds the
	  * fixed properties.
	  */
	 public Vector enumInstances(CIMClass cimClass, String[] propertyList) throws CIMException 
         {
             Vector         privInstances     = new Vector();
             Vector         arrayList = ArrayDOMappingTable.getWwns();

             try
             {  
                CIMInstance    ci           = null;

                synchronized (Privilege.class) {
                for (int i=0; i<arrayList.size(); i++)
                {
                	m_SystemName = (String)arrayList.elementAt(i);

		            ArraySecurityTable astObject = new ArraySecurityTable(m_SystemName);

                	astObject.getWRITETypeStorageHardwareIDVector();


		    		for(int j=0; j<astObject.vStorageHardwareID.size(); j++)
					{
						m_shID = (String)astObject.vStorageHardwareID.elementAt(j);
				        // getCIMInstance and setAllProperties read the m_SystemName and m_shID
				        // just stored, so the order of these steps matters.
				        ci           = getCIMInstance();
                        setAllProperties(ci);
                        privInstances.add(ci);

					}

                    
                }
                }

		return privInstances;

             } catch (Exception e)
               {
                     VAProvider.m_Trace.println(e,"An error occured while getting the Privilege info");
                     throw new CIMException(CIMException.CIM_ERR_FAILED);
               }
         } 

         /**
          * Creates an empty instance of the provider's class and sets its one key from the current
          * static pair; the caller must hold the class lock and have set both statics.
          */
         private CIMInstance getCIMInstance()
         {
            CIMInstance   tempInstance      = m_cimClass.newInstance();

		    Object[]       keys              = new Object[1];
	       keys[0] = new StringBuffer().append(CLASSNAME).append(":").append(m_SystemName).append(":").append(m_shID).toString();

            setAllKeys(tempInstance, keyNames, keys); 

            return tempInstance;
         }

         /**
          * Every property except ElementName is constant; ElementName uses dots instead of colons,
          * so "SYS1" and "ID1" give "HPVA_Privilege.SYS1.ID1".
          */
         public void setAllProperties(CIMInstance ci)
         {
               ci.setProperty("PrivilegeGranted",          new CIMValue(CommonCIMConstants.CIM_VALUE_TRUE,CommonCIMConstants.CIM_DATA_TYPE_BOOLEAN));
		       int[] activities = {READ, WRITE};
			   ci.setProperty("Activities",                new CIMValue(activities,CommonCIMConstants.CIM_DATA_TYPE_UINT16_ARRAY)); 
               String instanceName =  new StringBuffer().append(CLASSNAME).append(".").append(m_SystemName).append(".").append(m_shID).toString();    
               ci.setProperty("ElementName",               new CIMValue(instanceName));
   			   ci.setProperty("Description",               new CIMValue("Privilege assigned to a Lun Masking View")); 
   			   ci.setProperty("Caption",                   new CIMValue("Privilege assigned to a Lun Masking View"));   
		 
         }
	 public   CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly) throws CIMException 
	 {
	
		// The comparison ignores case; any other class is traced and reported as CIM_ERR_FAILED.
		if (!cimClass.getName().equalsIgnoreCase(this.CIM_CLASS_NAME))
		{
		   VAProvider.m_Trace.println("Invalid class name "+cimClass.getName());
		   throw new CIMException(CIMException.CIM_ERR_FAILED);
		}

		//get the value of the key properties of interest
		String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(cop,"InstanceID");

		// For "HPVA_Privilege:SYS1:ID1", firstIndex is 14 and nextIndex is 19, giving system
		// "SYS1" and ID "ID1"; the ID takes everything after the second colon, so it may itself
		// contain colons.
		int firstIndex = instanceID.indexOf(":");
		int nextIndex = instanceID.indexOf(":", firstIndex+1);

		// A key with fewer than two colons cannot be split into system and ID.
		if(firstIndex == -1 || nextIndex == -1)
		{
		    VAProvider.m_Trace.println("Invalid cop from client");
		    throw new CIMException(CIMException.CIM_ERR_FAILED);
	    }

		synchronized (Privilege.class) {
		 m_SystemName = instanceID.substring(firstIndex+1, nextIndex);
		 m_shID = instanceID.substring(nextIndex+1);

		try {
                ArraySecurityTable astObject = new ArraySecurityTable(m_SystemName);
            	Vector shIDVector = astObject.getWRITETypeStorageHardwareIDVector();

            	for(int i=0; i<shIDVector.size(); i++){

            		String shID = (String)shIDVector.elementAt(i);

					// The match ignores case, but the key is built from the ID as the client sent
					// it, not from the list entry.
					if(shID.equalsIgnoreCase(m_shID))
                    {
                    	      CIMInstance lmInstance           = null;
		        	          lmInstance = getCIMInstance();
                    	      setAllProperties(lmInstance);

		       if (localOnly)
		       {
                         // localElements is returned when the client asked for local properties
                         // only; otherwise the full instance is returned.
                         return lmInstance.localElements();
		       }
		       else	
			{
	                 return lmInstance;
		       }
					}
        }
	  			// An ID missing from the WRITE-type list gives null rather than an exception.
	  			return null;
		}
		 catch (Exception ex) {
		    	VAProvider.m_Trace.println(ex, " Exception while readind the Hardware ID info from the Security table");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		    }
		}
	 }
}
