/*
 * Holds one attender's numeric id, which Gson reads from the JSON "id" field.
 */
package net.bravatec.apis;

import com.google.gson.annotations.SerializedName;

/**
 * One attender of a Facebook event.
 */
public class Attender {

    @SerializedName("id")
    private long id;

    public Attender() {
    }

    public long getId() {
        return id;
    }
}
