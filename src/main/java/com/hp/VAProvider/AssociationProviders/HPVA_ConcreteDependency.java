/*
 * Serves the HPVA_ConcreteDependency association, which links three management services on a
 * storage array to the objects each one governs: hardware IDs, privileges and view protocol
 * controllers. enumInstances walks every instance of each service class and passes it to a
 * per-pair handler. handleRequest takes a source path and the far-side class names and routes to
 * the handler for whichever end the source is on. Each handler builds the opposite end's path from
 * the array WWN and fills a caller-supplied vector according to the request type.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.VAProvider.DI.ArraySecurityTable;
import com.hp.VAProvider.InstanceProviders.LunMasking.ControllerConfigurationService;
import com.hp.VAProvider.InstanceProviders.LunMasking.LunMaskPrivilegeService;
import com.hp.VAProvider.InstanceProviders.LunMasking.Privilege;
import com.hp.VAProvider.InstanceProviders.LunMasking.StorageHardwareID;
import com.hp.VAProvider.InstanceProviders.LunMasking.StorageHardwareIDMgmtService;
import com.hp.VAProvider.InstanceProviders.LunMasking.ViewProtocolController;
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

public class HPVA_ConcreteDependency extends GenericAssociationProvider {

	private static final String CLASSNAME = "HPVA_ConcreteDependency";

	/**
	 * Every handler and every registered pair index this array the same way: the service end takes
	 * the first role name and the dependent end the second.
	 */
	private static final String[] keyNames = { "Antecedent", "Dependent" };

	/**
	 * Each of the three pairs lists the service class first and the dependent class second;
	 * handleRequest tests both slots to tell which end a request starts from.
	 */
	private static final String[] assocNames1 = { "HPVA_StorageHardwareIDManagementService",
			"HPVA_StorageHardwareID" };

	private static final String[] assocNames2 = { "HPVA_PrivilegeManagementService",
			"HPVA_Privilege" };

	private static final String[] assocNames3 = { "HPVA_ControllerConfigurationService",
			"HPVA_ViewProtocolController" };

	static {

		VAProvider.m_Trace.println(0,	CLASSNAME + " AssociationProvider : Provider loaded..");
		// Runs once at class load, adding one AssociatedPair per service/dependent pairing to the
		// inherited static m_Associations list, all under this association name and
		// Common.NAMESPACE.
		m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE,
				assocNames1[0], keyNames[0], assocNames1[1], keyNames[1]));
		m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE,
				assocNames2[0], keyNames[0], assocNames2[1], keyNames[1]));
		m_Associations.add(new AssociatedPair(CLASSNAME, Common.NAMESPACE,
				assocNames3[0], keyNames[0], assocNames3[1], keyNames[1]));
	}

	public HPVA_ConcreteDependency() {
		
	}

	public void init() {

		// The handlers pass CIM_ASSOC_NAME and m_NameSpace to every Associate and getCIMObjectPath
		// call, so init has to run before any request reaches them.
		super.CIM_ASSOC_NAME 	= CLASSNAME;
		super.m_NameSpace 		= Common.NAMESPACE;
		
	}

	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass,
			boolean localOnly) throws CIMException {

		// Accepts the association class or any subclass of it; for an unrelated class it traces
		// and returns null instead of throwing.
		if (!CIMUtils.isAncestorClass(cimClass.getName(), CIM_ASSOC_NAME,
				cimomHandle, m_NameSpace)) {
			VAProvider.m_Trace.println("Incorrect CIM classname");
			return null;
		}
		CIMInstance ci = null;
		// The instance is built straight from the two reference keys in cop, without looking up
		// either end.
		ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(
				cimomHandle, m_NameSpace, cop, keyNames[0], keyNames[1]);
		// setAllProperties adds nothing, so the returned instance holds only what the Associate
		// call put in it.
		setAllProperties(ci);
		return ci;
	}

	/**
	 * Each handler is called with request type 3, which makes it add createAssociatorName results,
	 * so the returned vector holds CIMObjectPath entries.
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep,CIMClass cimClass)
			throws CIMException {

		Vector cdInstances = new Vector();
		try {

			// The class-only path is used just to start the enumeration; after that the variable
			// is overwritten by each enumerated service path in turn.
			CIMObjectPath shIDmsCop = new CIMObjectPath(assocNames1[0]);
			shIDmsCop.setNameSpace(m_NameSpace);
			Enumeration enumSHIDMS = cimomHandle.enumInstances(shIDmsCop, true);
			while (enumSHIDMS.hasMoreElements()) {

				shIDmsCop = (CIMObjectPath) enumSHIDMS.nextElement();

				handleStorageHardwareIDMgmtService(shIDmsCop, (byte) 3,cdInstances);
			}

			// The privilege services follow the same pattern. Results from all three passes build
			// up in one vector, in the order hardware IDs, privileges, controllers.
			CIMObjectPath pmsCop = new CIMObjectPath(assocNames2[0]);
			pmsCop.setNameSpace(m_NameSpace);

			Enumeration	enumPMS = cimomHandle.enumInstances(pmsCop, true);
			while(enumPMS.hasMoreElements()) {

				pmsCop = (CIMObjectPath) enumPMS.nextElement();
				handlePrivilegeMgmtService(pmsCop,(byte) 3,cdInstances);

			}

			CIMObjectPath ccsCop = new CIMObjectPath(assocNames3[0]);
			ccsCop.setNameSpace(m_NameSpace);
			Enumeration enumCCS = cimomHandle.enumInstances(ccsCop, true);

			while (enumCCS.hasMoreElements()) {

				ccsCop = (CIMObjectPath) enumCCS.nextElement();
				handleControllerConfigService(ccsCop,(byte) 3, cdInstances);
			}

		} catch (Exception e) {

			// Any failure, including a CIMException raised inside a handler, is traced and
			// replaced by a generic CIM_ERR_FAILED, and the partly filled vector is not returned.
			VAProvider.m_Trace.println(e,"An error occured while getting ConcreteDependency assoc info");
			throw new CIMException("CIM_ERR_FAILED");
		}

		return cdInstances;
	}

	public void setAllProperties(CIMInstance ci) {

	}

	/**
	 * className is the class of the source path. For each name in returnedCIMClasses, the first
	 * branch whose source class and far-end class both match, ignoring case, runs. For example, an
	 * HPVA_Privilege source with HPVA_PrivilegeManagementService in the list calls
	 * handlePrivilege. Names that match no pairing add nothing, and an empty list returns an empty
	 * vector.
	 */
	public Vector handleRequest(CIMObjectPath pathName, byte requestType, Vector returnedCIMClasses) throws CIMException {

		Vector returnVector = new Vector();
		String className = pathName.getObjectName();
		for(int i = 0; i < returnedCIMClasses.size(); i++){

			// Branches with a service class as the source fan out to every dependent on that
			// array; branches with a dependent as the source resolve a single service path.
			if (className.equalsIgnoreCase(assocNames1[0]) && returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(assocNames1[1]))
				handleStorageHardwareIDMgmtService(pathName, requestType, returnVector);

			else if (className.equalsIgnoreCase(assocNames1[1]) && returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(assocNames1[0]))
				handleStorageHardwareID(pathName, requestType,returnVector);

			else if (className.equalsIgnoreCase(assocNames2[0]) && returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(assocNames2[1]))
				handlePrivilegeMgmtService(pathName, requestType,returnVector);

			else if (className.equalsIgnoreCase(assocNames2[1]) && returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(assocNames2[0]))
				handlePrivilege(pathName, requestType, returnVector);

			else if (className.equalsIgnoreCase(assocNames3[0]) && returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(assocNames3[1]))
				handleControllerConfigService(pathName, requestType, returnVector);

			else if (className.equalsIgnoreCase(assocNames3[1]) && returnedCIMClasses.elementAt(i).toString().equalsIgnoreCase(assocNames3[0]))
				handleViewProtocolController(pathName, requestType, returnVector);

		}

		return returnVector;
	}

	/*
	 *  Handles HPVA_StorageHardwareIDManagementService and HPVA_StorageHardwareID
	 */

	private void handleStorageHardwareIDMgmtService(CIMObjectPath shIDmsCop, byte requestType, Vector returnVector)
															throws CIMException {

		// The service's SystemName key serves as the array WWN, which keys the security table and
		// is embedded in each dependent InstanceID built below.
		String arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(shIDmsCop, "SystemName");

		try {

			ArraySecurityTable astObject = new ArraySecurityTable(arrayWWN);

			Vector shIDVector = astObject.getStorageHardwareIDVector();

			// The loop below iterates shIDVector after this call has received it and the same WWN,
			// so any change the call makes to the vector is seen by the loop.
			StorageHardwareID.getStorageHWIDsFromPersistence(shIDVector, arrayWWN);

			String shID = null;
			Object[] keys = new Object[1];

			for (int i = 0; i < shIDVector.size(); i++) {

				shID = (String)shIDVector.elementAt(i);

				// Creation of the COP for the dependent StorageHardwareID
				keys[0] = "HPVA_StorageHardwareID" + ":"	+ arrayWWN + ":" + shID;

				// The one-slot keys array is reused on each pass. The InstanceID joins class name,
				// array WWN and hardware ID with colons, the form that handleStorageHardwareID
				// later splits.
				CIMObjectPath shIDCop = StorageHardwareID.getCIMObjectPath(cimomHandle, StorageHardwareID.keyNames, keys,
																	m_NameSpace, "HPVA_StorageHardwareID");

				// The request type selects the output: 3 adds an association path, 4 an
				// association instance, 1 the far-end path, and 2 the far-end instance fetched
				// from the CIMOM. Any other value adds nothing. Every handler repeats this
				// four-way choice.
				if (requestType == 3) {

					CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME,
												keyNames[0], shIDmsCop, keyNames[1], shIDCop);
					returnVector.addElement(temp);

				} else if (requestType == 4) {

					CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME,
												keyNames[0],shIDmsCop, keyNames[1], shIDCop);
					returnVector.addElement(temp);

				} else if (requestType == 1) {

					returnVector.addElement(shIDCop);

				} else if (requestType == 2) {

					// In this branch each hardware ID costs one CIMOM getInstance call.
					CIMInstance temp = cimomHandle.getInstance(shIDCop, false);
					returnVector.addElement(temp);
				}
			}
		} catch (Exception ex) {
			// Errors from the security table, the persistence call or the CIMOM are all traced and
			// collapsed into CIM_ERR_FAILED.
			VAProvider.m_Trace.println(ex,"Error in the method handleStorageHardwareIDMgmtService");
			throw new CIMException("CIM_ERR_FAILED");
		}
	}

	/**
	 * Resolves the one antecedent service for a hardware ID. This method has no catch, so
	 * CIMExceptions from the CIMOM or Associate calls reach the caller unchanged.
	 */
	private void handleStorageHardwareID(CIMObjectPath shIDCop, byte requestType,Vector returnVector) throws CIMException {

		String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(shIDCop, "InstanceID");

		// The array WWN is the text between the first and second colon of InstanceID. For example,
		// "P:W1:H1" gives firstIndex 1, secondIndex 4 and arrayWWN "W1".
		int firstIndex = instanceID.indexOf(":");
		int secondIndex = instanceID.indexOf(":", firstIndex + 1);

		// With no colon, firstIndex is -1, so the second search starts at 0 and also finds none. A
		// single colon leaves secondIndex at -1. This one test catches both cases.
		if (firstIndex == -1 || secondIndex  == -1) {

			VAProvider.m_Trace.println("Invalid StoragehardwareID cop");
			throw new CIMException("CIM_ERR_FAILED");
		}

		String arrayWWN = instanceID.substring(firstIndex + 1, secondIndex);

		Object[] keys = new Object[4];

		// Antecedent StorageHardwareIDManagementService COP
		keys[0] = "HPVA_StorageHardwareIDManagementService";
		// The four values are positional against StorageHardwareIDMgmtService.keyNames: the class
		// name twice, then the WWN, then HPVA_StorageSystem.
		keys[1] = "HPVA_StorageHardwareIDManagementService";
		keys[2] = arrayWWN;
		keys[3] = "HPVA_StorageSystem";

		CIMObjectPath shIDmsCop = StorageHardwareIDMgmtService.getCIMObjectPath(cimomHandle,
													StorageHardwareIDMgmtService.keyNames, keys,
													m_NameSpace, "HPVA_StorageHardwareIDManagementService");


		if (requestType == 3) {

			CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME,
										keyNames[0], shIDmsCop, keyNames[1], shIDCop);
			returnVector.addElement(temp);

		} else if (requestType == 4) {

			CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME,
										keyNames[0], shIDmsCop, keyNames[1], shIDCop);
			returnVector.addElement(temp);

		} else if(requestType == 1) {

			// For type 1 the computed path is returned without being checked against the CIMOM;
			// only type 2 fetches the service instance.
			returnVector.addElement(shIDmsCop);

		} else if(requestType == 2) {

			CIMInstance temp = cimomHandle.getInstance(shIDmsCop, false);
			returnVector.addElement(temp);
		}
	}

	/* Handles HPVA_PrivilegeManagementService and HPVA_Privilege
	 */

	private void handlePrivilegeMgmtService( CIMObjectPath pmsCop, byte requestType, Vector returnVector) throws CIMException {

		// Same flow as the hardware-ID handler, except each identifier from the security table
		// becomes one HPVA_Privilege dependent.
		String arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(pmsCop, "SystemName");

		try {

			ArraySecurityTable astObject = new ArraySecurityTable(arrayWWN);

			// The returned vector is ignored; the loop reads the object's vStorageHardwareID field
			// instead.
			astObject.getWRITETypeStorageHardwareIDVector();

			String shID = null;
			Object[] keys = new Object[1];

			for (int i = 0; i < astObject.vStorageHardwareID.size(); i++) {

				shID = (String) astObject.vStorageHardwareID.elementAt(i);

				// Creation of the COP for the dependent HPVA_Privilege
				keys[0] = "HPVA_Privilege" + ":"	+ arrayWWN + ":" + shID;

				// The privilege InstanceID uses the same colon-joined layout as hardware IDs, so
				// handlePrivilege extracts the WWN the same way.
				CIMObjectPath privCop = Privilege.getCIMObjectPath(cimomHandle, Privilege.keyNames, keys,
												m_NameSpace, "HPVA_Privilege");

				if (requestType == 3) {

					CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME,
												keyNames[0], pmsCop,keyNames[1], privCop);
					returnVector.addElement(temp);

				} else if (requestType == 4) {

					CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME,
												keyNames[0],pmsCop,	keyNames[1], privCop);
					returnVector.addElement(temp);

				} else if (requestType == 1) {

					returnVector.addElement(privCop);

				} else if (requestType == 2) {

					CIMInstance temp = cimomHandle.getInstance(privCop, false);
					returnVector.addElement(temp);
				}
			}
		} catch (Exception ex) {
			VAProvider.m_Trace.println(ex,"Error in the method handlePrivilegeMgmtService");
			throw new CIMException("CIM_ERR_FAILED");
		}
	}


	private void handlePrivilege(CIMObjectPath privCop, byte requestType, Vector returnVector) throws CIMException {

		// Mirrors handleStorageHardwareID: the WWN is parsed from InstanceID, and a malformed ID
		// is rejected with CIM_ERR_FAILED before any path is built.
		String instanceID = (String)CIMUtils.getValueFromCIMObjectPath(privCop, "InstanceID");

		int firstIndex 	= instanceID.indexOf(":");
		int secondIndex = instanceID.indexOf(":", firstIndex + 1);

		if (firstIndex == -1 || secondIndex  == -1) {

			VAProvider.m_Trace.println("Invalid Privilege cop");
			throw new CIMException("CIM_ERR_FAILED");
		}

		String arrayWWN = instanceID.substring(firstIndex + 1, secondIndex);

		Object[] keys = new Object[4];

		// Antecedent PrivilegeManagementService COP
		keys[0] = "HPVA_PrivilegeManagementService";
		keys[1] = "HPVA_PrivilegeManagementService";
		keys[2] = arrayWWN;
		keys[3] = "HPVA_StorageSystem";

		// The path is built through LunMaskPrivilegeService and its keyNames, with the same
		// four-value key layout as the other service paths.
		CIMObjectPath pmsCop = LunMaskPrivilegeService.getCIMObjectPath(cimomHandle,
										LunMaskPrivilegeService.keyNames, keys,
										m_NameSpace, "HPVA_PrivilegeManagementService");

		if (requestType == 3) {

			CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME,
										keyNames[0], pmsCop, keyNames[1], privCop);
			returnVector.addElement(temp);

		} else if(requestType == 4) {

			CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME,
										keyNames[0], pmsCop, keyNames[1], privCop);
			returnVector.addElement(temp);

		} else if (requestType == 1) {

			returnVector.addElement(pmsCop);

		} else if (requestType == 2) {

			CIMInstance temp = cimomHandle.getInstance(pmsCop, false);
			returnVector.addElement(temp);
		}
	}

	/* Handles HPVA_ControllerConfigurationService and HPVA_ViewProtocolController
	 */

	private void handleControllerConfigService(CIMObjectPath ccsCop, byte requestType, Vector returnVector) throws CIMException {

		// Here the dependents are view protocol controllers, one per entry in the vector returned
		// by getWRITETypeStorageHardwareIDVector.
		String arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(ccsCop, "SystemName");

		try {

			ArraySecurityTable astObject = new ArraySecurityTable(arrayWWN);

			Vector shIDVector = astObject.getWRITETypeStorageHardwareIDVector();

			// Receives that vector and the WWN before the loop, just as the hardware-ID handler
			// calls its persistence method.
			ViewProtocolController.getProtocolControllersFromPersistence(shIDVector, arrayWWN);

			String shID = null;
			// The controller key takes four values, and each pass overwrites all four slots, with
			// the hardware ID last.
			Object[] keys = new Object[4];

			for (int i = 0; i < shIDVector.size(); i++) {

				shID = (String)shIDVector.elementAt(i);

				// Creation of the COP for the dependent HPVA_ViewProtocolController
				keys[0] = "HPVA_ViewProtocolController";
				keys[1] = arrayWWN;
				keys[2] = "HPVA_StorageSystem";
				keys[3] = shID;

				CIMObjectPath vpcCop = ViewProtocolController.getCIMObjectPath(cimomHandle,
								ViewProtocolController.keyNames, keys,
								m_NameSpace, "HPVA_ViewProtocolController");

				if (requestType == 3) {

					CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME,
											keyNames[0], ccsCop, keyNames[1], vpcCop);
					returnVector.addElement(temp);

				} else if (requestType == 4) {

					CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME,
											keyNames[0], ccsCop, keyNames[1], vpcCop);
					returnVector.addElement(temp);

				} else if (requestType == 1) {

					returnVector.addElement(vpcCop);

				} else if (requestType == 2) {

					CIMInstance temp = cimomHandle.getInstance(vpcCop, false);
					returnVector.addElement(temp);
				}
			}

		} catch (Exception ex) {
			VAProvider.m_Trace.println(ex,"Error in the method handleControllerConfigService");
			throw new CIMException("CIM_ERR_FAILED");
		}
	}


	private void handleViewProtocolController(CIMObjectPath vpcCop, byte requestType, Vector returnVector)
																							throws CIMException	{

		// The WWN comes directly from the controller's SystemName key, so no InstanceID parsing or
		// format check happens here; every controller on an array maps to the same configuration
		// service path.
		String arrayWWN = (String)CIMUtils.getValueFromCIMObjectPath(vpcCop, "SystemName");
		Object[] keys = new Object[4];
		keys[0] = "HPVA_ControllerConfigurationService";
		keys[1] = "HPVA_ControllerConfigurationService";
		keys[2] = arrayWWN;
		keys[3] = "HPVA_StorageSystem";

		CIMObjectPath ccsCop = ControllerConfigurationService.getCIMObjectPath(cimomHandle,
										ControllerConfigurationService.keyNames, keys,
										m_NameSpace, "HPVA_ControllerConfigurationService");

		// As in the other single-end handlers, exceptions are not caught here and propagate to
		// handleRequest's caller.
		if (requestType == 3) {

			CIMObjectPath temp = Associate.createAssociatorName(cimomHandle, m_NameSpace, CIM_ASSOC_NAME,
										keyNames[0], ccsCop, keyNames[1], vpcCop);
			returnVector.addElement(temp);

		} else if (requestType == 4) {

			CIMInstance temp = Associate.createAssociator(cimomHandle, m_NameSpace, CIM_ASSOC_NAME,
										keyNames[0], ccsCop, keyNames[1], vpcCop);
			returnVector.addElement(temp);

		} else if (requestType == 1) {

			returnVector.addElement(ccsCop);

		} else if (requestType == 2) {

			CIMInstance temp = cimomHandle.getInstance(ccsCop, false);
			returnVector.addElement(temp);

		}
	}
}
