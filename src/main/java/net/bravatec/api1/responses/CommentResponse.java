/*
 * Adds the stored comment to the common ApiResponse fields; Gson fills it under the JSON key
 * "comment", the field's own name.
 */
package net.bravatec.api1.responses;

import net.bravatec.api1.ApiResponse;
import net.bravatec.api1.entities.Comment;

/**
 * Response when posting a comment: the stored comment.
 */
public class CommentResponse extends ApiResponse {

  private Comment comment;

  public Comment getComment() {
    return comment;
  }
}
