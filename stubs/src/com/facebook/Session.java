package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the Facebook SDK's com.facebook.Session: the signed-in Facebook user of the device.
 * Opening a session asks the graph for "me" and keeps that user's id. The graph is served by
 * stubs/server under /graph: its address is the system property "stubs.server" when set, else the
 * manifest meta-data "com.facebook.sdk.GraphServer".
 */
public class Session {
	private static Session activeSession;

	private final Context context;
	private String userId;

	private Session(Context context) {
		this.context = context;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/**
	 * Signs in and makes the session the active one; blocking, so call it off the UI thread. Returns
	 * null when the graph does not answer who the user is.
	 */
	public static Session openActiveSession(Context context) {
		Session session = new Session(context.getApplicationContext());
		Response me = new Request(session, "me", null, HttpMethod.GET).executeAndWait();
		if (me.getError() != null) {
			return null;
		}
		try {
			session.userId = new JSONObject(me.getRawResponse()).getString("id");
		} catch (JSONException e) {
			return null;
		}
		activeSession = session;
		return session;
	}

	public boolean isOpened() {
		return userId != null;
	}

	/** The graph id of the signed-in user. */
	public String getUserId() {
		return userId;
	}

	String getGraphUrl() {
		String server = System.getProperty("stubs.server");
		if (server == null) {
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				server = info.metaData.getString("com.facebook.sdk.GraphServer");
			} catch (PackageManager.NameNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return server + "/graph";
	}
}
