/* Stand-in for the array device library (com.hp.HpPanDev.Array2001Obj): a simulated disk array built from a data file, written for this project's callers only. */
package com.hp.HpPanDev.Array2001Obj;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The simulated arrays: read once from the array data file, then kept live for the life of the
 * process. Internal to the stand-in (the device factory and the performance database use it).
 *
 * The file is named by the setting ArrayData: the system property ArrayData when set, else the
 * key ArrayData in the provider settings file ../../sanmgr/SMI-S/VAProvider/VAProvider.params
 * (relative to the working directory). A relative file name resolves against the working
 * directory. The format is described at the top of stubs/data/arrays.txt.
 */
public final class ArrayDataFile
{
	static final String SETTING = "ArrayData";
	static final String SETTINGS_FILE = ".." + File.separator + ".." + File.separator + "sanmgr" + File.separator
		+ "SMI-S" + File.separator + "VAProvider" + File.separator + "VAProvider.params";

	/** One performance sample: component type 1 LUN, 3 host port, 4 back-end port. */
	public static final class PerfSample
	{
		public final int type;
		public final String component;
		public final String metric;
		public final double value;
		public final Date time;

		PerfSample(int type, String component, String metric, double value, Date time)
		{
			this.type = type;
			this.component = component;
			this.metric = metric;
			this.value = value;
			this.time = time;
		}
	}

	private static Vector s_arrays;
	private static Hashtable s_samples;	// array WWN (upper case) -> Vector of PerfSample

	private ArrayDataFile()
	{
	}

	/** The simulated arrays, in data file order; empty (with a message) when the data can't be read. */
	public static synchronized Vector getArrays()
	{
		return load() ? new Vector(s_arrays) : new Vector();
	}

	/** The array with this WWN (letter case aside), or null. */
	public static synchronized Array getArray(String wwn)
	{
		if (!load() || wwn == null)
			return null;
		for (int i = 0; i < s_arrays.size(); i++)
		{
			Array a = (Array)s_arrays.elementAt(i);
			if (a.m_wwn.equalsIgnoreCase(wwn.trim()))
				return a;
		}
		return null;
	}

	/** The WWN of a simulated array. */
	public static String getWWN(Array array)
	{
		return array.m_wwn;
	}

	/** The performance samples of the array with this WWN (none for an unknown array). */
	public static synchronized Vector getPerfSamples(String wwn)
	{
		if (!load() || wwn == null)
			return new Vector();
		Vector v = (Vector)s_samples.get(wwn.trim().toUpperCase());
		return v == null ? new Vector() : new Vector(v);
	}

	/** Reads the data file the first time; a file that can't be read is tried again on the next call. */
	private static boolean load()
	{
		if (s_arrays != null)
			return true;
		String name = System.getProperty(SETTING);
		if (name == null || name.trim().length() == 0)
			name = readSetting();
		if (name == null || name.trim().length() == 0)
		{
			System.err.println("Array stand-in: no array data file; set " + SETTING + " in " + SETTINGS_FILE
				+ " or the system property " + SETTING);
			return false;
		}
		File file = new File(name.trim());
		ArrayDataParser p = new ArrayDataParser();
		try
		{
			p.parse(file);
		}
		catch (IOException e)
		{
			System.err.println("Array stand-in: can't read the array data file " + file.getAbsolutePath() + ": " + e.getMessage());
			return false;
		}
		catch (IllegalArgumentException e)
		{
			System.err.println("Array stand-in: " + file.getPath() + ":" + p.lineNo + ": " + e.getMessage());
			return false;
		}
		s_arrays = p.arrays;
		s_samples = p.samples;
		return true;
	}

	private static String readSetting()
	{
		File f = new File(SETTINGS_FILE);
		if (!f.isFile())
			return null;
		try
		{
			BufferedReader r = new BufferedReader(new FileReader(f));
			try
			{
				String line;
				while ((line = r.readLine()) != null)
				{
					int eq = line.indexOf('=');
					if (eq > 0 && line.substring(0, eq).trim().equals(SETTING))
						return line.substring(eq + 1).trim();
				}
			}
			finally
			{
				r.close();
			}
		}
		catch (IOException e)
		{
			System.err.println("Array stand-in: can't read " + f.getAbsolutePath() + ": " + e.getMessage());
		}
		return null;
	}
}
