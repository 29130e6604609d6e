/*
 * Container holding one PhotomissionPhoto in a field named photo, with a plain getter and setter.
 */
package net.bravatec.api1.dataContainers;

import net.bravatec.api1.entities.PhotomissionPhoto;

/**
 * Single photomission photo data.
 */
public class PhotomissionPhotoData {
  private PhotomissionPhoto photo;

  public PhotomissionPhoto getPhoto() {
    return photo;
  }

  public void setPhoto(PhotomissionPhoto photo) {
    this.photo = photo;
  }
}
