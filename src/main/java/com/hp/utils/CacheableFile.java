package com.hp.utils;

import java.io.Serializable;

/**
 *  All objects that are persisted are stored as files. The file name is typically individual and unique for each object that is 
 * being serialized
 *
 */

public interface CacheableFile extends Serializable {
	/**
	 * @return String
	 */
	public String getFileName();
}
