package com.torsanex.boxcloud.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Zoho file details
 */
public class ZohoFileDetails 
{
	 
	/**
	 * One map is shared by the whole class, so entries stay until removed. A key put twice keeps
	 * the last value, and an unknown key returns null.
	 */
	private static final Map mapZohoFileDetails = new HashMap();
	private String sharerURI;
	private String fileURI;
	
	/**
	 * Zoho file details
	 * 
	 * @param sharerURI
	 * @param fileURI
	 */
	public ZohoFileDetails(String sharerURI, String fileURI)
	{
		this.sharerURI = sharerURI;
		this.fileURI = fileURI;
	}
	
	/**
	 * Get sharerURI
	 * 
	 * @return sharerURI
	 */
	public String getSharerURI()
	{
		return sharerURI;
	}
	
	/**
	 * Get fileURI
	 * 
	 * @return fileURI
	 */
	public String getFileURI()
	{
		return fileURI;
	}
	
	/**
	 * Add values to map
	 * 
	 * @param key
	 * @param zohoFileDetails
	 */
	public static void addValueToMap(String key, ZohoFileDetails zohoFileDetails)
	{
		mapZohoFileDetails.put(key, zohoFileDetails);
	}
	
	/**
	 * Remove values from map
	 * 
	 * @param key
	 */
	public static void removeValueFromMap(String key)
	{
		mapZohoFileDetails.remove(key);
	}
	
	/**
	 * Get values from map
	 * 
	 * @param key
	 * @return ZohoFileDetails
	 */
	public static ZohoFileDetails getValueFromMap(String key)
	{
		return (ZohoFileDetails)mapZohoFileDetails.get(key);
	}
}
