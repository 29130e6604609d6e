/*
 * Holds the items, inflater and bitmap cache for row adapters and answers count, item and id
 * straight from the list. It therefore reflects the list's current contents after each notify.
 */
package net.bravatec.api1.adapters;

import android.view.LayoutInflater;

import java.util.List;

import net.bravatec.utils.cache.BitmapCache;

/**
 * List adapter over a list of items; subclasses only build the row views.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected List<T> mData;
    protected LayoutInflater mLayoutInflater;
    protected BitmapCache mBitmapCache;

    public BaseAdapter(List<T> data, LayoutInflater inflater, BitmapCache bitmapCache) {
        mData = data;
        mLayoutInflater = inflater;
        mBitmapCache = bitmapCache;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes when it moves.
        return position;
    }
}
