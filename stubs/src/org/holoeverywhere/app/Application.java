// Stand-in for HoloEverywhere's org.holoeverywhere.app.Application: the framework Application with
// holo default preferences.
package org.holoeverywhere.app;

import org.holoeverywhere.preference.PreferenceManagerHelper;
import org.holoeverywhere.preference.SharedPreferences;

public class Application extends android.app.Application {
	public SharedPreferences getDefaultSharedPreferences() {
		return PreferenceManagerHelper.getDefaultSharedPreferences(this);
	}
}
