package net.bravatec.api1.postData;

/**
 * Post photo object.
 */
public class PostPhoto {
}
