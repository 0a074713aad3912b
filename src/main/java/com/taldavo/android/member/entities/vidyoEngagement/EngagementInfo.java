package com.taldavo.android.member.entities.vidyoEngagement;

import android.os.Parcelable;

import com.taldavo.sdk.entity.VisitModality;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.entity.Id;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;

/**
 * One visit session as the member app's screens read it: the SDK's visit (VisitImpl implements
 * this), with its cost, eligibility and transfer state.
 */
public interface EngagementInfo extends Visit, Parcelable {

    /** Why a visit ended, under the platform's names. */
    enum EndReason {
        MEMBER_END, MEMBER_DISCONNECT_POST_THRESHOLD, ENGAGEMENT_EXPIRED, PROVIDER_END;

        /**
         * @return the reason of that name, or null for none or one that the app does not know
         */
        public static EndReason of(String name) {
            for (EndReason reason : values()) {
                if (reason.name().equals(name)) {
                    return reason;
                }
            }
            return null;
        }
    }

    Id getEngagementId();

    /** @return why the visit ended, as the platform names it ({@link EndReason}), or null */
    String getEndReason();

    /** @return the provider that the visit's provider transfers the member to, or null */
    ProviderImpl getTransferToProvider();

    /** @return the dependent that the visit is for, or null when it is for the member */
    Consumer getDependent();

    boolean isQuickTransfer();

    boolean isMatchmakerConversation();

    String getCostCalculationStatus();

    String getEligRequestError();

    String getPracticeId();

    String getVisitType();

    String getCouponCode();

    boolean isZeroCostEngagement();

    boolean isTransferCostWaived();

    boolean isTransferCostChanged();

    boolean isResidencyCheckRequired();

    ProviderImpl getProvider();

    VisitModality getModality();
}
