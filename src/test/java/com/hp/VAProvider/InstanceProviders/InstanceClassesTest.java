/*
 * Checks every root/va instance class through console commands on both sample arrays. For each
 * class, the names and enum counts must agree with a table of expected counts, and a get of the
 * first listed path must return that instance. Other tests write properties, read back the value
 * the array reports and then set the old value again. They also check the errors for bad writes
 * and unknown keys, and check that pool capacity and status follow each pool's own array.
 */
package com.hp.VAProvider.InstanceProviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.cimutils.ConsoleHarness;

import org.junit.Test;

/** Every root/va instance class through the console's dispatch, on the sample data's two arrays. */
public class InstanceClassesTest
{
	private static final String SYSTEM = "HPVA_StorageSystem.CreationClassName=\"HPVA_StorageSystem\",Name=\"50060B0000A1B2C0\"";
	/**
	 * Volume LUN 1 of the first array; its DeviceID is a 6, the array name, fourteen zeros and
	 * "1:1".
	 */
	private static final String VOLUME = "HPVA_StorageVolume.CreationClassName=\"HPVA_StorageVolume\",DeviceID=\"650060B0000A1B2C0000000000000001:1\",SystemCreationClassName=\"HPVA_StorageSystem\",SystemName=\"50060B0000A1B2C0\"";
	/**
	 * Ports are hosted by a processor system, not by the storage system.
	 */
	private static final String PORT_KEYS = "SystemCreationClassName=\"HPVA_StorageProcessorSystem\",SystemName=\"50060B0000A1B2C0\"";
	private static final String HOST_PORT = "HPVA_HostPort.CreationClassName=\"HPVA_HostPort\",DeviceID=\"SGA0110001:50060B0000A1B2C8\"," + PORT_KEYS;
	private static final String BACKEND_PORT = "HPVA_BackendPort.CreationClassName=\"HPVA_BackendPort\",DeviceID=\"SGA0110001:50060B0000A1B2CA\"," + PORT_KEYS;
	private static final String SETTING = "HPVA_StorageSetting.InstanceID=\"HPVA:50060B0000A1B2C0\"";

	/** Class and the number of its instances in the sample data (both arrays). */
	private static final Object[][] CLASSES = {
		{ "HPVA_StorageSystem", 2 }, { "HPVA_StorageEnclosure", 3 }, { "HPVA_StorageProcessorSystem", 4 },
		{ "HPVA_StorageProcessorCard", 4 }, { "HPVA_HostPort", 6 }, { "HPVA_BackendPort", 6 },
		{ "HPVA_HostPortProtocolController", 6 }, { "HPVA_BackendPortProtocolController", 6 },
		{ "HPVA_DiskDrive", 14 }, { "HPVA_DiskExtent", 14 }, { "HPVA_DiskMedia", 14 }, { "HPVA_DiskModule", 14 },
		{ "HPVA_StoragePool", 6 }, { "HPVA_StorageVolume", 7 }, { "HPVA_StorageSetting", 2 },
		{ "HPVA_StorageCapabilities", 2 }, { "HPVA_StorageConfigurationCapabilities", 2 },
		{ "HPVA_StorageConfigurationService", 2 }, { "HPVA_SoftwareInstallationService", 2 },
		{ "HPVA_SoftwareInstallationServiceCapabilities", 2 }, { "HPVA_ExtraCapacityGroup", 2 },
		{ "HPVA_SubSystemLocation", 3 }, { "HPVA_WebAccessPoint", 2 }, { "HPVA_StorageProduct", 17 },
		{ "HPVA_SoftwareIdentity", 18 },
	};

	@Test
	public void enumeratesNamesAndGetsEachClass() throws Exception
	{
		// For each class, the count from names, the count from enum and a get of the first name
		// are checked.
		for (int i = 0; i < CLASSES.length; i++)
		{
			String cls = (String) CLASSES[i][0];
			int expected = ((Integer) CLASSES[i][1]).intValue();
			String names = ConsoleHarness.run("names " + cls);
			assertEquals(names, expected, ConsoleHarness.count(names));
			assertEquals(cls, expected, ConsoleHarness.count(ConsoleHarness.run("enum " + cls)));
			// The first line of a names answer is a path, and it is fed straight back into get.
			String first = names.substring(0, names.indexOf('\n'));
			String got = ConsoleHarness.run("get " + first);
			// A get answer begins with a path line for the requested path, followed by the
			// instance's class.
			assertTrue(got, got.startsWith("path: " + first + "\ninstance of " + cls));
		}
	}

	@Test
	public void setPropertiesReachTheArray() throws Exception
	{
		// The new name must appear in an enumeration. It is then set to LAB-VA-1 without checking
		// the reply.
		assertEquals("ok\n", ConsoleHarness.run("set " + SYSTEM + " ElementName=RENAMED-1"));
		assertTrue(ConsoleHarness.run("enum HPVA_StorageSystem").contains("ElementName = \"RENAMED-1\";"));
		ConsoleHarness.run("set " + SYSTEM + " ElementName=LAB-VA-1");

		// Availability 8 reads back as OperationalStatus 10, and Availability 3 as 2.
		ConsoleHarness.run("set " + VOLUME + " Availability=8");
		assertTrue(ConsoleHarness.run("get " + VOLUME).contains("OperationalStatus = {10};"));
		ConsoleHarness.run("set " + VOLUME + " Availability=3");
		assertTrue(ConsoleHarness.run("get " + VOLUME).contains("OperationalStatus = {2};"));

		// The written value is not echoed back: 1073741824 reads back as 1062500000, and
		// 2147483648 as 2125000000.
		ConsoleHarness.run("set " + HOST_PORT + " Speed=1073741824");
		assertTrue(ConsoleHarness.run("get " + HOST_PORT).contains("Speed = 1062500000;"));
		ConsoleHarness.run("set " + HOST_PORT + " Speed=2147483648");
		assertTrue(ConsoleHarness.run("get " + HOST_PORT).contains("Speed = 2125000000;"));
		assertEquals("ok\n", ConsoleHarness.run("set " + BACKEND_PORT + " Speed=2147483648"));
		assertTrue(ConsoleHarness.run("get " + BACKEND_PORT).contains("Speed = 2125000000;"));
		// The backend port is set back to the first rate.
		ConsoleHarness.run("set " + BACKEND_PORT + " Speed=1073741824");

		// DataRedundancyGoal 1 reads back as the ElementName "RAID1+0", and 0 as "AutoRAID".
		ConsoleHarness.run("set " + SETTING + " DataRedundancyGoal=1");
		assertTrue(ConsoleHarness.run("get " + SETTING).contains("ElementName = \"RAID1+0\";"));
		ConsoleHarness.run("set " + SETTING + " DataRedundancyGoal=0");
		assertTrue(ConsoleHarness.run("get " + SETTING).contains("ElementName = \"AutoRAID\";"));
	}

	@Test
	public void mistakesGiveErrors() throws Exception
	{
		// Caption cannot be written, so the write is refused as not supported.
		assertTrue(ConsoleHarness.run("set " + SYSTEM + " Caption=x").startsWith("error: CIM_ERR_NOT_SUPPORTED"));
		// A system name that is not in the sample data is not found, both for set and for get.
		assertTrue(ConsoleHarness.run("set " + SYSTEM.replace("50060B0000A1B2C0", "0000000000000000") + " ElementName=x")
			.startsWith("error: CIM_ERR_NOT_FOUND"));
		assertTrue(ConsoleHarness.run("get " + SYSTEM.replace("50060B0000A1B2C0", "NOPE")).startsWith("error: CIM_ERR_NOT_FOUND"));
		// an unknown controller after a disk: the disk found before does not stand in for it
		String identity = "get HPVA_SoftwareIdentity.InstanceID=\"HPVA_%sFirmwareIdentity.50060B0000A1B2C0.%s\"";
		// The disk lookup's answer is ignored; the controller lookup after it must still fail.
		ConsoleHarness.run(String.format(identity, "Disk", "2000000C50A10001"));
		assertTrue(ConsoleHarness.run(String.format(identity, "Controller", "NOSUCHCTRL")).startsWith("error: CIM_ERR_NOT_FOUND"));
		// a delta reservation goal is no RAID level: refused, and the RAID level stays
		assertTrue(ConsoleHarness.run("set " + SETTING + " DeltaReservationGoal=1").startsWith("error: CIM_ERR_NOT_SUPPORTED"));
		assertTrue(ConsoleHarness.run("get " + SETTING).contains("ElementName = \"AutoRAID\";"));
	}

	/** Pool sizes come from the redundancy groups and disks; the array state maps to OperationalStatus. */
	@Test
	public void poolCapacityAndStatusFollowTheArray() throws Exception
	{
		// Pool 1 of the second array; its total and remaining space come from the array data.
		String second = ConsoleHarness.run("get HPVA_StoragePool.InstanceID=\"HPVA_StoragePool_50060B0000C3D4E0.1\"");
		assertTrue(second, second.contains("TotalManagedSpace = 146815731712;"));
		assertTrue(second, second.contains("RemainingManagedSpace = 93128640512;"));
		String primordial = ConsoleHarness.run("get HPVA_StoragePool.InstanceID=\"HPVA_StoragePool_50060B0000A1B2C0.Primordial Pool\"");
		// Total space of the first array's primordial pool.
		assertTrue(primordial, primordial.contains("TotalManagedSpace = 218520453120;"));
		String systems = ConsoleHarness.run("enum HPVA_StorageSystem");
		// One array is stressed, with OperationalStatus 4 and Status "Stressed", while the other
		// reports 2 and "OK".
		assertTrue(systems, systems.contains("OperationalStatus = {4};") && systems.contains("Status = \"Stressed\";"));
		assertTrue(systems, systems.contains("OperationalStatus = {2};") && systems.contains("Status = \"OK\";"));
	}

	/** Each pool shows its own array's state (50060B0000C3D4E0 is stressed), in enum and after a get of the other array. */
	@Test
	public void poolsShowTheirOwnArraysStatus() throws Exception
	{
		String pools = ConsoleHarness.run("enum HPVA_StoragePool");
		// Each instance begins with a path line, so element 0 is any text before the first path
		// and the loop starts at 1.
		String[] instances = pools.split("(?m)^path: ");
		for (int i = 1; i < instances.length; i++)
		{
			// A pool whose text names the second array must be {4}, and every other pool {2}.
			String status = instances[i].contains("50060B0000C3D4E0") ? "{4}" : "{2}";
			assertTrue(instances[i], instances[i].contains("OperationalStatus = " + status + ";"));
		}
		// A get of the stressed array's pool comes first, so the next answer shows whether that
		// state leaks into the first array's pool.
		ConsoleHarness.run("get HPVA_StoragePool.InstanceID=\"HPVA_StoragePool_50060B0000C3D4E0.1\"");
		String primordial = ConsoleHarness.run("get HPVA_StoragePool.InstanceID=\"HPVA_StoragePool_50060B0000A1B2C0.Primordial Pool\"");
		assertTrue(primordial, primordial.contains("OperationalStatus = {2};"));
	}

	@Test
	public void diskEnclosureIsNamedByItsType() throws Exception
	{
		// The second array's disk-only enclosure is named after its type, and its product carries
		// the same name.
		String disks = ConsoleHarness.run("get HPVA_StorageEnclosure.CreationClassName=\"HPVA_StorageEnclosure\",Tag=\"50060B0000C3D4E0:50060B0000C3D4F1\"");
		assertTrue(disks, disks.contains("ElementName = \"Disk enclosure\";"));
		assertTrue(ConsoleHarness.run("enum HPVA_StorageProduct").contains("ElementName = \"Disk enclosure\";"));
	}
}
