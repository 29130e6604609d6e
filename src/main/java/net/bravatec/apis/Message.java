/*
 * Parcelable notification message made of an id and a text. It can be built by Gson from JSON,
 * directly from two strings, or from a Parcel. writeToParcel and the Parcel constructor exchange
 * the two strings in the same order, id then text; changing one side alone would swap or misread
 * the fields.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A notification message, shown as an alert (message 59, extra "AppMaker:Message").
 */
public class Message implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("text")
    private String text;

    public Message() {
    }

    /**
     * Builds a message without JSON; either argument may be null, because both are written with
     * writeString.
     */
    public Message(String id, String text) {
        this.id = id;
        this.text = text;
    }

    protected Message(Parcel in) {
        id = in.readString();
        text = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
