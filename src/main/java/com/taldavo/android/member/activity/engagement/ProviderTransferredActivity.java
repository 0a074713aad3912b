/*
 * Shows a "provider transferred" screen while an engagement is handed to another provider, and
 * keeps that screen up for a minimum visible time before moving on. onCreate reads the engagement
 * from the launching intent. It then either creates a transfer engagement through a responder
 * fragment (quick transfer) or fetches provider info to restart intake. A created engagement
 * passes through a cost status check, which polls through CostCheckHandler while PROCESSING, then
 * an eligibility error check, an optional coupon and a start-or-cancel decision, and most paths
 * end by queuing an intent. The queued intent is launched, or handed back to the caller as a
 * result, once the summed uptime across start/stop periods reaches the minimum.
 */
package com.taldavo.android.member.activity.engagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taldavo.android.member.R;
import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;
import com.taldavo.android.member.entities.AnalyticsData;
import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.entities.Modality;
import com.taldavo.android.member.entities.billing.Coupon;
import com.taldavo.android.member.entities.billing.EligibilityExceptionType;
import com.taldavo.android.member.entities.vidyoEngagement.EngagementInfo;
import com.taldavo.android.member.fragment.CancelEDICheckResponderFragment;
import com.taldavo.android.member.fragment.CancelEngagementResponderFragment;
import com.taldavo.android.member.fragment.CheckEngagementCostResponderFragment;
import com.taldavo.android.member.fragment.CouponResponderFragment;
import com.taldavo.android.member.fragment.CreateTransferVidyoEngagementFragment;
import com.taldavo.android.member.fragment.ProviderInfoResponderFragment;
import com.taldavo.android.member.fragment.StartVidyoEngagementResponderFragment;
import com.taldavo.android.member.restws.RestClientErrorReason;
import com.taldavo.android.member.tracking.EventTrackerCollection;
import com.taldavo.android.member.util.CostCheckHandler;
import com.taldavo.android.member.util.CustomAlertDialogBuilderParams;
import com.taldavo.android.member.util.CustomAlertDialogFragment;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.android.member.util.Utils;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.visit.VisitCost;
import com.taldavo.sdk.internal.entity.Id;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;

import java.util.Timer;
import java.util.TimerTask;

public class ProviderTransferredActivity extends BaseApplicationFragmentActivity implements
        CreateTransferVidyoEngagementFragment.OnTransferVidyoEngagementCreatedListener,
        CancelEngagementResponderFragment.OnCancelEngagementListener,
        StartVidyoEngagementResponderFragment.OnStartVidyoEngagementListener,
        CouponResponderFragment.OnCouponAppliedListener, CustomAlertDialogFragment.CustomAlertDialogListener,
        CostCheckHandler.CostCheckListener,
        CheckEngagementCostResponderFragment.OnEngagementCostStatusCheckListener,
        CancelEDICheckResponderFragment.OnCancelEDICheckListener,
        ProviderInfoResponderFragment.OnProviderInfoUpdatedListener {

    protected static final String LOG_TAG = ProviderTransferredActivity.class.getName();

    private static final String CANCEL_ENGAGEMENT_RESPONDER_TAG = "CancelEngagementResponderTag";
    /**
     * Keys for the saved-instance bundle; restoring them lets a recreated activity resume the flow
     * instead of issuing the transfer request again.
     */
    private static final String TRANSFERRED_ENGAGEMENT = "transferredEngagement";
    /**
     * Intent extra key used both for the incoming engagement and for the engagement forwarded to
     * VisitEndedActivity.
     */
    private static final String ENGAGEMENT_INFO = "engagementInfo";
    private static final String QUEUED_INTENT = "queuedIntent";
    private static final String PREVIOUS_ELAPSED_TIME = "previousElapsedTime";
    private static final String PROVIDER_INFO_RESPONDER_TAG = "ProviderInfoResponder";
    private static final String LAUNCH_INTENT_FROM_PARENT = "launchIntentFromParent";

    /**
     * Result code used when the queued intent is returned to the calling activity through
     * setResult instead of being started here.
     */
    public static final int RESULT_CODE_LAUNCH_ACTIVITY = 300;

    /**
     * Milliseconds of visible uptime the screen must stay up before the queued intent is launched;
     * 4000 is four seconds.
     */
    private static final int MINIMUM_TRANSFER_TIME = 4000;
    /**
     * Compared in onPositiveClick so that only the engagement error dialog's OK button finishes
     * the activity.
     */
    private static final int ENGAGEMENT_ERROR_DIALOG_ID = 1;
    private static final String ENGAGEMENT_ERROR_DIALOG_TAG = "EngagementErrorDialog";

    private Id transferFromEngagementId;
    private ProviderImpl transferToProvider;
    private EngagementInfo transferredEngagement;
    private Consumer dependent;
    /**
     * Chooses between creating the transfer engagement directly and restarting intake; it also
     * gates coupon use and the start-or-cancel decision.
     */
    private boolean quickTransfer;
    /**
     * Set before a provider info fetch so that onProviderInfoUpdated builds a StartVisit intent
     * instead of a waiting room intent; cleared once that intent is queued.
     */
    private boolean restartIntake;
    private Timer timer;
    private CostCheckHandler costCheckHandler;
    /**
     * Intent waiting for the minimum time to pass; when it is restored as non-null, onCreate does
     * not restart the flow and onStart launches it instead.
     */
    private Intent queuedIntent;
    /**
     * Uptime at the latest onStart, or zero while stopped, so that time spent stopped is not
     * counted.
     */
    private long initialTime;
    /**
     * Visible time accumulated over earlier start/stop periods and carried through saved state.
     */
    private long previousElapsedTime;
    /**
     * Starts as the incoming engagement and is replaced by the started engagement in
     * onStartVidyoEngagement.
     */
    private EngagementInfo engagementInfo;
    /**
     * True only on the restart-intake path, where the StartVisit intent is handed back to the
     * caller rather than started.
     */
    private boolean launchIntentFromParent;
    private EngagementInfo.EndReason endReason;
    private boolean isMatchMakerConversation;

    /**
     * Sums banked time with the current period; for example, previous 1500, initial 10000 and now
     * 11000 give 1500 + 11000 − 10000 = 2500 ms. While stopped it returns only the banked time.
     */
    private long getElapsedTime() {
        if (initialTime == 0) {
            // log a warning that initial time isn't set
            LogUtil.w(LOG_TAG, "Trying to get elapsed time before initial time is set");
            return previousElapsedTime;
        }
        return previousElapsedTime + SystemClock.uptimeMillis() - initialTime;
    }

    /**
     * Removes any fragment already shown under the tag so that dialogs don't stack, and adds the
     * change to the back stack; the caller must still commit it, for example through dialog.show.
     */
    private FragmentTransaction getFragmentTransaction(String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);
        return fragmentTransaction;
    }

    /**
     * The engagement extra is required, because onCreate dereferences it with no null check.
     */
    public static Intent makeIntent(Context context, EngagementInfo engagementInfo) {
        Intent intent = new Intent(context, ProviderTransferredActivity.class);
        intent.putExtra(ENGAGEMENT_INFO, engagementInfo);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        setContentView(R.layout.provider_transferred);
        engagementInfo = getIntent().getParcelableExtra(ENGAGEMENT_INFO);
        transferFromEngagementId = engagementInfo.getEngagementId();
        transferToProvider = engagementInfo.getTransferToProvider();
        dependent = engagementInfo.getDependent();
        quickTransfer = engagementInfo.isQuickTransfer();
        // Read once here and used later by startEngagementOrCancel to pick the stricter start
        // rule.
        endReason = EngagementInfo.EndReason.of(engagementInfo.getEndReason());
        isMatchMakerConversation = engagementInfo.isMatchmakerConversation();

        ProviderImpl provider = engagementInfo.getTransferToProvider();

        ((TextView) findViewById(R.id.provider_transferred_text)).setText(
                getString(R.string.provider_transferred, provider.getFullName(), provider.getSpecialty().getName()));

        // Restore the progress of the flow so that a recreated activity doesn't create a second
        // transfer engagement.
        if (savedInstanceState != null) {
            transferredEngagement = savedInstanceState.getParcelable(TRANSFERRED_ENGAGEMENT);
            queuedIntent = savedInstanceState.getParcelable(QUEUED_INTENT);
            previousElapsedTime = savedInstanceState.getLong(PREVIOUS_ELAPSED_TIME);
            launchIntentFromParent = savedInstanceState.getBoolean(LAUNCH_INTENT_FROM_PARENT);
        }

        // With a queued intent the flow has already ended, and onStart will launch it. A restored
        // transferred engagement is replayed through the created callback instead of being created
        // again.
        if (queuedIntent == null) {
            if (transferredEngagement != null) {
                onTransferVidyoEngagementCreated(transferredEngagement);
            } else {
                continueTransfer();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(TRANSFERRED_ENGAGEMENT, transferredEngagement);
        outState.putParcelable(QUEUED_INTENT, queuedIntent);
        // Goes through getElapsedTime so that the running period is included if the activity is
        // still started, while a stopped activity saves only the banked time.
        outState.putLong(PREVIOUS_ELAPSED_TIME, getElapsedTime());
        outState.putBoolean(LAUNCH_INTENT_FROM_PARENT, launchIntentFromParent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // check if we're already past the minimum transfer time
        initialTime = SystemClock.uptimeMillis();
        // For example, with 1500 ms banked this gives 4000 − 1500 = 2500 ms still to wait; on a
        // first start it is the full 4000.
        long delay = MINIMUM_TRANSFER_TIME - getElapsedTime();
        // Resume cost polling that onStop paused; stopping first avoids running two polls at once.
        if (costCheckHandler != null) {
            costCheckHandler.stopPolling();
            costCheckHandler.startPolling();
        }
        // If nothing is queued yet, the launch call does nothing, and
        // startActivityWhenMinimumTimeIsReached will later launch as soon as an intent arrives.
        if (delay <= 0) {
            // we're done waiting, launch the requested activity
            startActivityWithQueuedIntent();
        } else {
            // schedule timer to finish after proper delay
            timer = new Timer();
            // Timer tasks run on a background thread, so the launch is posted back to the UI
            // thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The screen is changed on the main thread, as the intent is queued there.
                    runOnUiThread(() -> startActivityWithQueuedIntent());
                }
            }, delay);
        }
    }

    @Override
    protected void onStop() {
        // Cancelling here stops a launch while the activity is stopped; onStart schedules a new
        // timer for the remaining time.
        if (timer != null) {
            timer.cancel();
        }
        if (costCheckHandler != null) {
            costCheckHandler.stopPolling();
        }
        // Bank the time of this period and zero the start time so that the stopped interval isn't
        // counted.
        previousElapsedTime = getElapsedTime();
        initialTime = 0;
        super.onStop();
    }

    /**
     * Queues the intent and launches it now if the minimum has passed. Otherwise the timer
     * scheduled in onStart fires at the minimum and picks up this intent.
     */
    private void startActivityWhenMinimumTimeIsReached(Intent intent) {
        queuedIntent = intent;
        long delay = MINIMUM_TRANSFER_TIME - getElapsedTime();
        if (delay <= 0) {
            // we're done waiting, launch the requested activity
            startActivityWithQueuedIntent();
        }
    }

    /**
     * Does nothing until an intent is queued; after launching or returning it, the activity
     * finishes either way.
     */
    private void startActivityWithQueuedIntent() {
        LogUtil.d(LOG_TAG, "startActivityWithQueuedIntent");
        if (queuedIntent != null) {
            if (launchIntentFromParent) {
                LogUtil.d(LOG_TAG, "launch intent from parent");
                // Returns the intent to the caller with RESULT_CODE_LAUNCH_ACTIVITY so that the
                // parent can start it.
                setResult(RESULT_CODE_LAUNCH_ACTIVITY, queuedIntent);
            } else {
                LogUtil.d(LOG_TAG, "startActivity with queuedIntent");
                startActivity(queuedIntent);
            }
            finish();
        }
    }

    /**
     * Stores the engagement for saved state, then branches on the cost status: FAILED cancels,
     * PROCESSING starts polling, an eligibility subscriber error cancels, and anything else moves
     * on to the coupon check.
     */
    @Override
    public void onTransferVidyoEngagementCreated(EngagementInfo engagementInfo) {
        LogUtil.d(LOG_TAG, "onTransferVidyoEngagementCreated.");
        transferredEngagement = engagementInfo;

        if (engagementInfo.getCostCalculationStatus() != null
                && engagementInfo.getCostCalculationStatus().equals("FAILED")) {
            sendCancelEngagement(engagementInfo);
        } else if (engagementInfo.getCostCalculationStatus() != null
                && engagementInfo.getCostCalculationStatus().equals("PROCESSING")) {
            if (costCheckHandler != null) {
                costCheckHandler.stopPolling();
            }
            // Replace any earlier handler, which was stopped just above, so that only one poll
            // runs; results arrive in onCheckCostSuccess or onCheckCostFailed.
            costCheckHandler = new CostCheckHandler(engagementInfo, this);
            costCheckHandler.startPolling();
        }
        // check if an exception was thrown on the server
        else if (EligibilityExceptionType.INACCURATE_PRIMARY_SUBSCRIBER_INFO.toString()
                .equals(engagementInfo.getEligRequestError()) || EligibilityExceptionType.INACCURATE_DEPENDENT_SUBSCRIBER_INFO.toString()
                .equals(engagementInfo.getEligRequestError())) {
            sendCancelEngagement(engagementInfo);
        } else {
            checkForCoupon(engagementInfo);
        }
    }

    @Override
    public void onTransferVidyoEngagementCreatedError(EngagementInfo engagementInfo, RestClientErrorReason reason) {
        LogUtil.d(LOG_TAG, "onTransferVidyoEngagementCreatedError reason=" + reason.toString());
        // An offline provider sends the member to VisitEndedActivity; every other error restarts
        // intake.
        if (reason == RestClientErrorReason.PROVIDER_OFFLINE) {
            gotoProviderDeclinedActivity(engagementInfo);
        } else {
            restartIntake();
        }
    }

    /**
     * Fetches provider info with the flag set, so the fetch result leads to a StartVisit intent.
     */
    private void restartIntake() {
        LogUtil.d(LOG_TAG, "restartIntake");
        restartIntake = true;
        Utils.fetchProviderInfo(transferToProvider, this, PROVIDER_INFO_RESPONDER_TAG);
    }

    private void continueTransfer() {
        LogUtil.d(LOG_TAG, "continueTransfer quickTransfer=" + quickTransfer);
        // A quick transfer creates the engagement right away, and the result comes back in
        // onTransferVidyoEngagementCreated; otherwise intake restarts.
        if (quickTransfer) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(CreateTransferVidyoEngagementFragment.newInstance(transferToProvider,
                    transferFromEngagementId, isMatchMakerConversation, engagementInfo.getPracticeId(),
                    engagementInfo.getVisitType()), "CreateTransferVidyoEngagementFragment");
            fragmentTransaction.commit();
        } else {
            restartIntake();
        }
    }

    /**
     * Carries the engagement to VisitEndedActivity, still respecting the minimum display time.
     */
    private void gotoProviderDeclinedActivity(EngagementInfo engagementInfo) {
        LogUtil.d(LOG_TAG, "gotoProviderDeclinedActivity");
        Intent intent = new Intent(this, VisitEndedActivity.class);
        intent.putExtra(ENGAGEMENT_INFO, engagementInfo);
        startActivityWhenMinimumTimeIsReached(intent);
    }

    /**
     * The cancel outcome is not checked; intake restarts whether or not it succeeded.
     */
    @Override
    public void onCancelEngagement(boolean canceled) {
        LogUtil.d(LOG_TAG, "onCancelEngagement canceled=" + canceled);
        restartIntake();
    }

    @Override
    public void onStartVidyoEngagement(EngagementInfo engagementInfo, AnalyticsData analyticsData) {
        LogUtil.d(LOG_TAG, "onStartVidyoEngagement");
        // track the passed in visit
        EventTrackerCollection eventTrackerCollection = MemberAppData.getInstance().getEventTrackerCollection();
        // Tracking is skipped when either the tracker collection or the engagement is null.
        if (eventTrackerCollection != null && engagementInfo != null) {
            eventTrackerCollection.trackVisit(engagementInfo, analyticsData);
        }

        // Replacing the field makes onProviderInfoUpdated build the waiting room intent from the
        // started engagement and its provider.
        this.engagementInfo = engagementInfo;
        Utils.fetchProviderInfo(engagementInfo.getProvider(), this, PROVIDER_INFO_RESPONDER_TAG);
    }

    @Override
    public void onStartVidyoEngagementError(EngagementInfo engagementInfo, @NonNull RestClientErrorReason reason) {
        LogUtil.d(LOG_TAG, "onStartVidyoEngagementError reason=" + reason.toString());
        String alertMessage;

        // Picks the alert text from the reason, and every case leads to the same one-button
        // dialog. Provider availability reasons name the provider, and an invalid disposition
        // names the support phone number.
        switch (reason) {
            case ENG_EXPIRED:
                // engagement expired
                alertMessage = getString(R.string.appointment_error_expired);
                break;
            case PROVIDER_BUSY:
            case PROVIDER_NOT_AVAILABLE:
            case PROVIDER_NOT_LICENSED_FOR_MEMBER_STATE:
            case PROVIDER_OFFLINE:
            case WAITING_ROOM_ACCESS_DENIED:
            case MATCHMAKER_NO_TICKET_AVAILABLE:
                // provider not available
                final ProviderImpl provider = engagementInfo.getProvider();
                alertMessage = getString(R.string.provider_not_available, provider.getFullName());
                break;
            case ENG_INVALID_DISPOSITION:
                // can't get status of engagement
                String phoneNumber = MemberAppData.getInstance().getInstallationConfiguration().getFormattedCustomerSupportPhoneNumber();
                alertMessage = getString(R.string.appointment_error_invalid, phoneNumber);
                break;
            default:
                // general network error
                alertMessage = Utils.formatMessage(this, getString(R.string.error_network_other),
                        getString(R.string.app_name));
                break;
        }

        // display the alert dialog to present the error
        CustomAlertDialogBuilderParams params = new CustomAlertDialogBuilderParams();
        FragmentTransaction ft = getFragmentTransaction(ENGAGEMENT_ERROR_DIALOG_TAG);
        params.buildOneButtonDialog(Utils.fromHtml(alertMessage).toString(), R.string.misc_ok, false);
        CustomAlertDialogFragment dialog = CustomAlertDialogFragment.newInstance(ENGAGEMENT_ERROR_DIALOG_ID, params);
        dialog.setListener(this);
        dialog.show(ft, ENGAGEMENT_ERROR_DIALOG_TAG);
    }

    @Override
    public void onNegativeClick(int id) {
    }

    /**
     * Only the engagement error dialog finishes the activity; other ids are ignored.
     */
    @Override
    public void onPositiveClick(int id) {
        if (id == ENGAGEMENT_ERROR_DIALOG_ID) {
            finish();
        }
    }

    /**
     * A coupon is applied only on a quick transfer with a non-blank code; otherwise the flow goes
     * straight to the start-or-cancel decision.
     */
    private void checkForCoupon(EngagementInfo engagementInfo) {
        LogUtil.d(LOG_TAG, "checkForCoupon");

        final String couponCode = engagementInfo.getCouponCode();

        // is there a coupon to apply?
        if (quickTransfer && !Utils.isBlank(couponCode)) {
            applyCoupon(engagementInfo, couponCode);
        } else {
            startEngagementOrCancel(engagementInfo);
        }
    }

    private void applyCoupon(EngagementInfo engagementInfo, String couponCode) {
        LogUtil.d(LOG_TAG, "applyCoupon");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction
                .add(CouponResponderFragment.newInstance(engagementInfo, couponCode, false), "CouponResponderFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onCouponApplied(EngagementInfo engagementInfo, Coupon coupon) {
        LogUtil.d(LOG_TAG, "onCouponApplied");
        startEngagementOrCancel(engagementInfo);
    }

    /**
     * When the member acknowledges the invalid coupon, the coupon fragment is removed and the flow
     * continues as if no coupon had been given.
     */
    @Override
    public void onCouponAppliedError(final EngagementInfo engagementInfo) {

        CustomAlertDialogBuilderParams params = new CustomAlertDialogBuilderParams();
        params.buildOneButtonDialog(getString(R.string.valid_coupon_alert), R.string.misc_ok, true);

        CustomAlertDialogFragment.showDialog(this, "invalid_coupon", params, new CustomAlertDialogFragment.CustomAlertDialogListener() {
            @Override
            public void onPositiveClick(int id) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag("CouponResponderFragment");
                if (prev != null) {
                    fragmentTransaction.remove(prev);
                }
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                startEngagementOrCancel(engagementInfo);
            }

            @Override
            public void onNegativeClick(int id) {
            }
        });
    }

    /**
     * Member end, post-threshold disconnect, expiry and provider end start only on a quick
     * transfer that is zero cost or cost waived. For example, quickTransfer with PROVIDER_END and
     * a paid, unwaived cost cancels. Other reasons start on a quick transfer with an unchanged
     * cost, or on a zero-cost engagement needing no residency check.
     */
    private void startEngagementOrCancel(EngagementInfo engagementInfo) {
        LogUtil.d(LOG_TAG, "startEngagementOrCancel");
        if (EngagementInfo.EndReason.MEMBER_END == endReason ||
                EngagementInfo.EndReason.MEMBER_DISCONNECT_POST_THRESHOLD == endReason ||
                EngagementInfo.EndReason.ENGAGEMENT_EXPIRED == endReason ||
                EngagementInfo.EndReason.PROVIDER_END == endReason) {
            if ((quickTransfer && (engagementInfo.isZeroCostEngagement() || engagementInfo.isTransferCostWaived()))) {
                sendStartEngagement(engagementInfo);
            } else {
                sendCancelEngagement(engagementInfo);
            }
        } else if ((quickTransfer && !engagementInfo.isTransferCostChanged())
                || (engagementInfo.isZeroCostEngagement() && !engagementInfo.isResidencyCheckRequired())) {
            sendStartEngagement(engagementInfo);
        } else {
            sendCancelEngagement(engagementInfo);
        }
    }

    /**
     * A cancel leads to onCancelEngagement, which restarts intake for the same provider.
     */
    private void sendCancelEngagement(EngagementInfo engagementInfo) {
        LogUtil.d(LOG_TAG, "Engagement was canceled before provider connected.");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(CancelEngagementResponderFragment.newInstance(engagementInfo),
                CANCEL_ENGAGEMENT_RESPONDER_TAG);
        fragmentTransaction.commit();
    }

    private void sendStartEngagement(EngagementInfo engagementInfo) {
        LogUtil.d(LOG_TAG, "sendStartEngagement");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(StartVidyoEngagementResponderFragment.newInstance(engagementInfo, false),
                "StartVidyoEngagementResponderFragment");
        // commitAllowingStateLoss keeps the commit from throwing when it runs after
        // onSaveInstanceState, for example from a dialog callback.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onProviderInfoUpdated(ProviderInfo providerInfo) {
        LogUtil.d(LOG_TAG, "onProviderInfoUpdated");
        // The restart-intake path reuses the original provider, source engagement id and
        // dependent, always with video modality; otherwise the member is sent to the waiting room.
        if (restartIntake) {
            LogUtil.d(LOG_TAG, "restartIntake modality=" + engagementInfo.getModality());
            // start the intake flow again for the same provider
            Intent startVisitIntent = StartVisitActivity
                    .makeIntent(this, transferToProvider, providerInfo, transferFromEngagementId, dependent,
                            Modality.VIDEO_MODALITY.toString());
            // SINGLE_TOP reuses an existing StartVisitActivity at the top of the stack instead of
            // stacking a new one.
            startVisitIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            launchIntentFromParent = true;
            startActivityWhenMinimumTimeIsReached(startVisitIntent);
            restartIntake = false;
        } else {
            LogUtil.d(LOG_TAG, "goto WaitingRoom");
            startActivityWhenMinimumTimeIsReached(Utils.getWaitingRoomIntent(this, engagementInfo, providerInfo, false));
        }
    }

    /**
     * Clears the finished handler, then applies the same eligibility error check as the created
     * path before the coupon check.
     */
    @Override
    public void onCheckCostSuccess(EngagementInfo engagementInfo) {
        LogUtil.d(LOG_TAG, "handling check eligibility result");
        costCheckHandler = null;

        // check if an exception was thrown on the server
        if (EligibilityExceptionType.INACCURATE_PRIMARY_SUBSCRIBER_INFO.toString()
                .equals(engagementInfo.getEligRequestError()) || EligibilityExceptionType.INACCURATE_DEPENDENT_SUBSCRIBER_INFO.toString()
                .equals(engagementInfo.getEligRequestError())) {
            sendCancelEngagement(engagementInfo);
        } else {
            checkForCoupon(engagementInfo);
        }
    }

    /**
     * Any polling failure drops the handler and restarts intake.
     */
    @Override
    public void onCheckCostFailed(CostCheckHandler.FailureReason reason) {
        LogUtil.w(LOG_TAG, "Cost check failed due to " + reason);
        costCheckHandler = null;
        restartIntake();
    }

    /**
     * Called by the handler while it polls; the answer returns through
     * onEngagementCostStatusCheck.
     */
    @Override
    public void requestCostStatus(EngagementInfo engagementInfo) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(CheckEngagementCostResponderFragment.newInstance(engagementInfo),
                "CheckEngagementCostResponderFragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Drops the handler so that late status answers are ignored; the server's answer arrives in
     * onCancelEDICheck.
     */
    @Override
    public void sendCancelCostCheck(EngagementInfo engagementInfo) {
        costCheckHandler = null;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(CancelEDICheckResponderFragment.newInstance(engagementInfo),
                "CancelEDICheckResponderFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onEngagementCostStatusCheck(VisitCost engagementCostInfo) {
        LogUtil.d(LOG_TAG, "onEngagementCostStatusCheck");
        // A null handler means polling has ended or was cancelled, so a late response is
        // discarded.
        if (costCheckHandler != null) {
            costCheckHandler.onEngagementCostStatusCheck(engagementCostInfo);
        }
    }

    /**
     * Intake restarts whatever the flag says.
     */
    @Override
    public void onCancelEDICheck(boolean b) {
        LogUtil.i(LOG_TAG, "EDI check cancelled by member on server.");
        restartIntake();
    }
}
