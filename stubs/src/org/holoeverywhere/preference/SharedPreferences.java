// Stand-in for HoloEverywhere's org.holoeverywhere.preference.SharedPreferences: the framework interface
// with an edit() that answers the holo Editor.
package org.holoeverywhere.preference;

public interface SharedPreferences extends android.content.SharedPreferences {
	interface Editor extends android.content.SharedPreferences.Editor {
	}

	Editor edit();
}
