package com.dralania.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Singleton over the app's SharedPreferences. Objects are stored as Gson JSON.
 */
public class PrefManager {

	private static PrefManager instance;

	private Context appContext;
	private SharedPreferences prefs;

	private PrefManager(Context appContext) {
		this.appContext = appContext;
		prefs = appContext.getSharedPreferences("BAYT_PREFS", Context.MODE_PRIVATE);
	}

	/**
	 * The instance is rebuilt when the application context changes (a new process or test run).
	 */
	public static synchronized PrefManager getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.appContext != appContext)
			instance = new PrefManager(appContext);
		return instance;
	}

	/**
	 * @return the value, or null when absent
	 */
	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public int getInteger(String key) {
		return getInteger(key, 0);
	}

	public int getInteger(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public void putInteger(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	/**
	 * Stores the object as JSON; null removes the key.
	 */
	public void putObject(String key, Object object) {
		if (object == null)
			clearByKey(key);
		else
			putString(key, new Gson().toJson(object));
	}

	/**
	 * @return the stored object, or null when absent
	 */
	public <T> T getObject(String key, Class<T> type) {
		String json = getString(key);
		return json == null ? null : new Gson().fromJson(json, type);
	}

	public void clearByKey(String key) {
		prefs.edit().remove(key).apply();
	}
}
