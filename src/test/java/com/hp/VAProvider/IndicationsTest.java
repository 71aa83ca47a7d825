/*
 * Checks alert and life-cycle indications through console subscriptions, reading them from the
 * harness's indication output, which grows through the whole run and is shared by every test. Each
 * test records the output's length as seen before it acts, and since() then reads only the text
 * that follows that mark for its own subscription id. For life-cycle tests the order is:
 * subscribe, which starts the generator thread; cycle once so that earlier changes are reported
 * before the mark; act; cycle again; then read. createVolume and returnVolume make and remove a 1
 * GB volume through the configuration service, and the finally blocks unsubscribe and restore
 * names.
 */
package com.hp.VAProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.VAProvider.IndicationProviders.HPVA_GenericLifeCycleIndicationsGenerator;
import com.hp.cimutils.ConsoleHarness;

import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Alert and life-cycle indications delivered to console subscriptions, on the first sample array.
 * Alerts come every EventPeriodicity seconds (2 in the tests). The life-cycle generator cycles
 * once a minute, whatever the settings: rather than wait for it, cycle() wakes it from its sleep,
 * which starts its next cycle at once, and waits for that cycle to end. Each test removes the
 * volume it makes and ends its subscriptions.
 */
public class IndicationsTest
{
	/**
	 * The first sample array; its storage system and configuration service are keyed on it.
	 */
	private static final String W = "50060B0000A1B2C0";
	private static final String SERVICE = "HPVA_StorageConfigurationService.CreationClassName=\"HPVA_StorageConfigurationService\","
		+ "Name=\"HPVA_StorageConfigurationService\",SystemCreationClassName=\"HPVA_StorageSystem\",SystemName=\"" + W + "\"";
	private static final String SYSTEM = "HPVA_StorageSystem.CreationClassName=\"HPVA_StorageSystem\",Name=\"" + W + "\"";
	/**
	 * WHERE clause that limits life-cycle subscriptions to storage volumes.
	 */
	private static final String VOLUMES = "SourceInstance ISA HPVA_StorageVolume";
	/**
	 * Multiline, so it finds the TheElement output line anywhere in the invoke answer and captures
	 * its quoted path.
	 */
	private static final Pattern THE_ELEMENT = Pattern.compile("(?m)^TheElement = \"(.*)\"$");
	/**
	 * Captures the value of the DeviceID key from a path or a printed instance.
	 */
	private static final Pattern DEVICE_ID = Pattern.compile("DeviceID=\"([^\"]*)\"");

	@Test
	public void alertsForAVolumeCreatedAndTheSystemRenamedComeOnce() throws Exception
	{
		String id = subscribe("SELECT * FROM HPVA_AlertIndication");
		// Indications printed before this point are ignored by since().
		int seen = ConsoleHarness.indications().length();
		// The current name is kept so that the finally block can restore it.
		String oldName = value(ConsoleHarness.run("get " + SYSTEM), "ElementName");
		// The time in milliseconds makes the name unique, so only alerts from this run contain it.
		String newName = "alert-test-" + System.currentTimeMillis();
		String volume = createVolume();
		try
		{
			assertEquals("ok", ConsoleHarness.run("set " + SYSTEM + " ElementName=" + newName).trim());
			// For example, a DeviceID ending in ":5" gives "LUN 5 created in redundancy group 1".
			// The leading quote matches the start of the quoted alert text.
			String created = "\"LUN " + lunID(volume) + " created in redundancy group 1";
			// Polls for up to 10 seconds until both alerts, the one for the volume and the one for
			// the rename, have arrived.
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end && (count(since(seen, id), created) == 0 || count(since(seen, id), newName) == 0))
				Thread.sleep(200);
			// one more poll period: nothing is delivered again
			Thread.sleep(1000L * VAProvider.getEventPeriodicity() + 500);
			Vector alerts = since(seen, id);
			assertEquals(alerts.toString(), 1, count(alerts, created));
			assertEquals(alerts.toString(), 1, count(alerts, newName));
			String alert = (String)alerts.elementAt(0);
			assertTrue(alert, alert.startsWith("instance of HPVA_AlertIndication"));
			assertTrue(alert, alert.contains("PerceivedSeverity = 2;"));
			// IndicationTime is a CIM datetime: 14 digits, a dot, 6 digits and a zero offset.
			assertTrue(alert, Pattern.compile("IndicationTime = \"\\d{14}\\.\\d{6}\\+000\";").matcher(alert).find());
		}
		finally
		{
			// Runs even when an assertion fails, so that later tests see no extra subscription,
			// the old name and no leftover volume.
			ConsoleHarness.run("unsubscribe " + id);
			ConsoleHarness.run("set " + SYSTEM + " ElementName=" + oldName);
			returnVolume(volume);
		}
	}

	/** Each array numbers its own event log: an event of the second array after a later-numbered one of the first still comes. */
	@Test
	public void alertsOfBothArraysCome() throws Exception
	{
		String id = subscribe("SELECT * FROM HPVA_AlertIndication");
		// The second sample array's system path, made by replacing the first array's name.
		String[] systems = { SYSTEM, SYSTEM.replace(W, "50060B0000C3D4E0") };
		// Entries stay null until read, so the finally block renames back only the systems that
		// were read.
		String[] oldNames = new String[2];
		try
		{
			for (int i = 0; i < 2; i++)
			{
				// A fresh mark for each array, so the first array's alert cannot satisfy the
				// second check.
				int seen = ConsoleHarness.indications().length();
				oldNames[i] = value(ConsoleHarness.run("get " + systems[i]), "ElementName");
				String newName = "alert-test-" + i + "-" + System.currentTimeMillis();
				assertEquals("ok", ConsoleHarness.run("set " + systems[i] + " ElementName=" + newName).trim());
				// Two poll periods plus 2 seconds; with a periodicity of 2 that is 6 seconds.
				long end = System.currentTimeMillis() + 1000L * (2 * VAProvider.getEventPeriodicity() + 2);
				while (System.currentTimeMillis() < end && count(since(seen, id), newName) == 0)
					Thread.sleep(200);
				assertEquals(systems[i], 1, count(since(seen, id), newName));
			}
		}
		finally
		{
			ConsoleHarness.run("unsubscribe " + id);
			for (int i = 0; i < 2; i++)
			{
				if (oldNames[i] != null)
					ConsoleHarness.run("set " + systems[i] + " ElementName=" + oldNames[i]);
			}
		}
	}

	@Test
	public void creationCarriesTheNewVolume() throws Exception
	{
		String id = subscribe("SELECT * FROM CIM_InstCreation WHERE " + VOLUMES);
		String volume = null;
		try
		{
			// The first cycle runs before the mark, so volumes and changes from earlier tests are
			// already reported.
			cycle();
			int seen = ConsoleHarness.indications().length();
			volume = createVolume();
			cycle();
			Vector got = since(seen, id);
			// Exactly one creation, and it must be the new volume.
			assertEquals(got.toString(), 1, got.size());
			String ind = (String)got.elementAt(0);
			assertTrue(ind, ind.startsWith("instance of HPVA_InstCreation"));
			assertTrue(ind, ind.contains("SourceInstance = instance of HPVA_StorageVolume"));
			assertTrue(ind, ind.contains("DeviceID = \"" + deviceID(volume) + "\";"));
		}
		finally
		{
			ConsoleHarness.run("unsubscribe " + id);
			returnVolume(volume);
		}
	}

	@Test
	public void deletionForAVolumeReturnedToItsPool() throws Exception
	{
		String id = subscribe("SELECT * FROM CIM_InstDeletion WHERE " + VOLUMES);
		String path = createVolume();
		// path keeps the volume's path for deviceID() after volume is cleared.
		String volume = path;
		try
		{
			cycle();
			int seen = ConsoleHarness.indications().length();
			returnVolume(volume);
			// Cleared so that the finally block does not return the volume a second time;
			// returnVolume skips null.
			volume = null;
			cycle();
			Vector got = since(seen, id);
			assertEquals(got.toString(), 1, got.size());
			String ind = (String)got.elementAt(0);
			assertTrue(ind, ind.startsWith("instance of HPVA_InstDeletion"));
			assertTrue(ind, ind.contains("DeviceID = \"" + deviceID(path) + "\";"));
		}
		finally
		{
			ConsoleHarness.run("unsubscribe " + id);
			returnVolume(volume);
		}
	}

	/** The second sample array has a disk-only enclosure: its units must not seem to go each cycle. */
	@Test
	public void noDeletionWhileNothingIsDeleted() throws Exception
	{
		// No WHERE clause: a deletion of any class would count.
		String id = subscribe("SELECT * FROM CIM_InstDeletion");
		try
		{
			cycle();
			int seen = ConsoleHarness.indications().length();
			// Two cycles with nothing changed must report no deletion.
			cycle();
			cycle();
			assertEquals(0, since(seen, id).size());
		}
		finally
		{
			ConsoleHarness.run("unsubscribe " + id);
		}
	}

	@Test
	public void modificationForAVolumeStoppedThroughItsAvailability() throws Exception
	{
		// The filter keeps only changes in OperationalStatus.
		String id = subscribe("SELECT * FROM CIM_InstModification WHERE " + VOLUMES
			+ " AND SourceInstance.OperationalStatus <> PreviousInstance.OperationalStatus");
		String volume = createVolume();
		try
		{
			cycle();
			int seen = ConsoleHarness.indications().length();
			// Availability 8 must turn the volume's OperationalStatus from 2 to 10, as the checks
			// below expect.
			assertEquals("ok", ConsoleHarness.run("set " + volume + " Availability=8").trim());
			cycle();
			Vector got = since(seen, id);
			assertEquals(got.toString(), 1, got.size());
			String ind = (String)got.elementAt(0);
			// The printed indication has the source instance first and the previous instance after
			// this label, so it is split there to check each part.
			int previous = ind.indexOf("PreviousInstance = ");
			assertTrue(ind, ind.startsWith("instance of HPVA_InstModification") && previous > 0);
			String source = ind.substring(0, previous);
			String before = ind.substring(previous);
			assertTrue(ind, source.contains("DeviceID = \"" + deviceID(volume) + "\";") && before.contains("DeviceID = \"" + deviceID(volume) + "\";"));
			assertTrue(ind, source.contains("OperationalStatus = {10};") && source.contains("Availability = 8;"));
			assertTrue(ind, before.contains("OperationalStatus = {2};") && before.contains("Availability = 3;"));
		}
		finally
		{
			ConsoleHarness.run("unsubscribe " + id);
			returnVolume(volume);
		}
	}

	@Test
	public void modificationOfAPropertyTheGeneratorDoesNotWatchIsRefused() throws Exception
	{
		// The number of subscriptions before the attempt; a refused subscription must leave it
		// unchanged.
		int before = ConsoleHarness.count(ConsoleHarness.run("names CIM_IndicationSubscription"));
		String out = ConsoleHarness.run("subscribe SELECT * FROM CIM_InstModification WHERE " + VOLUMES
			+ " AND SourceInstance.ElementName <> PreviousInstance.ElementName");
		// The generator does not watch ElementName, so a query that compares it is refused at
		// subscribe time.
		assertTrue(out, out.startsWith("error: CIM_ERR_NOT_SUPPORTED"));
		assertEquals(before, ConsoleHarness.count(ConsoleHarness.run("names CIM_IndicationSubscription")));
	}

	@Test
	public void noneAfterUnsubscribe() throws Exception
	{
		// Two identical subscriptions; after one is removed, only the other may still receive the
		// creation.
		String gone = subscribe("SELECT * FROM CIM_InstCreation WHERE " + VOLUMES);
		String kept = subscribe("SELECT * FROM CIM_InstCreation WHERE " + VOLUMES);
		String volume = null;
		try
		{
			cycle();
			// The console confirms with "unsubscribed" followed by the id.
			assertEquals("unsubscribed " + gone, ConsoleHarness.run("unsubscribe " + gone).trim());
			int seen = ConsoleHarness.indications().length();
			volume = createVolume();
			cycle();
			assertEquals(1, since(seen, kept).size());
			assertEquals(0, since(seen, gone).size());
		}
		finally
		{
			ConsoleHarness.run("unsubscribe " + kept);
			returnVolume(volume);
		}
	}

	/* ---- helpers ---- */

	private static String subscribe(String query) throws Exception
	{
		// A successful reply is "subscription " followed by the new id, which is returned.
		String out = ConsoleHarness.run("subscribe " + query).trim();
		assertTrue(out, out.startsWith("subscription "));
		return out.substring("subscription ".length());
	}

	/** Makes a 1 GB volume in redundancy group 1 and gives its path. */
	private static String createVolume() throws Exception
	{
		// ElementType 2 with a size of 1073741824 bytes (1 GiB), from pool 1 of the first array,
		// with that array's storage setting as the goal.
		String out = ConsoleHarness.run("invoke " + SERVICE + " CreateOrModifyElementFromStoragePool ElementType=2 Size=1073741824"
			+ " InPool=HPVA_StoragePool.InstanceID=\"HPVA_StoragePool_" + W + ".1\" Goal=HPVA_StorageSetting.InstanceID=\"HPVA:" + W + "\"");
		Matcher m = THE_ELEMENT.matcher(out);
		assertTrue(out, out.contains("return = 0") && m.find());
		// The path is printed with its inner quotes escaped; unescaping it lets it be sent back in
		// later commands.
		return m.group(1).replace("\\\"", "\"");
	}

	private static void returnVolume(String volume) throws Exception
	{
		if (volume != null)
			ConsoleHarness.run("invoke " + SERVICE + " ReturnToStoragePool TheElement=" + volume);
	}

	private static String deviceID(String text)
	{
		Matcher m = DEVICE_ID.matcher(text);
		assertTrue(text, m.find());
		return m.group(1);
	}

	private static String lunID(String volume)
	{
		String id = deviceID(volume);
		// For example, the DeviceID "650060B0000A1B2C0000000000000001:1" gives "1", the text after
		// the first colon.
		return id.substring(id.indexOf(':') + 1);
	}

	/** The value of a "Name = value;" line of a printed instance, without its quotes. */
	private static String value(String instance, String name)
	{
		// The name goes into the pattern unescaped. The pattern matches a whole line of the
		// printed instance, and the captured value is greedy up to the last quote before the
		// semicolon.
		Matcher m = Pattern.compile("(?m)^\\s*" + name + " = \"(.*)\";$").matcher(instance);
		assertTrue(instance, m.find());
		return m.group(1);
	}

	/** The indications printed for subscription id since position seen of the indication output. */
	private static Vector since(int seen, String id)
	{
		Vector result = new Vector();
		// Splits at each header line, so each part begins with "<id>:" followed by that
		// indication. Text before the first header is dropped unless it starts with the id.
		String[] parts = ConsoleHarness.indications().substring(seen).split("(?m)^indication for subscription ");
		for (int i = 0; i < parts.length; i++)
		{
			// The colon stops an id such as "1" from matching the indications of subscription
			// "12".
			if (parts[i].startsWith(id + ":"))
				result.addElement(parts[i].substring(id.length() + 1).trim());
		}
		return result;
	}

	private static int count(Vector indications, String text)
	{
		int n = 0;
		for (int i = 0; i < indications.size(); i++)
		{
			if (((String)indications.elementAt(i)).contains(text))
				n++;
		}
		return n;
	}

	/**
	 * Runs one cycle of the life-cycle generator (started by the first life-cycle subscription)
	 * and waits for its end: once it sleeps, it is interrupted, which ends its sleep and starts
	 * the next cycle; the cycle has begun when the interrupt is taken, and has ended when the
	 * generator sleeps again.
	 */
	private static void cycle() throws Exception
	{
		Thread generator = null;
		// The generator is found by type among all live threads; the search stops at the first
		// match.
		for (Iterator i = Thread.getAllStackTraces().keySet().iterator(); i.hasNext() && generator == null; )
		{
			Object t = i.next();
			if (t instanceof HPVA_GenericLifeCycleIndicationsGenerator)
				generator = (Thread)t;
		}
		assertTrue("the life-cycle generator is not running", generator != null);
		// Waiting for the sleep first makes the interrupt end the sleep, not land in the middle of
		// a cycle.
		awaitSleep(generator);
		generator.interrupt();
		long end = System.currentTimeMillis() + 10000;
		// The flag stays set until the generator takes the interrupt, which starts the cycle. The
		// wait is bounded at 10 seconds.
		while (generator.isInterrupted() && System.currentTimeMillis() < end)
			Thread.sleep(10);
		Thread.sleep(100);
		// The cycle is over once the thread is back in a timed wait with its flag clear.
		awaitSleep(generator);
	}

	private static void awaitSleep(Thread generator) throws Exception
	{
		long end = System.currentTimeMillis() + 20000;
		// Both conditions are needed: a thread still flagged has not yet taken the interrupt. The
		// assertion fails once 20 seconds have passed.
		while (!(generator.getState() == Thread.State.TIMED_WAITING && !generator.isInterrupted()))
		{
			assertTrue("the life-cycle generator does not end its cycle", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
