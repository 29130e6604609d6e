/*
 * Container holding a list of Photomission objects in the photomissions field; the list is null
 * until something sets it.
 */
package net.bravatec.api1.dataContainers;

import java.util.List;

import net.bravatec.api1.entities.Photomission;

/**
 * Photomissions list data.
 */
public class PhotomissionsData {
  private List<Photomission> photomissions;

  public List<Photomission> getPhotomissions() {
    return photomissions;
  }

  public void setPhotomissions(List<Photomission> photomissions) {
    this.photomissions = photomissions;
  }
}
