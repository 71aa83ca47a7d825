/*
 * Serves the HPVA_PackagedComponent association between a disk module as GroupComponent and its
 * disk media as PartComponent. Module tags have the form arrayWWN:enclWWN.diskWWN and media tags
 * arrayWWN:serial; each handler looks the disk up through StorageDiskDI to turn one form into the
 * other. handleRequest picks a handler by source class and wanted result class, enumInstances
 * collects association names for every module, and getInstance only rebuilds the key properties
 * from the given path.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.VAProvider.DI.StorageDiskDI;
import com.hp.VAProvider.InstanceProviders.DiskMedia;
import com.hp.VAProvider.InstanceProviders.DiskModule;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.Associate;
import com.hp.cimutils.AssociatedPair;
import com.hp.cimutils.CIMUtils;

import java.util.Enumeration;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;

public class HPVA_PackagedComponent extends GenericAssociationProvider {

	private static final String CLASSNAME =  "HPVA_PackagedComponent";
	private static final String[] keyNames = {"GroupComponent","PartComponent"};
	/**
	 * Element 0 is the module end and element 1 the media end, both in the registered pair and in
	 * every association built here.
	 */
	private static final String[] assocNames = {"HPVA_DiskModule","HPVA_DiskMedia"};

	static {
		VAProvider.m_Trace.println(0, "HPVA_PackagedComponent AssociationProvider : Provider loaded..");
		// Runs when the class loads and adds the single module-to-media pair to the shared
		// m_Associations list.
		m_Associations.add(new AssociatedPair(CLASSNAME,Common.NAMESPACE,assocNames[0] , keyNames[0], assocNames[1], keyNames[1]));
		}

	/**
	 * Sets the association name and namespace that getInstance and the handlers read, so it must
	 * run before them.
	 */
	public void init(){
	
		super.CIM_ASSOC_NAME = CLASSNAME;
		super.m_NameSpace = Common.NAMESPACE;
	}

	/**
	 * Returns null when the class is neither this association nor derived from it. Otherwise the
	 * instance holds only the two reference keys taken from cop, because setAllProperties adds
	 * nothing.
	 */
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass,
			boolean localOnly )throws CIMException{
		
			// Check to verify whether it is a derived class.
			if (!CIMUtils.isAncestorClass(cimClass.getName(),super.CIM_ASSOC_NAME, cimomHandle, m_NameSpace)){
				VAProvider.m_Trace.println("Incorrect CIM classname");
				return null;
			 }
			
			//okay its the same class
			//lets set up the return Instance 
			
			CIMInstance ci = null;
			ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(cimomHandle,m_NameSpace, cop, 
			                                                      keyNames[0], keyNames[1]);

		
			
			return ci;

	}

	
	/**
	 * Returns association object paths: each module path found is passed to handleDiskModule with
	 * request type 3.
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass) throws CIMException{
			
			
			Vector pcInstances = new Vector() ;
			try {
				
				CIMObjectPath dMoCop = new CIMObjectPath(assocNames[0]);		
				dMoCop.setNameSpace(m_NameSpace);
				Enumeration enumDMo = cimomHandle.enumInstances(dMoCop,true);
		    
				while(enumDMo.hasMoreElements()){
					dMoCop = (CIMObjectPath)enumDMo.nextElement();
					handleDiskModule(dMoCop,(byte) 3,pcInstances);
				}

	
				return pcInstances;
			}catch (Exception ex){
				VAProvider.m_Trace.println(ex, "An error occured while getting the pc association info");
				throw new CIMException(CIMException.CIM_ERR_FAILED);
			}

	}
	
	
	/**
	 * This association sets no properties beyond its two keys.
	 */
	public void setAllProperties(CIMInstance ci){}
	
	/**
	 * Each entry of returnedCIMClasses that pairs with the source class calls its handler once, so
	 * a repeated class repeats its results.
	 */
	public Vector handleRequest(CIMObjectPath pathName, byte requestType, 
            					Vector returnedCIMClasses)
                                throws CIMException {
		
		Vector returnVector = new Vector();
		String className = pathName.getObjectName();
		for (int i=0; i < returnedCIMClasses.size(); i++){
			if (className.equalsIgnoreCase("HPVA_DiskMedia") && returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_DiskModule")){
				handleDiskMedia(pathName,requestType,returnVector);
			} else if (className.equalsIgnoreCase("HPVA_DiskModule") && returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_DiskMedia")){
				handleDiskModule(pathName, requestType, returnVector);
			}
			
		}
		return returnVector;
   
 }
	
	/**
	 * A module tag of the form arrayWWN:enclWWN.diskWWN maps to the media tag
	 * arrayWWN:identification of that disk, dropping the enclosure.
	 */
	private void handleDiskModule(CIMObjectPath dMoCop, byte requestType, Vector returnVector) throws CIMException {
			
		Object[] keys = new Object[2];	
	    
	    // Tag has the form arrayWWN:enclWWN.diskWWN
	    String tag = (String)CIMUtils.getValueFromCIMObjectPath(dMoCop,"Tag");
	    int firstIndex = tag.indexOf(":");
	    int nextIndex = tag.indexOf(".");
	    
	    if (firstIndex == -1 || nextIndex == -1){
	    	VAProvider.m_Trace.println("Invalid DiskModule cop");
	    	throw new CIMException(CIMException.CIM_ERR_FAILED);
	    }
	    	
	    String arrayWWN = tag.substring(0,firstIndex);
	    String diskWWN = tag.substring(nextIndex+1);

	    // Example: the module tag "A1:E2.D3" looks up disk D3 of array A1; with serial number S9
	    // this gives the media tag "A1:S9". The enclosure part of the tag is not used.
	    keys[0] = new StringBuffer().append(arrayWWN).append(":").append(StorageDiskDI.getStorageDisk(arrayWWN, diskWWN, true).getSerialNumber()).toString();
	    keys[1] = assocNames[1];
			
	    CIMObjectPath dmCop = DiskMedia.getCIMObjectPath(cimomHandle,DiskMedia.keyNames,
	            keys,
	            m_NameSpace, assocNames[1]);

	    // requestType = 3 : Get AssociatorNames
	    if (requestType == 3){
	        CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, 
	                CIM_ASSOC_NAME, keyNames[0], 
	                dMoCop, keyNames[1],
	                dmCop);

	        returnVector.addElement(temp);
	    }   // requestType = 4 : Get Associators
	    	else if (requestType  == 4){
	    		// Unlike HPVA_PackageInChassis, the associator instance comes from
	    		// Associate.createAssociator rather than from this class's getInstance.
	    		CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace,											CIM_ASSOC_NAME,
				 												keyNames[0],
				 												dMoCop, keyNames[1],
				 												dmCop);
	    		returnVector.addElement(temp);	

	    	} // requestType = 1 : Get References
	    		else if (requestType == 1){
	    			// For this request type the media path itself is added, not an association.
	    			returnVector.addElement(dmCop);	

	    		} // requestType = 2 : Get Instances
	    			else if (requestType == 2){
	    				CIMInstance temp = cimomHandle.getInstance(dmCop,false);

	    				returnVector.addElement(temp);

	    			} 
	}
	
	/**
	 * Maps media back to its module. The media tag "A1:S9" looks up disk S9 in array A1, then
	 * builds a module tag of the form arrayWWN:enclosure.deviceID, for example "A1:E2.D3".
	 */
	private void handleDiskMedia(CIMObjectPath dmCop, byte requestType, Vector returnVector) throws CIMException {
		
		Object[] keys = new Object[2];	
		
		 String tag = (String)CIMUtils.getValueFromCIMObjectPath(dmCop,"Tag");
	        int index = tag.indexOf(":");
	       
	        if (index == -1){
	        	VAProvider.m_Trace.println("Invalid DiskMedia cop");
	        	throw new CIMException(CIMException.CIM_ERR_FAILED);
	        }
	        	
	        String arrayWWN = tag.substring(0,index);
	        // Everything after the first ':' is taken as the disk identification.
	        String diskWWN = tag.substring(index+1);
			
			try{
			
				// The text after ':' is passed in the same argument position that handleDiskModule
				// fills with the module's diskWWN.
				StorageDiskDI sddi = StorageDiskDI.getStorageDisk(arrayWWN, diskWWN, true);
				
				String enclWWN = sddi.getEnclosureIdentification();
				
				keys[0] = new StringBuffer().append(arrayWWN).append(":").append(enclWWN).append(".").append(sddi.getDeviceID()).toString();
				keys[1] = assocNames[0];
			
				CIMObjectPath dMoCop = DiskModule.getCIMObjectPath(cimomHandle,DiskModule.keyNames,
						                                        keys,
						                                        m_NameSpace, assocNames[0]);
		
				// requestType = 3 : Get AssociatorNames
				if (requestType == 3){
				// The module stays the GroupComponent and the media the PartComponent, the same
				// order handleDiskModule uses.
				CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, 
	                                    CIM_ASSOC_NAME, keyNames[0], 
	                                    dMoCop, keyNames[1],
	                                    dmCop);

					returnVector.addElement(temp);
				}   // requestType = 4 : Get Associators
					else if (requestType  == 4){
						CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace,							CIM_ASSOC_NAME,
																	 keyNames[0],
																	 dMoCop, keyNames[1],
						                                             dmCop);
						returnVector.addElement(temp);	
							
					} // requestType = 1 : Get References
						else if (requestType == 1){
							returnVector.addElement(dMoCop);	
								
						} // requestType = 2 : Get Instances
				          else if (requestType == 2){
				            CIMInstance temp = cimomHandle.getInstance(dMoCop,false);

				            returnVector.addElement(temp);

				          } 
			
			} catch (Exception ex){
				VAProvider.m_Trace.println(ex, "An error occured while getting the storage disk Module info");
				throw new CIMException(CIMException.CIM_ERR_FAILED);
			}
			
	}
}
