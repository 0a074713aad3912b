package com.taldavo.android.member.entities;

import app.resources.ActivityStateHost;

import com.taldavo.android.member.tracking.EventTrackerCollection;
import com.taldavo.sdk.entity.Authentication;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.internal.entity.AuthenticationImpl;
import com.taldavo.sdk.internal.entity.SystemConfigurationImpl;
import com.taldavo.sdk.internal.entity.consumer.NotificationsImpl;

/**
 * The member app's process-wide session state: the SDK that StartActivity created and
 * initialized, the signed-in member's authentication and account, the member's latest
 * notifications, and the event trackers that
 * the app's start (MemberApplication) built.
 */
public class MemberAppData {

    private static MemberAppData instance;

    private EventTrackerCollection eventTrackerCollection = new EventTrackerCollection();
    private boolean firstTimeUse;
    private ActivityStateHost sdk;
    private Authentication authentication;
    private Consumer memberInfo;
    private NotificationsImpl notifications;

    public static synchronized MemberAppData getInstance() {
        if (instance == null) {
            instance = new MemberAppData();
        }
        return instance;
    }

    /**
     * @return the SDK that the responder fragments and screens do their server work through
     */
    public ActivityStateHost getSdk() {
        return sdk;
    }

    public void setSdk(ActivityStateHost sdk) {
        this.sdk = sdk;
    }

    /**
     * @return the last sign-in's authentication, or null before the first one
     */
    public Authentication getAuthentication() {
        return authentication;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }

    /**
     * @return the key of the signed-in member's authentication, or null before sign-in
     */
    public String getAccountKey() {
        return authentication == null ? null : ((AuthenticationImpl) authentication).getConsumerAuthKey();
    }

    /**
     * @return the signed-in member's account, once it is loaded
     */
    public Consumer getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(Consumer memberInfo) {
        this.memberInfo = memberInfo;
    }

    /**
     * @return the platform's configuration (its settings for this installation, such as its currency),
     * which the SDK's initialization loaded
     */
    public SystemConfigurationImpl getInstallationConfiguration() {
        return (SystemConfigurationImpl) sdk.getConfiguration();
    }

    public void setNotifications(NotificationsImpl notifications) {
        this.notifications = notifications;
    }

    /**
     * @return true when the member's latest notifications name requests to share its dependents
     */
    public boolean isNotifyLinkDependent() {
        return notifications != null && notifications.getDependentAccessRequestCount() > 0;
    }

    public EventTrackerCollection getEventTrackerCollection() {
        return eventTrackerCollection;
    }

    public void setEventTrackerCollection(EventTrackerCollection eventTrackerCollection) {
        this.eventTrackerCollection = eventTrackerCollection;
    }

    /**
     * @return true when this start is the first one of the app on this device
     */
    public boolean isFirstTimeUse() {
        return firstTimeUse;
    }

    public void setFirstTimeUse(boolean firstTimeUse) {
        this.firstTimeUse = firstTimeUse;
    }
}
