package com.lanrevio.kezako.mystery.utils;

import com.lanrevio.kezako.mystery.AppController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class DebugUtils {

	/**
	 * Copies the named database of the application to its external files directory, under the
	 * same name.
	 * 
	 *  @return path of database backup file, or an empty string when the copy fails
	 */
	
	public static String exportDatabase(String databaseName) {
		String backupDBPath = "";
		AppController app = AppController.getInstance();
		File backupDB = new File(app.getExternalFilesDir(null), databaseName);
		try {
			FileChannel src = new FileInputStream(app.getDatabasePath(databaseName)).getChannel();
			FileChannel dst = new FileOutputStream(backupDB).getChannel();
			dst.transferFrom(src, 0, src.size());
			src.close();
			dst.close();
			backupDBPath = backupDB.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
	    return backupDBPath;
	}
}
