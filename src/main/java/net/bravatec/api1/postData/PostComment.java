/*
 * Holds the photo id and comment text to send when posting; both are set once in the constructor.
 */
package net.bravatec.api1.postData;

/**
 * Post comment object.
 */
public class PostComment {
  private int photoId;
  private String comment;

  public PostComment(int photoId, String comment) {
    this.photoId = photoId;
    this.comment = comment;
  }

  public String getComment() {
    return comment;
  }
}
