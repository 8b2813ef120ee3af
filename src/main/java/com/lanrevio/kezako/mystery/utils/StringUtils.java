package com.lanrevio.kezako.mystery.utils;

import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.R;

import java.util.concurrent.TimeUnit;

public class StringUtils {

	/**
	 * This method is used to check if a string is made only of alpha characters.
	 * 
	 * @param letter
	 * @return boolean
	 */
	
	public static boolean isAlpha(String letter) {
		// Only ASCII letters match, so accented letters and the empty string return false.
		return letter.matches("^[a-zA-Z]+$");
	}
	
	/**
	 * This method is used to check if a string is made only of punctuation or whitespace characters.
	 * 
	 * @param letter
	 * @return boolean
	 */
	
	public static boolean isPunctuation(String letter) {
		// \p{Punct} covers ASCII punctuation only. The empty string returns false.
		return letter.matches("[\\p{Punct}\\s]+");
	}
	
	/**
	 * This method is used to check if a string contains no word character.
	 * 
	 * @param letter
	 * @return boolean
	 */
	
	public static boolean isBlank(String letter) {
		// The empty string returns true. \w is ASCII-only and "." skips line breaks, so "é" counts
		// as blank.
		return !letter.matches(".*\\w.*");
	}
	
	/**
	 * This method is used to get the alphabet according a language.
	 * 
	 * @return String
	 */
	
	public static String getAlphabetForGameLocal() {
		return AppController.getInstance().getString(R.string.alphabet);
	}
	
	/**
	 * This method is used to convert millis to minutes and seconds string format.
	 * 
	 * @param millis
	 * @return String
	 */
	
	public static String convertMillisToStringMinute(long millis) {
		// For example, 125000 ms gives "02:05". Minutes are not capped, so 3600000 ms gives
		// "60:00".
		long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
		long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(minutes);
		
		String minuteString = String.format("%d", minutes);
		if(minutes < 10) {
			minuteString = String.format("0%d", minutes);
		}
		String secondString = String.format("%d", seconds);
		if(seconds < 10) {
			secondString = String.format("0%d", seconds);
		}
		
		return String.format("%s:%s", minuteString, secondString);
	}
}
