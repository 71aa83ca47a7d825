package com.hp.VAProvider.AssociationProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayController;
import com.hp.VAProvider.DI.StorageProcessorDI;
import com.hp.VAProvider.InstanceProviders.StorageProcessorSystem;
import com.hp.VAProvider.InstanceProviders.StorageSystem;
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

/**
 * This class handles the Association Class HPVA_ComponentCS.
 */

public class HPVA_ComponentCS extends GenericAssociationProvider {
	
	private final static String CLASSNAME = "HPVA_ComponentCS";
	private final static String[] keyNames = { "GroupComponent", "PartComponent" };
	private final static String[] assocNames = { "HPVA_StorageSystem", "HPVA_StorageProcessorSystem" };
	/** Registers the association pair handled by this class
	    in the shared association list. 
	*/
	static {
		VAProvider.m_Trace.println(0, CLASSNAME + " AssociationProvider : Provider loaded..");
		m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE,
								assocNames[0], keyNames[0], assocNames[1], keyNames[1]));
	}

	/** This method is used to initialize variables 
	 * CIM_ASSOC_NAME and m_NameSpace
	 */
	public void init() {
		CIM_ASSOC_NAME = CLASSNAME;
		m_NameSpace = Common.NAMESPACE;
	}

	/** This method implements behavior such that a 
	 *  single instance of an association is returned given the 
	 *  CIMObjectPath as input. 
	 * If the class is not derived from the association class,
	 * the method returns a null object.
	 */
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly)
		throws CIMException {
		// A class outside this association's hierarchy gets null rather than an exception.
		if (!CIMUtils.isAncestorClass(cimClass.getName(), CIM_ASSOC_NAME, cimomHandle, m_NameSpace)) {
			 VAProvider.m_Trace.println("Incorrect CIM classname");
			 return null;
		}
		CIMInstance ci = null;

		ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(
						cimomHandle, m_NameSpace, cop, keyNames[0], keyNames[1]);
		return ci;
	}

	/** 
	 * This method implements behavior such that
	 * all association instances are returned as object paths
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep,
								CIMClass cc) throws CIMException {
		Vector ccsInstances = new Vector();
		try {
			CIMObjectPath ssCop = new CIMObjectPath(assocNames[0]);
			ssCop.setNameSpace(m_NameSpace);
			Enumeration enumSS = cimomHandle.enumInstances(ssCop, true);
			while (enumSS.hasMoreElements()) {
				ssCop = (CIMObjectPath)enumSS.nextElement();
				// Request type 3 asks handleStorageSystem for association object paths, which is
				// what enumInstances returns; one path is added for each storage processor of each
				// storage system.
				handleStorageSystem(ssCop, (byte) 3, ccsInstances);
			}
			return ccsInstances;
		} catch (CIMException ce) {
			// CIM exceptions are rethrown as they are. Any other failure is logged and reported as
			// CIM_ERR_FAILED.
			throw ce;
		} catch (Exception e) {
			VAProvider.m_Trace.println(e, 
				"An error occured while getting ComponentCS assoc info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		
	}

	public void setAllProperties(CIMInstance ci) {}

		 
	/** Generic Association handler that handles
	 * the request type specified by the second parameter; the third
	 * parameter contains the classes to dispatch the request to.
	 * This method is used to handle Association requests.
	 * 
	 * All target classes specifed get called with the request, and the response 
	 * is collected by this method.  
	 */
	public  Vector handleRequest(CIMObjectPath pathName, byte requestType,
				Vector returnedCIMClasses) throws CIMException {
		Vector returnVector = new Vector();
		String className = pathName.getObjectName();
		for (int i=0; i<returnedCIMClasses.size(); i++) {
			// Each entry in returnedCIMClasses that matches the source class is handled again, so
			// a class named twice adds duplicate results. Names are compared without regard to
			// case, and when nothing matches the vector is empty.
			if (className.equalsIgnoreCase("HPVA_StorageSystem") && (
				returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_StorageProcessorSystem")))
			{
				handleStorageSystem(pathName, requestType, returnVector);
			}
			else if (className.equalsIgnoreCase("HPVA_StorageProcessorSystem") && (
				returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_StorageSystem")))
			{
				handleStorageProcessorSystem(pathName, requestType, returnVector);
			}
		}
		return returnVector;
	}

	/** Support method that constructs the output based on the requestType
	 * information stored in the byte parameter
	 * @param sourceCop - CIMObjectPath for HPVA_StorageSystem instance
	 * @param requestType - byte that specifies the type of output request
	 * @param returnVector - the vector to which the result is added
	 */
	private void handleStorageSystem(CIMObjectPath sourceCop, byte requestType,
									 Vector returnVector)
									 throws CIMException
	{
		String arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(sourceCop, "Name");
		Vector ctrlrList = new Vector();
		try {
			// getAllStorageProcessors is called only for its effect, and the list is then read
			// back through a separate static call. The two calls must stay in this order and stay
			// paired, or the list may belong to some other array.
			StorageProcessorDI.getAllStorageProcessors(arrayWWN);
			ctrlrList = StorageProcessorDI.getAllStorageProcessorObjects();

			StorageProcessorDI spdi;
			Object[] keys = new Object[2];
			for (int j=0; j<ctrlrList.size(); j++) {
				ArrayController ctrlr = (ArrayController)ctrlrList.elementAt(j);
				// The processor is looked up again by array and controller id only to get its
				// enclosure identification for the key.
				spdi = 
					StorageProcessorDI.getStorageProcessor(arrayWWN, 
						ctrlr.getIdentification(), 
						false);
					
				// The processor system key has the form "<array WWN>:<enclosure id>.<controller
				// id>". For example, array "W1", enclosure "E2" and controller "C3" give
				// "W1:E2.C3". handleStorageProcessorSystem splits the name on the first ':' and
				// the first '.', so a WWN that contains either character would give a wrong split.
				keys[0] = arrayWWN + ":" + spdi.getEnclosureIdentification()
							+ "." + ctrlr.getIdentification();
				keys[1] = "HPVA_StorageProcessorSystem";
				CIMObjectPath spsCop = StorageProcessorSystem.getCIMObjectPath(
											cimomHandle, StorageProcessorSystem.keyNames, keys, 
											m_NameSpace, "HPVA_StorageProcessorSystem");
				// Request types: 3 returns association object paths, 4 returns association
				// instances, 1 returns the far-end object path, and 2 returns the far-end
				// instance. Any other value adds nothing.
				if (requestType == 3) {
					CIMObjectPath temp = Associate.createAssociatorName(
												cimomHandle, m_NameSpace, CIM_ASSOC_NAME, 
												keyNames[0], sourceCop, 
												keyNames[1], spsCop);
					returnVector.addElement(temp);
				} else if (requestType == 4) {
					CIMInstance temp = Associate.createAssociator(
												cimomHandle, m_NameSpace, CIM_ASSOC_NAME, 
												keyNames[0], sourceCop, 
												keyNames[1], spsCop);
					returnVector.addElement(temp);
				} else if (requestType == 1) {
					returnVector.addElement(spsCop);
				} else if (requestType == 2) {
					CIMInstance temp = cimomHandle.getInstance(spsCop, false);
					returnVector.addElement(temp);
				}
			}
		} catch (CIMException ce) {
			throw ce;
		} catch (Exception e) {
			VAProvider.m_Trace.println(e, 
				"An error occured in handleStorageSystem");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		return;
	}

	/** Support method that constructs the output based on the requestType
	 * information stored in the byte parameter
	 * @param sourceCop - CIMObjectPath for HPVA_StorageProcessorSystem instance
	 * @param requestType - byte that specifies the type of output request
	 * @param returnVector - the vector to which the result is added
	 */
	private void handleStorageProcessorSystem(CIMObjectPath sourceCop, byte requestType,
											  Vector returnVector)
											  throws CIMException
	{
		String arrayWWN;
		String name = (String)CIMUtils.getValueFromCIMObjectPath(
							sourceCop, "Name");	
		System.out.println("Name " + name);
		int firstIndex = name.indexOf(":");
		int nextIndex = name.indexOf(".");
		// Both ':' and '.' must be present. Only the part before the first ':' is used, and it
		// becomes the storage system key.
		if (firstIndex != -1 && nextIndex != -1)
		{
			arrayWWN = name.substring(0, firstIndex);
			Object[] keys = new Object[2];
			keys[0] = arrayWWN;
			keys[1] = "HPVA_StorageSystem";
			CIMObjectPath ssCop = 
				StorageSystem.getCIMObjectPath(
					cimomHandle, StorageSystem.keyNames, keys, 
					m_NameSpace, "HPVA_StorageSystem");
			if (requestType == 3) {
				CIMObjectPath temp = Associate.createAssociatorName(
											cimomHandle, m_NameSpace, CIM_ASSOC_NAME, 
											keyNames[0], ssCop, 
											keyNames[1], sourceCop);
				returnVector.addElement(temp);
			} else if (requestType == 4) {
				CIMInstance temp = Associate.createAssociator(
											cimomHandle, m_NameSpace, CIM_ASSOC_NAME, 
											keyNames[0], ssCop, 
											keyNames[1], sourceCop);
				returnVector.addElement(temp);
			} else if (requestType == 1) {
				returnVector.addElement(ssCop);
			} else if (requestType == 2) {
				CIMInstance temp = cimomHandle.getInstance(ssCop, false);
				returnVector.addElement(temp);
			}
		}
		else
		{
			VAProvider.m_Trace.println("Invalid StorageProcessorSystem cop");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		return;
	}
}
