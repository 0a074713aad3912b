/*
 * Describes a provider as shown in search results: gender, specialty, rating, practice,
 * visibility, waiting-room count and profile image. The class builds on AccountImpl, and Gson
 * fills its fields from the JSON keys named on them. Only getImageUrl does more than return a
 * field: it checks hasImage first and then builds the image address from the inherited "logo"
 * link.
 */
package com.taldavo.sdk.internal.entity.provider;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.practice.PracticeInfo;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.provider.ProviderType;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AccountImpl;
import com.taldavo.sdk.internal.entity.practice.PracticeInfoImpl;
import com.taldavo.sdk.internal.util.Logger;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Concrete implementation of {@link ProviderInfo}
 */
public class ProviderInfoImpl extends AccountImpl implements ProviderInfo {
    public static final AbsParcelableEntity.EntityCreator<ProviderInfoImpl> CREATOR =
        new AbsParcelableEntity.EntityCreator<>(ProviderInfoImpl.class);

    @Expose
    @SerializedName("hasImage")
    private boolean hasImage;
    @Expose
    @SerializedName("genderEnum")
    private String genderEnum;
    @Expose
    @SerializedName("sourceId")
    private String sourceId;
    @Expose
    @SerializedName("localizedGenderDisplayName")
    private String localizedGenderDisplayName;
    @Expose
    @SerializedName("specialty")
    private ProviderTypeImpl specialty;
    /**
     * The boxed Integer lets a missing key leave this null, whereas the int rating below defaults
     * to 0.
     */
    @Expose
    @SerializedName("waitingRoomCount")
    private Integer waitingRoomCount;
    @Expose
    @SerializedName("rating")
    private int rating;
    @Expose
    @SerializedName("visibility")
    private String visibility;
    @Expose
    @SerializedName("practice")
    private PracticeInfoImpl practice;

    @Override
    @NonNull
    public String getGender() {
        return genderEnum;
    }

    @Override
    public int getRating() {
        return rating;
    }

    @Override
    public PracticeInfo getPracticeInfo() {
        return practice;
    }

    @Override
    public String getLocalizedGenderName() {
        return localizedGenderDisplayName;
    }

    @Override
    public String getSourceId() {
        return sourceId;
    }

    @Override
    @NonNull
    public ProviderType getSpecialty() {
        return specialty;
    }

    @Override
    @NonNull
    public String getVisibility() {
        return visibility;
    }

    @Override
    public boolean hasImage() {
        return hasImage;
    }

    @Override
    public String getImageUrl(String shape) {
        // Without an image, the method logs at debug level and returns null instead of looking up
        // the link.
        if (!hasImage()) {
            Logger.d(ProviderInfo.className, "Provider has no image. Consider using hasImage() method to check before this call.");
            return null;
        }

        // The shape is appended as a parameter joined with &, so the link's URL is expected to
        // already hold a query. For example, /img?id=7 with "square" gives /img?id=7&size=square,
        // and a null shape appends the text "null".
        return getLink("logo").getUrl() + "&size=" + shape;
    }

    @NonNull
    @Override
    public Integer getWaitingRoomCount() {
        return waitingRoomCount;
    }
}
