/*
 * Container that maps the "photos" JSON field, through Gson's SerializedName, onto the differently
 * named photomissionsPhotos list of PhotomissionPhoto objects, null until parsed or set.
 */
package net.bravatec.api1.dataContainers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.bravatec.api1.entities.PhotomissionPhoto;

/**
 * Photomission photos data.
 */
public class PhotomissionPhotosData {
  @SerializedName("photos")
  private List<PhotomissionPhoto> photomissionsPhotos;

  public List<PhotomissionPhoto> getPhotomissionsPhotos() {
    return photomissionsPhotos;
  }

  public void setPhotomissionsPhotos(List<PhotomissionPhoto> photomissionsPhotos) {
    this.photomissionsPhotos = photomissionsPhotos;
  }
}
