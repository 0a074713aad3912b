/*
 * Base screen for an active visit. It rebuilds the SDK from intent extras, lets a subclass bind
 * its console view model, and wires the video view, bottom sheet, permission checks and double-tap
 * detection around it. Intents are built by putVisitExtras and read in onCreate, which must call
 * bindViewModel before observeViewModel, checkResumedVisit or any view lookup, because those need
 * the view model and the content view it sets. The view model drives the screen through LiveData:
 * action codes reach onActionChanged, and a finished bundle reaches finishVisit. Dialogs report
 * back through onDialogResult by numeric id, permission status arrives from PermissionsHelper in
 * onPermissionStatus, and lifecycle calls are forwarded to the conference view.
 */
package com.taldavo.sdk.internal.visitconsole.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.resources.ActivityStateHost;
import app.resources.ColorIds;
import app.resources.DimenIds;
import app.resources.DrawableIds;
import app.resources.IdRes;
import app.resources.StringResources;

import com.taldavo.sdk.entity.SDKEntity;
import com.taldavo.sdk.exception.AWSDKInstantiationException;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.ui.dialog.ConfirmationDialog;
import com.taldavo.sdk.internal.ui.permissions.PermissionsHelper;
import com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceRoomData;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Locale;

/**
 * Base {@link Activity} responsible for showing a visit console screen.
 */
public abstract class VisitConsoleActivity<VM extends BaseConsoleViewModel> extends AppCompatActivity {

    static final String LOG_TAG = "com.taldavo.sdk.internal.visitconsole.view.d";

    /**
     * Set in onCreate and nulled in onDestroy after its own teardown; the later callbacks that use
     * it check for null.
     */
    protected ConferenceView conferenceView;
    /**
     * Behavior of the console drawer; its state changes reach the view model through
     * BottomSheetStateCallback.
     */
    BottomSheetBehavior bottomSheet;
    /**
     * Set once in onCreate from the SDK's high-contrast setting.
     */
    private boolean highContrastEnabled;
    private PermissionsHelper permissionsHelper;
    /**
     * Built in onCreate with a DoubleTapListener and fed every touch on the console view.
     */
    private GestureDetector mGestureDetector;

    /**
     * Gets the console the view displays data for.
     *
     * @return The console this view displays data for, or {@code null} if no console is assigned to this view.
     */
    protected abstract VM getViewModel();

    public boolean isHighContrastMode() {
        return highContrastEnabled;
    }

    @StringRes
    protected abstract int getConfirmEndMessage();

    @StringRes
    protected abstract int getConfirmEndPosButtonMessage();

    @StringRes
    protected abstract int getConfirmEndNegButtonMessage();

    @StringRes
    protected abstract int getPermissionsMessageResource();

    /**
     * Implementations must set the content view and make getViewModel non-null, since onCreate
     * relies on both right after this call.
     */
    protected abstract void bindViewModel(@NonNull final AWSDKImpl awsdk, @NonNull String sessionHref);

    /**
     * Subclasses that add observers must call this so that action and finish events still arrive.
     * The observers are bound to this activity's lifecycle, so they deliver only while it is
     * started and are removed on destroy.
     */
    @CallSuper
    protected void observeViewModel() {
        getViewModel().getAction().observe(this, this::onActionChanged);
        getViewModel().getVisitFinished().observe(this, this::finishVisit);
    }

    /**
     * Back presses are swallowed, so the console stays open until finishVisit or a failed SDK
     * setup calls finish.
     */
    @Override
    public void onBackPressed() {
        // No-op
    }

    /**
     * The entity must be an AbsSDKEntity, whose href goes into a nested bundle that subclasses may
     * extend. The SDK's saved state goes under its own key, and the finished-notification intent
     * is added only when non-null.
     */
    protected static void putVisitExtras(Intent intent,
                                         SDKEntity entity,
                                         ActivityStateHost awsdk,
                                         Intent visitFinishedNotification) {

        Bundle parcelableExtras = new Bundle();
        parcelableExtras.putString("awsdkConsoleGoodieHref", ((AbsSDKEntity) entity).getHref());
        intent.putExtra("awsdkParcelableExtras", parcelableExtras);

        Bundle awsdkExtras = new Bundle();
        awsdk.saveInstanceState(awsdkExtras);
        intent.putExtra("awsdk", awsdkExtras);

        if (visitFinishedNotification != null) {
            intent.putExtra("awsdkVisitFinishedIntent", visitFinishedNotification);
        }
    }

    /**
     * The id is passed back to onDialogResult; the end-visit action passes 551, whose positive
     * answer confirms the end. Touching outside the dialog does not dismiss it.
     */
    protected void showConfirmEndDialog(int id) {
        Logger.d("VISIT", LOG_TAG, "confirmEnd");
        new ConfirmationDialog.ConfirmationDialogBuilder(id)
                .setMessage(getString(getConfirmEndMessage()))
                .setPositiveButtonText(getString(getConfirmEndPosButtonMessage()))
                .setNegativeButtonText(getString(getConfirmEndNegButtonMessage()))
                .setCanceledOnTouchOutside(false)
                .create()
                .show(getSupportFragmentManager(), null);
    }

    private void showDoubleTapToZoom() {
        Logger.d("VISIT", LOG_TAG, "showDoubleTapToZoom");
        if (conferenceView != null) {
            conferenceView.showDoubleTapZoomToast();
        }
    }

    /**
     * Runs only when the SDK enables high-contrast mode, after bindViewModel has inflated every
     * view looked up here.
     */
    private void applyHighContrastStyles() {
        // The gradient behind the conference label is hidden, and the label layout gets its own
        // background drawable instead.
        findViewById(app.resources.IdRes.awsdk_visit_console_conference_label_gradient).setVisibility(View.GONE);
        findViewById(app.resources.IdRes.awsdk_visit_console_conference_label_layout)
                .setBackgroundResource(DrawableIds.awsdk_bg_visit_console_label);

        // Set button background tint by getting color state list from component color and passing into setBackgroundTintList programmatically
        int endButtonColor = ContextCompat.getColor(this, ColorIds.awsdk_visit_high_contrast_button_end);
        ((AppCompatButton) findViewById(app.resources.IdRes.awsdk_button_end)).setBackgroundTintList(ColorStateList.valueOf(endButtonColor));

        findViewById(app.resources.IdRes.awsdk_bottom_sheet_invite_guest).setBackgroundResource(DrawableIds.awsdk_high_contrast_invite_guest);
        findViewById(app.resources.IdRes.awsdk_bottom_sheet_reload).setBackgroundResource(DrawableIds.awsdk_high_contrast_reload);

        findViewById(app.resources.IdRes.awsdk_button_switch_camera).setBackgroundResource(DrawableIds.awsdk_high_contrast_switch_camera);
        findViewById(app.resources.IdRes.awsdk_button_toggle_camera).setBackgroundResource(DrawableIds.awsdk_high_contrast_camera);
        findViewById(app.resources.IdRes.awsdk_button_toggle_mic).setBackgroundResource(DrawableIds.awsdk_high_contrast_mic);
        findViewById(app.resources.IdRes.awsdk_button_toggle_speaker).setBackgroundResource(DrawableIds.awsdk_high_contrast_speaker);

        // Set button background tint by getting color state list from component color and passing into setBackgroundTintList programmatically
        int connectingVisibilityButtonColor = ContextCompat.getColor(this, ColorIds.awsdk_video_visit_high_contrast_connecting_button);
        findViewById(app.resources.IdRes.awsdk_button_refresh_video).setBackgroundTintList(ColorStateList.valueOf(connectingVisibilityButtonColor));
        findViewById(app.resources.IdRes.awsdk_button_call_back).setBackgroundTintList(ColorStateList.valueOf(connectingVisibilityButtonColor));
    }

    private void observePermissions() {
        // Created in onCreate ahead of onResume, which calls checkPermissions on it.
        permissionsHelper = new PermissionsHelper();
        permissionsHelper.observe(this, this::onPermissionStatus);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("VISIT", LOG_TAG, "onCreate");
        setTitle(StringResources.awsdk_console_title);

        // finishVisit reports the end either by starting the notification intent or by returning a
        // result, so a launch set up for both is rejected.
        if (getCallingActivity() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("awsdkVisitFinishedIntent")) {
            throw new IllegalArgumentException("video console cannot be called for result and also contain VISIT_FINISHED_INTENT");
        }

        try {
            // The SDK is rebuilt from the state putVisitExtras saved; if that fails, control goes
            // to the catch below.
            Bundle awsdkBundle = getIntent().getBundleExtra("awsdk");
            AWSDKImpl awsdk = new AWSDKImpl(getApplicationContext(), awsdkBundle);
            // The locale is applied before bindViewModel inflates the layout, so its strings
            // resolve in the SDK's preferred language.
            applyLocale(awsdk.getPreferredLocale());

            bindViewModel(awsdk, getConsoleDataHref());
            observeViewModel();
            // Needs the view model, so it must follow bindViewModel.
            checkResumedVisit(savedInstanceState);

            bottomSheet = BottomSheetBehavior.from(findViewById(app.resources.IdRes.awsdk_video_console_drawer));
            bottomSheet.setBottomSheetCallback(new BottomSheetStateCallback(this));

            observePermissions();

            Bundle parcelableExtras = getIntent().getBundleExtra("awsdkParcelableExtras");
            conferenceView = findViewById(app.resources.IdRes.awsdk_visit_console_video_frame);
            conferenceView.setAwsdk(awsdk);
            // Read from the bundle a subclass filled when building the intent, such as in
            // GuestVideoActivity.createIntent.
            ConferenceRoomData roomData = parcelableExtras.getParcelable("awsdkConferenceRoomData");
            conferenceView.setConferenceRoomData(roomData);
            // The conference view's log lines are routed to the view model's remoteLog.
            conferenceView.setRemoteLogger(new RemoteLoggerAdapter(this));
            mGestureDetector = new GestureDetector(this, new DoubleTapListener(this));
            findViewById(app.resources.IdRes.awsdk_consumer_video_console).setOnTouchListener(this::onConsoleTouch);

            if (awsdk.isEnableHighContrastMode()) {
                highContrastEnabled = true;
                applyHighContrastStyles();
            }

        } catch (AWSDKInstantiationException e) {
            Logger.e("VISIT", LOG_TAG, "Could not instantiate AWSDK instance.", e);
            // The canceled result reports the failure to a caller that started this activity for a
            // result.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private boolean onConsoleTouch(View v, MotionEvent event) {
        Logger.d("VISIT", LOG_TAG, "onTouchEvent event=" + event.toString());
        // The detector's answer is returned as is, so the view keeps receiving a gesture only
        // while the detector reports handling it.
        return mGestureDetector.onTouchEvent(event);
    }

    private String getConsoleDataHref() {
        Bundle parcelableExtras = getIntent().getBundleExtra("awsdkParcelableExtras");
        String consoleDataHref = parcelableExtras.getString("awsdkConsoleGoodieHref");
        // Without an href there is no console data to load, so the launch is rejected before any
        // view model is created.
        if (consoleDataHref == null) {
            Logger.e("VISIT", LOG_TAG, "no console data object href (goodie) found");
            throw new IllegalArgumentException("video console activity not started from valid intent");
        }
        Logger.d("VISIT", LOG_TAG, "Unwrapped goodie href: " + consoleDataHref);
        return consoleDataHref;
    }

    private void checkResumedVisit(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        boolean resumedNotification = false;
        if (extras != null) {
            // getBoolean gives false when the extra is absent.
            resumedNotification = extras.getBoolean("extraVisitResumedNotification");
        }

        // A restored instance and a launch from a resumed-visit notification are both treated as
        // resuming; a fresh launch without the flag skips the call.
        if (savedInstanceState != null || resumedNotification)
            getViewModel().onVisitResumed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.d("VISIT", LOG_TAG, "onResume");
        // Permissions are rechecked on every resume, so a change made while the app was away is
        // picked up on return.
        permissionsHelper.checkPermissions(this);
        // Pairs with onTrimMemory, which marks the app as backgrounded when its UI is hidden.
        getViewModel().setAppBackgrounded(false);

        if (conferenceView != null) {
            Logger.d("VISIT", LOG_TAG, "resuming conference view");
            conferenceView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger.d("VISIT", LOG_TAG, "onPause");
        if (conferenceView != null) {
            Logger.d("VISIT", LOG_TAG, "pausing conference view");
            conferenceView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (conferenceView != null) {
            // The view is torn down once, and the reference is dropped so later calls skip it.
            conferenceView.onDestroy();
            conferenceView = null;
        }
    }

    protected void onActionChanged(Integer action) {
        // Codes come from the view model's action LiveData; for example, 3 opens the end
        // confirmation with id 551. Unknown codes are only logged.
        switch (action) {
            case 2: // reload
                this.reloadConference();
                break;
            case 1: // flip camera
                this.switchCamera();
                break;
            case 9: // double tap to zoom hint
                this.showDoubleTapToZoom();
                break;
            case 3: // end visit
                this.showConfirmEndDialog(551);
                break;
            default:
                Logger.w("VISIT", LOG_TAG, "Unknown action change reported");
                break;
        }
    }

    private void finishVisit(@NonNull final Bundle extras) {
        Logger.i("VISIT", LOG_TAG, "visitFinished");

        // Keeps a second finished event from starting the notification or setting a result again
        // while the activity is already closing.
        if (isFinishing()) {
            return;
        }
        Logger.i("VISIT", LOG_TAG, "start visitFinished");

        // Handle sending notifications and setting result codes
        Intent visitFinishedNotification = getIntent().getExtras().getParcelable("awsdkVisitFinishedIntent");
        // onCreate rejects a launch that has both a calling activity and a notification intent. If
        // neither is present, the activity simply finishes without reporting.
        if (visitFinishedNotification != null) {
            Logger.d("VISIT", LOG_TAG, "Found a 'visit finished intent' - adding extras and starting it");
            visitFinishedNotification.putExtra("awsdkVisitFinishedExtras", extras);
            startActivity(visitFinishedNotification);
        } else if (getCallingActivity() != null) {
            Logger.d("VISIT", LOG_TAG, "No 'visit finished intent' found. Returning result code.");
            Intent data = new Intent();
            data.putExtra("awsdkVisitFinishedExtras", extras);
            // The view model chooses the result code inside the finished bundle, and the whole
            // bundle is also returned under awsdkVisitFinishedExtras.
            setResult(extras.getInt("awsdkVisitResultCode"), data);
        }

        finish();
        Logger.i("VISIT", LOG_TAG, "end visitFinished");
    }

    private void reloadConference() {
        Logger.d("VISIT", LOG_TAG, "reloadConference");
        if (conferenceView != null) {
            conferenceView.reload();
        }
    }

    private void switchCamera() {
        Logger.d("VISIT", LOG_TAG, "flipCamera");
        if (conferenceView != null) {
            conferenceView.switchCamera();
        }
    }

    public void onDialogResult(final int dialogId, int resultCode) {
        // Ids match those given to the dialog builders: 551 is the end confirmation, 552
        // permission denied and 553 the permission alert; 550 is accepted and ignored.
        switch (dialogId) {
            case 550:
                break;
            case 551: // end visit confirmation
                // Only the positive button counts as confirming; the negative or neutral button
                // passes false.
                getViewModel().onEndVisitConfirmed(resultCode == DialogInterface.BUTTON_POSITIVE);
                break;
            case 553: // ask for permissions
                Logger.i("PERMISSIONS", LOG_TAG, "Ask Permission");
                // Acknowledging the alert runs the permission check again.
                permissionsHelper.checkPermissions(this);
                break;
            case 552: // permissions denied
                Logger.i("VISIT", LOG_TAG, "clicked deny permissions - ending");
                getViewModel().onPermissionsDenied();
                break;
            default:
                Logger.w("DEFAULT", LOG_TAG, "Unhandled dialog result.");
        }
    }

    private void onPermissionStatus(Bundle result) {
        if (result == null) {
            return;
        }
        // messageId is a string resource id, used as the dialog text or as the format argument in
        // the dialogs below.
        int status = result.getInt("permission_status");
        int messageId = result.getInt("permission_alert_string");
        switch (status) {
            case 100: // allowed
                // A status of 100 takes effect only once the helper's hasPermissions also returns
                // true.
                if (permissionsHelper.hasPermissions()) {
                    onPermissionsGranted();
                }
                break;
            case 101: // denied
                showPermissionDeniedDialog(messageId);
                break;
            case 102: // needs asking
                showPermissionAlertDialog(messageId);
                break;
            default:
                Logger.w("VISIT", LOG_TAG, "Unknown permission status reported");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.d("PERMISSIONS", LOG_TAG, "onRequestPermissionsResult");
        // Only request code 10 goes to the helper; other codes fall through to the framework's
        // handling.
        if (10 == requestCode) {
            permissionsHelper.onRequestPermissionsResult(permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN arrives when the app's UI leaves the screen; onResume clears the
        // flag.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            getViewModel().setAppBackgrounded(true);
        }
    }

    void showPermissionDeniedDialog(@StringRes final int consoleType) {
        String message = getString(getPermissionsMessageResource());
        // The subclass message is a format string: for example, a template with %s and a
        // consoleType that resolves to "camera" yields the sentence with camera inserted.
        // Surrounding whitespace is then trimmed.
        message = String.format(message, getString(consoleType));
        message = message.trim();

        // Dialog 552 uses a neutral button and ignores outside touches; its result reaches
        // onDialogResult, which calls onPermissionsDenied.
        new ConfirmationDialog.ConfirmationDialogBuilder(552)
                .setNeutralButtonText(getString(app.resources.StringResources.awsdk_permissions_denied_button))
                .setCanceledOnTouchOutside(false)
                .setMessage(message)
                .create()
                .show(getSupportFragmentManager(), null);
    }

    void showPermissionAlertDialog(@StringRes final int consoleType) {
        String message = getString(consoleType);
        message = message.trim();

        // The OK button on dialog 553 leads to onDialogResult, which checks permissions again.
        new ConfirmationDialog.ConfirmationDialogBuilder(553)
                .setMessage(message)
                .setNeutralButtonText(getString(app.resources.StringResources.awsdk_video_error_ok))
                .create()
                .show(getSupportFragmentManager(), null);
    }

    private void onPermissionsGranted() {
        Logger.d("VISIT", LOG_TAG, "onPermissionsGranted");
        getViewModel().onPermissionsGranted();
    }

    private void applyLocale(Locale locale) {
        Logger.d("DEFAULT", LOG_TAG, "Locale found. Attaching " + locale.getDisplayName() + " to res config.");
        Configuration configuration = getResources().getConfiguration();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Changes the shared resource configuration, so later string lookups and inflation in this
        // activity use the SDK locale.
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, displayMetrics);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The activity stays alive across this change, so the end button's margin is reloaded from
        // resources, which may define a different value for the new configuration.
        Button endButton = findViewById(IdRes.awsdk_button_end);
        ConstraintLayout.LayoutParams endButtonLayoutParams =
                (ConstraintLayout.LayoutParams) endButton.getLayoutParams();
        endButtonLayoutParams.setMarginEnd(getResources().getDimensionPixelSize(DimenIds.awsdk_visit_button_bar_margin_end));
        endButton.setLayoutParams(endButtonLayoutParams);
    }
}
