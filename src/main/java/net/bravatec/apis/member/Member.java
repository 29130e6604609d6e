/*
 * Holds a member's name and email as private fields with no accessors, so their values are reached
 * through Gson's reflective serialization.
 */
package net.bravatec.apis.member;

import com.google.gson.annotations.SerializedName;

/**
 * Member of the old API, as stored on the device; its JSON fills the member sign-up form.
 */
public class Member {

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;
}
