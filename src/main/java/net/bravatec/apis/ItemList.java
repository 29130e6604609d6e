/*
 * Holds one list response parsed by Gson: a generic list of rows plus the category entries those
 * rows refer to.
 */
package net.bravatec.apis;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of a list tab's request: its rows and, for tabs with categories (videos), the
 * categories the rows name.
 */
public class ItemList<T> {

    /**
     * Starts empty, so getItems returns a list rather than null when the JSON omits the key,
     * because Gson keeps the initializers of a class with a no-arg constructor.
     */
    @SerializedName("items")
    private List<T> items = new ArrayList<T>();

    @SerializedName("categories")
    private List<Item> categories = new ArrayList<Item>();

    public ItemList() {
    }

    public List<T> getItems() {
        return items;
    }

    public List<Item> getCategories() {
        return categories;
    }
}
