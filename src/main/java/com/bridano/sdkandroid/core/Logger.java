package com.bridano.sdkandroid.core;

import android.util.Log;

public final class Logger
{
	private static final boolean LOG_DEV = false; //put this to true to test any log
	private static final String TAG_ERROR = "com.bridano.sdkandroid";

	public enum LOG_STATE {LOG_ERROR, LOG_INFO, LOG_VERBOSE, LOG_DEV};

	private Logger() {} // No instance

	/**
	 * Log state for information, error, verbose and dev log
	 * If you want a log, you must put "verbose" to true.
	 * @param verbose [boolean] display log or not
	 * @param tag
	 * @param log
	 * @param status the kind of log, used to choose how it is written
	 */
	public static void log(boolean verbose, String tag, String log, LOG_STATE status )
	{
		// An empty or null error text is replaced so that error lines are never blank.
		if(status.equals(LOG_STATE.LOG_ERROR) && (log == null || (log != null && log.equals("")))){
			log = "An unknown error has occurred.";
		}

		if(log !=  null && !log.equals("")){
			// LOG_DEV entries need the LOG_DEV constant whatever verbose says; all other states
			// need verbose to be true.
			if((status.equals(LOG_STATE.LOG_DEV) && Logger.LOG_DEV == true) || verbose)
			{
				switch(status)
				{
					case LOG_DEV:
						if(Logger.LOG_DEV == true){
							Log.d(tag, log); //DEBUG
						}
						break;

					case LOG_INFO:
						Log.i(tag, log);
						break;

					case LOG_ERROR:
						Log.e(tag, log);
						break;

					case LOG_VERBOSE:
						Log.v(tag, log);
						break;
				}
			}
		}
	}

	/**
	 * Ignores verbose and prints any non-null message with a fixed tag and prefix.
	 */
	public static void errorLog(String msg) {
		if (msg != null) {
			Log.e(TAG_ERROR, "[VC][ERROR] " + msg);
		}
	}
}
