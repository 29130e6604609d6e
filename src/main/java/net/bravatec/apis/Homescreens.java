/*
 * Gson fills the slide list from the JSON "homescreens" array. getHomescreens returns that stored
 * list itself, while getSortedHomescreens returns a sorted copy.
 */
package net.bravatec.apis;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The slides of the home tab (answer of request 41), in the order the server gives.
 */
public class Homescreens {

    @SerializedName("homescreens")
    private List<Homescreen> homescreens = new ArrayList<Homescreen>();

    public Homescreens() {
    }

    public List<Homescreen> getHomescreens() {
        return homescreens;
    }

    /**
     * The slides ordered by their position, lowest first.
     */
    public List<Homescreen> getSortedHomescreens() {
        // Sorting a copy leaves the stored list in server order; Collections.sort is stable, so
        // two slides with position 3 keep their server order.
        List<Homescreen> sorted = new ArrayList<Homescreen>(homescreens);
        Collections.sort(sorted, new Comparator<Homescreen>() {
            @Override
            public int compare(Homescreen a, Homescreen b) {
                // Integer.compare cannot overflow, whereas a subtraction would for positions such
                // as -2 and 2147483647.
                return Integer.compare(a.getPosition(), b.getPosition());
            }
        });
        return sorted;
    }
}
