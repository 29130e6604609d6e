/*
 * Holds the fields Gson fills from the JSON returned after an image upload: the stored image's id,
 * its URL and its pixel size. It has only getters, so its values come only from deserialization.
 */
package net.bravatec.api1.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the image host to an upload.
 */
public class CloudinaryUploadedPhoto {

  @SerializedName("public_id")
  private String publicId;
  @SerializedName("url")
  private String url;
  /**
   * Stays 0 when the JSON has no such field, as does height.
   */
  @SerializedName("width")
  private int width;
  @SerializedName("height")
  private int height;

  public String getPublicId() {
    return publicId;
  }

  public String getUrl() {
    return url;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
