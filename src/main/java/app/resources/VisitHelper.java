/*
 * Static helpers that bridge public SDK types to internal forms: three decode JSON with a fresh
 * Gson into wrapper objects and unwrap them, two cast the ActivityStateHost to AWSDKImpl to build
 * video-visit Intents, and three read, write or clear the shared AuthTokenStore singleton.
 */
package app.resources;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.wrapper.VideoParticipantWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitCostWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;
import com.taldavo.sdk.internal.util.AuthTokenStore;
import com.google.gson.Gson;

/**
 * This is a utility class for various visit-related functions.
 */
public final class VisitHelper {

    /**
     * The visit must be a VisitImpl or the cast throws ClassCastException; a null or empty JSON
     * string makes Gson return null, and the call on wrapper then throws NullPointerException.
     */
    public static void applyVisitCost(@NonNull final Visit visit, final String visitCostJson) {
        final Gson gson = new Gson();
        final VisitCostWrapper wrapper = gson.fromJson(visitCostJson, VisitCostWrapper.class);
        ((VisitImpl) visit).setVisitCost(wrapper.getValue());
    }

    /**
     * Null or empty JSON throws NullPointerException here, as in applyVisitCost, rather than
     * returning null.
     */
    public static Visit parseVisit(final String visitJson) {
        final Gson gson = new Gson();
        final VisitWrapper wrapper = gson.fromJson(visitJson, VisitWrapper.class);
        return wrapper.getValue();
    }

    public static void clearAuthTokens() {
        AuthTokenStore.getInstance().clear();
    }

    /**
     * The host must already be lower case to match the key storeAuthToken saved under.
     */
    public static String getStoredAuthToken(@NonNull String host) {
        return AuthTokenStore.getInstance().getAuthToken(host);
    }

    /**
     * awsdk must be the AWSDKImpl that SdkFactory.create returns and visit a VisitImpl; anything
     * else fails a cast.
     */
    public static Intent makeVideoVisitIntent(@NonNull final ActivityStateHost awsdk, @NonNull final Visit visit,
                                              @NonNull final Intent visitIntent) {
        return ((AWSDKImpl) awsdk).makeConsumerVideoVisitIntent((VisitImpl) visit, visitIntent);
    }

    public static Intent makeGuestVideoVisitIntent(@NonNull final ActivityStateHost awsdk, @NonNull final String guestVisitJson,
                                           @NonNull final Intent visitIntent) {
        final Gson gson = new Gson();
        final VideoParticipantWrapper wrapper = gson.fromJson(guestVisitJson, VideoParticipantWrapper.class);
        return ((AWSDKImpl) awsdk).makeGuestVideoVisitIntent(wrapper.getValue(), visitIntent);
    }

    public static void storeAuthToken(@NonNull final String tokenChallenge, @NonNull final String authToken) {
        // tokens are stored under the lower-cased host of the challenge URL
        final String host = Uri.parse(tokenChallenge).getHost().toLowerCase();
        AuthTokenStore.getInstance().setAuthToken(host, authToken);
    }

}
