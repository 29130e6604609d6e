/*
 * Maps a posted comment from JSON into its member, text and creation time, and adapts it to
 * IComment so code working on that interface also handles these comments. The name and avatar are
 * read through the nested member. The nested comparator orders comments by creation time.
 */
package net.bravatec.api1.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.Date;

import net.bravatec.interace.IComment;

/**
 * Comment of a member on a photomission photo.
 */
public class Comment implements IComment {

  @SerializedName("member")
  private PhotomissionMember member;
  @SerializedName("comment")
  private String message;
  @SerializedName("created")
  private Date created;

  public PhotomissionMember getMember() {
    return member;
  }

  @Override
  public String getProfileImage() {
    // A comment without a member gives a null avatar instead of throwing, as getName does for the
    // name.
    return member != null ? member.getProfileImage() : null;
  }

  @Override
  public String getName() {
    return member != null ? member.getMemberName() : null;
  }

  @Override
  public Date getCreated() {
    return created;
  }

  @Override
  public String getMessage() {
    return message;
  }

  /**
   * Newest first, the order in which the comment list is shown.
   */
  public static class CommentComparator implements Comparator<Comment> {
    @Override
    public int compare(Comment lhs, Comment rhs) {
      // Comparing rhs to lhs reverses the date order, so a comment created at 12:05 sorts before
      // one created at 12:00; both comments must have a created date or this call throws.
      return rhs.getCreated().compareTo(lhs.getCreated());
    }
  }
}
