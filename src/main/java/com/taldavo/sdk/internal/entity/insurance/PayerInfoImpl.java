/*
 * Holds the per-payer rules that come with a health plan: a subscriber id pattern with its error
 * text, and two flags. The fields are package-private, so other classes in this insurance package
 * can set them directly without setters.
 */
package com.taldavo.sdk.internal.entity.insurance;

import com.taldavo.sdk.entity.insurance.PayerInfo;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayerInfoImpl extends AbsParcelableEntity implements PayerInfo {
    public static final AbsParcelableEntity.EntityCreator<PayerInfoImpl> CREATOR =
            new AbsParcelableEntity.EntityCreator<>(PayerInfoImpl.class);
    @Expose
    @SerializedName("subscriberIdPattern")
    String subscriberIdPattern;
    @Expose
    @SerializedName("subscriberIdPatternErrorMessage")
    String subscriberIdPatternErrorMessage;
    @SerializedName("showPrimarySubscriberQuestion")
    @Expose
    boolean showPrimarySubscriberQuestion;
    @Expose
    @SerializedName("suppressCharge")
    boolean suppressCharge;

    @Override
    public String getSubscriberIdPattern() {
        return subscriberIdPattern;
    }

    /**
     * Returns the text parsed from subscriberIdPatternErrorMessage; this getter's name does not
     * match that JSON key.
     */
    public String getSubscriberIdPatternMsgKey() {
        return subscriberIdPatternErrorMessage;
    }

    public boolean isShowPrimarySubscriberQuestion() {
        return showPrimarySubscriberQuestion;
    }

    public boolean isSuppressCharge() {
        return suppressCharge;
    }
}
