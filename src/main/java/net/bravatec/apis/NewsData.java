/*
 * Gson model of the news response: the article list and the category list. Both start empty, so a
 * missing key yields an empty list rather than null.
 */
package net.bravatec.apis;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * All news and their categories (answer of request 9); News.getCategoryId() is the id of a
 * category.
 */
public class NewsData {

    @SerializedName("news")
    private List<News> news = new ArrayList<News>();

    @SerializedName("categories")
    private List<Item> categories = new ArrayList<Item>();

    public NewsData() {
    }

    public List<News> getNews() {
        return news;
    }

    public List<Item> getCategories() {
        return categories;
    }
}
