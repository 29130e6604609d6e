/*
 * Top-level Gson model of the menu response. It holds the categories list and offers a copy sorted
 * by position and a flat list of every category's items.
 */
package net.bravatec.apis;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The categories of the menu tab (answer of request 53).
 */
public class Menus {

    @SerializedName("categories")
    private List<MenuCategory> categories = new ArrayList<MenuCategory>();

    public Menus() {
    }

    /**
     * The categories ordered by their position, lowest first.
     */
    public List<MenuCategory> sort() {
        // Sorts a copy, so the parsed order in categories is left unchanged. Integer.compare
        // avoids the overflow that subtracting positions could cause, and because Collections.sort
        // is stable, equal positions keep their parsed order.
        List<MenuCategory> sorted = new ArrayList<MenuCategory>(categories);
        Collections.sort(sorted, new Comparator<MenuCategory>() {
            @Override
            public int compare(MenuCategory a, MenuCategory b) {
                return Integer.compare(a.getPosition(), b.getPosition());
            }
        });
        return sorted;
    }

    /**
     * The items of every category.
     */
    public List<SubMenu> getSubmenus() {
        List<SubMenu> all = new ArrayList<SubMenu>();
        for (MenuCategory category : categories) {
            all.addAll(category.getSubmenus());
        }
        return all;
    }
}
