/*
 * Serves the HPVA_PackageInChassis association, which links a storage enclosure as GroupComponent
 * to the processor cards and disk modules it holds as PartComponent. Both ends are found through a
 * "Tag" key: an enclosure tag is arrayWWN:enclWWN and a part tag is arrayWWN:enclWWN.id, so the
 * handlers split or rebuild tags to move between the two sides. handleRequest routes a request by
 * source class and wanted result class to one of four handlers, each of which adds names,
 * instances or endpoint paths to a shared result vector. enumInstances walks every enclosure
 * through the two enclosure handlers, and getInstance stores the card or disk it looks up in
 * fields that setAllProperties then reads to fill LocationWithinContainer.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayController;
import com.hp.HpPanDev.Array2001Obj.ArrayDiskMech;
import com.hp.VAProvider.DI.StorageDiskDI;
import com.hp.VAProvider.DI.StorageProcessorDI;
import com.hp.VAProvider.InstanceProviders.DiskModule;
import com.hp.VAProvider.InstanceProviders.StorageEnclosure;
import com.hp.VAProvider.InstanceProviders.StorageProcessorCard;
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
import org.snia.wbem.cim.CIMValue;

/**
 * Extends the generic provider, whose cimomHandle, m_NameSpace, CIM_ASSOC_NAME and m_cimClass
 * fields the methods here read.
 */
public class HPVA_PackageInChassis extends GenericAssociationProvider {

	private static final String CLASSNAME =  "HPVA_PackageInChassis";
	/**
	 * Index 0 names the enclosure end and index 1 the contained part in every pair and association
	 * path built here.
	 */
	private static final String[] keyNames = {"GroupComponent","PartComponent"};
	/**
	 * The enclosure is element 0 of both pairs; element 1 of each is the part class that
	 * getInstance and setAllProperties compare against.
	 */
	private static final String[] assocNames1 = {"HPVA_StorageEnclosure","HPVA_StorageProcessorCard"};
	private static final String[] assocNames2 = {"HPVA_StorageEnclosure","HPVA_DiskModule"};
	/**
	 * Set by getInstance for a disk-module part and read by setAllProperties, so setAllProperties
	 * depends on a getInstance call that reached the matching branch.
	 */
	private StorageDiskDI m_sddi;
	private StorageProcessorDI m_spdi;
	/**
	 * Class name of the PartComponent from the last getInstance call; setAllProperties uses it to
	 * choose between m_spdi and m_sddi.
	 */
	private String m_Component;
	
	static {
		VAProvider.m_Trace.println(0, "HPVA_PackageInChassis AssociationProvider : Provider loaded..");
		// Runs once when the class loads and adds to the shared m_Associations list one pair for
		// enclosure to card and one for enclosure to disk module.
		m_Associations.add(new AssociatedPair(CLASSNAME,Common.NAMESPACE,assocNames1[0] , keyNames[0], assocNames1[1], keyNames[1]));
		m_Associations.add(new AssociatedPair(CLASSNAME,Common.NAMESPACE,assocNames2[0] , keyNames[0], assocNames2[1], keyNames[1]));
		}

	/**
	 * Sets the association name and namespace that the ancestor check in getInstance and every
	 * path built by the handlers read, so it has to run before them.
	 */
	public void init(){
	
		super.CIM_ASSOC_NAME = CLASSNAME;
		super.m_NameSpace = Common.NAMESPACE;
		
	}

	/**
	 * Returns null instead of throwing in these cases: the class is neither this association nor
	 * derived from it, the part tag lacks ':' or '.', or no disk or card is found. A part of any
	 * other class gets the key-only instance without LocationWithinContainer.
	 */
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly )throws CIMException{
		
		// Check to verify whether it is a derived class.
		if (!CIMUtils.isAncestorClass(cimClass.getName(),super.CIM_ASSOC_NAME, cimomHandle, m_NameSpace)){
				VAProvider.m_Trace.println("Incorrect CIM classname");
				return null;
		 }
			
		//okay its the same class
		//lets set up the return Instance 
		
		CIMInstance ci = null;
		// The instance takes its two reference keys straight from cop; only
		// LocationWithinContainer is added below.
		ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(cimomHandle,m_NameSpace, cop, 
				                                                      keyNames[0], keyNames[1]);
		
		
		
		CIMObjectPath lcop = new CIMObjectPath();
		// The PartComponent key holds a path in string form; parsing it gives access to that
		// part's class name and its Tag key.
		lcop.parse((String)CIMUtils.getValueFromCIMObjectPath(cop,keyNames[1]).toString()); 
		lcop.setNameSpace(m_NameSpace);
		String className = lcop.getObjectName();
		// Saved for setAllProperties, which runs at the end of whichever branch matches.
		m_Component = className;
		String tag;
		if (className.equalsIgnoreCase(assocNames2[1])){
		
			// Tag has the form arrayWWN:enclWWN.diskWWN
			tag = (String)CIMUtils.getValueFromCIMObjectPath(lcop,"Tag");
			// Example: "A1:E2.D3" gives firstIndex 2 and nextIndex 5, so arrayWWN is "A1", enclWWN
			// "E2" and diskWWN "D3". The first '.' must come after the first ':', or substring
			// throws.
			int firstIndex = tag.indexOf(":");
			int nextIndex = tag.indexOf(".");
			if (firstIndex == -1 || nextIndex == -1){
				return null;
			}
				String arrayWWN = tag.substring(0,firstIndex);
				String enclWWN = tag.substring(firstIndex+1, nextIndex);
				String diskWWN = tag.substring(nextIndex+1);
				// Stored in m_sddi so that setAllProperties can read the disk's location.
				m_sddi = StorageDiskDI.getStorageDisk(arrayWWN,diskWWN,true);
				if (m_sddi == null){
					return null;
				}	   
			setAllProperties(ci);
		} else if (className.equalsIgnoreCase(assocNames1[1])){
					
				// Same split as the disk branch; the text after '.' is the card identification
				// that handleStorageEnclosureForProcCard put there.
				tag = (String)CIMUtils.getValueFromCIMObjectPath(lcop,"Tag");
				int firstIndex = tag.indexOf(":");
				int nextIndex = tag.indexOf(".");
				if (firstIndex == -1 || nextIndex == -1){
					return null;
				}
					String arrayWWN = tag.substring(0,firstIndex);
					String enclWWN = tag.substring(firstIndex+1, nextIndex);
					String identification = tag.substring(nextIndex+1);
					
					m_spdi = StorageProcessorDI.getStorageProcessor(arrayWWN,identification,true);
					if (m_spdi == null){
						return null;
					}	   
				setAllProperties(ci);
			}


		
		return ci;

	  }
	
	
	
	/**
	 * Returns association object paths, not instances. Each enclosure goes to both enclosure
	 * handlers with request type 3, so every card or disk matched in it adds one name.
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cimClass)
	throws CIMException{

		Vector picInstances = new Vector() ;
		try {		
			// get a list of the enclosures
			CIMObjectPath seCop = new CIMObjectPath(assocNames1[0]);

			seCop.setNameSpace(m_NameSpace);

			Enumeration enumSE = cimomHandle.enumInstances(seCop, true);

			while(enumSE.hasMoreElements()){

				seCop = (CIMObjectPath) enumSE.nextElement();

				handleStorageEnclosureForProcCard(seCop, (byte) 3, picInstances);
				handleStorageEnclosureForDiskModule(seCop, (byte) 3, picInstances);
			}

			return picInstances;
		}catch (CIMException ce) {
			throw ce;
		}catch (Exception e){
			VAProvider.m_Trace.println(e, "An error occured while getting PackageInChassis assoc info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}

	}
	
	/**
	 * Sets LocationWithinContainer from the card or disk that the preceding getInstance stored. A
	 * null instance, or a part of any other class, leaves nothing changed.
	 */
	public void setAllProperties(CIMInstance ci){
		
		if (ci == null)
			return;
		
		if (m_Component.equalsIgnoreCase(assocNames1[1])){
			ci.setProperty("LocationWithinContainer", new CIMValue(m_spdi.getLocationWithinContainer()));
		} else if (m_Component.equalsIgnoreCase(assocNames2[1])){
			ci.setProperty("LocationWithinContainer", new CIMValue(m_sddi.getLocationWithinContainer()));
		}
		
		
	}
	
	/**
	 * Each entry of returnedCIMClasses that pairs with the source class triggers one handler call,
	 * so a class listed twice adds its results twice. When no pair matches, the vector comes back
	 * empty.
	 */
	public Vector handleRequest(CIMObjectPath pathName, byte requestType, Vector returnedCIMClasses) throws CIMException {
		
		Vector returnVector = new Vector();
		String className = pathName.getObjectName();
			for (int i=0; i < returnedCIMClasses.size(); i++){
				if (className.equalsIgnoreCase("HPVA_StorageEnclosure") && returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_StorageProcessorCard")){
					handleStorageEnclosureForProcCard(pathName,requestType,returnVector);
				} else if (className.equalsIgnoreCase("HPVA_StorageEnclosure") && returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_DiskModule")){
					handleStorageEnclosureForDiskModule(pathName,requestType,returnVector);
				} else if (className.equalsIgnoreCase("HPVA_StorageProcessorCard") && returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_StorageEnclosure")){
					handleStorageProcessorCard(pathName,requestType,returnVector);
				} else if (className.equalsIgnoreCase("HPVA_DiskModule") && returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_StorageEnclosure")){
					handleStorageDiskModule(pathName,requestType,returnVector);
				}
				
			}
			

		return returnVector;
		
	}
	
	
	/**
	 * Starting from an enclosure path, finds the cards of the same array whose enclosure
	 * identification equals the tag's enclosure part. It adds one result per card according to
	 * requestType; other requestType values add nothing.
	 */
	private void handleStorageEnclosureForProcCard(CIMObjectPath sourceCop,byte requestType, Vector returnVector) throws CIMException {
		
		String arrayWWN;
		String enclWWN;
		CIMObjectPath spcCop;
	
		
		// Example: the enclosure tag "A1:E2" gives arrayWWN "A1" and enclWWN "E2"; everything
		// after the first ':' counts as enclWWN.
		String tag = (String)CIMUtils.getValueFromCIMObjectPath(sourceCop,"Tag");
    	int index = tag.indexOf(":");
		
    	if (index == -1){
    		VAProvider.m_Trace.println("Invalid StorageEnclosure cop");
    		throw new CIMException(CIMException.CIM_ERR_FAILED);
    	}
    	
		arrayWWN = tag.substring(0,index);
		enclWWN = tag.substring(index+1);
		
		Vector cardList = new Vector();
		
		try {
			
			// The load for this array runs first; the next call takes no array argument, and its
			// result is used as the card list.
			StorageProcessorDI.getAllStorageProcessors(arrayWWN);
			cardList = StorageProcessorDI.getAllStorageProcessorObjects();
			   //set up the first key name
		    Object[] keys = new Object[2];
		    
			//We have the list of cards	
			for (int j = 0; j < cardList.size(); j++){
				
				ArrayController ctrlr = (ArrayController)cardList.elementAt(j);
				
				StorageProcessorDI spdi = StorageProcessorDI.getStorageProcessor(arrayWWN, ctrlr.getIdentification(), false);
				
				// The match ignores case; cards in other enclosures of the same array are skipped.
				if (enclWWN.equalsIgnoreCase(spdi.getEnclosureIdentification())){
					
					
					// Rebuilds the card tag arrayWWN:enclWWN.identification, for example
					// "A1:E2.C1", which getInstance and handleStorageProcessorCard split again
					// later.
					keys[0] = new StringBuffer().append(arrayWWN).append(":").append(enclWWN).append(".").append(ctrlr.getIdentification()).toString();
					keys[1] = "HPVA_StorageProcessorCard";

					spcCop = StorageProcessorCard.getCIMObjectPath(cimomHandle,StorageProcessorCard.keyNames,
												         keys,
												         m_NameSpace, "HPVA_StorageProcessorCard");
										                          
			
			// requestType = 3 : Get AssociatorNames
				if (requestType == 3){
				// The enclosure is the GroupComponent and the card the PartComponent, the same
				// order that handleStorageProcessorCard uses when it starts from the card.
				CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, 
                        CIM_ASSOC_NAME, keyNames[0], 
                        sourceCop, keyNames[1],
                        spcCop);

					returnVector.addElement(temp);
				}   // requestType = 4 : Get Associators
					else if (requestType == 4){
						// Goes through this class's getInstance, so the association carries the
						// card's LocationWithinContainer; the call also overwrites m_spdi and
						// m_Component.
						CIMInstance temp = getInstance(Associate.createAssociatorName(cimomHandle, m_NameSpace,							CIM_ASSOC_NAME,
																	 keyNames[0],
																	 sourceCop, keyNames[1],
						                                             spcCop), m_cimClass, false);
						returnVector.addElement(temp);	
							
					} // requestType = 1 : Get References
						else if (requestType == 1){
							// For this request type the card's own path is added, not an
							// association.
							returnVector.addElement(spcCop);	
								
						} // requestType = 2 : Get Instances
				          else if (requestType == 2){
				            CIMInstance temp = cimomHandle.getInstance(spcCop,false);

				            returnVector.addElement(temp);

				          } 
			
				} //end if (enclWWN.equalsIgnoreCase(spdi.getEnclosureIdentification()))
						
			} //end for (int j = 0; j < cardList.size(); j++)
			
		} catch (CIMException ce) {
			throw ce;
		} catch (Exception e){
			VAProvider.m_Trace.println(e, "An error occured in handleStorageEnclosureForProcCard");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		
	}
	
	
	/**
	 * Same walk as the card handler, but over the disks of the array.
	 */
	private void handleStorageEnclosureForDiskModule(CIMObjectPath sourceCop,byte requestType, Vector returnVector) throws CIMException {
		
		CIMObjectPath sdmCop;
	
		
		String tag = (String)CIMUtils.getValueFromCIMObjectPath(sourceCop,"Tag");
    	int index = tag.indexOf(":");
		
    	if (index == -1){
    		VAProvider.m_Trace.println("Invalid StorageEnclosure cop");
    		throw new CIMException(CIMException.CIM_ERR_FAILED);
    	}
    	
		String arrayWWN = tag.substring(0,index);
		String enclWWN = tag.substring(index+1);
		
		Vector diskList = new Vector();
		
		try {
			
			StorageDiskDI.getAllStorageDisks(arrayWWN);
			diskList = StorageDiskDI.getAllStorageDiskObjects();
			   //set up the first key name
		    Object[] keys = new Object[2];
		    
			//We have the list of disks	
			for (int j = 0; j < diskList.size(); j++){
				
				ArrayDiskMech disk = (ArrayDiskMech)diskList.elementAt(j);
				
				StorageDiskDI sddi = StorageDiskDI.getStorageDisk(arrayWWN, disk.getIdentification(), false);
				
				if (enclWWN.equalsIgnoreCase(sddi.getEnclosureIdentification())){
					
					
					// The module tag ends in the disk's WWN rather than the identification used
					// for the lookup above, for example "A1:E2.W7"; getInstance later passes that
					// last part to getStorageDisk.
					keys[0] = new StringBuffer().append(arrayWWN).append(":").append(enclWWN).append(".").append(disk.getWWN()).toString();
					keys[1] = "HPVA_DiskModule";

					sdmCop = DiskModule.getCIMObjectPath(cimomHandle,DiskModule.keyNames,
							                                        keys,
							                                        m_NameSpace, "HPVA_DiskModule");		                          
				
	
			
			// requestType = 3 : Get AssociatorNames
				if (requestType == 3){
				CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, 
                        CIM_ASSOC_NAME, keyNames[0], 
                        sourceCop, keyNames[1],
                        sdmCop);

					returnVector.addElement(temp);
				}   // requestType = 4 : Get Associators
					else if (requestType == 4){
						// As in the card handler, getInstance fills LocationWithinContainer and
						// replaces m_sddi and m_Component.
						CIMInstance temp = getInstance(Associate.createAssociatorName(cimomHandle, m_NameSpace,							CIM_ASSOC_NAME,
																	 keyNames[0],
																	 sourceCop, keyNames[1],
						                                             sdmCop), m_cimClass, false);
						returnVector.addElement(temp);	
							
					} // requestType = 1 : Get References
						else if (requestType == 1){
							returnVector.addElement(sdmCop);	
								
						} // requestType = 2 : Get Instances
				          else if (requestType == 2){
				            CIMInstance temp = cimomHandle.getInstance(sdmCop,false);

				            returnVector.addElement(temp);

				          } 
			
				} //end if (enclWWN.equalsIgnoreCase(sddi.getEnclosureIdentification()))
						
			} //end for (int j = 0; j < diskList.size(); j++)
			
		} catch (CIMException ce) {
			throw ce;
		} catch (Exception e){
			VAProvider.m_Trace.println(e, "An error occured in handleStorageEnclosureForDiskModule");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		
	}
	
	
	/**
	 * Maps a disk module back to its enclosure: the tag "A1:E2.D3" yields the enclosure tag
	 * "A1:E2". A malformed tag throws CIM_ERR_FAILED; there is no catch here, so other exceptions
	 * propagate unchanged.
	 */
	private void handleStorageDiskModule(CIMObjectPath sourceCop,byte requestType, Vector returnVector) throws CIMException {
		
		CIMObjectPath seCop;
		
		String tag = (String)CIMUtils.getValueFromCIMObjectPath(sourceCop,"Tag");
    	int firstIndex = tag.indexOf(":");
    	int nextIndex = tag.indexOf(".");
    
    	
    	if (firstIndex == -1 || nextIndex == -1){
    		VAProvider.m_Trace.println("Invalid StorageDiskModule cop");
    		throw new CIMException(CIMException.CIM_ERR_FAILED);
    	}
    	
    	String arrayWWN = tag.substring(0,firstIndex);
    	String enclWWN = tag.substring(firstIndex+1, nextIndex);
    	   //set up the first key name
	    Object[] keys = new Object[2];
	    keys[0] = new StringBuffer().append(arrayWWN).append(":").append(enclWWN).toString();
	    keys[1] = "HPVA_StorageEnclosure";
			
	
	        seCop = StorageEnclosure.getCIMObjectPath(cimomHandle,StorageEnclosure.keyNames,
                                                   keys,
                                                   m_NameSpace, "HPVA_StorageEnclosure");
              		
				
			// requestType = 3 : Get AssociatorNames
            if (requestType == 3){
			// The built enclosure path is the GroupComponent and the incoming module path the
			// PartComponent, matching the order used from the enclosure side.
			CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, 
                                                CIM_ASSOC_NAME, keyNames[0], 
                                                seCop, keyNames[1],
                                                sourceCop);

				returnVector.addElement(temp);
			}   // requestType = 4 : Get Associators
				else if (requestType == 4){
					CIMInstance temp = getInstance(Associate.createAssociatorName(cimomHandle, m_NameSpace,							CIM_ASSOC_NAME,
																 keyNames[0],
																 seCop, keyNames[1],
					                                             sourceCop), m_cimClass, false);
					returnVector.addElement(temp);	
						
				} // requestType = 1 : Get References
					else if (requestType == 1){
						// For this request type the enclosure path itself is added.
						returnVector.addElement(seCop);	
							
					} // requestType = 2 : Get Instances
			          else if (requestType == 2){
			            CIMInstance temp = cimomHandle.getInstance(seCop,false);

			            returnVector.addElement(temp);

			          } 
		
	}
	
	
	/**
	 * Same mapping as handleStorageDiskModule, applied to a processor card: "A1:E2.C1" yields the
	 * enclosure tag "A1:E2".
	 */
	private void handleStorageProcessorCard(CIMObjectPath sourceCop,byte requestType, Vector returnVector) throws CIMException {
		
		CIMObjectPath seCop;
		
		String tag = (String)CIMUtils.getValueFromCIMObjectPath(sourceCop,"Tag");
    	int firstIndex = tag.indexOf(":");
    	int nextIndex = tag.indexOf(".");
    
    	
    	if (firstIndex == -1 || nextIndex == -1){
    		VAProvider.m_Trace.println("Invalid StorageProcessorCard cop");
    		throw new CIMException(CIMException.CIM_ERR_FAILED);
    	}
    	
    	String arrayWWN = tag.substring(0,firstIndex);
    	String enclWWN = tag.substring(firstIndex+1, nextIndex);
    	   //set up the first key name
	    Object[] keys = new Object[2];
	    keys[0] = new StringBuffer().append(arrayWWN).append(":").append(enclWWN).toString();
	    keys[1] = "HPVA_StorageEnclosure";
			
	
	        seCop = StorageEnclosure.getCIMObjectPath(cimomHandle,StorageEnclosure.keyNames,
                                                   keys,
                                                   m_NameSpace, "HPVA_StorageEnclosure");
              		
				
			// requestType = 3 : Get AssociatorNames
            if (requestType == 3){
			CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, 
                                                CIM_ASSOC_NAME, keyNames[0], 
                                                seCop, keyNames[1],
                                                sourceCop);

				returnVector.addElement(temp);
			}   // requestType = 4 : Get Associators
				else if (requestType == 4){
					// getInstance looks the card up again from its tag, so the association it
					// returns carries the card's location.
					CIMInstance temp = getInstance(Associate.createAssociatorName(cimomHandle, m_NameSpace,							CIM_ASSOC_NAME,
																 keyNames[0],
																 seCop, keyNames[1],
					                                             sourceCop), m_cimClass, false);
					returnVector.addElement(temp);	
						
				} // requestType = 1 : Get References
					else if (requestType == 1){
						returnVector.addElement(seCop);	
							
					} // requestType = 2 : Get Instances
			          else if (requestType == 2){
			            CIMInstance temp = cimomHandle.getInstance(seCop,false);

			            returnVector.addElement(temp);

			          } 
		
	}
	
	
	
}
