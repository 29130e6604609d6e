/*
 * Describes one photomission whose fields Gson fills from snake_case JSON keys such as
 * photomission_id and end_date. getDays and getActionName derive the whole days left and a
 * localized label from endDate and a current date supplied by the caller. Instances pass between
 * Android components as Parcelables: writeToParcel and the Parcel constructor share one field
 * order, and CREATOR rebuilds objects from that order.
 */
package net.bravatec.api1.entities;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import net.bravatec.R;

/**
 * Main photomission object which contains main information about a photomission.
 */
public class Photomission implements Parcelable {

  @SerializedName("photomission_id")
  private int photomissionId;
  @SerializedName("member_count")
  private int memberCount;
  @SerializedName("photo_count")
  private int photoCount;
  @SerializedName("header_image")
  private String headerImageUrl;
  @SerializedName("title")
  private String title;
  @SerializedName("desc")
  private String description;
  @SerializedName("prize")
  private String prize;
  @SerializedName("start_date")
  private Date startDate;
  @SerializedName("end_date")
  private Date endDate;

  public int getPhotomissionId() {
    return photomissionId;
  }

  public void setPhotomissionId(int photomissionId) {
    this.photomissionId = photomissionId;
  }

  public String getHeaderImageUrl() {
    return headerImageUrl;
  }

  public void setHeaderImageUrl(String headerImageUrl) {
    this.headerImageUrl = headerImageUrl;
  }

  public int getPhotoCount() {
    return photoCount;
  }

  public void setPhotoCount(int photoCount) {
    this.photoCount = photoCount;
  }

  public int getMemberCount() {
    return memberCount;
  }

  public void setMemberCount(int memberCount) {
    this.memberCount = memberCount;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getPrize() {
    return prize;
  }

  public void setPrize(String prize) {
    this.prize = prize;
  }

  public Date getStartDate() {
    return startDate;
  }

  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public Date getEndDate() {
    return endDate;
  }

  public void setEndDate(Date endDate) {
    this.endDate = endDate;
  }

  /**
   * Counts whole days left until endDate by integer division by 86,400,000 ms, which truncates
   * toward zero, and clamps negatives to 0. For example, 36 hours remaining gives 1, and an end 12
   * hours in the past gives 0. A null endDate makes this throw a NullPointerException.
   */
  public int getDays(Date currentDate){
    long diffDays = (getEndDate().getTime() - currentDate.getTime()) / (1000 * 60 * 60 * 24);
    if (diffDays < 0) {
      return 0;
    } else {
      return (int) diffDays;
    }
  }

  /**
   * Returns the upload label only when at least one full day remains. With 20 hours left, getDays
   * gives 0, so the completed label is chosen, as it is for past end dates.
   */
  public String getActionName(Context context, Date currentDate) {
    String text;
    int days = getDays(currentDate);
    if (days > 0) {
      text = context.getString(R.string.tab_photomission_upload);
    } else {
      text = context.getString(R.string.tab_photomission_completed);
    }
    return text;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes fields in a fixed order, with the dates as Serializable; the Parcel constructor must
   * read them in exactly this order, or values land in the wrong fields.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.photomissionId);
    dest.writeInt(this.memberCount);
    dest.writeInt(this.photoCount);
    dest.writeString(this.headerImageUrl);
    dest.writeString(this.title);
    dest.writeString(this.description);
    dest.writeString(this.prize);
    dest.writeSerializable(this.startDate);
    dest.writeSerializable(this.endDate);
  }

  /**
   * Reads fields back in the order writeToParcel wrote them; the casts restore the Date objects,
   * which come back null if they were written as null.
   */
  protected Photomission(Parcel in) {
    this.photomissionId = in.readInt();
    this.memberCount = in.readInt();
    this.photoCount = in.readInt();
    this.headerImageUrl = in.readString();
    this.title = in.readString();
    this.description = in.readString();
    this.prize = in.readString();
    this.startDate = (Date) in.readSerializable();
    this.endDate = (Date) in.readSerializable();
  }

  /**
   * Lets Android recreate Photomission instances and arrays from a Parcel.
   */
  public static final Parcelable.Creator<Photomission> CREATOR = new Parcelable.Creator<Photomission>() {
    @Override
    public Photomission createFromParcel(Parcel source) {
      return new Photomission(source);
    }

    @Override
    public Photomission[] newArray(int size) {
      return new Photomission[size];
    }
  };
}
