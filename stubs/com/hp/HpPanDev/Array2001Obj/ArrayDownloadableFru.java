/* Stand-in for the array device library (com.hp.HpPanDev.Array2001Obj): a simulated disk array built from a data file, written for this project's callers only. */
package com.hp.HpPanDev.Array2001Obj;

import com.hp.HpPanDev.SanDevice.DeviceException;
import com.hp.HpPanDev.SanDevice.FruIdentifier;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * A unit whose firmware can be replaced (a controller or a disk), as read by
 * Array.readDownloadableFrus. A download goes: setNewFwRev, transferBuffer (the last one with
 * last = true), setDownloadMode, doDownload, then getDownloadStatus until it gives 1.
 * Download status: 0 idle, 10 started, 12 writing, 13 verifying, 1 done, 2 failed.
 * When the download is done the unit runs the new revision.
 */
public class ArrayDownloadableFru
{
	static final int STATUS_IDLE = 0;
	static final int STATUS_DONE = 1;
	static final int STATUS_FAILED = 2;
	static final int STATUS_STARTED = 10;
	static final int STATUS_WRITING = 12;
	static final int STATUS_VERIFYING = 13;

	private Array m_array;
	private ArrayComponent m_unit;
	private FruIdentifier m_identifier;
	private String m_newRevision;
	private ByteArrayOutputStream m_image = new ByteArrayOutputStream();
	private boolean m_imageComplete;
	private boolean m_online = true;
	private int m_downloadStatus = STATUS_IDLE;
	private Vector m_progress = new Vector();

	ArrayDownloadableFru(Array array, ArrayComponent liveUnit)
	{
		m_array = array;
		m_unit = liveUnit;
		m_identifier = array.identify(liveUnit);
	}

	/** The unit's serial number and firmware revision when the FRUs were read. */
	public FruIdentifier getFruIdentifier()
	{
		return m_identifier;
	}

	public synchronized void setNewFwRev(String revision) throws DeviceException
	{
		if (revision == null || revision.trim().length() == 0)
			throw new DeviceException(Array.ERR_INVALID, "No firmware revision given");
		checkNotRunning();
		m_newRevision = revision.trim();
	}

	/**
	 * Sends the first length bytes of buffer as the next part of the image; last marks the final
	 * part. A transfer after a completed image starts a new image.
	 */
	public synchronized void transferBuffer(int length, boolean last, byte[] buffer) throws DeviceException
	{
		checkNotRunning();
		if (buffer == null || length < 0 || length > buffer.length)
			throw new DeviceException(Array.ERR_INVALID, "Bad firmware buffer");
		if (m_imageComplete)
		{
			m_image.reset();
			m_imageComplete = false;
		}
		m_image.write(buffer, 0, length);
		m_imageComplete = last;
	}

	/** online false: the unit is taken out of service for the download. */
	public synchronized void setDownloadMode(boolean online, byte resetMask) throws DeviceException
	{
		checkNotRunning();
		m_online = online;
	}

	public synchronized void doDownload() throws DeviceException
	{
		checkNotRunning();
		if (m_newRevision == null)
			throw new DeviceException(Array.ERR_INVALID, "No new firmware revision set");
		if (!m_imageComplete || m_image.size() == 0)
			throw new DeviceException(Array.ERR_INVALID, "The firmware image was not transferred");
		m_progress.removeAllElements();
		m_downloadStatus = STATUS_STARTED;
		m_progress.addElement("Download of " + m_image.size() + " bytes to " + m_identifier.getSerialNumber()
			+ (m_online ? " (online)" : " (offline)") + " started");
	}

	/**
	 * Polls the download; each poll moves a running download one step on
	 * (started, writing, verifying, done).
	 */
	public synchronized int getDownloadStatus()
	{
		switch (m_downloadStatus)
		{
			case STATUS_STARTED:
				m_downloadStatus = STATUS_WRITING;
				m_progress.addElement("Writing firmware image");
				break;
			case STATUS_WRITING:
				m_downloadStatus = STATUS_VERIFYING;
				m_progress.addElement("Verifying firmware image");
				break;
			case STATUS_VERIFYING:
				try
				{
					m_array.installFirmware(m_unit, m_newRevision);
					m_downloadStatus = STATUS_DONE;
					m_progress.addElement("Firmware revision " + m_newRevision + " installed");
				}
				catch (DeviceException e)
				{
					m_downloadStatus = STATUS_FAILED;
					m_progress.addElement("Download failed: " + e.getMessage());
				}
				break;
			default:
				break;
		}
		return m_downloadStatus;
	}

	public synchronized int getProgressCount()
	{
		return m_progress.size();
	}

	public synchronized String getProgress(int index)
	{
		return (String)m_progress.elementAt(index);
	}

	private void checkNotRunning() throws DeviceException
	{
		if (m_downloadStatus >= STATUS_STARTED)
			throw new DeviceException(Array.ERR_BUSY, "A download is running on this unit");
	}
}
