/* Stand-in for the array management library (com.hp.Array2001Mgr.common): written for this project's callers only. */
package com.hp.Array2001Mgr.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A firmware file. The stand-in's own plain format (sample: stubs/data/controller-HP25.fw):
 * <pre>
 * VA-FIRMWARE 1
 * product=A6188A
 * revision=HP21
 *                      (an empty line ends the header)
 * image ...            (everything after the empty line, to the end of the file, is the image)
 * </pre>
 * Header lines are name=value; lines starting with # are comments. The file is valid firmware
 * when it starts with the line "VA-FIRMWARE 1", names a product and a revision, and carries an
 * image of at least one byte.
 */
public class FirmwareWrapper
{
	static final String MAGIC = "VA-FIRMWARE 1";

	private String m_productID;
	private String m_revision;
	private byte[] m_image = new byte[0];
	private boolean m_valid;

	/** Reads the file; throws IOException when it can't be read. */
	public FirmwareWrapper(String path) throws IOException
	{
		byte[] all = readAll(new File(path));
		int pos = 0;
		boolean magic = false;
		boolean headerEnded = false;
		while (pos < all.length)
		{
			int end = pos;
			while (end < all.length && all[end] != '\n')
				end++;
			String line = new String(all, pos, end - pos, "ISO-8859-1");
			if (line.endsWith("\r"))
				line = line.substring(0, line.length() - 1);
			pos = Math.min(end + 1, all.length);
			if (!magic)
			{
				magic = line.trim().equals(MAGIC);
				if (!magic)
					break;
				continue;
			}
			if (line.trim().length() == 0)
			{
				headerEnded = true;
				break;
			}
			if (line.trim().startsWith("#"))
				continue;
			int eq = line.indexOf('=');
			if (eq <= 0)
				break;
			String name = line.substring(0, eq).trim();
			String value = line.substring(eq + 1).trim();
			if (name.equalsIgnoreCase("product"))
				m_productID = value;
			else if (name.equalsIgnoreCase("revision"))
				m_revision = value;
		}
		if (headerEnded)
		{
			m_image = new byte[all.length - pos];
			System.arraycopy(all, pos, m_image, 0, m_image.length);
		}
		m_valid = magic && headerEnded && m_productID != null && m_productID.length() > 0
			&& m_revision != null && m_revision.length() > 0 && m_image.length > 0;
	}

	public boolean isValidFirmware()
	{
		return m_valid;
	}

	/** The product the firmware is for; null when the header names none. */
	public String getProductID()
	{
		return m_productID;
	}

	/** The revision the firmware brings; null when the header names none. */
	public String getFirmwareRevision()
	{
		return m_revision;
	}

	/** The image (empty when the file has none). */
	public byte[] getFirmware()
	{
		return m_image;
	}

	private static byte[] readAll(File file) throws IOException
	{
		InputStream in = new FileInputStream(file);
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}
}
