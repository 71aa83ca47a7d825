package com.hp.cimutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMMethod;
import org.snia.wbem.cim.CIMNameSpace;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMParameter;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.client.CIMClient;
import org.snia.wbemcmd.cimom.CIMRepository;
import org.snia.wbemcmd.cimom.CIMServer;

/**
 * LoadMofs as its command line runs it, on a repository in a temporary folder.
 */
public class LoadMofsTest
{
	private static final String SCHEMA =
		"// a small schema\n"
		+ "#pragma locale(\"en_US\")\n"
		+ "[Abstract, Description(\"Base\" \" class\")]\n"
		+ "class HPVA_TestBase\n"
		+ "{\n"
		+ "\t[Key, MaxLen(256)] string InstanceID;\n"
		+ "\tstring ElementName = \"base\";\n"
		+ "\tuint16 OperationalStatus[] = {2, 3};\n"
		+ "};\n"
		+ "/* a subclass with its provider */\n"
		+ "[Provider(\"java:com.hp.VAProvider.InstanceProviders.StorageSystem\")]\n"
		+ "class HPVA_TestSystem : HPVA_TestBase\n"
		+ "{\n"
		+ "\t[Key] string Name;\n"
		+ "\t[Provider(\"java:com.hp.VAProvider.MethodProviders.StoragePool_MP\")]\n"
		+ "\tuint32 CreateThing([IN] string ElementName, [IN(false), OUT] HPVA_TestSystem REF Thing, [OUT] uint16 Codes[]);\n"
		+ "};\n"
		+ "[Association, Provider(\"java:com.hp.VAProvider.AssociationProviders.HPVA_SystemDevice\")]\n"
		+ "class HPVA_TestAssoc\n"
		+ "{\n"
		+ "\t[Key] HPVA_TestSystem REF GroupComponent;\n"
		+ "\t[Key] HPVA_TestBase REF PartComponent;\n"
		+ "};\n"
		+ "instance of HPVA_TestSystem { Name = \"x\"; };\n";

	@Rule
	public TemporaryFolder m_Temp = new TemporaryFolder();

	private PrintStream m_Out;
	private PrintStream m_Err;
	private ByteArrayOutputStream m_Printed = new ByteArrayOutputStream();

	@Before
	public void setUp() throws Exception
	{
		System.setProperty(CIMRepository.LOCATION_PROPERTY, m_Temp.newFolder("repository").getPath());
		m_Out = System.out;
		m_Err = System.err;
		PrintStream p = new PrintStream(m_Printed, true);
		System.setOut(p);
		System.setErr(p);
	}

	@After
	public void tearDown()
	{
		System.setOut(m_Out);
		System.setErr(m_Err);
		System.clearProperty(CIMRepository.LOCATION_PROPERTY);
	}

	private String writeMof(String name, String text) throws Exception
	{
		File f = new File(m_Temp.getRoot(), name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f.getPath();
	}

	@Test
	public void loadsEveryClassAndLoadsAgain() throws Exception
	{
		String mof = writeMof("HPVASchema.mof", SCHEMA);
		LoadMofs.main(new String[] { mof, "root/va" });
		LoadMofs.main(new String[] { mof, "root/va" });

		String printed = m_Printed.toString();
		assertTrue(printed, printed.contains("Directory where the mof files are present: " + m_Temp.getRoot().getPath() + File.separator));
		assertTrue(printed, printed.contains("Name of the Mof file :HPVASchema.mof"));
		String summary = "::: HPVASchema.mof: 3 classes stored in root/va, 0 errors";
		assertTrue(printed, printed.indexOf(summary) >= 0 && printed.indexOf(summary) < printed.lastIndexOf(summary));
		CIMRepository r = CIMRepository.getRepository();
		assertTrue(r.namespaceExists("root"));
		Vector names = r.getClassNames("root/va");
		assertEquals(3, names.size());
		assertTrue(names.contains("HPVA_TestAssoc"));
	}

	@Test
	public void noArgumentsPrintsUsageAndLoadsNothing() throws Exception
	{
		LoadMofs.main(new String[0]);
		assertTrue(m_Printed.toString().startsWith("FORMAT : LoadMofs"));
		assertFalse(CIMRepository.getRepository().namespaceExists("root"));
	}

	@Test
	public void mistakesReachParseStatusWithTheirLines() throws Exception
	{
		String mof = writeMof("Bad.mof",
			"class HPVA_Good1\n"
			+ "{\n"
			+ "\t[Key] string Id;\n"
			+ "};\n"
			+ "class HPVA_Bad1 : HPVA_Good1\n"
			+ "{\n"
			+ "\tuint16 Count = \"many\";\n"
			+ "};\n"
			+ "class HPVA_Bad2 : HPVA_Missing\n"
			+ "{\n"
			+ "\tstrin Name;\n"
			+ "};\n"
			+ "class HPVA_Good2 { [Key] string Id; };\n");
		LoadMofs.main(new String[] { mof, "root/va" });

		String printed = m_Printed.toString();
		assertTrue(printed, printed.contains("::: Bad.mof, line 7: value many does not fit Count of type uint16"));
		assertTrue(printed, printed.contains("::: Bad.mof, line 11: unknown type strin"));
		Vector names = CIMRepository.getRepository().getClassNames("root/va");
		assertEquals("[HPVA_Good1, HPVA_Good2]", names.toString());
	}

	@Test
	public void readsBackSuperclassKeysAndProviders() throws Exception
	{
		LoadMofs.main(new String[] { writeMof("HPVASchema.mof", SCHEMA), "root/va" });

		CIMServer.createLocalServer(new CIMNameSpace("localhost", "root/va"));
		CIMClient client = new CIMClient(new CIMNameSpace("localhost", "root/va"), "semi", "semi", 3);
		CIMClass system = client.getClass(new CIMObjectPath("hpva_testsystem"), false);
		assertEquals("HPVA_TestBase", system.getSuperClass());
		assertNull(client.getClass(new CIMObjectPath("HPVA_TestBase", "/root/va"), false).getSuperClass());
		assertEquals("java:com.hp.VAProvider.InstanceProviders.StorageSystem",
			system.getQualifier("provider").getValue().getValue());
		assertNull(system.getQualifier("Abstract"));

		Vector keys = system.getKeys();
		assertEquals(2, keys.size());
		assertEquals("HPVA_TestBase", ((CIMProperty)keys.elementAt(0)).getOriginClass());
		assertEquals("Name", ((CIMProperty)keys.elementAt(1)).getName());
		CIMInstance ci = system.newInstance();
		assertEquals("base", ci.getProperty("elementname").getValue().getValue());

		CIMMethod m = system.getMethod("CreateThing");
		assertEquals("java:com.hp.VAProvider.MethodProviders.StoragePool_MP", m.getQualifier("Provider").getValue().getValue());
		CIMParameter thing = m.getParameter("Thing");
		assertFalse(thing.isIn());
		assertEquals("HPVA_TestSystem", thing.getType().getRefClassName());
		assertEquals(CIMDataType.UINT16 + CIMDataType.ARRAY, m.getParameter("Codes").getType().getType());
	}
}
