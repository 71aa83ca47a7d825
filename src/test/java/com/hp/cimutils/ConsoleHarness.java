package com.hp.cimutils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.snia.wbemcmd.cimom.CIMOMImpl;
import org.snia.wbemcmd.cimom.CIMRepository;
import org.snia.wbemcmd.cimom.Console;

/**
 * The program's run layout for tests, made once per JVM before anything loads the providers:
 * the tests run in <root>/SMI-S/cimom (surefire's workingDirectory, target/test-va/SMI-S/cimom);
 * the harness empties that folder, writes <root>/sanmgr/SMI-S/VAProvider/VAProvider.params from
 * src/main/config/VAProvider.params (EventPeriodicity 2 seconds, ArrayData the sample data
 * stubs/data/arrays.txt), loads src/main/mof/HPVASchema.mof into root/va and HPVAInterop.mof
 * into root/interop with LoadMofs, and opens the CIMOM's console on that repository. Tests send
 * it console requests; indications delivered to its subscriptions are collected apart.
 */
public class ConsoleHarness
{
	private static Console s_Console;
	private static ByteArrayOutputStream s_Indications = new ByteArrayOutputStream();
	/** An error line of ParseStatus: "::: file, line n: text" or a file that cannot be read. */
	private static final Pattern MOF_ERROR = Pattern.compile("(?m)^::: .*(, line \\d+:|cannot read)");
	private static final Pattern COUNT = Pattern.compile("(?m)^(\\d+) (instance|name)\\(s\\)$");

	private ConsoleHarness()
	{
	}

	/** The console, on the run layout made at the first call. */
	public static synchronized Console console() throws Exception
	{
		if (s_Console == null)
		{
			File cimom = new File(System.getProperty("user.dir")).getAbsoluteFile();
			if (!cimom.getName().equals("cimom") || !cimom.getParentFile().getName().equals("SMI-S"))
				throw new IllegalStateException("tests must run in <root>/SMI-S/cimom (surefire workingDirectory), not " + cimom);
			File root = cimom.getParentFile().getParentFile();
			File base = new File(System.getProperty("basedir", "../../../..")).getCanonicalFile();
			File[] old = cimom.listFiles();
			for (int i = 0; old != null && i < old.length; i++)
				delete(old[i]);
			File settings = new File(root, "sanmgr/SMI-S/VAProvider/VAProvider.params");
			delete(settings.getParentFile());
			settings.getParentFile().mkdirs();
			writeSettings(new File(base, "src/main/config/VAProvider.params"), settings,
				new File(base, "stubs/data/arrays.txt"));
			load(new File(base, "src/main/mof/HPVASchema.mof"), "root/va");
			load(new File(base, "src/main/mof/HPVAInterop.mof"), "root/interop");
			s_Console = new Console(new CIMOMImpl(CIMRepository.getRepository()), new PrintStream(s_Indications, true));
		}
		return s_Console;
	}

	/** Carries out one console request and gives what it printed. */
	public static String run(String line) throws Exception
	{
		return console().execute(line);
	}

	/** All that delivered indications printed so far. */
	public static String indications()
	{
		return s_Indications.toString();
	}

	/** The number in the output's last "N instance(s)" or "N name(s)" line; -1 when there is none. */
	public static int count(String output)
	{
		Matcher m = COUNT.matcher(output);
		int n = -1;
		while (m.find())
			n = Integer.parseInt(m.group(1));
		return n;
	}

	private static void writeSettings(File template, File settings, File arrayData) throws Exception
	{
		BufferedReader in = new BufferedReader(new FileReader(template));
		PrintWriter out = new PrintWriter(new FileWriter(settings));
		String line;
		while ((line = in.readLine()) != null)
		{
			if (line.startsWith("EventPeriodicity="))
				line = "EventPeriodicity=2";
			else if (line.startsWith("ArrayData="))
				line = "ArrayData=" + arrayData.getCanonicalPath();
			out.println(line);
		}
		in.close();
		out.close();
	}

	/** LoadMofs as its command line runs it; an error it reports fails the load. */
	private static void load(File mof, String ns) throws Exception
	{
		PrintStream err = System.err;
		ByteArrayOutputStream messages = new ByteArrayOutputStream();
		System.setErr(new PrintStream(messages, true));
		try
		{
			LoadMofs.main(new String[] { mof.getPath(), ns });
		}
		finally
		{
			System.setErr(err);
		}
		if (MOF_ERROR.matcher(messages.toString()).find())
			throw new IllegalStateException("loading " + mof + " failed:\n" + messages);
	}

	private static void delete(File f)
	{
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			delete(children[i]);
		f.delete();
	}
}
