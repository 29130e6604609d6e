/*
 * Holds the status code of a v1 answer for callers to check.
 */
package net.bravatec.api1;

/**
 * Status part of every v1 API answer; an error answer carries only this part.
 */
public class ApiResponse {

  /**
   * 0 on success; 2 = member not logged in.
   */
  private int code;

  public int getCode() {
    return code;
  }
}
