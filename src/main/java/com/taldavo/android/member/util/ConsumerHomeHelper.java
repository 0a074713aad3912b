/*
 * Decides which screen opens the member home and manages two headless responder fragments.
 * buildIntentForConsumerHome reads launch filters from LaunchUrlParamsHelper and the custom
 * homepage URL from MemberAppData to choose between ConsumerHomeActivity and
 * ShowPracticeProvidersActivity. Each fragment method removes any fragment already registered
 * under its tag and adds a fresh one in the same transaction, so repeated calls replace responders
 * rather than stack them. checkNotificationsForLinkingDependents shows the dependent-sharing
 * responder only when both the member flag and the installation configuration allow it.
 */
package com.taldavo.android.member.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldavo.android.member.activity.consumerHome.ConsumerHomeActivity;
import com.taldavo.android.member.activity.providers.ShowPracticeProvidersActivity;
import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.fragment.GetAccountInfoResponderFragment;
import com.taldavo.android.member.fragment.ShareDependentResponderFragment;
import com.taldavo.sdk.internal.entity.SystemConfigurationImpl;

public class ConsumerHomeHelper {

    protected static final String LOG_TAG = ConsumerHomeHelper.class.getName();
    /**
     * These tags are used both to find and to add the responder fragments; if only one side
     * changed, the old fragment would not be found and duplicates would accumulate.
     */
    public static final String SHARE_DEPENDENT_RESPONDER_TAG = "ShareDependentResponderFragment";
    public static final String ACCOUNT_INFO_RESPONDER_TAG = "AccountInfoResponder";

    /*
     * The {@link ShowPracticeProvidersActivity} is the standard launch into the members part of the app.  However, some
     * customers prefer to place the {@link ConsumerHomeActivity} at the initial landing point.  Essentially this method
     * here on the client side make this decision.
     */
    public static Intent buildIntentForConsumerHome(Context context) {
        final MemberAppData memberAppData = MemberAppData.getInstance();
        String launchUrlParam;
        String filterParamType;
        Intent intent;
        // At most one of these becomes true, and only when a launch filter is present.
        boolean isPractice = false;
        boolean isSubCategory = false;

        //Check for practice/subcat filters
        String practiceLaunchId = LaunchUrlParamsHelper.getPracticeLaunchId();
        String subCatLaunchId = LaunchUrlParamsHelper.getSubCategoryLaunchId();
        // A practice id takes precedence: with both ids set, such as practice "42" and subcategory
        // "7", only "42" is passed, with PRACTICE_ID.
        if (!TextUtils.isEmpty(practiceLaunchId)) {
            launchUrlParam = practiceLaunchId;
            filterParamType = LaunchUrlParamsHelper.FilterParamType.PRACTICE_ID.toString();
            isPractice = true;
        } else {
            if (!TextUtils.isEmpty(subCatLaunchId)) {
                launchUrlParam = subCatLaunchId;
                filterParamType = LaunchUrlParamsHelper.FilterParamType.SUB_CATEGORY_ID.toString();
                isSubCategory = true;
            } else {
                // With no filter, the type still defaults to SUB_CATEGORY_ID, but neither value is
                // read by the unfiltered branches below.
                launchUrlParam = null;
                filterParamType = LaunchUrlParamsHelper.FilterParamType.SUB_CATEGORY_ID.toString();
            }
        }

        //Build the intent accordingly
        if (isPractice || isSubCategory) {
            if (!TextUtils.isEmpty(memberAppData.getMemberInfo().getCustomConsumerHomepageURL())) {
                intent = ConsumerHomeActivity
                        .makeIntent(context, memberAppData.getMemberInfo().getCustomConsumerHomepageURL(), launchUrlParam, null, filterParamType);
            } else {
                intent = ShowPracticeProvidersActivity.makeIntent(context, false, launchUrlParam, null, filterParamType);
            }
        } else if (!TextUtils.isEmpty(memberAppData.getMemberInfo().getCustomConsumerHomepageURL()) && !AccessibilityHelper.isAccessibilityModeSet(context)) {
            intent = ConsumerHomeActivity.makeIntent(context, memberAppData.getMemberInfo().getCustomConsumerHomepageURL());
        } else {
            intent = ShowPracticeProvidersActivity.makeIntent(context, null);
        }

        return intent;
    }

    public static void checkNotificationsForLinkingDependents(FragmentActivity activity) {
        SystemConfigurationImpl configuration = MemberAppData.getInstance().getInstallationConfiguration();
        // The member-level flag and the installation's dependent-linking setting must both be
        // true.
        if(isNotifyLinkDependent() && configuration.isDependentLinkingEnabled()) {
            showNotificationForLinkingDependent(activity);
        }
    }

    public static void fetchUpdatedMemberForConsumerHome(FragmentActivity activity) {
        // get an instance of FragmentManager
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // start fragment transaction
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // get member data
        MemberAppData memberAppData = MemberAppData.getInstance();

        // build fragment
        Fragment fragment = fragmentManager.findFragmentByTag(ACCOUNT_INFO_RESPONDER_TAG);
        // Removing and adding in one transaction keeps a single responder under this tag.
        if (fragment != null) {
            transaction.remove(fragment);
        }
        // The new responder is created for the current account key; commit only schedules the
        // transaction, so the fragment is attached after this method returns.
        fragment = GetAccountInfoResponderFragment.newInstance(memberAppData.getAccountKey());

        // Add the fragment
        transaction.add(fragment, ACCOUNT_INFO_RESPONDER_TAG);

        // make the transition
        transaction.commit();
    }

    public static boolean isNotifyLinkDependent() {
        // Delegates to MemberAppData, which holds the flag.
        return MemberAppData.getInstance().isNotifyLinkDependent();
    }

    public static void showNotificationForLinkingDependent(FragmentActivity activity) {
        LogUtil.d(LOG_TAG, "show Sharing the Dependents list");

        // get an instance of FragmentManager
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // start fragment transaction
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment fragment = fragmentManager.findFragmentByTag(SHARE_DEPENDENT_RESPONDER_TAG);

        // As with the account responder, any existing fragment is removed first, so repeated calls
        // leave a single responder.
        if (fragment != null) {
            transaction.remove(fragment);
        }
        // Create and add the responder fragment
        fragment = ShareDependentResponderFragment.newInstance(true);
        // Added with a tag but no container, so the fragment has no view in the layout.
        transaction.add(fragment, SHARE_DEPENDENT_RESPONDER_TAG);

        // make the transition
        transaction.commit();
    }
}
