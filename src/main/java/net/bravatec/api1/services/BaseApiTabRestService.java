/*
 * Abstract base for REST services bound to one tab, keeping the tab id alongside the preferences
 * handled by RestBaseService.
 */
package net.bravatec.api1.services;

import android.content.SharedPreferences;

import com.google.api.client.util.Preconditions;

import net.bravatec.core.RestBaseService;

/**
 * Base api tab rest service.
 */
public abstract class BaseApiTabRestService extends RestBaseService {

  /**
   * Tab unique id.
   */
  protected String mTabUniqueId;

  /**
   * Create service.
   */
  public BaseApiTabRestService(SharedPreferences preferences, String tabUniqueId) {
    super(preferences);
    // Fails fast on null, though an empty string still passes.
    Preconditions.checkNotNull(tabUniqueId);
    mTabUniqueId = tabUniqueId;
  }
}
