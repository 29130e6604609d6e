/*
 * Gson target for a photo's comments answer, read through getComments.
 */
package net.bravatec.api1.dataContainers;

import java.util.List;

import net.bravatec.api1.entities.Comment;

/**
 * Comments of one photo, oldest first.
 */
public class CommentsData {
  /**
   * Gson leaves this null when the response has no "comments" key.
   */
  private List<Comment> comments;

  public List<Comment> getComments() {
    return comments;
  }
}
