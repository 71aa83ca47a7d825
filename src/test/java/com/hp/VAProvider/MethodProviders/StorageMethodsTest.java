/*
 * Exercises the storage configuration methods through console command lines, checking return
 * codes, output parameters and the pool's RemainingManagedSpace before and after each call.
 * Helpers build object paths, issue invoke lines and pick named values out of the console output.
 * Volumes are made with create or createVolume and handed back with returnToPool, mostly in
 * finally blocks, so that the pool's space ends where it started. The synchronization test instead
 * works on an existing snapshot pair of the first array and waits, after subscribing, for alert
 * indications.
 */
package com.hp.VAProvider.MethodProviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.cimutils.ConsoleHarness;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The storage configuration methods (HPVA_StorageConfigurationService, HPVA_StoragePool,
 * HPVA_StorageCapabilities) through the console's dispatch on the sample data. Volumes are made
 * on the second sample array and removed again, so the shared array ends as it began.
 */
public class StorageMethodsTest
{
	/**
	 * WWN of the second sample array; every volume these tests create is on it.
	 */
	private static final String W = "50060B0000C3D4E0";
	private static final String SERVICE = "HPVA_StorageConfigurationService.CreationClassName=\"HPVA_StorageConfigurationService\","
		+ "Name=\"HPVA_StorageConfigurationService\",SystemCreationClassName=\"HPVA_StorageSystem\",SystemName=\"" + W + "\"";
	/**
	 * The setting that CreateSetting hands back, used as the Goal of each creation.
	 */
	private static final String SETTING = "HPVA_StorageSetting.InstanceID=\"HPVA:" + W + "\"";
	/**
	 * Pool InstanceID is "HPVA_StoragePool_" + array WWN + "." + redundancy group number, here
	 * group 1.
	 */
	private static final String POOL = pool(W + ".1");
	/**
	 * 2^30 bytes.
	 */
	private static final long GB = 1073741824L;

	private static String pool(String id)
	{
		return "HPVA_StoragePool.InstanceID=\"HPVA_StoragePool_" + id + "\"";
	}

	/** A volume's path: DeviceID is the LUN WWN ("6", array WWN, LUN ID in 15 hex digits), ":" and the LUN ID. */
	private static String volume(String array, String lun)
	{
		return "HPVA_StorageVolume.CreationClassName=\"HPVA_StorageVolume\",DeviceID=\"6" + array + lun
			+ "\",SystemCreationClassName=\"HPVA_StorageSystem\",SystemName=\"" + array + "\"";
	}

	private static String invoke(String path, String method, String params) throws Exception
	{
		return ConsoleHarness.run("invoke " + path + " " + method + " " + params);
	}

	/** An output line "name = value" of the console, quotes and escapes taken off. */
	private static String out(String output, String name)
	{
		// The multiline regex captures the rest of the first line that starts with "name = "; the
		// test fails if there is none.
		Matcher m = Pattern.compile("(?m)^" + name + " = (.*)$").matcher(output);
		assertTrue(output, m.find());
		String v = m.group(1);
		// A quoted value loses its outer quotes and each \" becomes ", so a returned object path
		// can be passed straight back as a parameter.
		if (v.startsWith("\"") && v.endsWith("\""))
			v = v.substring(1, v.length() - 1).replace("\\\"", "\"");
		return v;
	}

	private static long remaining(String pool) throws Exception
	{
		String inst = ConsoleHarness.run("get " + pool);
		// The instance text prints the property with a trailing ";", so only the digits are
		// captured.
		Matcher m = Pattern.compile("RemainingManagedSpace = (\\d+);").matcher(inst);
		assertTrue(inst, m.find());
		return Long.parseLong(m.group(1));
	}

	private static String create(long size, String pool) throws Exception
	{
		// ElementType 2 with the fixed Goal; the size is in bytes.
		return invoke(SERVICE, "CreateOrModifyElementFromStoragePool",
			"ElementType=2 Goal=" + SETTING + " Size=" + size + " InPool=" + pool);
	}

	private static String createVolume(long size) throws Exception
	{
		String r = create(size, POOL);
		// Fails with the whole output unless return is 0, and otherwise gives the new volume's
		// path.
		assertEquals(r, "0", out(r, "return"));
		return out(r, "TheElement");
	}

	private static String returnToPool(String volume) throws Exception
	{
		return out(invoke(SERVICE, "ReturnToStoragePool", "TheElement=" + volume), "return");
	}

	@Test
	public void createOrModifyElementFromStoragePool() throws Exception
	{
		long before = remaining(POOL);
		String r = create(GB, POOL);
		assertEquals(r, "0", out(r, "return"));
		// The size returned equals the request, since 1 GB is a whole number of 512-byte blocks.
		assertEquals(String.valueOf(GB), out(r, "Size"));
		String a = out(r, "TheElement");
		String b = createVolume(2 * GB);
		try
		{
			String volumes = ConsoleHarness.run("names HPVA_StorageVolume");
			String allocated = ConsoleHarness.run("associatornames HPVA_AllocatedFromStoragePool " + POOL);
			assertTrue(volumes, volumes.contains(a) && volumes.contains(b));
			assertTrue(allocated, allocated.contains(a) && allocated.contains(b));
			// Volumes of 1 GB and 2 GB leave the pool 3 GB lower.
			assertEquals(before - 3 * GB, remaining(POOL));
		}
		finally
		{
			// Returned in reverse order of creation; both returns must succeed for the pool to end
			// as it began.
			assertEquals("0", returnToPool(b));
			assertEquals("0", returnToPool(a));
		}
	}

	@Test
	public void returnToStoragePool() throws Exception
	{
		long before = remaining(POOL);
		String v = createVolume(GB);
		assertEquals("0", returnToPool(v));
		assertFalse(ConsoleHarness.run("names HPVA_StorageVolume").contains(v));
		assertEquals(before, remaining(POOL));
		// Returning a volume that was already removed gives 5.
		assertEquals("5", returnToPool(v));
	}

	@Test
	public void createReplica() throws Exception
	{
		String src = createVolume(GB);
		// Measured after the source exists, so the drop checked below is only the replica's.
		long before = remaining(POOL);
		String params = "SourceElement=" + src + " TargetPool=" + POOL + " TargetSettingGoal=" + SETTING + " CopyType=";
		// CopyType comes last so the same params serve both the accepted 4 and the refused 2.
		String r = invoke(SERVICE, "CreateReplica", params + "4");
		assertEquals(r, "0", out(r, "return"));
		String snap = out(r, "TargetElement");
		try
		{
			String synced = ConsoleHarness.run("associatornames HPVA_StorageSynchronized " + src);
			assertTrue(synced, synced.contains(snap));
			// The replica takes as much space as its 1 GB source.
			assertEquals(before - GB, remaining(POOL));
			assertEquals("5", out(invoke(SERVICE, "CreateReplica", params + "2"), "return"));
		}
		finally
		{
			assertEquals("0", returnToPool(snap));
			assertEquals("0", returnToPool(src));
		}
	}

	/** On the sample pair of the first array (LUN 3 a snapshot of LUN 1); the array's log shows in its alerts. */
	@Test
	public void modifySynchronization() throws Exception
	{
		// Quotes are escaped because each path becomes a quoted key value, with its namespace
		// prefixed, inside the sync reference.
		String source = volume("50060B0000A1B2C0", "000000000000001:1").replace("\"", "\\\"");
		String replica = volume("50060B0000A1B2C0", "000000000000003:3").replace("\"", "\\\"");
		String sync = "HPVA_StorageSynchronized.SyncedElement=\"root/va:" + replica + "\",SystemElement=\"root/va:" + source + "\"";
		String service = SERVICE.replace(W, "50060B0000A1B2C0");
		// The console answers "subscription <id>"; the id is kept so finally can unsubscribe.
		String id = ConsoleHarness.run("subscribe SELECT * FROM HPVA_AlertIndication").trim().replace("subscription ", "");
		// Length of the indications text so far; only what arrives after it is searched.
		int seen = ConsoleHarness.indications().length();
		try
		{
			assertEquals("0", out(invoke(service, "ModifySynchronization", "Operation=4 Synchronization=" + sync), "return"));
			assertEquals("0", out(invoke(service, "ModifySynchronization", "Operation=5 Synchronization=" + sync), "return"));
			assertEquals("5", out(invoke(service, "ModifySynchronization", "Operation=6 Synchronization=" + sync), "return"));
			String alerts = "";
			// Polls every 250 ms, at most 40 times (10 seconds), until the restore alert arrives.
			for (int i = 0; i < 40 && !alerts.contains("LUN 1 restored from snapshot LUN 3"); i++)
			{
				Thread.sleep(250);
				alerts = ConsoleHarness.indications().substring(seen);
			}
			assertTrue(alerts, alerts.contains("Snapshot LUN 3 attached to LUN 1 and resynchronized"));
			assertTrue(alerts, alerts.contains("LUN 1 restored from snapshot LUN 3"));
		}
		finally
		{
			ConsoleHarness.run("unsubscribe " + id);
		}
	}

	@Test
	public void getSupportedSizeRangeAndSizes() throws Exception
	{
		String r = invoke(POOL, "GetSupportedSizeRange", "ElementType=3");
		assertEquals(r, "0", out(r, "return"));
		assertEquals("524288", out(r, "MinimumVolumeSize"));
		assertTrue(r, r.contains("MaximumVolumeSize = " + remaining(POOL)));	// a number, not text
		assertEquals("524288", out(r, "VolumeSizeDivisor"));
		assertEquals("5", out(invoke(POOL, "GetSupportedSizeRange", "ElementType=2"), "return"));
		r = invoke(POOL, "GetSupportedSizes", "ElementType=3");
		// GetSupportedSizes returns 2, with Sizes printed as NULL.
		assertEquals(r, "2", out(r, "return"));
		assertEquals("NULL", out(r, "Sizes"));
	}

	@Test
	public void createSetting() throws Exception
	{
		String caps = "HPVA_StorageCapabilities.InstanceID=\"HPVA_StorageCapabilities:" + W + "\"";
		for (int type = 2; type <= 3; type++)
		{
			String r = invoke(caps, "CreateSetting", "SettingType=" + type);
			assertEquals(r, "0", out(r, "return"));
			// Setting types 2 and 3 both yield the same existing setting path.
			assertEquals(SETTING, out(r, "NewSetting"));
		}
		assertEquals("5", out(invoke(caps, "CreateSetting", "SettingType=5"), "return"));
	}

	/** The array keeps sizes in whole 512-byte blocks: the size given back and the space taken are rounded up. */
	@Test
	public void capacityIsTakenInWholeBlocks() throws Exception
	{
		long before = remaining(POOL);
		// 1000 bytes needs two blocks, so 1024 bytes are taken and reported.
		String r = create(1000, POOL);
		assertEquals(r, "0", out(r, "return"));
		assertEquals("1024", out(r, "Size"));
		assertEquals(before - 1024, remaining(POOL));
		assertEquals("0", returnToPool(out(r, "TheElement")));
		// Returning the volume gives all 1024 bytes back.
		assertEquals(before, remaining(POOL));
	}

	/** Requests that create nothing: their return code, and no volume or space taken. */
	@Test
	public void refusedCreationsChangeNothing() throws Exception
	{
		Object[][] cases = {
			{ "0", POOL, "8" },										// Size 0
			{ "1024", pool(W + ".Primordial Pool"), "5" },			// the primordial pool
			{ "1024", pool(W), "5" },								// InstanceID without "."
			{ "1024", "HPVA_StoragePool.InstanceID=\"RG1\"", "5" },	// neither "_" nor "."
			{ "1024", pool(W + ".x"), "5" },						// redundancy group not a number
			{ "1024", pool("50060B0000A1B2C0.1"), "5" },			// pool of another array than the Goal
			{ "999999999999999", POOL, "4" },						// more than the pool has left
		};
		// Space and volume count are taken once before all cases and compared once after, so any
		// case that took space or made a volume fails the test.
		long before = remaining(POOL);
		int volumes = ConsoleHarness.count(ConsoleHarness.run("names HPVA_StorageVolume"));
		for (int i = 0; i < cases.length; i++)
		{
			String r = create(Long.parseLong((String)cases[i][0]), (String)cases[i][1]);
			assertEquals(r, cases[i][2], out(r, "return"));
		}
		assertEquals(before, remaining(POOL));
		assertEquals(volumes, ConsoleHarness.count(ConsoleHarness.run("names HPVA_StorageVolume")));
	}
}
