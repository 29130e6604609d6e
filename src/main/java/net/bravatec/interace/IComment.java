/*
 * Describes a comment as the comment lists show it: author image and name, creation time, and
 * text.
 */
package net.bravatec.interace;

import java.util.Date;

/**
 * A comment as the comment lists show it.
 */
public interface IComment {

    String getProfileImage();

    String getName();

    Date getCreated();

    String getMessage();
}
