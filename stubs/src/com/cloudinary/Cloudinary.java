// Stand-in for the Cloudinary Android client's com.cloudinary.Cloudinary (image host): configured from
// the manifest meta-data CLOUDINARY_URL (cloudinary://api_key:api_secret@cloud_name?upload_prefix=...);
// the system property stubs.server, when set, replaces the upload prefix. Uploads and delivery URLs go
// to that host.
package com.cloudinary;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.net.URI;
import java.util.Collections;
import java.util.Map;

public class Cloudinary {
	final String cloudName;
	final String uploadPrefix;

	public Cloudinary(Context context) {
		this(readUrl(context));
	}

	private Cloudinary(String cloudinaryUrl) {
		URI uri = URI.create(cloudinaryUrl);
		cloudName = uri.getHost();
		String prefix = null;
		if (uri.getQuery() != null) {
			for (String param : uri.getQuery().split("&")) {
				if (param.startsWith("upload_prefix=")) {
					prefix = param.substring("upload_prefix=".length());
				}
			}
		}
		String server = System.getProperty("stubs.server");
		uploadPrefix = server != null && !server.isEmpty() ? server : prefix;
	}

	private static String readUrl(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData.getString("CLOUDINARY_URL");
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Map<String, Object> emptyMap() {
		return Collections.emptyMap();
	}

	public Uploader uploader() {
		return new Uploader(this);
	}

	/** A builder of delivery URLs of this cloud. */
	public Url url() {
		return new Url(this);
	}
}
