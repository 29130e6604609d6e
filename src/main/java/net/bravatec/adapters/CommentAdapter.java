/*
 * Comment list adapter for the app API's Comment type; the constructor only hands the inflater,
 * bitmap cache and comment list to BaseCommentAdapter.
 */
package net.bravatec.adapters;

import java.util.List;

import net.bravatec.api1.adapters.BaseCommentAdapter;
import net.bravatec.apis.Comment;
import net.bravatec.utils.cache.BitmapCache;

import org.holoeverywhere.LayoutInflater;

/**
 * Binds old-API comments. All row rendering comes from BaseCommentAdapter.
 */
public class CommentAdapter extends BaseCommentAdapter<Comment> {
    public CommentAdapter(LayoutInflater inflater, BitmapCache bitmapCache, List<Comment> data) {
        super(inflater, bitmapCache, data);
    }
}
