/*
 * Groups visit status strings into fixed sets that callers test by exact, case-sensitive name.
 * Every cancel status is also an ended status, and every in-progress status is also active. No
 * status is both active and ended.
 */
package app.payment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A holder for classifying Visit statuses into various categories.
 */
public final class VisitStatuses {

    /**
     * Adding to or removing from any of these sets throws UnsupportedOperationException.
     */
    public static final Set<String> activeStatuses = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("Unpublished", "Unscheduled",
            "Scheduled", "Parked", "PreVisitScreening", "InProgress", "PostVisitConversation",
            "ProviderWrapup", "ConsultingProviderWrappedUp")));

    public static final Set<String> endedStatuses = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("MemberCanceled",
            "Declined", "ProviderResponseTimeout", "Bailed", "ProviderDisconnected", "Completed",
            "Error", "CollapseDeleted", "Deleted", "ProviderCanceled", "MemberDisconnected",
            "Expired")));

    public static final Set<String> cancelStatuses = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("Bailed",
            "ProviderDisconnected", "Declined", "ProviderCanceled", "MemberCanceled",
            "Expired")));

    public static final Set<String> inProgressStatuses = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("PreVisitScreening",
            "InProgress", "PostVisitConversation")));

    /**
     * "Expired" is also a member of endedStatuses and cancelStatuses.
     */
    public static final Set<String> expiredStatus = Collections.singleton("Expired");

    public static final Set<String> wrapupStatus = Collections.singleton("ProviderWrapup");

    /**
     * True exactly for names in activeStatuses: "Parked" gives true, "Completed" gives false, and
     * null gives false.
     */
    public static boolean isActiveStatus(final String status) {
        return VisitStatuses.activeStatuses.contains(status) || "InProgress".equals(status) ||
                "ProviderWrapup".equals(status) || "PostVisitConversation".equals(status);
    }

}
