package com.lanrevio.kezako.mystery.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.R;
import com.lanrevio.kezako.mystery.manager.GameSettingsManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class AppUtils {

    /**
     * <pre>
     * This method used to return the string associated with the density of screen phone.
     *
     * MDPI - mdpi: 160 dpi
     * HDPI - hdpi: 240 dpi
     * XHDPI - xhdpi: 320 dpi
     * XXHDPI - xxhdpi: 480 dpi
     * </pre>
     *
     * @return string associated to density
     */
    
    public static String getStringDensity() {
        // Thresholds are inclusive. For example, a density of 2.625 gives "xhdpi", and anything
        // below 1.5 gives "mdpi".
        final float density = AppController.getInstance().getResources().getDisplayMetrics().density;
        if (density >= 3.0f) {
            return "xxhdpi";
        }
        else if (density >= 2.0f) {
            return "xhdpi";
        }
        else if (density >= 1.5f) {
            return "hdpi";
        }
        else {
            return "mdpi";
        }
    }
    
    /**
     * This method used to return bucket name for assets download.
     */
    
    public static String getBucketName() {
    	int IDLocale = GameSettingsManager.getIdGameLocale();
    	String bucketName;
		// Only the listed locale ids map to "ksk-m-eu"; every other id, including unknown ones,
		// gets "ksk-m".
		switch (IDLocale) {
		case 1:
		case 2:
		case 3:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 15:
		case 23:
		case 24:
			bucketName = "ksk-m-eu";
			break;
		default:
			bucketName = "ksk-m";
			break;
		}
		
		return bucketName;
    }
    
    /**
     * This method used to return "int" id of a drawable.
     * 
     * @param drawableName
     */
    
    public static int getDrawableResourceIdentifier(String drawableName) {
    	// Looks up the generated R.drawable field by name. A name with no matching field returns
    	// -1, so callers must check for it before using the id.
    	try {
            Class<R.drawable> res = R.drawable.class;
            Field field = res.getField(drawableName);
            int drawableId = field.getInt(null);
            return drawableId;
        }
        catch (NoSuchFieldException e) {
            AppLog.e("Failure to get drawable id.", e);
            return -1;
        }
        catch (IllegalAccessException e) {
        	AppLog.e("Failure to get drawable id.", e);
        	return -1;
        }
    }
    
    /**
     * This method used to return "int" id of a view id resource.
     * 
     * @param idName
     */
    
    public static int getIdResourceIdentifier(String idName) {
    	try {
            // Same lookup against R.id. The result is -1 when the name is not a field.
            Class<R.id> res = R.id.class;
            Field field = res.getField(idName);
            int resourceId = field.getInt(null);
            return resourceId;
        }
        catch (NoSuchFieldException e) {
            AppLog.e("Failure to get id identifier.", e);
            return -1;
        }
        catch (IllegalAccessException e) {
        	AppLog.e("Failure to get id identifier.", e);
        	return -1;
        }
    }
    
    /**
     * This method used to get real version name of the app.
     */
    
    public static String getVersionNameApp() {
        // Stays empty if the package cannot be found.
        String versionNameApp = "";
        
        try {
            PackageInfo pInfo = AppController.getInstance().getPackageManager().getPackageInfo(AppController.getInstance().getPackageName(), 0);
            versionNameApp = pInfo.versionName;
            
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return versionNameApp;
    }
    
    /**
     * This method used to get real version code of the app.
     */
    
    public static int getVersionCodeApp() {
       // Stays 0 if the package cannot be found.
       int versionCodeApp = 0;
        
        try {
            PackageInfo pInfo = AppController.getInstance().getPackageManager().getPackageInfo(AppController.getInstance().getPackageName(), 0);
            versionCodeApp = pInfo.versionCode;
            
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return versionCodeApp;
    }
    
    /**
     * This method used to check if an app is installed or not.
     * 
     * @param packageName
     */
    
    public static boolean isAppInstalled(String packageName) {
	    PackageManager pm = AppController.getInstance().getPackageManager();
	    boolean isAppInstalled = false;
	    
	    // Any exception, including a not-found package, is reported as not installed.
	    try {
	        pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	        isAppInstalled = true;
	    }
	    catch (Exception e) {
	    	isAppInstalled = false;
	    }
	    
	    return isAppInstalled;
    }
    
    /**
     * This method used to convert a timestamp in milliseconds to Calendar format.
     * 
     * @param unixTime
     */
    
    public static Calendar unixToCalendar(long unixTime) {
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(unixTime);
    	return calendar;
    }
    
    /**
     * This method used to check if an app is installed or not.
     * 
     * @param context
     * @param packageName
     */
    
    public static boolean isAppInstalled(Context context, String packageName) {
	    PackageManager pm = context.getPackageManager();
	    boolean isAppInstalled = false;
	    
	    try {
	        pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	        isAppInstalled = true;
	    }
	    catch (Exception e) {
	    	isAppInstalled = false;
	    }
	    
	    return isAppInstalled;
    }
    
    /**
     * This method converts bytes to a lowercase hexadecimal string.
     * 
     * @param data
     * @return String
     */
    
    private static String convertToHex(byte[] data) { 
        StringBuilder buf = new StringBuilder(); 
        for (byte b : data) { 
              // Each byte yields two characters, high nibble first. For example, 0x0F gives "0f",
              // so a 20-byte SHA-1 digest becomes 40 characters.
              int halfbyte = (b >>> 4) & 0x0F; 
              int two_halfs = 0; 
              do { 
                  buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10))); 
                  halfbyte = b & 0x0F; 
              } while (two_halfs++ < 1); 
          } 
        return buf.toString(); 
    } 

     // Provide the string from hash key to be encoded 
    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException  { 
        MessageDigest md; 
        md = MessageDigest.getInstance("SHA-1"); 
        String sha1 = ""; 
        // ISO-8859-1 gives one byte per character, '?' for an unmappable one. A surrogate pair is
        // two chars but one byte, so the bytes are hashed as they are, not text.length() of them.
        md.update(text.getBytes("iso-8859-1")); 
        byte[] sha1hash = md.digest(); 
        sha1 = convertToHex(sha1hash); 
        return sha1; 
    }
    
}
