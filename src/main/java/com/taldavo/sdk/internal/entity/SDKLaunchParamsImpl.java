/*
 * Reads launch options from the query string of a URI once, in the constructor, and records which
 * features that launch asks for. Only the two ids feed getHashable; the feature set is derived
 * from them, so it adds nothing beyond them.
 */
package com.taldavo.sdk.internal.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.taldavo.sdk.entity.SDKLaunchParams;

import java.util.HashSet;
import java.util.Set;

/**
 * Launch parameters read from a launch URI
 */
public class SDKLaunchParamsImpl extends AbsHashableEntity implements SDKLaunchParams {

    public static final AbsParcelableEntity.EntityCreator<SDKLaunchParamsImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(SDKLaunchParamsImpl.class);

    /**
     * Filled only by the constructor: APPOINTMENT when engagementId is present and
     * VIDEO_INVITATION when videoInviteId is.
     */
    private final Set<String> features = new HashSet<String>();

    private String videoInviteId;
    private String engagementId;

    public SDKLaunchParamsImpl(final Uri uri) {
        // A null URI leaves both ids null and the feature set empty, so hasFeature returns false
        // for every name.
        if (uri != null) {
            final String engagementIdParam = uri.getQueryParameter("engagementId");
            // An empty value such as "engagementId=" counts as absent. Example:
            // "?engagementId=42&videoInviteId=" gives engagementId "42" and only the APPOINTMENT
            // feature.
            if (!TextUtils.isEmpty(engagementIdParam)) {
                this.engagementId = engagementIdParam;
                features.add("APPOINTMENT");
            }
            final String videoInviteIdParam = uri.getQueryParameter("videoInviteId");
            if (!TextUtils.isEmpty(videoInviteIdParam)) {
                this.videoInviteId = videoInviteIdParam;
                features.add("VIDEO_INVITATION");
            }
        }
    }

    public String getEngagementId() {
        return engagementId;
    }

    @Override
    protected Object[] getHashable() {
        return new Object[] {
                engagementId,
                videoInviteId
        };
    }

    public String getVideoInviteId() {
        return videoInviteId;
    }

    @Override
    public boolean hasFeature(final String feature) {
        return features.contains(feature);
    }

}
