package com.hp.VAProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.cimutils.ConsoleHarness;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Test;

/** Statistics and firmware jobs through the console's dispatch, on the sample data (stubs/data/arrays.txt). */
public class StatisticsFirmwareTest
{
	/** The folder DI/FirmwareDownloadDI reads firmware files from on Linux. */
	static final File FW_DIR = new File("/opt/sanmgr/commandview/client/fwdownload");

	static final String A1 = "50060B0000A1B2C0";
	static final String SERVICE = "HPVA_SoftwareInstallationService.CreationClassName=\"HPVA_SoftwareInstallationService\","
		+ "Name=\"HPVA_SoftwareInstallationService\",SystemCreationClassName=\"HPVA_StorageSystem\",SystemName=\"" + A1 + "\"";
	static final String CONTROLLER = "HPVA_StorageProcessorSystem.CreationClassName=\"HPVA_StorageProcessorSystem\","
		+ "Name=\"" + A1 + ":50060B0000A1B2C1.SGA0110001\"";
	static final String DISK = "HPVA_DiskModule.CreationClassName=\"HPVA_DiskModule\",Tag=\"" + A1 + ":50060B0000A1B2C1.2000000C50A10002\"";
	static final String VOLUME = "HPVA_StorageVolume.CreationClassName=\"HPVA_StorageVolume\",DeviceID=\"6" + A1
		+ "000000000000001:1\",SystemCreationClassName=\"HPVA_StorageSystem\",SystemName=\"" + A1 + "\"";
	static final String VOLUME_STATS = "HPVA_MediaAccessStatData.InstanceID=\"" + A1 + ":6" + A1 + "000000000000001:1\"";
	static final String HOST_PORT = "HPVA_HostPort.CreationClassName=\"HPVA_HostPort\",DeviceID=\"SGA0110002:50060B0000A1B2C9\","
		+ "SystemCreationClassName=\"HPVA_StorageProcessorSystem\",SystemName=\"" + A1 + "\"";
	static final String HOST_PORT_STATS = "HPVA_FCPortStatistics.InstanceID=\"" + A1 + ":E1.S1.C70\"";
	static final String BACK_PORT = "HPVA_BackendPort.CreationClassName=\"HPVA_BackendPort\",DeviceID=\"SGA0110001:50060B0000A1B2CA\","
		+ "SystemCreationClassName=\"HPVA_StorageProcessorSystem\",SystemName=\"" + A1 + "\"";
	static final String BACK_PORT_STATS = "HPVA_FCPortStatistics.InstanceID=\"" + A1 + ":E1.S0.C80\"";

	@BeforeClass
	public static void firmwareFolder() throws Exception
	{
		FW_DIR.mkdirs();
		File data = new File(System.getProperty("basedir", "../../../.."), "stubs/data");
		String[] files = { "controller-HP25.fw", "disk-HP07.fw" };
		for (int i = 0; i < files.length; i++)
			Files.copy(new File(data, files[i]).toPath(), new File(FW_DIR, files[i]).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	@Test
	public void statisticsCountersAreTheSumsOfTheSamples() throws Exception
	{
		// one per host and back-end port, one per volume (12 and 7 on the sample data)
		assertEquals(ConsoleHarness.count(ConsoleHarness.run("names HPVA_HostPort"))
			+ ConsoleHarness.count(ConsoleHarness.run("names HPVA_BackendPort")),
			ConsoleHarness.count(ConsoleHarness.run("enum HPVA_FCPortStatistics")));
		assertEquals(ConsoleHarness.count(ConsoleHarness.run("names HPVA_StorageVolume")),
			ConsoleHarness.count(ConsoleHarness.run("enum HPVA_MediaAccessStatData")));
		// {path, expected lines}: sums of the perf records of LUN 1, port ...C9 (host) and ...CA (back end)
		String[][] cases = {
			{ VOLUME_STATS, "ReadOperations = 610;", "WriteOperations = 310;", "ReadHit = 420;", "WriteHit = 290;" },
			{ HOST_PORT_STATS, "LossOfSyncCounter = 2;", "CRCErrors = 1;", "ErrorFrames = 8;", "LinkFailures = 0;" },
			{ BACK_PORT_STATS, "LossOfSyncCounter = 5;", "CRCErrors = 1;", "ErrorFrames = 0;", "LinkFailures = 1;" },
		};
		for (int i = 0; i < cases.length; i++)
		{
			String out = ConsoleHarness.run("get " + cases[i][0]);
			for (int j = 1; j < cases[i].length; j++)
				assertTrue(out, out.contains(cases[i][j]));
		}
	}

	@Test
	public void elementStatisticalDataLinksBothWays() throws Exception
	{
		String[][] pairs = { { VOLUME, VOLUME_STATS }, { HOST_PORT, HOST_PORT_STATS }, { BACK_PORT, BACK_PORT_STATS } };
		for (int i = 0; i < pairs.length; i++)
		{
			for (int end = 0; end < 2; end++)
			{
				String out = ConsoleHarness.run("associatornames HPVA_ElementStatisticalData " + pairs[i][end]);
				assertEquals(out, 1, ConsoleHarness.count(out));
				assertTrue(out, out.contains(pairs[i][1 - end]));
			}
		}
		String out = ConsoleHarness.run("associatornames HPVA_ElementStatisticalData " + BACK_PORT_STATS + " resultClass=HPVA_HostPort");
		assertEquals(out, 0, ConsoleHarness.count(out));
	}

	@Test
	public void checkSoftwareIdentityAcceptsFittingFilesInTheFolderOnly() throws Exception
	{
		assertEquals("return = 0", check("controller-HP25.fw", CONTROLLER));
		assertEquals("return = 0", check("disk-HP07.fw", DISK));
		assertEquals("return = 4", check("../x", CONTROLLER));
		assertEquals("return = 4", check("no-such-file.fw", CONTROLLER));
	}

	@Test
	public void installFromSoftwareIdentitySetsTheRevision() throws Exception
	{
		// {target, firmware file, its identity, new revision, product and revision it runs now}
		String[][] cases = {
			{ CONTROLLER, "controller-HP25.fw", "HPVA_ControllerFirmwareIdentity." + A1 + ".SGA0110001", "HP25", "A6188A" },
			{ DISK, "disk-HP07.fw", "HPVA_DiskFirmwareIdentity." + A1 + ".2000000C50A10002", "HP07", "HDD36FC" },
		};
		for (int i = 0; i < cases.length; i++)
		{
			String identity = "get HPVA_SoftwareIdentity.InstanceID=\"" + cases[i][2] + "\"";
			String before = version(ConsoleHarness.run(identity));
			File restore = new File(FW_DIR, "restore-" + before + ".fw");
			FileWriter w = new FileWriter(restore);
			w.write("VA-FIRMWARE 1\nproduct=" + cases[i][4] + "\nrevision=" + before + "\n\nimage\n");
			w.close();
			try
			{
				assertEquals("return = 0", invoke("InstallFromSoftwareIdentity", cases[i][1], cases[i][0]));
				assertEquals(cases[i][3], version(ConsoleHarness.run(identity)));
			}
			finally
			{
				assertEquals("return = 0", invoke("InstallFromSoftwareIdentity", restore.getName(), cases[i][0]));
				restore.delete();
			}
			assertEquals(before, version(ConsoleHarness.run(identity)));
		}
		// A disk's firmware file is refused for a controller, which keeps its revision.
		String identity = "get HPVA_SoftwareIdentity.InstanceID=\"" + cases[0][2] + "\"";
		String before = version(ConsoleHarness.run(identity));
		assertEquals("return = 4", invoke("InstallFromSoftwareIdentity", "disk-HP07.fw", CONTROLLER));
		assertEquals(before, version(ConsoleHarness.run(identity)));
	}

	private static String check(String file, String target) throws Exception
	{
		return invoke("CheckSoftwareIdentity", file, target);
	}

	/** The "return = N" line of the method's output. */
	private static String invoke(String method, String file, String target) throws Exception
	{
		String out = ConsoleHarness.run("invoke " + SERVICE + " " + method + " frmFile=" + file + " Target=" + target);
		int at = out.indexOf("return = ");
		assertTrue(out, at >= 0);
		return out.substring(at, out.indexOf('\n', at)).trim();
	}

	private static String version(String out)
	{
		int at = out.indexOf("VersionString = \"");
		assertTrue(out, at >= 0);
		at += "VersionString = \"".length();
		return out.substring(at, out.indexOf('"', at));
	}
}
