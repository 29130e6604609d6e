/*
 * Gson target for the members/info response; the "member" JSON field is read into the OAuth2Member
 * held here.
 */
package net.bravatec.api1.dataContainers;

import com.google.gson.annotations.SerializedName;

import net.bravatec.api1.entities.OAuth2Member;

/**
 * Member data returned by members/info api.
 */
public class MemberData {
  @SerializedName("member")
  private OAuth2Member member;

  public OAuth2Member getMember() {
    return member;
  }

  public void setMember(OAuth2Member member) {
    this.member = member;
  }
}
