package com.hp.VAProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.cimutils.ConsoleHarness;

import org.junit.Test;

/** The start works end to end: schema loaded, providers found through the console's dispatch, array data read. */
public class ConsoleSmokeTest
{
	@Test
	public void enumeratesTheTwoSampleArrays() throws Exception
	{
		String out = ConsoleHarness.run("enum HPVA_StorageSystem");
		assertEquals(out, 2, ConsoleHarness.count(out));
		// The first array is found by its path line and the second by its Name property, so both
		// arrays must be present.
		assertTrue(out, out.contains("path: HPVA_StorageSystem.CreationClassName=\"HPVA_StorageSystem\",Name=\"50060B0000A1B2C0\""));
		assertTrue(out, out.contains("Name = \"50060B0000C3D4E0\";"));
	}
}
