package com.hp.utils;

import com.hp.CommonAbstractClass;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  Holds all the classes that dont belong anywhere
 */
public class CommonUtils extends CommonAbstractClass {

	/**
	 * returns true if arg = "true" or "1", else it returns false
	 * @return boolean
	 * @param boolAsString String
	 */
	public static boolean toBool(String boolAsString) {
		if (boolAsString == null || boolAsString.trim().equals(""))
			return false;
		else {
			boolAsString = boolAsString.trim();
			if (boolAsString.equalsIgnoreCase("true") || boolAsString.equalsIgnoreCase("1")) {
				return true;
			}
			else if (boolAsString.equalsIgnoreCase("false") || boolAsString.equalsIgnoreCase("0")) {
				return false;
			}
			else {
				println("toBool (boolAsString = " + boolAsString + "); returning false");
				return false;
			}
		}
	}

	/**
	 * This function returns the integer equivalent of a string
	 *
	 * @return int
	 * @param intAsString String
	 */
	public static int toInt(String intAsString)
	{
		try
		{
		  return Integer.parseInt(intAsString);
		}
		catch(Exception ex)
		{
			println("Parse Exception. Pass Integer ("+intAsString+")");
			return 0;
		}
	}

	/**
	 * This function returns the long equivalent of a string
	 *
	 * @return long
	 * @param longAsString String
	 */
	public static long toLong(String longAsString)
	{
		try
		{
		  return Long.parseLong(longAsString);
		}
		catch(Exception ex)
		{
			println("Parse Exception. Pass Long ("+longAsString+")");
			return 0;
		}
	}

	/**
	 * This function returns the double equivalent of a string
	 *
	 * @return double
	 * @param doubleAsString String
	 */
	public static double toDouble(String doubleAsString)
	{
		try
		{
		  return Double.parseDouble(doubleAsString);
		}
		catch(Exception ex)
		{
			println("Parse Exception. Pass Double ("+doubleAsString+")");
			return 0;
		}
	}

	/**
	 * This is used typically when we have to convert native call return values to boolean
	 * @return boolean
	 * @param boolAsString java.lang.String
	 */
	public static boolean cppToJavaBool(String boolAsString) {
		if (boolAsString == null)
			return false;
		if (boolAsString.equals("1"))
			return true;
		else
			return false;
	}

	/**
	 * This function returns the string equivalent for an array of objects.
	 * and uses the toString function for that object class
	 *
	 * @return String
	 * @param objArray Object[]
	 */
	public static String getToStringArrayFromObjectArray(Object[] objArray) {
		if (objArray == null)
			return "";
		String retString = "";
		for (int i = 0; i < objArray.length; i++) {
			retString = retString + "\n" + objArray[i].getClass() + "[ " + i + "] = {" + "\n" + objArray[i] + "}";
		}
		return retString;
	}

	/**
	 * Does a case-insensitive search to determine if the searchString is contained within the stringVector
	 * @param stringVector java.util.Vector
	 * @param searchString String
	 * @return boolean
	 */
	public static boolean findStringFromVector(Vector stringVector, String searchString) {
		for (int index = 0; index < stringVector.size(); index++) {
			if (searchString.equalsIgnoreCase(stringVector.elementAt(index).toString()))
				return true;
		}
		return false;
	}

	/**
	 * Converts the array passed to this into vector and returns it
	 * @return java.util.Vector
	 * @param objArray java.lang.Object[]
	 */
	public static Vector convertArrayToVector(Object[] objArray) {
		Vector vector = new Vector(5, 5);
		if (objArray == null)
			return vector;
		for (int i = 0; i < objArray.length; i++) {
			vector.add(objArray[i]);
		}
		return vector;
	}

	/**
	 * Converts the enumeration passed to this into vector and returns it
	 * @return java.util.Vector
	 * @param enumeration Enumeration
	 */
	public static Vector convertEnumToVector(Enumeration enumeration) {
		Vector vector = new Vector(5, 5);
		if (enumeration == null)
			return vector;
		while (enumeration.hasMoreElements()) {
			vector.add(enumeration.nextElement());
		}
		return vector;
	}

	/**
	 * Returns the elements of fromVector that are not contained within targetVector.
	 * @param fromVector java.util.Vector
	 * @param targetVector java.util.Vector
	 * @return java.util.Vector
	 */
	public static Vector missingElements(Vector fromVector, Vector targetVector) {
		Vector resutlVector = new Vector(5, 5);
		if (fromVector == null || targetVector == null)
			return resutlVector;
		for (int i = 0; i < fromVector.size(); i++) {
			if (!targetVector.contains(fromVector.elementAt(i)))
				resutlVector.add(fromVector.elementAt(i));
		}
		return resutlVector;
	}

	/**

	* <p>Method to parse and remove specified characters from string. 
	*
	* @param sourceStr
	* @param removeStr
	* @return string with the specified characters removed
	*/
	public static String removeChars(String sourceStr, String removeStr) {
		// Tokenize string and remove specified characters.
		StringTokenizer st = new StringTokenizer(sourceStr, removeStr);
		String rValue = new String("");
		while (st.hasMoreTokens()) {
			rValue = rValue + st.nextToken();
		}
		return rValue;
	}

	/**
	 * Returns the elements of fromArray that are not contained within targetArray.
	 * @param fromArray java.lang.Object[]
	 * @param targetArray java.lang.Object[]
	 * @return java.util.Vector
	 */
	public static Vector missingElements(Object[] fromArray, Object[] targetArray) {
		if (fromArray == null || targetArray == null)
			return new Vector();
		Vector fromVector = convertArrayToVector(fromArray);
		Vector targetVector = convertArrayToVector(targetArray);
		return missingElements(fromVector, targetVector);
	}

	/**
	 * This will convert a vector of cacheable files to a Hashtable
	 * @return java.util.Hashtable
	 * @param cacheAbleFileArray java.util.Vector
	 */
	public static Hashtable convertArrayToHashTable(Vector cacheAbleFileArray) {
		Hashtable hashTable = new Hashtable(100);
		for (int i = 0; i < cacheAbleFileArray.size(); i++) {
			CacheableFile cacheableFile = (CacheableFile) cacheAbleFileArray.elementAt(i);
			if (!hashTable.containsKey(cacheableFile.getFileName()))
		  	hashTable.put(cacheableFile.getFileName(), cacheableFile);
		}
		return hashTable;
	}

	/**
	 * This will convert an array of cacheable files to a Hashtable
	 * @return java.util.Hashtable
	 * @param cacheAbleFileArray java.lang.Object[]
	 */
	public static Hashtable convertArrayToHashTable(Object[] cacheAbleFileArray) {
		Hashtable hashTable = new Hashtable(100);
		for (int i = 0; i < cacheAbleFileArray.length; i++) {
			CacheableFile cacheableFile = (CacheableFile) cacheAbleFileArray[i];
			if (!hashTable.containsKey(cacheableFile.getFileName()))
		  	hashTable.put(cacheableFile.getFileName(), cacheableFile);
		}
		return hashTable;
	}

	/**
	 * This function accepts a String object, deletes every occurrence of a particular char and
	 * returns the String object after doing that.
	 * @param timeStamp the input string
	 * @param pos the char to be deleted
	 * @return the string without that char
	 */
	public static String deleteChar(String timeStamp, char pos) {
		int total;
		StringBuffer sb = new StringBuffer(timeStamp);
		total = sb.length();

		for (int i = 0; i < sb.length();) {
			if (sb.charAt(i) == pos) {
				sb = sb.deleteCharAt(i);
			}
			else
				i++;
		}
		return (sb.toString());
	}
}
