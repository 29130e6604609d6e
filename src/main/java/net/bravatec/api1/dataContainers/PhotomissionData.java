/*
 * Container holding a single Photomission object for an API response, exposed through a plain
 * getter and setter.
 */
package net.bravatec.api1.dataContainers;

import net.bravatec.api1.entities.Photomission;

/**
 * Single photomission data.
 */
public class PhotomissionData {
  private Photomission photomission;

  public Photomission getPhotomission() {
    return photomission;
  }

  public void setPhotomission(Photomission photomission) {
    this.photomission = photomission;
  }
}
