package com.facebook;

/**
 * Stands in for the Facebook SDK's com.facebook.Response: the answer of one graph request.
 */
public class Response {
	private final String rawResponse;
	private final FacebookRequestError error;

	Response(String rawResponse, FacebookRequestError error) {
		this.rawResponse = rawResponse;
		this.error = error;
	}

	/** The JSON text the graph answered; null when the request failed. */
	public String getRawResponse() {
		return rawResponse;
	}

	/** Null when the request succeeded. */
	public FacebookRequestError getError() {
		return error;
	}
}
