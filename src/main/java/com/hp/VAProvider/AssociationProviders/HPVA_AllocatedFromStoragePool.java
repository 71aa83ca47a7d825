/*
 * Serves the CIM association HPVA_AllocatedFromStoragePool, which links each storage volume
 * (Dependent) to the pool of its redundancy group (Antecedent) and each numbered pool (Dependent)
 * to its array's primordial pool (Antecedent). getInstance, enumInstances and handleRequest are
 * the entry points. They parse the array name and group out of pool InstanceIDs shaped
 * HPVA_StoragePool_<array>.<group> and volume DeviceIDs shaped <wwn>:<lun>, then hand off to
 * handlers that build paths or instances according to requestType. The handlers share the static
 * fields m_SystemName, m_rg, m_spdi and m_svdi, which callers set before setAllProperties reads
 * them to fill SpaceConsumed, so every entry point holds m_requestLock for its whole run.
 */
package com.hp.VAProvider.AssociationProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayLunInfo;
import com.hp.HpPanDev.Array2001Obj.ArrayRemainingCapacity;
import com.hp.VAProvider.DI.ArrayDOMappingTable;
import com.hp.VAProvider.DI.StoragePoolDI;
import com.hp.VAProvider.DI.StorageVolumeDI;
import com.hp.VAProvider.InstanceProviders.StoragePool;
import com.hp.VAProvider.InstanceProviders.StorageVolume;
import com.hp.VAProvider.Util.Common;
import com.hp.VAProvider.VAProvider;
import com.hp.cimutils.Associate;
import com.hp.cimutils.AssociatedPair;
import com.hp.cimutils.CIMUtils;
import com.hp.cimutils.CommonCIMConstants;

import java.util.Enumeration;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;

public class HPVA_AllocatedFromStoragePool extends GenericAssociationProviderEx {
	private static final String CLASSNAME = "HPVA_AllocatedFromStoragePool";

	/**
	 * Role names used throughout: index 0 is the Dependent end and index 1 the Antecedent end of
	 * every association built here.
	 */
	private static final String[] keyNames = { "Dependent", "Antecedent" };
	/**
	 * Dependent and Antecedent classes for the pool-to-primordial-pool pairing; both ends are
	 * HPVA_StoragePool.
	 */
	private static final String[] assocNames1 = { "HPVA_StoragePool", "HPVA_StoragePool" };
	/**
	 * Dependent and Antecedent classes for the volume-to-pool pairing.
	 */
	private static final String[] assocNames2 = { "HPVA_StorageVolume", "HPVA_StoragePool" };
	/**
	 * InstanceID suffix after the dot that marks an array's primordial pool in place of a group
	 * number; getRG maps it to -1.
	 */
	private final String PRIMORDIAL_POOL = "Primordial Pool";

	/**
	 * Guards the static per-request fields below for the whole of one request.
	 */
	private static final Object m_requestLock = new Object();

	/**
	 * Set to null at the start of each handler, then filled by a lookup so setAllProperties
	 * reports that pool's managed space; m_svdi takes precedence when both are set.
	 */
	private static StoragePoolDI m_spdi;
	private static StorageVolumeDI m_svdi;
	/**
	 * Redundancy group passed to getTotalManagedSpace; it must be set in the same request before
	 * setAllProperties runs with m_spdi non-null.
	 */
	private static int m_rg;
	/**
	 * Array name parsed from the current source path; handlePrimordialPool,
	 * handleAllStorageVolumes and handleAllStoragePools read it instead of taking it as a
	 * parameter.
	 */
	private static String m_SystemName;

	static {
		VAProvider.m_Trace.println(0, CLASSNAME
				+ " AssociationProvider : Provider loaded..");
		// Registers both endpoint pairings with the inherited m_Associations list, so the base
		// class can route requests for either pairing here.
		m_Associations.add(new AssociatedPair(
				"HPVA_AllocatedFromStoragePool", Common.NAMESPACE,
				assocNames1[0], keyNames[0], assocNames1[1], keyNames[1]));
		m_Associations.add(new AssociatedPair(
				"HPVA_AllocatedFromStoragePool", Common.NAMESPACE,
				assocNames2[0], keyNames[0], assocNames2[1], keyNames[1]));

	}

	/**
	 * Sets the association class name and namespace that getInstance checks against and that every
	 * associator path is built with.
	 */
	public void init() {
		super.CIM_ASSOC_NAME = CLASSNAME;
		super.m_NameSpace = Common.NAMESPACE;
	}

	/**
	 * Builds the association instance from the given path and populates the
	 * non-key property.
	 * 
	 * @param cop
	 */
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cimClass,
			boolean localOnly) throws CIMException {
		// Rejects requests for classes outside this association's hierarchy by returning null
		// instead of throwing.
		if (!CIMUtils.isAncestorClass(cimClass.getName(), CIM_ASSOC_NAME,
				cimomHandle, m_NameSpace)) {
			VAProvider.m_Trace.println("Incorrect CIM classname");
			return null;
		}
		
	    CIMInstance ci = null;      
		synchronized (m_requestLock) {
		ci = Associate.createAssociationCIMInstanceFromCIMObjectPath(cimomHandle,
				m_NameSpace, cop, keyNames[0],
				keyNames[1]);
		// Cleared so that setAllProperties cannot report a volume or pool left over from an
		// earlier request; if the Dependent is neither class, the instance comes back without
		// SpaceConsumed.
		m_spdi = null;
		m_svdi = null;
		//create a clean version of the cop without extraneous key information.
		//this allows us to use getValueFromCIMObjectPath 1 time
		//instead of 2 times if we're using full cops.
		CIMObjectPath lcop = new CIMObjectPath();
		// The Dependent key holds a whole object path as text; parsing it yields the Dependent's
		// own keys, which decide whether it is a volume or a pool.
		lcop.parse(CIMUtils.getValueFromCIMObjectPath(cop, this.keyNames[0]).toString());
		lcop.setNameSpace(this.m_NameSpace);

		String className = lcop.getObjectName();
		if (className.equalsIgnoreCase(this.assocNames2[0])) {
			// Storage volume cop
			m_SystemName = (String) CIMUtils.getValueFromCIMObjectPath(lcop,
					"SystemName");
			String deviceID = (String) CIMUtils.getValueFromCIMObjectPath(lcop,
					"DeviceID");

			// DeviceID is <wwn>:<lun>; only the part before the first colon identifies the volume,
			// e.g. W1:5 gives W1.
			int index = deviceID.indexOf(":");
			if (index == -1) {
				VAProvider.m_Trace.println("Invalid StorageVolume cop");
				throw new CIMException(CIMException.CIM_ERR_FAILED);
			}
			String volumeWWN = deviceID.substring(0, index);

			m_svdi = StorageVolumeDI.getStorageVolume(m_SystemName, volumeWWN,
					true);
			setAllProperties(ci);
		} else if (className.equalsIgnoreCase(this.assocNames1[0])) {
			// Storage pool cop
			String instanceID = (String) CIMUtils.getValueFromCIMObjectPath(
					lcop, "InstanceID");
			// For HPVA_StoragePool_ARR1.3 the underscores sit at 4 and 16 and the dot at 21, so
			// the array name is ARR1 and the group is 3.
			int firstIndex = instanceID.indexOf("_");
			int secondIndex = instanceID.indexOf("_", firstIndex + 1);
			int nextIndex = instanceID.indexOf(".", secondIndex + 1);
			if (firstIndex == -1 || nextIndex == -1) {
				VAProvider.m_Trace.println("Invalid StoragePool cop");
				throw new CIMException(CIMException.CIM_ERR_FAILED);
			}
			m_SystemName = instanceID.substring(secondIndex + 1, nextIndex);
			String askedRG = instanceID.substring(nextIndex + 1);
			// A Dependent pool is expected to carry a numeric group; a non-numeric suffix makes
			// parseInt throw NumberFormatException.
			m_rg = Integer.parseInt(askedRG.trim());

			m_spdi = StoragePoolDI.getStoragePool(m_SystemName, m_rg, true);
			setAllProperties(ci);
		}
		}
		return ci;
	}

	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc)
			throws CIMException {
		Vector afspInstances = new Vector();
		synchronized (m_requestLock) {
		// Called before any pool is read while the lock is held; its result is not used here.
		ArrayDOMappingTable.getWwns();
		try {
			CIMObjectPath spCop = new CIMObjectPath(assocNames2[1]);
			spCop.setNameSpace(m_NameSpace);
			// Lists the paths of all HPVA_StoragePool instances; each pool is then expanded into
			// the associations in which it is the Antecedent.
			Enumeration enumSP = cimomHandle.enumInstances(spCop, true);
			while (enumSP.hasMoreElements()) {
				spCop = (CIMObjectPath) enumSP.nextElement();
				// A pool whose InstanceID lacks the underscores or dot aborts the whole
				// enumeration with CIM_ERR_FAILED.
				m_SystemName = getSystemNameFromCop(spCop);
				if (m_SystemName == null) {
					VAProvider.m_Trace.println("An error occured while getting "
							+ "the afsp association info");
					throw new CIMException(CIMException.CIM_ERR_FAILED);
				}
				// Request type 3 makes the handlers return association paths; a primordial pool
				// yields one path per numbered pool of its array, any other pool one path per
				// volume in its group.
				if (isPrimordialPool(spCop)) {
					handleAllStoragePools(spCop, keyNames[1],
							(byte) 3, afspInstances);
				} else {
					handleAllStorageVolumes(spCop, keyNames[1],
							(byte) 3, afspInstances);
				}
			}
		} catch (CIMException ce) {
			throw ce;
		} catch (Exception e) {
			VAProvider.m_Trace.println(e, "An error occured while getting afsp assoc info");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		}
		return afspInstances;
	}

	/**
	 * Sets SpaceConsumed from whichever detail object the caller loaded: a volume's capacity, or
	 * else the pool's total managed space for m_rg, typed uint64. With both null it leaves the
	 * instance unchanged.
	 */
	public void setAllProperties(CIMInstance ci) {
		if (m_svdi != null) {
				ci.setProperty("SpaceConsumed", new CIMValue(new Long(m_svdi
						.getCapacity())));
			} else {
				if (m_spdi != null) {
					ci.setProperty("SpaceConsumed", new CIMValue(new Long(m_spdi
							.getTotalManagedSpace(m_rg)),
							CommonCIMConstants.CIM_DATA_TYPE_UINT64));
				}
			}

	}
	/**
	 * Dispatches an association request to the handler matching the source
	 * and result classes.
	 * 
	 * @param pathName
	 * @param requestType
	 * @param returnedCIMClasses
	 * @param sourceRole
	 * @param targetRole
	 * @return
	 * @throws CIMException
	 */
	public Vector handleRequest(CIMObjectPath pathName, byte requestType,
			Vector returnedCIMClasses, String sourceRole, String targetRole)
			throws CIMException {

		Vector returnVector = new Vector();

		synchronized (m_requestLock) {
		String className = pathName.getObjectName();
		// Each requested result class is handled separately, so a class listed twice adds its
		// results twice.
		for (int i = 0; i < returnedCIMClasses.size(); i++) {
			// A volume source is answered only when the result class is the pool; any other result
			// class adds nothing.
			if (className.equalsIgnoreCase(assocNames2[0])
					&& returnedCIMClasses.elementAt(i).toString()
							.equalsIgnoreCase(assocNames1[0])) {
				VAProvider.m_Trace
						.println("**** handle request for storageVolume------>StoragePool called ");
				handleStorageVolume(pathName, requestType, returnVector);
			} else if (className.equalsIgnoreCase(assocNames1[0])) {
				String instanceID = (String) CIMUtils.getValueFromCIMObjectPath(
						pathName, "InstanceID");
				int firstIndex = instanceID.indexOf("_");
				int secondIndex = instanceID.indexOf("_", firstIndex + 1);
				int thirdIndex = instanceID.indexOf(".");
				if (firstIndex == -1 || secondIndex == -1 || thirdIndex == -1) {
					VAProvider.m_Trace
							.println("Invalid array name in StoragePool cop");
					// A malformed pool InstanceID ends the request with null rather than the
					// vector built so far.
					return null;
				}
				m_SystemName = instanceID.substring(secondIndex + 1, thirdIndex);
				if (isPrimordialPool(pathName)
						&& returnedCIMClasses.elementAt(i).toString()
								.equalsIgnoreCase(assocNames1[0])) {
					// if the spCop is primordial pool and returned class is
					// StoragePool.
					handleAllStoragePools(pathName, sourceRole, requestType,
							returnVector);
				} else if (!isPrimordialPool(pathName)
						&& returnedCIMClasses.elementAt(i).toString()
								.equalsIgnoreCase(assocNames1[0])) {
					// if the spCop is not primordial pool and returned class is
					// StoragePool, so that we return only the primordial pool
					handlePrimordialPool(pathName, sourceRole, targetRole,
							requestType, returnVector);
				} else if (!isPrimordialPool(pathName)
						&& returnedCIMClasses.elementAt(i).toString()
								.equalsIgnoreCase(assocNames2[0])) {
					handleAllStorageVolumes(pathName, sourceRole, requestType,
							returnVector);
				}
			}
		}
		}
		return returnVector;
	}

	private void handleStorageVolume(CIMObjectPath svCop, byte requestType,
			Vector returnVector) throws CIMException {

		// Clears stale detail objects; m_svdi is then loaded for this volume so that a type 4
		// result reports its capacity.
		m_spdi = null;
		m_svdi = null;
		CIMInstance temp;
		CIMObjectPath spCop;

		// Storage volume cop
		String arrayWWN = (String) CIMUtils.getValueFromCIMObjectPath(svCop,
				"SystemName");
		String deviceID = (String) CIMUtils.getValueFromCIMObjectPath(svCop,
				"DeviceID");
		int index = deviceID.indexOf(":");
		if (index == -1) {
			VAProvider.m_Trace.println("Invalid StorageVolume cop");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		String lunWWN = deviceID.substring(0, index);
		m_svdi = StorageVolumeDI.getStorageVolume(arrayWWN, lunWWN, true);
		if (m_svdi == null) {
			VAProvider.m_Trace.println("Null returned from getStorageVolume()");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		// The volume's redundancy group picks its pool; e.g. array ARR1 and group 3 give the key
		// HPVA_StoragePool_ARR1.3.
		int rg = m_svdi.getRedundancyGroup();

		// create spCop using name
		Object[] keys = new Object[1];
		keys[0] = "HPVA_StoragePool_" + arrayWWN + "." + Integer.toString(rg);

		spCop = StoragePool.getCIMObjectPath(cimomHandle,
				StoragePool.keyNames, keys, m_NameSpace, assocNames1[0]);
		// Types 3 and 4 return the association itself as a path or as an instance with
		// SpaceConsumed; types 1 and 2 return the pool at the other end as a path or as an
		// instance fetched from the CIMOM.
		if (requestType == 3) {
			CIMObjectPath tempPath = Associate
					.createAssociatorName(cimomHandle, m_NameSpace,
							CIM_ASSOC_NAME, keyNames[0], svCop, keyNames[1],
							spCop);
			returnVector.addElement(tempPath);
		} else if (requestType == 4) {
			temp = Associate.createAssociator(cimomHandle, m_NameSpace,
					CIM_ASSOC_NAME, keyNames[0], svCop, keyNames[1], spCop);
			setAllProperties(temp);
			returnVector.addElement(temp);
		} else if (requestType == 1) {
			returnVector.addElement(spCop);
		} else if (requestType == 2) {
			temp = cimomHandle.getInstance(spCop, false);
			returnVector.addElement(temp);
		}
	}

	private void handlePrimordialPool(CIMObjectPath spCop, String sourceRole,
			String targetRole, byte requestType, Vector returnVector)
			throws CIMException {

		// The source pool here can only be the Dependent and the primordial pool the Antecedent,
		// so other roles get no result.
		if (sourceRole != null && !sourceRole.equalsIgnoreCase(keyNames[0])) {
			return;
		}
		if (targetRole != null && !targetRole.equalsIgnoreCase(keyNames[1])) {
			return;
		}
		CIMInstance temp;
		CIMObjectPath ppCop;
		m_spdi = null;
		m_svdi = null;
		// create spCop using name
		Object[] keys = new Object[1];
		// Built from the m_SystemName that handleRequest just parsed, e.g.
		// HPVA_StoragePool_ARR1.Primordial Pool.
		keys[0] = "HPVA_StoragePool_" + m_SystemName + "." + PRIMORDIAL_POOL;
		ppCop = StoragePool.getCIMObjectPath(cimomHandle,
				StoragePool.keyNames, keys, m_NameSpace, assocNames1[0]);

		if (requestType == 3) {
			CIMObjectPath tempPath = Associate
					.createAssociatorName(cimomHandle, m_NameSpace,
							CIM_ASSOC_NAME, keyNames[0], spCop, keyNames[1],
							ppCop);
			returnVector.addElement(tempPath);
		} else if (requestType == 4) {
			temp = Associate.createAssociator(cimomHandle, m_NameSpace,
					CIM_ASSOC_NAME, keyNames[0], spCop, keyNames[1], ppCop);
			// return primordial pool related instance. So we need to get rg
			// here.
			String instanceID = (String) CIMUtils.getValueFromCIMObjectPath(
					spCop, "InstanceID");
			int firstIndex = instanceID.indexOf("_");
			int secondIndex = instanceID.indexOf("_", firstIndex + 1);
			int nextIndex = instanceID.indexOf(".", secondIndex + 1);
			if (firstIndex == -1 || nextIndex == -1) {
				VAProvider.m_Trace.println("Invalid StoragePool cop");
				throw new CIMException(CIMException.CIM_ERR_FAILED);
			}
			m_SystemName = instanceID.substring(secondIndex + 1, nextIndex);
			String askedRG = instanceID.substring(nextIndex + 1);
			m_rg = Integer.parseInt(askedRG.trim());

			m_spdi = StoragePoolDI.getStoragePool(m_SystemName, m_rg, true);
			if (m_spdi == null) {
				VAProvider.m_Trace.println("Null returned from getStoragePool()");
				throw new CIMException(CIMException.CIM_ERR_FAILED);
			}
			setAllProperties(temp);
			returnVector.addElement(temp);
		} else if (requestType == 1) {
			returnVector.addElement(ppCop);
		} else if (requestType == 2) {
			temp = cimomHandle.getInstance(ppCop, false);
			returnVector.addElement(temp);
		}
	}

	private void handleAllStorageVolumes(CIMObjectPath sourceCop, String role,
			byte requestType, Vector returnVector) throws CIMException {
		// Pools are the Antecedent of this pairing, so any other source role gets nothing.
		if (role != null && !role.equalsIgnoreCase(keyNames[1])) {
			return;
		}
		CIMInstance temp;
		CIMObjectPath svCop;
		Object keys[];
		Vector lunList = new Vector();
		m_spdi = null;
		m_svdi = null;
		try {
			// load all volumes of the array
			StorageVolumeDI.getAllStorageVolumes(m_SystemName);
			lunList = StorageVolumeDI.getAllLunInfoObjects();

			keys = new Object[4];
			for (int j = 0; j < lunList.size(); j++) {
				ArrayLunInfo lun = (ArrayLunInfo) lunList.elementAt(j);
				int rg = lun.getRedundancyGroup();
				// Keeps only volumes in the source pool's group; getRG reparses the source
				// InstanceID on each pass, and a primordial source gives -1.
				if (rg == getRG(sourceCop)) {
					keys[0] = "HPVA_StorageSystem";
					keys[1] = "HPVA_StorageVolume";
					// DeviceID is <wwn>:<lunID>, the shape that getInstance and
					// handleStorageVolume split at the first colon.
					keys[2] = lun.getWWN() + ":" + lun.getLunID();
					keys[3] = m_SystemName;
					svCop = StorageVolume.getCIMObjectPath(cimomHandle,
							StorageVolume.keyNames, keys, m_NameSpace,
							assocNames2[0]);
					if (requestType == 3) {
						CIMObjectPath tempPath = Associate
								.createAssociatorName(cimomHandle, m_NameSpace,
										CIM_ASSOC_NAME, keyNames[0], svCop,
										keyNames[1], sourceCop);
						returnVector.addElement(tempPath);
					} else if (requestType == 4) {
						temp = Associate.createAssociator(cimomHandle,
								m_NameSpace, CIM_ASSOC_NAME, keyNames[0], svCop,
								keyNames[1], sourceCop);
						// Loaded per volume so that each association instance reports that
						// volume's own capacity.
						m_svdi = StorageVolumeDI.getStorageVolume(m_SystemName,
								lun.getWWN(), true);
						setAllProperties(temp);
						returnVector.addElement(temp);
					} else if (requestType == 1) {
						returnVector.addElement(svCop);
					} else if (requestType == 2) {
						temp = cimomHandle.getInstance(svCop, false);
						returnVector.addElement(temp);
					}
				}
			}
		} catch (CIMException ce) {
			throw ce;
		} catch (Exception e) {
			VAProvider.m_Trace.println(e, "An error occured in handleAllStorageVolumes");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
	}

	private void handleAllStoragePools(CIMObjectPath sourceCop, String role,
			byte requestType, Vector returnVector) throws CIMException {
		Vector rgList = new Vector();
		CIMInstance temp;
		CIMObjectPath spCop;
		m_spdi = null;
		m_svdi = null;

		if (role != null && !role.equalsIgnoreCase(keyNames[1])) {
			return;
		}
		try {
			// get remaining capacity information.
			StoragePoolDI.getAllStoragePools(m_SystemName);
			rgList = StoragePoolDI.getAllRemainingCapObjects();

			Object keys[] = new Object[1];
			for (int j = 0; j < rgList.size(); j++) {
				ArrayRemainingCapacity remCap = (ArrayRemainingCapacity) rgList
						.elementAt(j);
				// Stored in the shared m_rg so that setAllProperties reads this pool's group on a
				// type 4 request.
				m_rg = remCap.getRedundancyGroupID();
				// create spCop using name
				keys[0] = "HPVA_StoragePool_" + m_SystemName + "."
						+ Integer.toString(m_rg);
				spCop = StoragePool.getCIMObjectPath(cimomHandle,
						StoragePool.keyNames, keys, m_NameSpace, assocNames1[0]);
				if (requestType == 3) {
					CIMObjectPath tempPath = Associate
							.createAssociatorName(cimomHandle, m_NameSpace,
									CIM_ASSOC_NAME, keyNames[0], spCop,
									keyNames[1], sourceCop);
					returnVector.addElement(tempPath);
				} else if (requestType == 4) {
					temp = Associate.createAssociator(cimomHandle, m_NameSpace,
							CIM_ASSOC_NAME, keyNames[0], spCop, keyNames[1],
							sourceCop);
					// Each numbered pool becomes the Dependent, with the primordial source as the
					// Antecedent.
					m_spdi = StoragePoolDI.getStoragePool(m_SystemName, m_rg,
							true);
					setAllProperties(temp);
					returnVector.addElement(temp);
				} else if (requestType == 1) {
					returnVector.addElement(spCop);
				} else if (requestType == 2) {
					temp = cimomHandle.getInstance(spCop, false);
					returnVector.addElement(temp);
				}

			}
		} catch (CIMException ce) {
			throw ce;
		} catch (Exception e) {
			VAProvider.m_Trace.println(e, "An error occured in handleAllStoragePools");
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
	}

	/**
	 * Returns the array name between the second underscore and the first dot of InstanceID, or
	 * null when any of them is missing.
	 */
	private String getSystemNameFromCop(CIMObjectPath cop) {
		String instanceID = (String) CIMUtils.getValueFromCIMObjectPath(cop,
				"InstanceID");
		int firstIndex = instanceID.indexOf("_");
		int secondIndex = instanceID.indexOf("_", firstIndex + 1);
		int thirdIndex = instanceID.indexOf(".");
		if (firstIndex == -1 || secondIndex == -1 || thirdIndex == -1) {
			VAProvider.m_Trace.println("Invalid array name in StoragePool cop");
			return null;
		}
		return instanceID.substring(secondIndex + 1, thirdIndex);
	}

	/**
	 * Returns the group number after the dot, -1 for the primordial pool suffix, and 0 when the
	 * underscore or dot is missing; a non-numeric suffix throws NumberFormatException.
	 */
	private int getRG(CIMObjectPath cop) {
		String instanceID = (String) CIMUtils.getValueFromCIMObjectPath(cop,
				"InstanceID");
		int firstIndex = instanceID.indexOf("_");
		int nextIndex = instanceID.indexOf(".", firstIndex + 1);
		if (firstIndex == -1 || nextIndex == -1) {
			VAProvider.m_Trace.println("Invalid cop");
			return 0;
		}
		String askedRG = instanceID.substring(nextIndex + 1);
		// Compared before parsing, since the primordial suffix is not a number.
		if (askedRG.equalsIgnoreCase(PRIMORDIAL_POOL)){
			return -1;
		}
		return Integer.parseInt(askedRG.trim());
	}

	/**
	 * True only when getRG returns -1, so malformed paths (group 0) count as numbered pools.
	 */
	private boolean isPrimordialPool(CIMObjectPath cop) {
		int rg = getRG(cop);
		if (rg == -1) {
			return true;
		}
		return false;
	}
}
