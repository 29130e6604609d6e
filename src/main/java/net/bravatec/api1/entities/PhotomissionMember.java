/*
 * Carries a member's id, name, avatar URL and photo counters, filled by Gson from JSON and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor are the two
 * halves of one byte layout. CREATOR is how Android rebuilds instances, including when
 * PhotomissionPhoto reads its nested member.
 */
package net.bravatec.api1.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Member as shown in photomissions, with the counts of its photos.
 */
public class PhotomissionMember implements Parcelable {

  @SerializedName("member_id")
  private int memberId;
  @SerializedName("member_name")
  private String memberName;
  @SerializedName("profile_image")
  private String profileImage;
  @SerializedName("count_photos_total")
  private int countPhotosTotal;
  @SerializedName("count_photos_in_missions")
  private int countPhotosInMissions;
  @SerializedName("count_photos_won")
  private int countPhotosWon;

  public int getMemberId() {
    return memberId;
  }

  public String getMemberName() {
    return memberName;
  }

  public String getProfileImage() {
    return profileImage;
  }

  public int getCountPhotosTotal() {
    return countPhotosTotal;
  }

  public int getCountPhotosInMissions() {
    return countPhotosInMissions;
  }

  public int getCountPhotosWon() {
    return countPhotosWon;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Written as int, string, string, int, int, int; the Parcel constructor reads them back in
    // exactly this order because a Parcel stores no field names, so a new field must be added at
    // the same place in both methods.
    dest.writeInt(this.memberId);
    dest.writeString(this.memberName);
    dest.writeString(this.profileImage);
    dest.writeInt(this.countPhotosTotal);
    dest.writeInt(this.countPhotosInMissions);
    dest.writeInt(this.countPhotosWon);
  }

  /**
   * The only declared constructor, reached through CREATOR; all other instances come from Gson
   * deserialization.
   */
  protected PhotomissionMember(Parcel in) {
    this.memberId = in.readInt();
    this.memberName = in.readString();
    this.profileImage = in.readString();
    this.countPhotosTotal = in.readInt();
    this.countPhotosInMissions = in.readInt();
    this.countPhotosWon = in.readInt();
  }

  public static final Parcelable.Creator<PhotomissionMember> CREATOR = new Parcelable.Creator<PhotomissionMember>() {
    @Override
    public PhotomissionMember createFromParcel(Parcel source) {
      return new PhotomissionMember(source);
    }

    @Override
    public PhotomissionMember[] newArray(int size) {
      return new PhotomissionMember[size];
    }
  };
}
