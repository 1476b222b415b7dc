/*
 * Abstracts reading and writing long and boolean preferences by key; the getters take a default
 * value.
 */
package app.prefs;

public interface PreferenceStore {

	public long getLong(String key, long defValue);

	public boolean getBoolean(String key, boolean defValue);

	public void putLong2(String key, long value);

	public void putBoolean2(String key, boolean value);
}
