/*
 * Container that maps the "members" JSON field, through Gson's SerializedName, to a list of
 * PhotomissionMember objects, which is null until parsed or set.
 */
package net.bravatec.api1.dataContainers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.bravatec.api1.entities.PhotomissionMember;

/**
 * Photomission members data.
 */
public class PhotomissionMembersData {
  @SerializedName("members")
  private List<PhotomissionMember> members;

  public List<PhotomissionMember> getMembers() {
    return members;
  }

  public void setMembers(List<PhotomissionMember> members) {
    this.members = members;
  }
}
