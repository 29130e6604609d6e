/*
 * Implements MembersManager over the app object's private shared preferences; each call reads the
 * stored text again and parses it with a new Gson, so nothing is cached between calls.
 */
package net.bravatec.data.implementation;

import android.content.Context;

import com.google.gson.Gson;

import net.bravatec.AppMakerApp;
import net.bravatec.apis.member.Member;
import net.bravatec.data.MembersManager;

/**
 * Reads the member kept as JSON under "Member" in the "Preferences" file.
 */
public class MembersManagerImpl implements MembersManager {

    private final AppMakerApp mApp;

    public MembersManagerImpl(AppMakerApp app) {
        mApp = app;
    }

    @Override
    public Member getLoggedMember() {
        String json = mApp.getSharedPreferences("Preferences", Context.MODE_PRIVATE).getString("Member", null);
        // With no stored entry, null is returned before Gson is reached.
        return json == null ? null : new Gson().fromJson(json, Member.class);
    }
}
