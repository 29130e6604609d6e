package com.facebook;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the Facebook SDK's com.facebook.Request: one graph call (path, parameters, method),
 * sent to the graph server of the session (see Session.getGraphUrl). Parameters go in the query of a
 * GET and in a form body of a POST.
 */
public class Request {
	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
	}

	/** Sends the request on the calling thread and waits for the answer. */
	public Response executeAndWait() {
		HttpURLConnection connection = null;
		try {
			String form = encode(parameters);
			String url = session.getGraphUrl() + "/" + graphPath;
			if (httpMethod == HttpMethod.GET && !form.isEmpty()) {
				url += "?" + form;
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod(httpMethod.name());
			if (httpMethod == HttpMethod.POST) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				return new Response(null, new FacebookRequestError(code));
			}
			return new Response(read(connection.getInputStream()), null);
		} catch (IOException e) {
			return new Response(null, new FacebookRequestError(0));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String encode(Bundle parameters) throws IOException {
		StringBuilder form = new StringBuilder();
		if (parameters != null) {
			for (String key : parameters.keySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8"));
			}
		}
		return form.toString();
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
