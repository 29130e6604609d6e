/*
 * Container for a response whose "member" JSON field, mapped through Gson's SerializedName, is
 * read into a single PhotomissionMember.
 */
package net.bravatec.api1.dataContainers;

import com.google.gson.annotations.SerializedName;

import net.bravatec.api1.entities.PhotomissionMember;

/**
 * Photomission member data.
 */
public class PhotomissionMemberData {
  @SerializedName("member")
  private PhotomissionMember member;

  public PhotomissionMember getMember() {
    return member;
  }

  public void setMember(PhotomissionMember member) {
    this.member = member;
  }
}
