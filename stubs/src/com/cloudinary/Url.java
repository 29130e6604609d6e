// Stand-in for the Cloudinary Android client's com.cloudinary.Url: builds delivery URLs
// <host>/res/<cloud_name>/image/<type>/<transformation>/<source>.
package com.cloudinary;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Url {
	private final Cloudinary cloudinary;
	private String type = "upload";
	private Transformation transformation;

	Url(Cloudinary cloudinary) {
		this.cloudinary = cloudinary;
	}

	/** "upload" (source is a public id, the default) or "fetch" (source is the URL of a remote image). */
	public Url type(String type) {
		this.type = type;
		return this;
	}

	public Url transformation(Transformation transformation) {
		this.transformation = transformation;
		return this;
	}

	public String generate(String source) {
		StringBuilder url = new StringBuilder(cloudinary.uploadPrefix).append("/res/").append(cloudinary.cloudName).append("/image/").append(type).append('/');
		String transformationText = transformation == null ? "" : transformation.generate();
		if (!transformationText.isEmpty()) {
			url.append(transformationText).append('/');
		}
		if ("fetch".equals(type)) {
			try {
				url.append(URLEncoder.encode(source, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		} else {
			url.append(source);
		}
		return url.toString();
	}
}
