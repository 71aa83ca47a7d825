/*
 * Checks the association classes of root/va through console commands on the first sample array,
 * driven by a table of source paths and their expected far ends. Each JOBS row becomes one
 * request, and that request is sent both as associatornames and as referencenames. Both answers
 * are checked against the same expected set or count. Storage product paths in the table stop
 * before their Version key, so product() completes them from a live names listing before they are
 * sent or compared. The other tests check enumeration counts, carried properties, and the role and
 * resultClass filters. Small builders put together the object paths from the sample keys.
 */
package com.hp.VAProvider.AssociationProviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.cimutils.ConsoleHarness;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/** The associations of the array model in root/va, from both ends, on the sample array 50060B0000A1B2C0. */
public class ArrayAssociationsTest
{
	/**
	 * Name key of the sample array; every path below is keyed on it, directly or through E.
	 */
	private static final String A = "50060B0000A1B2C0";
	/**
	 * Enclosure-level prefix: A, a colon and a second identifier; enclosure, card, module,
	 * location and VA product keys all begin with it.
	 */
	private static final String E = A + ":50060B0000A1B2C1";
	private static final String SS = "HPVA_StorageSystem.CreationClassName=\"HPVA_StorageSystem\",Name=\"" + A + "\"";
	/**
	 * Two processor systems of the array, numbered 1 and 2 by sps().
	 */
	private static final String SPS1 = sps(1), SPS2 = sps(2);
	private static final String ENC = "HPVA_StorageEnclosure.CreationClassName=\"HPVA_StorageEnclosure\",Tag=\"" + E + "\"";
	private static final String CARD = "HPVA_StorageProcessorCard.CreationClassName=\"HPVA_StorageProcessorCard\",Tag=\"" + E + ".SGA0110001\"";
	private static final String MODULE = "HPVA_DiskModule.CreationClassName=\"HPVA_DiskModule\",Tag=\"" + E + ".2000000C50A10001\"";
	private static final String MEDIA = "HPVA_DiskMedia.CreationClassName=\"HPVA_DiskMedia\",Tag=\"" + A + ":3EK0A001\"";
	/** Products, completed by product(): their Version key follows the firmware, which other tests update. */
	private static final String VA = "HPVA_StorageProduct.IdentifyingNumber=\"" + E + "\"";
	/**
	 * Like VA, only the start of a product path. Its number joins A to the same drive identifier
	 * that keys DRIVE, MODULE and EXTENT1.
	 */
	private static final String DISK = "HPVA_StorageProduct.IdentifyingNumber=\"" + A + ":2000000C50A10001\"";
	private static final String DRIVE = device("HPVA_DiskDrive", "2000000C50A10001", "HPVA_StorageSystem");
	/**
	 * extent(n) appends one digit, so extent(1) keys the same identifier as DRIVE.
	 */
	private static final String EXTENT1 = extent(1), EXTENT3 = extent(3), EXTENT5 = extent(5);
	private static final String HOST_PORT = device("HPVA_HostPort", "SGA0110001:50060B0000A1B2C8", "HPVA_StorageProcessorSystem");
	private static final String BACK_PORT = device("HPVA_BackendPort", "SGA0110001:50060B0000A1B2CA", "HPVA_StorageProcessorSystem");
	/**
	 * Protocol controllers are keyed by the array name plus a port identifier and hosted by the
	 * storage system, while the ports themselves are keyed by the card identifier plus the port
	 * identifier and hosted by a processor system.
	 */
	private static final String HOST_PC = device("HPVA_HostPortProtocolController", A + ":50060B0000A1B2C8", "HPVA_StorageSystem");
	private static final String BACK_PC = device("HPVA_BackendPortProtocolController", A + ":50060B0000A1B2CA", "HPVA_StorageSystem");
	/**
	 * A second backend controller; it appears only among the far ends of EXTENT1.
	 */
	private static final String BACK_PC2 = device("HPVA_BackendPortProtocolController", A + ":50060B0000A1B2CB", "HPVA_StorageSystem");
	/**
	 * LUNs 0 to 3 of the array; V2 is in pool 2 and the others in pool 1, as the
	 * AllocatedFromStoragePool rows show.
	 */
	private static final String V0 = volume(0), V1 = volume(1), V2 = volume(2), V3 = volume(3);
	/**
	 * The primordial pool's identifier has a space in it; pools 1 and 2 are allocated from it.
	 */
	private static final String PRIMORDIAL = pool("Primordial Pool"), POOL1 = pool("1"), POOL2 = pool("2");
	private static final String SETTING = "HPVA_StorageSetting.InstanceID=\"HPVA:" + A + "\"";
	private static final String CAPS = "HPVA_StorageCapabilities.InstanceID=\"HPVA_StorageCapabilities:" + A + "\"";
	private static final String CONFIG_CAPS = "HPVA_StorageConfigurationCapabilities.InstanceID=\"HPVA_StorageConfigurationCapabilities:" + A + "\"";
	private static final String CONFIG_SERVICE = "HPVA_StorageConfigurationService.CreationClassName=\"HPVA_StorageConfigurationService\",Name=\"HPVA_StorageConfigurationService\",SystemCreationClassName=\"HPVA_StorageSystem\",SystemName=\"" + A + "\"";
	private static final String CTRL_FW = "HPVA_SoftwareIdentity.InstanceID=\"HPVA_ControllerFirmwareIdentity." + A + ".SGA0110001\"";
	private static final String DISK_FW = "HPVA_SoftwareIdentity.InstanceID=\"HPVA_DiskFirmwareIdentity." + A + ".2000000C50A10001\"";
	private static final String WEB = "HPVA_WebAccessPoint.CreationClassName=\"HPVA_WebAccessPoint\",Name=\"Command View SDM\",SystemCreationClassName=\"HPVA_StorageSystem\",SystemName=\"" + A + "\"";
	private static final String GROUP = "HPVA_ExtraCapacityGroup.CreationClassName=\"HPVA_ExtraCapacityGroup\",Name=\"HP:" + A + "\"";
	/**
	 * Both location keys begin with E, so the location belongs to this array's enclosure.
	 */
	private static final String LOCATION = "HPVA_SubSystemLocation.Name=\"" + E + ".Building 3, Room 12\",PhysicalPosition=\"" + E + ".R12-U20\"";

	/** Association, source path, and its far ends: all of them, or (Integer) how many. */
	private static final Object[][] JOBS = {
		{ "AllocatedFromStoragePool", PRIMORDIAL, new String[] { POOL1, POOL2 } },
		{ "AllocatedFromStoragePool", POOL1, new String[] { PRIMORDIAL, V0, V1, V3 } },
		{ "AllocatedFromStoragePool", V2, new String[] { POOL2 } },
		{ "ComponentCS", SS, new String[] { SPS1, SPS2 } }, { "ComponentCS", SPS1, new String[] { SS } },
		{ "ComputerSystemPackage", ENC, new String[] { SS } }, { "ComputerSystemPackage", SS, new String[] { ENC } },
		{ "ComputerSystemPackage", CARD, new String[] { SPS1 } }, { "ComputerSystemPackage", SPS1, new String[] { CARD } },
		{ "ConcreteComponent", POOL1, new String[] { EXTENT1, EXTENT3, EXTENT5 } }, { "ConcreteComponent", EXTENT1, new String[] { POOL1 } },
		{ "ConcreteIdentity", SS, new String[] { GROUP } }, { "ConcreteIdentity", GROUP, new String[] { SS } },
		{ "ControllerFirmwareIdentity", SPS1, new String[] { CTRL_FW } }, { "ControllerFirmwareIdentity", CTRL_FW, new String[] { SPS1 } },
		{ "DiskFirmwareIdentity", DRIVE, new String[] { DISK_FW } }, { "DiskFirmwareIdentity", DISK_FW, new String[] { DRIVE } },
		{ "ElementCapabilities", POOL1, new String[] { CAPS } }, { "ElementCapabilities", CAPS, new String[] { PRIMORDIAL, POOL1, POOL2 } },
		{ "ElementCapabilities", CONFIG_SERVICE, new String[] { CONFIG_CAPS } }, { "ElementCapabilities", CONFIG_CAPS, new String[] { CONFIG_SERVICE } },
		{ "ElementSettingData", V1, new String[] { SETTING } }, { "ElementSettingData", SETTING, new String[] { V0, V1, V2, V3 } },
		{ "HostedAccessPoint", SS, new String[] { WEB } }, { "HostedAccessPoint", WEB, new String[] { SS } },
		{ "HostedService", SS, Integer.valueOf(4) }, { "HostedService", CONFIG_SERVICE, new String[] { SS } },
		{ "HostedStoragePool", SS, new String[] { PRIMORDIAL, POOL1, POOL2 } }, { "HostedStoragePool", POOL2, new String[] { SS } },
		{ "MediaPresent", DRIVE, new String[] { EXTENT1 } }, { "MediaPresent", EXTENT1, new String[] { DRIVE } },
		{ "MemberOfCollection", GROUP, new String[] { SPS1, SPS2 } }, { "MemberOfCollection", SPS1, new String[] { GROUP } },
		{ "PackageInChassis", ENC, Integer.valueOf(8) }, { "PackageInChassis", CARD, new String[] { ENC } },
		{ "PackageInChassis", MODULE, new String[] { ENC } },
		{ "PackagedComponent", MODULE, new String[] { MEDIA } }, { "PackagedComponent", MEDIA, new String[] { MODULE } },
		{ "PhysicalElementLocation", ENC, new String[] { LOCATION } }, { "PhysicalElementLocation", LOCATION, new String[] { ENC } },
		{ "ProductParentChild", VA, Integer.valueOf(6) }, { "ProductParentChild", DISK, new String[] { VA } },
		{ "ProductPhysicalComponent", VA, new String[] { ENC } }, { "ProductPhysicalComponent", ENC, new String[] { VA } },
		{ "ProductPhysicalComponent", DISK, new String[] { MODULE } }, { "ProductPhysicalComponent", MODULE, new String[] { DISK } },
		{ "ProtocolControllerAccessesUnit", BACK_PC, Integer.valueOf(6) },
		{ "ProtocolControllerAccessesUnit", EXTENT1, new String[] { BACK_PC, BACK_PC2 } },
		{ "ProtocolControllerForPort", HOST_PC, new String[] { HOST_PORT } },
		{ "ProtocolControllerForPort", BACK_PC, new String[] { BACK_PORT } }, { "ProtocolControllerForPort", BACK_PORT, new String[] { BACK_PC } },
		{ "Realizes", MODULE, new String[] { DRIVE } }, { "Realizes", DRIVE, new String[] { MODULE } },
		{ "Realizes", CARD, new String[] { HOST_PORT, BACK_PORT } }, { "Realizes", HOST_PORT, new String[] { CARD } },
		{ "RealizesExtent", MEDIA, new String[] { EXTENT1 } }, { "RealizesExtent", EXTENT1, new String[] { MEDIA } },
		{ "SAPAvailableForElement", WEB, new String[] { SS } }, { "SAPAvailableForElement", SS, new String[] { WEB } },
		{ "ServiceAvailableToElement", WEB, new String[] { SS } }, { "ServiceAvailableToElement", SS, new String[] { WEB } },
		{ "StorageSynchronized", V1, new String[] { V3 } }, { "StorageSynchronized", V3, new String[] { V1 } },
		{ "StorageSynchronized", V0, new String[0] },
		{ "SystemDevice", SPS1, new String[] { HOST_PORT, BACK_PORT } }, { "SystemDevice", BACK_PORT, new String[] { SPS1 } },
		{ "SystemDevice", V1, new String[] { SS } }, { "SystemDevice", HOST_PC, new String[] { SS } },
	};

	/** Associator names are the far ends; reference names join the source to each of them. */
	@Test
	public void eachJobFindsTheFarEndsFromTheSource() throws Exception
	{
		// Each row is checked in turn; the first failing row stops the test, with its request text
		// in the message.
		for (int i = 0; i < JOBS.length; i++)
		{
			// The association class gets its HPVA_ prefix here. The source goes through product(),
			// so product rows send their full path, Version included.
			String request = "HPVA_" + JOBS[i][0] + " " + product((String) JOBS[i][1]);
			// The same request text goes to both commands, so names and references can be compared
			// row by row.
			String names = ConsoleHarness.run("associatornames " + request);
			String refs = ConsoleHarness.run("referencenames " + request);
			// Rows with an Integer expect a count only, without listing the far ends. The
			// references must match the names in number, one reference for each far end.
			if (JOBS[i][2] instanceof Integer)
			{
				assertEquals(request + "\n" + names, ((Integer) JOBS[i][2]).intValue(), ConsoleHarness.count(names));
				assertEquals(request + "\n" + refs, ConsoleHarness.count(names), ConsoleHarness.count(refs));
				continue;
			}
			// Cloned so that product() completes a copy; the static table keeps its path prefixes
			// for the next run.
			String[] far = (String[]) ((String[]) JOBS[i][2]).clone();
			for (int j = 0; j < far.length; j++)
				far[j] = product(far[j]);
			// A names answer lists one path per line and ends with a count line. For example,
			// "X\nY\n2 name(s)\n" splits into X, Y and the count line, because split drops the
			// trailing empty string; the subList then leaves out the count line.
			String[] lines = names.split("\n");
			// Compared as sets, so the order of the answer does not matter. A duplicate answer
			// would collapse here, which is why the count checks follow.
			assertEquals(request, new HashSet(Arrays.asList(far)), new HashSet(Arrays.asList(lines).subList(0, lines.length - 1)));
			assertEquals(request + "\n" + names, far.length, ConsoleHarness.count(names));
			assertEquals(request + "\n" + refs, far.length, ConsoleHarness.count(refs));
			// Each reference must name the far end in the quoted, namespace-qualified form that
			// quoted() builds.
			for (int j = 0; j < far.length; j++)
				assertTrue(request + "\n" + refs, refs.contains(quoted(far[j])));
		}
	}

	@Test
	public void enumeratesAndCarriesProperties() throws Exception
	{
		// One HostedStoragePool per pool, and the sample data has six pools across both arrays.
		assertEquals(6, ConsoleHarness.count(ConsoleHarness.run("enum HPVA_HostedStoragePool")));
		String media = ConsoleHarness.run("enum HPVA_MediaPresent");
		// One MediaPresent per disk drive: 14 across both arrays.
		assertEquals(14, ConsoleHarness.count(media));
		assertTrue(media, media.contains("Fixedmedia = true;"));
		String chassis = ConsoleHarness.run("enum HPVA_PackageInChassis");
		// 18 is the 14 disk modules plus the 4 processor cards, each in its enclosure.
		assertEquals(18, ConsoleHarness.count(chassis));
		assertTrue(chassis, chassis.contains("LocationWithinContainer = \"Enclosure 1, Controller 1\";"));
		// The same property must come back when the association is reached from the card end.
		String card = ConsoleHarness.run("references HPVA_PackageInChassis " + CARD);
		assertTrue(card, card.contains("LocationWithinContainer = \"Enclosure 1, Controller 1\";"));
		String volume = ConsoleHarness.run("references HPVA_AllocatedFromStoragePool " + V1);
		// 21474836480 bytes is 20 × 1073741824, the space V1 takes from its pool.
		assertTrue(volume, volume.contains("SpaceConsumed = 21474836480;"));
		String pools = ConsoleHarness.run("references HPVA_AllocatedFromStoragePool " + PRIMORDIAL);
		assertTrue(pools, pools.contains("SpaceConsumed = 109260226560;"));
	}

	@Test
	public void rolesAndClassesSelectTheEnd() throws Exception
	{
		String va = product(VA), disk = product(DISK);
		// VA is only ever the parent, so role=Parent gives all six children. For the same reason
		// role=Child finds nothing, and so does resultRole=Parent, since every far end is a child.
		assertEquals(6, ConsoleHarness.count(ConsoleHarness.run("associatornames HPVA_ProductParentChild " + va + " role=Parent")));
		assertEquals(0, ConsoleHarness.count(ConsoleHarness.run("associatornames HPVA_ProductParentChild " + va + " role=Child")));
		assertEquals(0, ConsoleHarness.count(ConsoleHarness.run("associatornames HPVA_ProductParentChild " + va + " resultRole=Parent")));
		// The full answer is a single path line followed by the count line, so the disk has
		// exactly one parent, VA.
		assertEquals(va + "\n1 name(s)\n", ConsoleHarness.run("associatornames HPVA_ProductParentChild " + disk + " role=Child resultRole=Parent"));
		assertEquals(1, ConsoleHarness.count(ConsoleHarness.run("referencenames HPVA_ProductParentChild " + disk + " role=Child")));
		// resultClass keeps only the controller end of the port's association.
		assertEquals(HOST_PC + "\n1 name(s)\n", ConsoleHarness.run("associatornames HPVA_ProtocolControllerForPort " + HOST_PORT
			+ " resultClass=HPVA_HostPortProtocolController"));
		// Of everything the storage system hosts through SystemDevice, six are disk drives.
		assertEquals(6, ConsoleHarness.count(ConsoleHarness.run("associatornames HPVA_SystemDevice " + SS + " resultClass=HPVA_DiskDrive")));
		// a result class or role that matches neither end gives an empty answer
		assertEquals("0 name(s)\n", ConsoleHarness.run("associatornames HPVA_HostedStoragePool " + SS + " resultClass=HPVA_DiskDrive"));
		// A references answer with nothing in it is just its count line, in instances rather than
		// names.
		assertEquals("0 instance(s)\n", ConsoleHarness.run("references HPVA_SystemDevice " + SS + " role=Nope"));
	}

	/** The whole path of the product whose path begins with the given one; other paths as they are. */
	private static String product(String path) throws Exception
	{
		// Paths of other classes, and product paths already holding a Name key, go back unchanged.
		if (!path.startsWith("HPVA_StorageProduct.") || path.indexOf(",Name=") > 0)
			return path;
		// The Version key follows the firmware, so the full path is read from the live listing on
		// each call rather than stored.
		String names = ConsoleHarness.run("names HPVA_StorageProduct");
		// The comma after the prefix means more keys must follow, so the match is the start of a
		// complete product path.
		int at = names.indexOf(path + ",");
		assertTrue(names, at >= 0);
		// Cuts the path at the end of its line; the listing puts each path on a line of its own.
		return names.substring(at, names.indexOf('\n', at));
	}

	/**
	 * sps(1) gives the tag E + ".SGA0110001", the same suffix that tags CARD.
	 */
	private static String sps(int n)
	{
		return "HPVA_StorageProcessorSystem.CreationClassName=\"HPVA_StorageProcessorSystem\",Name=\"" + E + ".SGA011000" + n + "\"";
	}

	/**
	 * Keys in the order the listings print them, and always hosted under the name A, so the
	 * strings compare equal to the answers.
	 */
	private static String device(String cls, String id, String systemClass)
	{
		return cls + ".CreationClassName=\"" + cls + "\",DeviceID=\"" + id + "\",SystemCreationClassName=\"" + systemClass
			+ "\",SystemName=\"" + A + "\"";
	}

	private static String extent(int n)
	{
		return device("HPVA_DiskExtent", "2000000C50A1000" + n, "HPVA_StorageSystem");
	}

	private static String volume(int lun)
	{
		// volume(1) gives the DeviceID "650060B0000A1B2C0000000000000001:1": a 6, A, fourteen
		// zeros, then the LUN twice around a colon. It works for one-digit LUNs only.
		return device("HPVA_StorageVolume", "6" + A + "00000000000000" + lun + ":" + lun, "HPVA_StorageSystem");
	}

	private static String pool(String id)
	{
		// pool("1") gives the InstanceID "HPVA_StoragePool_" + A + ".1".
		return "HPVA_StoragePool.InstanceID=\"HPVA_StoragePool_" + A + "." + id + "\"";
	}

	/** A path as it stands quoted inside a reference name: namespace-qualified, quotes escaped. */
	private static String quoted(String path)
	{
		// For example, a path a="x" becomes "root/va:a=\"x\"", wrapped in plain quotes.
		return "\"root/va:" + path.replace("\"", "\\\"") + "\"";
	}
}
