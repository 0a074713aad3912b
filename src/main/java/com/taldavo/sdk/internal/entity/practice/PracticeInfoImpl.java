/*
 * Represents a practice summary parsed from JSON, returning name, type, speciality, logo flags,
 * subcategory ids and visit modalities as stored. hasCardOverlay is instead derived from the links
 * held by AbsIdEntity. getImageUrl maps an image type to a link name and logs at debug level when
 * the type is unknown or the image is missing. It then runs a CommonUtils link check and returns
 * that link's URL.
 */
package com.taldavo.sdk.internal.entity.practice;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.VisitModality;
import com.taldavo.sdk.entity.practice.PracticeInfo;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.Id;
import com.taldavo.sdk.internal.entity.VisitModalityImpl;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.CommonUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Set;

/**
 * Internal implementation of {@link PracticeInfo}.
 */
public class PracticeInfoImpl extends AbsIdEntity implements PracticeInfo {
    public static final AbsParcelableEntity.EntityCreator<PracticeInfoImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(PracticeInfoImpl.class);

    @Expose(serialize = true, deserialize = true)
    @SerializedName("subCategoryIds")
    private List<Id> subCategoryIds;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("hasLogo")
    private boolean hasLogo;

    @Expose
    @SerializedName("hasSmallLogo")
    private boolean hasSmallLogo;

    @Expose
    @SerializedName("practiceType")
    private String practiceType;

    @Expose(serialize = true, deserialize = true)
    @SerializedName("hideCancelAppointmentLink")
    private boolean hideCancelAppointmentLink;

    @Expose
    @SerializedName("speciality")
    private String speciality;

    @Expose
    @SerializedName("subtitle")
    private String subtitle;

    @Expose
    @SerializedName("specialityColor")
    private String specialityColor;

    @Expose
    @SerializedName("availableModalities")
    private Set<VisitModalityImpl> availableModalities;

    @Expose
    @SerializedName("hideProviderVisitCostEstimate")
    private boolean hideProviderVisitCostEstimate;

    /**
     * Per-instance tag taken from the runtime class, so a PracticeImpl logs under its own class
     * name.
     */
    private final String LOG_TAG = getClass().getName();

    public List<Id> getSubCategoryIds() {
        return subCategoryIds;
    }

    @Override
    public boolean hasCardOverlay() {
        // True only when a link named cardOverlay exists on this entity.
        return getLink("cardOverlay") != null;
    }

    @Override
    public boolean hasLogo() {
        return hasLogo;
    }

    @Override
    public boolean hasSmallLogo() {
        return hasSmallLogo;
    }

    @Override
    public boolean isHideCancelAppointmentLink() {
        return hideCancelAppointmentLink;
    }

    @Override
    public boolean isHideProviderVisitCostEstimate() {
        return hideProviderVisitCostEstimate;
    }

    @Override
    public String getImageUrl(@NonNull final String type) {
        final String missingImageMessage = String.format("This practice does not have an image of type:" + type);
        String errorMessage = null;
        String linkName = null;

        // Switching on a String throws NullPointerException for a null type, in line with the
        // @NonNull parameter.
        switch (type) {
            case "CARD_OVERLAY":
                // Card overlay presence is checked through the link itself, while the two logo
                // cases rely on the hasLogo and hasSmallLogo JSON flags.
                if (hasCardOverlay()) {
                    linkName = "cardOverlay";
                } else {
                    errorMessage = missingImageMessage;
                }
                break;
            case "LOGO_LARGE":
                if (hasLogo()) {
                    linkName = "logo";
                } else {
                    errorMessage = missingImageMessage;
                }
                break;
            case "LOGO_SMALL":
                if (hasSmallLogo()) {
                    linkName = "smallLogo";
                } else {
                    errorMessage = missingImageMessage;
                }
                break;
            default:
                // For example, type "BANNER" builds the message The type of image:`BANNER` is not
                // recognized, and linkName stays null.
                errorMessage = String.format("The type of image:`" + type + "` is not recognized", type);
        }

        // Logging only records the problem at debug level and does not end the method, so the
        // check and lookup below still run.
        if (!TextUtils.isEmpty(errorMessage)) {
            Logger.d(LOG_TAG, errorMessage);
        }

        // Runs for every type, even when linkName was left null. For "LOGO_LARGE" with hasLogo
        // true, it receives this entity and "logo", and then getLink("logo").getUrl() supplies the
        // result.
        CommonUtils.validate(new CommonUtils.EntityLinkCheck(this, linkName));

        return getLink(linkName).getUrl();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    @NonNull
    public String getPracticeType() {
        return practiceType;
    }

    @Override
    public String getSpecialityColor() {
        return specialityColor;
    }

    @Override
    public String getSpecialityName() {
        return speciality;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    @SuppressWarnings("unchecked")
    @Nullable
    public Set<VisitModality> getVisitModalities() {
        // The raw cast returns the same set object under the VisitModality element type without
        // copying it. The result is null when the JSON had no availableModalities.
        return (Set) availableModalities;
    }
}
