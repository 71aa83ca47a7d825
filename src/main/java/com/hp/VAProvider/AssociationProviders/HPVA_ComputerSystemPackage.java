package com.hp.VAProvider.AssociationProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayEnclosure;
import com.hp.VAProvider.DI.StorageEnclosureDI;
import com.hp.VAProvider.InstanceProviders.StorageEnclosure;
import com.hp.VAProvider.InstanceProviders.StorageProcessorCard;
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
 * This class handles the Association Class HPVA_ComputerSystemPackage.
 */

public class HPVA_ComputerSystemPackage extends GenericAssociationProvider {
	
	private final static String CLASSNAME = "HPVA_ComputerSystemPackage";
	private final static String[] keyNames = 
		{ "Antecedent", "Dependent" };
	private final static String[] assocNames1 = 
		{ "HPVA_StorageEnclosure", "HPVA_StorageSystem" };
	private final static String[] assocNames2 = 
		{ "HPVA_StorageProcessorCard", "HPVA_StorageProcessorSystem" };
	/** 
	 * Registers the association pairs handled by this class
	 * in the shared association list. 
	 */
	static {
		VAProvider.m_Trace.println(0, 
			CLASSNAME + " AssociationProvider : Provider loaded..");
		m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE, 
								assocNames1[0], keyNames[0], assocNames1[1], keyNames[1]));
		m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE, 
								assocNames2[0], keyNames[0], assocNames2[1], keyNames[1]));
	}

	/** 
	 * This method is used to initialize variables 
	 * CIM_ASSOC_NAME and m_NameSpace
	 */
	public void init() {
		CIM_ASSOC_NAME = CLASSNAME;
		m_NameSpace = Common.NAMESPACE;
	}

	/** 
	 * This method implements behavior such that a 
	 * single instance of an association is returned given the 
	 * CIMObjectPath as input.
	 * If the class is not derived from the association class,
	 * the method returns a null object.
	 */
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass, boolean localOnly)
		throws CIMException {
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
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc)
	 throws CIMException {
		Vector cspInstances = new Vector();
		try {
			CIMObjectPath ssCop = new CIMObjectPath(assocNames1[1]);
			ssCop.setNameSpace(m_NameSpace);
			Enumeration enumSS = cimomHandle.enumInstances(ssCop, true);
			while (enumSS.hasMoreElements()) {
				ssCop = (CIMObjectPath)enumSS.nextElement();
				// Storage systems add enclosure-to-system links and processor systems add
				// card-to-system links. Both loops add to one vector, so the result holds both
				// association pairs.
				handleStorageSystem(ssCop, (byte) 3, cspInstances);
			}
			
			CIMObjectPath spsCop = new CIMObjectPath(assocNames2[1]);
			spsCop.setNameSpace(m_NameSpace);
			Enumeration enumSPS = cimomHandle.enumInstances(spsCop, true);
			while (enumSPS.hasMoreElements()) {
				spsCop = (CIMObjectPath)enumSPS.nextElement();
				handleStorageProcessorSystem(spsCop, (byte) 3, cspInstances);
			}
			return cspInstances;
		} catch (CIMException ce) {
			throw ce;
		} catch (Exception e) {
			VAProvider.m_Trace.println(e, 
				"An error occured while getting ComputerSystemPackage assoc info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		
	}

	public void setAllProperties(CIMInstance ci) {}
		
	/** 
	 * Generic Association handler that handles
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
			// Four source and target pairings are supported. Any other combination adds nothing to
			// the result.
			if (className.equalsIgnoreCase("HPVA_StorageSystem") && (
				returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_StorageEnclosure")))
			{
				handleStorageSystem(pathName, requestType, returnVector);
			}
			else if (className.equalsIgnoreCase("HPVA_StorageEnclosure") && (
				returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_StorageSystem")))
			{
				handleStorageEnclosure(pathName, requestType, returnVector);
			}
			else if (className.equalsIgnoreCase("HPVA_StorageProcessorSystem") && (
				returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_StorageProcessorCard")))
			{
				handleStorageProcessorSystem(pathName, requestType, returnVector);
			}
			else if (className.equalsIgnoreCase("HPVA_StorageProcessorCard") && (
				returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase("HPVA_StorageProcessorSystem")))
			{
				handleStorageProcessorCard(pathName, requestType, returnVector);
			}
		}
		return returnVector;
	}

	/** 
	 * Support method that constructs the output based on the requestType
	 * information stored in the byte parameter
	 * @param sourceCop - CIMObjectPath for HPVA_StorageSystem instance
	 * @param requestType - byte that specifies the type of output request
	 * @param returnVector - the vector to which the result is added
	 */
	private void handleStorageSystem(CIMObjectPath sourceCop, byte requestType,
									 Vector returnVector)
									 throws CIMException
	{
		String m_SystemWWN = (String)CIMUtils.getValueFromCIMObjectPath(
								sourceCop, "Name");
		Vector enclList = new Vector();
		try {
			// The enclosures are loaded for this WWN first and then read back through a separate
			// static call, so these two steps must stay in this order and stay together.
			StorageEnclosureDI.getAllStorageEnclosures(m_SystemWWN);
			enclList = StorageEnclosureDI.getAllEnclosureObjects();
			ArrayEnclosure encl;
			Object[] keys = new Object[2];
			for (int j=0; j<enclList.size(); j++) {
				encl = (ArrayEnclosure)enclList.elementAt(j);
				// The enclosure key has the form "<system WWN>:<enclosure id>".
				// handleStorageEnclosure takes everything before the first ':' of the Tag to get
				// back to the system.
				keys[0] = m_SystemWWN + ":" + encl.getIdentification();
				keys[1] = "HPVA_StorageEnclosure";
				CIMObjectPath seCop = StorageEnclosure.getCIMObjectPath(
												cimomHandle, StorageEnclosure.keyNames, keys, 
												m_NameSpace, "HPVA_StorageEnclosure");
				// The enclosure is always the Antecedent and the storage system is always the
				// Dependent, whichever end the request starts from.
				if (requestType == 3) {
					CIMObjectPath temp = Associate.createAssociatorName(
												cimomHandle, m_NameSpace, CIM_ASSOC_NAME, 
												keyNames[0], seCop, 
												keyNames[1], sourceCop);
					returnVector.addElement(temp);
				} else if (requestType == 4) {
					CIMInstance temp = Associate.createAssociator(
												cimomHandle, m_NameSpace, CIM_ASSOC_NAME, 
												keyNames[0], seCop, 
												keyNames[1], sourceCop);
					returnVector.addElement(temp);
				} else if (requestType == 1) {
					returnVector.addElement(seCop);
				} else if (requestType == 2) {
					CIMInstance temp = cimomHandle.getInstance(seCop, false);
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
	
	/** 
	 * Support method that constructs the output based on the requestType
	 * information stored in the byte parameter
	 * @param sourceCop - CIMObjectPath for HPVA_StorageEnclosure instance
	 * @param requestType - byte that specifies the type of output request
	 * @param returnVector - the vector to which the result is added
	 */
	private void handleStorageEnclosure(CIMObjectPath sourceCop, byte requestType,
										Vector returnVector)
										throws CIMException
	{
		String tag = (String)CIMUtils.getValueFromCIMObjectPath(
							sourceCop, "Tag");
		int index = tag.indexOf(":");
		// If the Tag has no ':' the storage system cannot be found, so the request fails and is
		// not skipped.
		if (index == -1)
		{
			VAProvider.m_Trace.println("Invalid StorageEnclosure cop");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		String arrayWWN = tag.substring(0, index);
		Object[] keys = new Object[2];
		keys[0] = arrayWWN;
		keys[1] = "HPVA_StorageSystem";
		CIMObjectPath ssCop = StorageSystem.getCIMObjectPath(
				cimomHandle, StorageSystem.keyNames, keys, m_NameSpace, 
				"HPVA_StorageSystem");
		if (requestType == 3) {
			CIMObjectPath temp = Associate.createAssociatorName(
											cimomHandle, m_NameSpace, CIM_ASSOC_NAME,
											keyNames[0], sourceCop,
											keyNames[1], ssCop);
			returnVector.addElement(temp);
		} else if (requestType == 4) {
			CIMInstance temp = Associate.createAssociator(
											cimomHandle, m_NameSpace, CIM_ASSOC_NAME,
											keyNames[0], sourceCop,
											keyNames[1], ssCop);
			returnVector.addElement(temp);
		} else if (requestType == 1) {
			returnVector.addElement(ssCop);
		} else if (requestType == 2) {
			CIMInstance temp = cimomHandle.getInstance(ssCop, false);
			returnVector.addElement(temp);
		}
	}

	/** 
	 * Support method that constructs the output based on the requestType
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
		String enclWWN;
		String identification;
		String name = (String)CIMUtils.getValueFromCIMObjectPath(
								sourceCop, "Name");	
		System.out.println("name " + name);	
		int firstIndex = name.indexOf(":");
		int nextIndex = name.indexOf(".");
		if (firstIndex != -1 && nextIndex != -1)
		{
			arrayWWN = name.substring(0, firstIndex);
			// This assumes the first ':' comes before the first '.'. If it does not, substring
			// throws StringIndexOutOfBoundsException, which is not caught here.
			enclWWN = name.substring(firstIndex+1, nextIndex);
			identification = name.substring(nextIndex+1);

			Object[] keys = new Object[2];

			// The name is split and joined again in the same "<array>:<encl>.<id>" form, so
			// "W1:E2.C3" gives the card key "W1:E2.C3". The card and the processor system share
			// one key string.
			keys[0] = arrayWWN + ":" + enclWWN 
						 + "." + identification;
			keys[1] = "HPVA_StorageProcessorCard";
			CIMObjectPath spcCop = 
				StorageProcessorCard.getCIMObjectPath(cimomHandle, StorageProcessorCard.keyNames,
				keys, m_NameSpace, "HPVA_StorageProcessorCard");
			// The card is always the Antecedent and the processor system is always the Dependent.
			if (requestType == 3) {
				CIMObjectPath temp = Associate.createAssociatorName(
											cimomHandle, m_NameSpace, CIM_ASSOC_NAME, 
											keyNames[0], spcCop, 
											keyNames[1], sourceCop);
				returnVector.addElement(temp);
			} else if (requestType == 4) {
				CIMInstance temp = Associate.createAssociator(
											cimomHandle, m_NameSpace, CIM_ASSOC_NAME, 
											keyNames[0], spcCop, 
											keyNames[1], sourceCop);
				returnVector.addElement(temp);
			} else if (requestType == 1) {
				returnVector.addElement(spcCop);
			} else if (requestType == 2) {
				CIMInstance temp = cimomHandle.getInstance(spcCop, false);
				returnVector.addElement(temp);
			}
		}
		else
		{
			VAProvider.m_Trace.println("Invalid StorageProcessorSystem cop");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
	}
	
	/**
	 * Support method that constructs the output based on the requestType
	 * information stored in the byte parameter
	 * @param sourceCop - CIMObjectPath for HPVA_StorageProcessorCard instance
	 * @param requestType - byte that specifies the type of output request
	 * @param returnVector - the vector to which the result is added
	 * @throws CIMException if the card tag cannot be parsed
	 */
	private void handleStorageProcessorCard(CIMObjectPath sourceCop, byte requestType,
											Vector returnVector)
											throws CIMException
	{
		String arrayWWN;
		String enclWWN;
		String identification;

		String tag = (String)CIMUtils.getValueFromCIMObjectPath(
							sourceCop, "Tag");

		int firstIndex = tag.indexOf(":");
		int nextIndex = tag.indexOf(".");
		// The same key format is used as in handleStorageProcessorSystem, mapped the other way,
		// from card to system.
		if (firstIndex != -1 && nextIndex != -1)
		{
			arrayWWN = tag.substring(0, firstIndex);
			enclWWN = tag.substring(firstIndex+1, nextIndex);
			identification = tag.substring(nextIndex+1);
		}
		else
		{
			VAProvider.m_Trace.println("Invalid StorageProcessorCard cop");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}

		Object[] keys = new Object[2];
		// Both ends are built from the same key string, so a card with Tag "W1:E2.C3" maps to a
		// processor system named "W1:E2.C3".
		keys[0] = arrayWWN + ":" + enclWWN
					 + "." + identification;
		keys[1] = "HPVA_StorageProcessorSystem";
		CIMObjectPath spsCop =
			StorageProcessorSystem.getCIMObjectPath(
									cimomHandle, StorageProcessorSystem.keyNames,
									keys, m_NameSpace, "HPVA_StorageProcessorSystem");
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
}
