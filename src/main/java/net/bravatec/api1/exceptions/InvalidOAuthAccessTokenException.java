/*
 * RestServiceException subtype for an invalid OAuth access token; its four constructors simply
 * forward to the matching parent constructors, so callers can catch it apart from other REST
 * failures.
 */
package net.bravatec.api1.exceptions;

/**
 * Thrown when OAuth access token for this request is invalid.
 */
public class InvalidOAuthAccessTokenException extends RestServiceException {

  public InvalidOAuthAccessTokenException() {
    super();
  }

  public InvalidOAuthAccessTokenException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public InvalidOAuthAccessTokenException(String detailMessage) {
    super(detailMessage);
  }

  public InvalidOAuthAccessTokenException(Throwable throwable) {
    super(throwable);
  }
}
