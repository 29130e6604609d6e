/*
 * Represents one photo as delivered in JSON: who posted it, its mission, text, tags, image URL and
 * size, average rating, comment count and win flag. Gson fills it, and Android moves it between
 * components as a Parcelable, with the member nested as its own Parcelable. rating and
 * commentCount are the only fields that can change after creation, through their setters.
 */
package net.bravatec.api1.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Photo of a member, uploaded to a photomission or on its own (mission id 0).
 */
public class PhotomissionPhoto implements Parcelable {

  @SerializedName("photo_id")
  private int photoId;
  @SerializedName("photomission_id")
  private int missionId;
  /**
   * May be null when the JSON has no member; writeParcelable and readParcelable carry a null
   * through a round trip.
   */
  @SerializedName("member")
  private PhotomissionMember member;
  @SerializedName("description")
  private String description;
  /**
   * Null when the JSON has no tags; writeStringArray stores a null array as length -1 and
   * createStringArray returns null again, so the absence survives parcelling.
   */
  @SerializedName("tags")
  private String[] tags;
  @SerializedName("image_url")
  private String imageUrl;
  @SerializedName("image_width")
  private int imageWidth;
  @SerializedName("image_height")
  private int imageHeight;
  /**
   * Average of the members' rates.
   */
  @SerializedName("rating")
  private float rating;
  @SerializedName("comment_count")
  private int commentCount;
  /**
   * 1 when the photo won its mission.
   */
  @SerializedName("won")
  private int won;

  public int getPhotoId() {
    return photoId;
  }

  public int getMissionId() {
    return missionId;
  }

  public PhotomissionMember getMember() {
    return member;
  }

  public String getDescription() {
    return description;
  }

  public String[] getTags() {
    return tags;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public int getImageWidth() {
    return imageWidth;
  }

  public int getImageHeight() {
    return imageHeight;
  }

  public float getRating() {
    return rating;
  }

  public void setRating(float rating) {
    this.rating = rating;
  }

  public int getCommentCount() {
    return commentCount;
  }

  public void setCommentCount(int commentCount) {
    this.commentCount = commentCount;
  }

  public int getWon() {
    return won;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The write order must match the Parcel constructor.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.photoId);
    dest.writeInt(this.missionId);
    dest.writeParcelable(this.member, flags);
    dest.writeString(this.description);
    dest.writeStringArray(this.tags);
    dest.writeString(this.imageUrl);
    dest.writeInt(this.imageWidth);
    dest.writeInt(this.imageHeight);
    dest.writeFloat(this.rating);
    dest.writeInt(this.commentCount);
    dest.writeInt(this.won);
  }

  protected PhotomissionPhoto(Parcel in) {
    this.photoId = in.readInt();
    this.missionId = in.readInt();
    // The member is read with PhotomissionMember's own class loader so the class name stored by
    // writeParcelable can be resolved to the app class.
    this.member = in.readParcelable(PhotomissionMember.class.getClassLoader());
    this.description = in.readString();
    // createStringArray allocates a new array of the stored length, matching writeStringArray;
    // readStringArray would instead need an existing array of the right size.
    this.tags = in.createStringArray();
    this.imageUrl = in.readString();
    this.imageWidth = in.readInt();
    this.imageHeight = in.readInt();
    this.rating = in.readFloat();
    this.commentCount = in.readInt();
    this.won = in.readInt();
  }

  public static final Parcelable.Creator<PhotomissionPhoto> CREATOR = new Parcelable.Creator<PhotomissionPhoto>() {
    @Override
    public PhotomissionPhoto createFromParcel(Parcel source) {
      return new PhotomissionPhoto(source);
    }

    @Override
    public PhotomissionPhoto[] newArray(int size) {
      return new PhotomissionPhoto[size];
    }
  };
}
