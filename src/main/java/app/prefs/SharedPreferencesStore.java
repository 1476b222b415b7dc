/*
 * Backs PreferenceStore with the app's default SharedPreferences. Reads go straight to it, and
 * each write goes through a fresh editor.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

public class SharedPreferencesStore implements PreferenceStore {
	
	public final SharedPreferences preferences;
	
	public SharedPreferencesStore(@NonNull Context ctx) {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	@Override
	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	@Override
	public void putLong2(String key, long value) {
		// commit writes synchronously and its boolean result is discarded; each put is a separate
		// commit.
		preferences.edit().putLong(key, value).commit();
	}

	@Override
	public void putBoolean2(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

}
