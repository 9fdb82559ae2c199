/*
 * Keeps one process-wide Context that setContext must supply before any other call, and uses it to
 * open private SharedPreferences files by name for string and int reads and writes.
 */
package com.solsatra.android.GLUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the game's context and reads and writes its SharedPreferences, one store per prefsName.
 */
public class SUtils {
	/**
	 * Stays null until setContext, so getApplicationContext and every preference method throw
	 * NullPointerException when called before it.
	 */
	private static Context context = null;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static Context getContext() {
		return context;
	}

	public static Context getApplicationContext() {
		return context.getApplicationContext();
	}

	private static SharedPreferences getPreferences(String prefsName) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public static void setPreference(String key, String value, String prefsName) {
		// commit writes to storage before it returns, so a read that follows on any thread sees
		// the value; the int overload does the same.
		getPreferences(prefsName).edit().putString(key, value).commit();
	}

	public static void setPreference(String key, int value, String prefsName) {
		getPreferences(prefsName).edit().putInt(key, value).commit();
	}

	/**
	 * Returns null when the key is not set.
	 */
	public static String getPreferenceString(String key, String prefsName) {
		return getPreferences(prefsName).getString(key, null);
	}

	public static int getPreferenceInt(String key, int defaultValue, String prefsName) {
		return getPreferences(prefsName).getInt(key, defaultValue);
	}
}
