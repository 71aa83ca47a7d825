package com.hp.utils;

import com.hp.CommonAbstractClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 *  This class basically creates and deletes files that have the same name as the fileName of the file that
 *  is passed as a CacheableFile. The contents of the file are serialized objects that can be used to reconstruct an 
 *  object that was serialized at the time of writing
 */

public class CacheDirectoryFile extends CommonAbstractClass
{

	public String directory = null;
	public File persistenceDirectory = null;
	
	/**
	 * Creates the cache directory (and any missing parents)
	 * @param directoryNameWithPath java.lang.String
	 */
	public CacheDirectoryFile(String directoryNameWithPath) 
	{
		// mkdirs failure is ignored; later writes then fail and return false.
		directory = directoryNameWithPath;
		persistenceDirectory = new File(directoryNameWithPath);
		persistenceDirectory.mkdirs();
	}

	/**
	 * Creates the file and writes the object in an ObjectOutputStream format.
	 * This is used so that these files can later be directly converted to the original objects
	 * @param cacheableFile CacheableFile
	 * @return boolean
	 */
	public boolean writeObjectAsFile(CacheableFile cacheableFile) 
	{
		String fileNameWithDirectoryPath = getFileNameWithDirectoryPath(cacheableFile);
		File file = new File(fileNameWithDirectoryPath);
		try
		{
		  // createNewFile returns false for an existing file, and the stream below then truncates
		  // it.
		  file.createNewFile();
		}
		catch (IOException ioException)
		{
		  println(ioException, "Couldnt create cache file object(" + fileNameWithDirectoryPath + ")");
		  return false;
		}

		try 
		{			
			// If writeObject throws, these streams are not closed before returning false.
			FileOutputStream fis = new FileOutputStream(file);			
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(fis);
			objectOutputStream.writeObject(cacheableFile);
			objectOutputStream.close();
			fis.close();
			return true;
		}
		catch (IOException ioException) 
		{
			println(ioException, "Unable to create the persistent file " + fileNameWithDirectoryPath);
			return false;
		}
	}

	/***************************************************************************************
	 * Assume the fileName passed to this is an absolute path. Basically just reads an objects file.
	 * @param fileNameWithDirectoryPath java.lang.String
	 * @return java.lang.Object
	 */
	private Object getFileObject(String fileNameWithDirectoryPath)
	{
		File file = new File(fileNameWithDirectoryPath);
		if(file.exists())
		{
			try 
			{
				FileInputStream fis = new FileInputStream(fileNameWithDirectoryPath);	
				ObjectInputStream objectStream = new ObjectInputStream(fis);
				Object object = objectStream.readObject();			
				fis.close();		
				objectStream.close();
				return object;
			}
			catch(Exception e) 
			{
				println(e,"Exception while reading the file :"+fileNameWithDirectoryPath);
				return null;
			}
		}
		else 
		{
			return null;
		}
	}

	/**
	 * Returns the file name prefixed with the cache directory
	 * @return directoryname
	 * @param fileName String
	 */
	private String getFileNameWithDirectoryPath(String fileName)
	{
	  return (directory + Constants.fileSeparator + fileName);
	}

	/**
	 * @return directoryname
	 * @param cacheableFile CacheableFile
	 */
	private String getFileNameWithDirectoryPath(CacheableFile cacheableFile)
	{
	  return getFileNameWithDirectoryPath(cacheableFile.getFileName());
	}

	public Object getObjectFromFile(String fileName)
	{
	  return getFileObject(getFileNameWithDirectoryPath(fileName));	  
	}

	public Object getObjectFromFile(CacheableFile cacheableFile)
	{
	  return getFileObject(getFileNameWithDirectoryPath(cacheableFile));
	}

	/**
	 * Returns all persisted objects with file name starting with passed param
	 * @return  java.util.Vector
	 */
	public Vector getObjectsStartingWith(String startsWith)
	{
		// list() returns null if the directory is missing or unreadable, and the loop then throws
		// NullPointerException.
		String[] persistedFiles = persistenceDirectory.list();
		String startsWithName = startsWith.toLowerCase();
		Vector v = new Vector(5,5);
		for(int i=0; i < persistedFiles.length; i++)
        {
			if(persistedFiles[i].trim().toLowerCase().startsWith(startsWithName))
			{
				v.add(getObjectFromFile(persistedFiles[i]));
			}
		}

		return v;
	}

	/**
	 * Deletes a persistent file in the file system and returns true if and only if
	 * the physical file itself was deleted
	 * @param fileNameWithDirectoryPath java.lang.String
	 * @return boolean
	 */
	private boolean deleteCacheFile(String fileNameWithDirectoryPath)
	{

		try
		{
			File file = new File(fileNameWithDirectoryPath);
			if(!(file.exists()))
			{
				return false;
			}
			if(file.delete() == false)
			{
				println("Could not delete the persistent data for " + fileNameWithDirectoryPath);
				return false;
			}
			println("Successfully deleted the persistent data for " + fileNameWithDirectoryPath);
			return true;
		}
		catch(Exception exception)
		{
			println(exception, "Could not delete the persistent data for " + fileNameWithDirectoryPath);
			return false;
		}
		
	}

	/**
	 * Deletes a persistent file in the file system
	 * @param fileName String
	 * @return boolean
	 */
	public boolean deleteFile(String fileName)
	{
	  return deleteCacheFile(getFileNameWithDirectoryPath(fileName));
	}

	/**
	 * @return boolean
	 * @param cacheableFile CacheableFile
	 */
	public boolean deleteFile(CacheableFile cacheableFile)
	{		
  	  return deleteCacheFile(getFileNameWithDirectoryPath(cacheableFile));
	}

}
