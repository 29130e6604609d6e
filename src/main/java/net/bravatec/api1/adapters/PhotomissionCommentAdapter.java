/*
 * Fixes BaseCommentAdapter to the Comment entity, adding only a constructor that passes its
 * arguments through to the base class.
 */
package net.bravatec.api1.adapters;

import java.util.List;

import net.bravatec.api1.entities.Comment;
import net.bravatec.utils.cache.BitmapCache;

import org.holoeverywhere.LayoutInflater;

public class PhotomissionCommentAdapter extends BaseCommentAdapter<Comment> {
    public PhotomissionCommentAdapter(LayoutInflater inflater, BitmapCache bitmapCache, List<Comment> data) {
        super(inflater, bitmapCache, data);
    }
}
