package com.lanrevio.kezako.mystery.utils;

public class DebugUtils {

	/**
	 * Database export is disabled; always returns an empty path.
	 * 
	 *  @return path of database backup file
	 */
	
	public static String exportDatabase(String databaseName) {
		// The databaseName argument is ignored, so callers always get an empty string.
		String backupDBPath = "";
	    
	    return backupDBPath;
	}
}
