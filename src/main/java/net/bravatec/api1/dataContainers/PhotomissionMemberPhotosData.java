/*
 * Container that maps the "photos" JSON field, through Gson's SerializedName, to a list of
 * PhotomissionMember objects, which stays null until parsed or set.
 */
package net.bravatec.api1.dataContainers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.bravatec.api1.entities.PhotomissionMember;

/**
 * Photomission photos from some member.
 */
public class PhotomissionMemberPhotosData {
  @SerializedName("photos")
  private List<PhotomissionMember> memberPhotos;

  public List<PhotomissionMember> getMemberPhotos() {
    return memberPhotos;
  }

  public void setMemberPhotos(List<PhotomissionMember> memberPhotos) {
    this.memberPhotos = memberPhotos;
  }
}
