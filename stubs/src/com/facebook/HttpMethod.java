package com.facebook;

/**
 * Stands in for the Facebook SDK's com.facebook.HttpMethod: the method of a graph request.
 */
public enum HttpMethod {
	GET,
	POST
}
