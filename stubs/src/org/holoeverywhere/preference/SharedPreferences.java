// Stand-in for HoloEverywhere's org.holoeverywhere.preference.SharedPreferences: the framework interface
// with an edit() that answers the holo Editor.
package org.holoeverywhere.preference;

import java.util.Set;

public interface SharedPreferences extends android.content.SharedPreferences {
	interface Editor extends android.content.SharedPreferences.Editor {
		Editor putString(String key, String value);

		Editor putStringSet(String key, Set<String> values);

		Editor putInt(String key, int value);

		Editor putLong(String key, long value);

		Editor putFloat(String key, float value);

		Editor putBoolean(String key, boolean value);

		Editor remove(String key);

		Editor clear();
	}

	Editor edit();
}
