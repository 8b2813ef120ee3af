package com.lanrevio.kezako.mystery.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.lanrevio.kezako.mystery.AppController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtils {

	/**
	 * Filled with the package name. saveBitmap and getFilePath must build the same path so that
	 * saved files can be found again.
	 */
	private static final String PATH_IMG = "Android/data/%s/cache";
	
	/**
	 * This methods used to save a bitmap on the sdcard
	 * 
	 * @param filename
	 * @param bitmap
	 * @return The absolute path
	 */
	
	public static String saveBitmap(String filename, Bitmap bitmap) {
		try {
			File mFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + String.format(PATH_IMG, AppController.getInstance().getPackageName()));
			if(!mFolder.exists()) {
				// The result of mkdirs is not checked, so a failure shows up as an IOException
				// when the file is created or opened.
				mFolder.mkdirs();
			}
			File imageFile = new File(mFolder.getAbsolutePath() + File.separator + filename);
			// An existing file is kept and then overwritten by the stream.
			imageFile.createNewFile();
			
		    FileOutputStream outStream = new FileOutputStream(imageFile);
		    // PNG is lossless, so the quality value 100 has no effect.
		    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
		    outStream.flush();
		    outStream.close(); 
		    return imageFile.getAbsolutePath();
		    
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		} 
		
		// Null is returned on any I/O failure.
		return null;
	}
	
	/**
	 * Decode a bitmap from a file.
	 * 
	 * @param path
	 * @return Bitmap
	 */
	
	public static Bitmap getBitmap(String path) {
		 // Returns null when the file is missing or cannot be decoded.
		 Bitmap bitmap = BitmapFactory.decodeFile(path);
		 return bitmap;
	}
	
	/**
	 * This methods used to get the local path of a file in cache support
	 * 
	 * @param filename
	 * @return Path
	 */
	
	public static String getFilePath(String filename) {
		// Produces external storage + "/Android/data/<package>/cache/<filename>", whether or not
		// the file exists.
		return Environment.getExternalStorageDirectory() + File.separator + String.format(PATH_IMG, AppController.getInstance().getPackageName()) + File.separator + filename;
	}
}
