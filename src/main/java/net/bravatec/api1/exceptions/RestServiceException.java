/*
 * Checked exception for failed REST calls. The four plain Throwable-style constructors cover
 * failures without an API answer, and the fifth also stores the error response so callers can
 * inspect it.
 */
package net.bravatec.api1.exceptions;

import net.bravatec.api1.ApiResponse;

/**
 * Thrown when a REST call fails; for an error answer of the API it carries that answer.
 */
public class RestServiceException extends Exception {

  /**
   * Set only by the constructor that takes an ApiResponse; every other constructor leaves it null.
   */
  private ApiResponse errorApiResponse;

  public RestServiceException() {
    super();
  }

  public RestServiceException(String detailMessage) {
    super(detailMessage);
  }

  public RestServiceException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public RestServiceException(Throwable throwable) {
    super(throwable);
  }

  public RestServiceException(String detailMessage, ApiResponse errorApiResponse) {
    super(detailMessage);
    this.errorApiResponse = errorApiResponse;
  }

  /**
   * Null unless the API answered with an error body.
   */
  public ApiResponse getErrorApiResponse() {
    return errorApiResponse;
  }
}
