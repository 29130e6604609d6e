/*
 * Base for REST services, giving each subclass an OAuth2HttpRequestFactory built from the given
 * preferences.
 */
package net.bravatec.core;

import android.content.SharedPreferences;

import net.bravatec.security.OAuth2HttpRequestFactory;

public class RestBaseService {
	protected OAuth2HttpRequestFactory mRestRequestFactory;

    public RestBaseService(SharedPreferences preferences) {
        mRestRequestFactory = new OAuth2HttpRequestFactory(preferences);
	}
}
