package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.visit.GuestInvite;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Deserialization class to handle the JSON response from a call to get
 * guest video invitations.</p>
 */
public class GuestInvitesWrapper extends ValueWrapper<List<GuestInvite>> {
    /**
     * Declared as ArrayList, so Gson creates an ArrayList; getValue hands it out through the List
     * type unchanged.
     */
    @SerializedName("videoInvitations")
    @Expose
    private ArrayList<GuestInvite> videoInvitations;

    @NonNull
    @Override
    public List<GuestInvite> getValue() {
        return videoInvitations;
    }
}
