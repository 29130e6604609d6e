/*
 * Gson maps the JSON "id" to the event id and the "data" array to the attender list.
 */
package net.bravatec.apis;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The attenders of the Facebook event id (answer of request 40).
 */
public class Attenders {

    @SerializedName("id")
    private String id;

    /**
     * Starts empty, so a response without "data" gives an empty list, because Gson overwrites only
     * the fields present in the JSON.
     */
    @SerializedName("data")
    private List<Attender> attenders = new ArrayList<Attender>();

    public Attenders() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Attender> getAttenders() {
        return attenders;
    }
}
