/*
 * Captures standard output while WriteVersion.main runs with no arguments and compares it with a
 * fixed build block, putting the real System.out back in a finally block even when main throws.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * WriteVersion prints its build block.
 */
public class WriteVersionTest
{
	@Test
	public void printsItsBuildBlock()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			WriteVersion.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		assertEquals("Project=SMIS VA\nVersion=1.09.02\nBuild=4\nPhase=DEV\nDate=January 13, 2006\n"
			+ "Time=12:38:13 AM GMT+05:30\n\n" + System.lineSeparator(), printed.toString());
	}
}
