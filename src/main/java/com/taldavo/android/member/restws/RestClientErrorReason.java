package com.taldavo.android.member.restws;

import com.taldavo.sdk.entity.SDKError;

/**
 * Why a call to the platform failed, by the reason that the platform (through the SDK) gives; any
 * other reason, or a failure without one, is OTHER.
 */
public enum RestClientErrorReason {
    PROVIDER_OFFLINE, ENG_EXPIRED, PROVIDER_BUSY, PROVIDER_NOT_AVAILABLE, PROVIDER_NOT_LICENSED_FOR_MEMBER_STATE,
    WAITING_ROOM_ACCESS_DENIED, MATCHMAKER_NO_TICKET_AVAILABLE, ENG_INVALID_DISPOSITION, OTHER;

    public static RestClientErrorReason of(SDKError error) {
        for (RestClientErrorReason reason : values()) {
            if (error != null && reason.name().equals(error.getSDKErrorReason())) {
                return reason;
            }
        }
        return OTHER;
    }
}
