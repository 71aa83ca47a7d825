package com.hp.VAProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.cimutils.ConsoleHarness;

import org.junit.Test;

/**
 * The classes that advertise the provider in the interop namespace, and their associations (one
 * of them reaching the storage systems in root/va), through the console's dispatch. The server's
 * keys hold the local address, so the paths are taken from the enumerations.
 */
public class InteropTest
{
	/** Class, number of instances, a line of the last instance. */
	private static final Object[][] CLASSES = {
		{ "HPVA_HostServer", 1, "NameFormat = \"IP\";" },
		{ "HPVA_ObjectManager", 1, "Started = true;" },
		{ "HPVA_CIMXMLCommunicationMechanism", 1, "CommunicationMechanism = 2;" },
		{ "HPVA_Namespace", 1, "Name = \"root/va\";" },
		{ "HPVA_RegisteredProfile", 1, "RegisteredName = \"Array\";" },
		{ "HPVA_RegisteredSubProfile", 9, "RegisteredName = \"Pool Manipulation, Capabilities and Settings SubProfile\";" },
		{ "HPVA_SoftwareIdentity", 1, "Manufacturer = \"Hewlett-Packard\";" },
	};

	/** Association, class of each end, objects of the second end for one of the first, and back. */
	private static final Object[][] ASSOCIATIONS = {
		{ "HPVA_CommMechanismForManager", "root/interop:HPVA_ObjectManager", "root/interop:HPVA_CIMXMLCommunicationMechanism", 1, 1 },
		{ "HPVA_HostServerHostedService", "root/interop:HPVA_HostServer", "root/interop:HPVA_ObjectManager", 1, 1 },
		{ "HPVA_HostServerHostedAccessPoint", "root/interop:HPVA_HostServer", "root/interop:HPVA_CIMXMLCommunicationMechanism", 1, 1 },
		{ "HPVA_NamespaceInManager", "root/interop:HPVA_ObjectManager", "root/interop:HPVA_Namespace", 1, 1 },
		{ "HPVA_InstalledSoftwareIdentity", "root/interop:HPVA_HostServer", "root/interop:HPVA_SoftwareIdentity", 1, 1 },
		{ "HPVA_SubProfileRequiresProfile", "root/interop:HPVA_RegisteredProfile", "root/interop:HPVA_RegisteredSubProfile", 9, 1 },
		{ "HPVA_ElementConformsToProfile", "root/interop:HPVA_RegisteredProfile", "HPVA_StorageSystem", 2, 1 },
	};

	/**
	 * Every class is checked three ways: the name listing, the full enumeration and a get of the
	 * last instance listed.
	 */
	@Test
	public void enumeratesNamesAndGetsEachClass() throws Exception
	{
		for (int i = 0; i < CLASSES.length; i++)
		{
			String cls = "root/interop:" + CLASSES[i][0];
			int expected = ((Integer) CLASSES[i][1]).intValue();
			String names = ConsoleHarness.run("names " + cls);
			// Names and full enumeration must both give the table's count. The output is the
			// message, so a failure shows what was listed.
			assertEquals(names, expected, ConsoleHarness.count(names));
			assertEquals(cls, expected, ConsoleHarness.count(ConsoleHarness.run("enum " + cls)));
			String got = ConsoleHarness.run("get " + lastName(cls));
			// The reply starts with the path exactly as it was named, then the class on the next
			// line.
			assertTrue(got, got.startsWith("path: " + lastName(cls) + "\ninstance of " + CLASSES[i][0]));
			// The tab and newline around the expected line stop it matching inside a longer
			// property line.
			assertTrue(got, got.contains("\t" + CLASSES[i][2] + "\n"));
		}
	}

	@Test
	public void associatesFromEachEnd() throws Exception
	{
		for (int i = 0; i < ASSOCIATIONS.length; i++)
		{
			String assoc = "root/interop:" + ASSOCIATIONS[i][0];
			String first = lastName((String) ASSOCIATIONS[i][1]);
			String second = lastName((String) ASSOCIATIONS[i][2]);
			// Column 3 is counted from the first end, column 4 from the second.
			// HPVA_ElementConformsToProfile finds two storage systems from the profile, but one
			// profile from a storage system.
			checkEnd(assoc, first, second, ((Integer) ASSOCIATIONS[i][3]).intValue());
			checkEnd(assoc, second, first, ((Integer) ASSOCIATIONS[i][4]).intValue());
		}
	}

	@Test
	public void aRoleNamingNeitherEndGivesNothing() throws Exception
	{
		String[] assocs = { "HPVA_CommMechanismForManager", "HPVA_SubProfileRequiresProfile" };
		String[] ends = { "root/interop:HPVA_ObjectManager", "root/interop:HPVA_RegisteredProfile" };
		for (int i = 0; i < assocs.length; i++)
		{
			String request = "root/interop:" + assocs[i] + " " + lastName(ends[i]);
			// A role that names neither end must filter out every object and every reference.
			assertEquals(0, ConsoleHarness.count(ConsoleHarness.run("associatornames " + request + " role=Nobody")));
			assertEquals(0, ConsoleHarness.count(ConsoleHarness.run("referencenames " + request + " role=Nobody")));
			// Without the role, the same request finds references again, all of the association in
			// root/interop. Neither of these two associations reaches root/va.
			String after = ConsoleHarness.run("referencenames " + request);
			assertTrue(after, ConsoleHarness.count(after) > 0 && after.startsWith("root/interop:" + assocs[i] + "."));
			assertFalse(after, after.contains("root/va:"));
		}
	}

	/** Each request from the object at one end finds the objects of the other, references keeping their namespaces. */
	private static void checkEnd(String assoc, String near, String far, int count) throws Exception
	{
		String request = assoc + " " + near;
		String names = ConsoleHarness.run("associatornames " + request);
		assertEquals(names, count, ConsoleHarness.count(names));
		assertTrue(names, names.contains(far + "\n"));
		assertEquals(request, count, ConsoleHarness.count(ConsoleHarness.run("associators " + request)));
		String refs = ConsoleHarness.run("referencenames " + request);
		assertEquals(refs, count, ConsoleHarness.count(refs));
		// Each reference must key both ends by their full path, as built by reference().
		assertTrue(refs, refs.contains("=\"" + reference(near) + "\"") && refs.contains("=\"" + reference(far) + "\""));
		assertEquals(request, count, ConsoleHarness.count(ConsoleHarness.run("references " + request)));
	}

	/** The path as a reference key prints it: with its namespace, quotes escaped. */
	private static String reference(String path)
	{
		// Paths already qualified keep their namespace. The only bare class here is
		// HPVA_StorageSystem, of root/va: HPVA_StorageSystem.Name="x" becomes
		// root/va:HPVA_StorageSystem.Name=\"x\".
		return (path.startsWith("root/") ? path : "root/va:" + path).replace("\"", "\\\"");
	}

	private static String lastName(String cls) throws Exception
	{
		// split drops trailing empty strings, so the last element is the listing's final line,
		// which is not a name. The last name is the line before it, and a listing of fewer than
		// two lines throws.
		String[] lines = ConsoleHarness.run("names " + cls).split("\n");
		return lines[lines.length - 2];
	}
}
