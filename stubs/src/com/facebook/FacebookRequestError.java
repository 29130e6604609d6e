package com.facebook;

/**
 * Stands in for the Facebook SDK's com.facebook.FacebookRequestError: why a graph request failed.
 */
public class FacebookRequestError {
	private final int requestStatusCode;

	FacebookRequestError(int requestStatusCode) {
		this.requestStatusCode = requestStatusCode;
	}

	/** The HTTP status of the answer, 0 when the graph could not be reached. */
	public int getRequestStatusCode() {
		return requestStatusCode;
	}
}
