// Stand-in for the Cloudinary Android client's com.cloudinary.Uploader: POSTs the file to the image
// host's upload API and answers its JSON.
package com.cloudinary;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class Uploader {
	private final Cloudinary cloudinary;

	Uploader(Cloudinary cloudinary) {
		this.cloudinary = cloudinary;
	}

	/** Uploads the image; options are sent along as parameters (e.g. public_id). */
	public JSONObject upload(InputStream file, Map options) throws IOException {
		StringBuilder url = new StringBuilder(cloudinary.uploadPrefix).append("/v1_1/").append(cloudinary.cloudName).append("/image/upload");
		for (Object entry : options.entrySet()) {
			Map.Entry<?, ?> option = (Map.Entry<?, ?>) entry;
			url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(String.valueOf(option.getKey()), "UTF-8"))
					.append('=').append(URLEncoder.encode(String.valueOf(option.getValue()), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = connection.getOutputStream();
			try {
				copy(file, out);
			} finally {
				out.close();
				file.close();
			}
			int code = connection.getResponseCode();
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				copy(in, body);
				in.close();
			}
			String text = body.toString("UTF-8");
			if (code != 200) {
				throw new IOException("Upload failed: " + code + " " + text);
			}
			return new JSONObject(text);
		} catch (JSONException e) {
			throw new IOException("Upload answer is no JSON object", e);
		} finally {
			connection.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
}
