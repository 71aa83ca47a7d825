/* Stand-in for the SNIA CIMOM's Crypt utility (org.snia.wbemcmd.utils.Crypt): written for this project's callers only. */
package org.snia.wbemcmd.utils;

/**
 * A keyed in-place byte transform: each byte is XORed with the next byte of a keystream drawn
 * from a generator seeded by the key (an RC4-style permutation of 0..255).
 * Encrypting again from the same start state (same key, fresh after setKey or resetKey) gives
 * the original bytes back.
 */
public class Crypt
{
	/** The key given to the constructor; resetKey goes back to it. */
	private String m_initialKey;

	private int[] m_state = new int[256];
	private int m_i;
	private int m_j;

	public Crypt(String key)
	{
		m_initialKey = key;
		setKey(key);
	}

	/** Uses the given key and restarts the keystream. */
	public void setKey(String key)
	{
		byte[] k = (key == null) ? new byte[0] : key.getBytes();
		for (int i = 0; i < 256; i++)
		{
			m_state[i] = i;
		}
		int j = 0;
		for (int i = 0; i < 256; i++)
		{
			if (k.length > 0)
			{
				j = (j + m_state[i] + (k[i % k.length] & 0xff)) & 0xff;
			}
			else
			{
				j = (j + m_state[i]) & 0xff;
			}
			int t = m_state[i];
			m_state[i] = m_state[j];
			m_state[j] = t;
		}
		m_i = 0;
		m_j = 0;
	}

	/** Goes back to the constructor's key and restarts the keystream. */
	public void resetKey()
	{
		setKey(m_initialKey);
	}

	/** Transforms the first len bytes of data in place, continuing the keystream. */
	public void encrypt(byte[] data, int len)
	{
		for (int n = 0; n < len; n++)
		{
			m_i = (m_i + 1) & 0xff;
			m_j = (m_j + m_state[m_i]) & 0xff;
			int t = m_state[m_i];
			m_state[m_i] = m_state[m_j];
			m_state[m_j] = t;
			data[n] = (byte) (data[n] ^ m_state[(m_state[m_i] + m_state[m_j]) & 0xff]);
		}
	}
}
