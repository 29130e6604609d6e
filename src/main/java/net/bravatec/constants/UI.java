/*
 * App-wide mutable static holders: COLORS is non-null from class load, while GLOBALS stays null
 * and INIT stays false until they are assigned.
 */
package net.bravatec.constants;

import net.bravatec.apis.Colors;
import net.bravatec.apis.Globals;

/**
 * The app configuration of the current user, set from the init answer (request 4) or from its
 * cached copy. COLORS starts as the default colours, since the select screen draws its action bar
 * before any configuration is loaded.
 */
public final class UI {
    public static Colors COLORS = new Colors();
    public static Globals GLOBALS = null;
    public static boolean INIT = false;
}
