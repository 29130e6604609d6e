package net.bravatec.api1.responses;

import net.bravatec.api1.ApiResponse;

/**
 * Response when setting rate to item.
 */
public class RateResponse extends ApiResponse {

  /**
   * If rate is new.
   */
  private boolean newRate;
  /**
   * Average rate for given item.
   */
  private float average;

  /**
   * These primitive fields stay false and 0 when the response omits them.
   */
  public boolean isNewRate() {
    return newRate;
  }

  public void setNewRate(boolean newRate) {
    this.newRate = newRate;
  }

  public float getAverage() {
    return average;
  }

  public void setAverage(float average) {
    this.average = average;
  }
}
