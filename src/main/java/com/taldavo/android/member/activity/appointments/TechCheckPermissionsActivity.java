/*
 * Gates an appointment's technical check on the camera, microphone and phone-state permissions,
 * then reports readiness and hands off to the results screen. onCreate reads the appointment and
 * flags from the intent that makeIntent builds. If all three permissions are already held, it sets
 * no layout and at once adds an UpdateAppointmentReadinessResponderFragment; otherwise it shows an
 * explanation screen whose button requests them. The base class's grant and denial hooks either
 * set isTechReady and add that fragment, or show a two-button dialog naming the denied
 * permissions. The fragment's success or error listener callback then starts
 * ShowAppointmentReadinessResultsActivity and finishes this activity.
 */
package com.taldavo.android.member.activity.appointments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.taldavo.android.member.R;
import com.taldavo.android.member.activity.BaseManagePermissionsActivity;
import com.taldavo.android.member.fragment.UpdateAppointmentReadinessResponderFragment;
import com.taldavo.android.member.util.CustomAlertDialogBuilderParams;
import com.taldavo.android.member.util.CustomAlertDialogFragment;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.android.member.util.Utils;
import com.taldavo.sdk.internal.entity.consumer.AppointmentReadinessImpl;
import com.taldavo.sdk.internal.entity.visit.AppointmentImpl;

import java.util.List;

public class TechCheckPermissionsActivity extends BaseManagePermissionsActivity
        implements UpdateAppointmentReadinessResponderFragment.OnUpdateAppointmentReadinessListener {
    private static final String LOG_TAG = TechCheckPermissionsActivity.class.getName();
    /**
     * Extra keys written by makeIntent and read back in onCreate, so both sides must use these
     * same strings.
     */
    private static final String APPOINTMENT = "appointment";
    private static final String FROM_EMAIL_LINK = "fromEmailLink";
    private static final String TECH_CHECK_READY = "techCheckReady";
    /**
     * Requested and checked as one group; each entry has a display name in getPermissionName, and
     * the one-to-three cases in getTextForDeniedPermission cover every possible subset of this
     * three-item array.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Tag under which the responder fragment is added in startNextTechnicalCheckActivity.
     */
    public static final String UPDATE_APPOINTMENT_READINESS_RESPONDER_TAG = "UpdateAppointmentReadinessResponder";

    private AppointmentImpl appointment;
    private boolean fromEmailLink;
    private boolean techReady;
    /**
     * Local verdict sent to the responder fragment and used as the result on the error path; only
     * the granted paths set it true, so proceeding from a denial dialog leaves it false.
     */
    private boolean isTechReady;

    ImageView techCheckImage;
    TextView techCheckTitleText;
    TextView techCheckInfoText;

    /**
     * Maps a permission to its user-facing name; CALL_PHONE shares the phone label with
     * READ_PHONE_STATE, and any other permission yields null.
     */
    private String getPermissionName(String permission) {
        if (Manifest.permission.CAMERA.equals(permission)) {
            return getString(R.string.appt_ready_tech_check_camera_text);
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return getString(R.string.appt_ready_tech_check_microphone_text);
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission) || Manifest.permission.CALL_PHONE.equals(permission)) {
            return getString(R.string.appt_ready_tech_check_phone_text);
        }
        return null;
    }

    /**
     * Picks a format string by list size and fills one slot per denied permission, using the app's
     * supported locale rather than the default. For example, [CAMERA, RECORD_AUDIO] uses
     * appt_ready_tech_check_permissions_2 with the camera and microphone names. An empty list, or
     * one with more than three entries, returns null.
     */
    private String getTextForDeniedPermission(List<String> deniedPerms) {
        String permissionsText = null;
        if (!deniedPerms.isEmpty()) {
            if (deniedPerms.size() == 1) {
                permissionsText = String.format(Utils.getSupportedLocale(this), getString(R.string.appt_ready_tech_check_permissions_1), getPermissionName(deniedPerms.get(0)));
            } else if (deniedPerms.size() == 2) {
                permissionsText = String.format(Utils.getSupportedLocale(this), getString(R.string.appt_ready_tech_check_permissions_2), getPermissionName(deniedPerms.get(0)), getPermissionName(deniedPerms.get(1)));
            } else if (deniedPerms.size() == 3) {
                permissionsText = String.format(Utils.getSupportedLocale(this), getString(R.string.appt_ready_tech_check_permissions_3), getPermissionName(deniedPerms.get(0)), getPermissionName(deniedPerms.get(1)), getPermissionName(deniedPerms.get(2)));
            }
        }
        return permissionsText;
    }

    /**
     * Builds the only intent shape that onCreate reads; the appointment travels as a Parcelable
     * and must be non-null, because startNextTechnicalCheckActivity dereferences its id.
     */
    public static Intent makeIntent(Context context, boolean techReady, AppointmentImpl appointment, boolean fromEmailLink) {
        Intent intent = new Intent(context, TechCheckPermissionsActivity.class);
        intent.putExtra(APPOINTMENT, appointment);
        intent.putExtra(FROM_EMAIL_LINK, fromEmailLink);
        intent.putExtra(TECH_CHECK_READY, techReady);
        return intent;
    }

    /**
     * Starts no activity: it adds a fragment with no container, passing isTechReady and the
     * appointment's encrypted id, and the result returns through the listener methods below.
     * commitAllowingStateLoss lets this run from permission and dialog callbacks that may arrive
     * after the state is saved, but the transaction can then be lost if the activity is restored.
     */
    private void startNextTechnicalCheckActivity() {
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        trx.add(UpdateAppointmentReadinessResponderFragment.newInstance(isTechReady, appointment.getId().getEncryptedId()),
                UPDATE_APPOINTMENT_READINESS_RESPONDER_TAG);
        trx.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d(LOG_TAG, "OnCreate called");

        // We want the Action bar but don't need the home button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        // Read the intent extras
        Intent intent = getIntent();
        appointment = intent.getParcelableExtra(APPOINTMENT);
        fromEmailLink = intent.getBooleanExtra(FROM_EMAIL_LINK, false);
        techReady = intent.getBooleanExtra(TECH_CHECK_READY, false);

        // Check for needed permissions
        if (checkPermissions(this, REQUIRED_PERMISSIONS)) {
            isTechReady = true;
            startNextTechnicalCheckActivity();
        } else {
            setContentView(R.layout.appt_ready_technical_checks);
            setTitle(R.string.appt_ready_upcoming_appointment);
            techCheckImage = findViewById(R.id.tech_check_image);
            techCheckImage.setImageResource(R.drawable.appt_ready_tech_check_2);
            techCheckTitleText = findViewById(R.id.tech_check_title_text);
            techCheckTitleText.setText(R.string.appt_ready_tech_check_title_text);
            techCheckInfoText = findViewById(R.id.tech_check_info_text);
            techCheckInfoText.setText(R.string.appt_ready_tech_check_info_text);

            Button continueButton = findViewById(R.id.continue_btn);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The outcome arrives through the base class hooks overridden below: already
                    // granted, granted, denied, or denied with rationale.
                    requestPermissions(REQUIRED_PERMISSIONS);
                }
            });
        }
    }

    /* UpdateAppointmentReadinessResponderFragment.OnUpdateAppointmentReadinessListener implementation */
    @Override
    public void onUpdateAppointmentReadinessError() {
        LogUtil.d(LOG_TAG, "Error updating appointment readiness status");
        // With no server verdict available, the local isTechReady is passed to the results screen
        // instead.
        Intent showAppointmentReadinessResultsIntent = ShowAppointmentReadinessResultsActivity.makeIntent(
                this, isTechReady, appointment, fromEmailLink);
        startActivity(showAppointmentReadinessResultsIntent);
        finish();
    }

    @Override
    public void onUpdateAppointmentReadinessResponse(AppointmentReadinessImpl appointmentReadiness) {
        LogUtil.d(LOG_TAG, "Updated appointment readiness status successfully");
        // Success uses the server's getTechCheckPassed rather than the local flag; finish() keeps
        // this screen off the back stack.
        Intent showAppointmentReadinessResultsIntent = ShowAppointmentReadinessResultsActivity.makeIntent(
                this, appointmentReadiness.getTechCheckPassed(), appointment, fromEmailLink);
        startActivity(showAppointmentReadinessResultsIntent);
        finish();
    }

    /* BaseManagePermissionsActivity implementation */
    @Override
    public void permissionsAlreadyGranted() {
        // Tech check is ready
        LogUtil.d(LOG_TAG, "permissionsAlreadyGranted");
        // All required permissions are held, so the readiness update goes out with a true local
        // verdict.
        isTechReady = true;
        startNextTechnicalCheckActivity();
    }

    @Override
    public void permissionsDenied(List<String> deniedPerms) {
        LogUtil.d(LOG_TAG, "permissionsDenied");

        // Show a dialog offering to open the Settings app
        CustomAlertDialogBuilderParams dialogParams = new CustomAlertDialogBuilderParams();
        // The message is the denial sentence and the settings hint joined by a space.
        dialogParams.buildTwoButtonDialog(getTextForDeniedPermission(deniedPerms) + " " + getString(R.string.appt_ready_tech_permissions_settings_text),
                R.string.misc_not_now,
                R.string.misc_settings,
                false);
        CustomAlertDialogFragment.showDialog(this, "camera_permission_not_allowed",
                dialogParams, new CustomAlertDialogFragment.CustomAlertDialogListener() {
            @Override
            public void onNegativeClick(int which) {
                // Sends the user to the Settings app through the base class helper; this path
                // makes no readiness update.
                openSettingsApp();
            }

            @Override
            public void onPositiveClick(int which) {
                // Proceeds without the permissions, so the responder receives isTechReady as false
                // unless a granted path already set it.
                startNextTechnicalCheckActivity();
            }
        });
    }

    @Override
    public void permissionsDeniedShowRationale(List<String> deniedPerms) {
        LogUtil.d(LOG_TAG, "permissionsDeniedShowRationale");

        CustomAlertDialogBuilderParams dialogParams = new CustomAlertDialogBuilderParams();
        dialogParams.buildTwoButtonDialog(getTextForDeniedPermission(deniedPerms) + " " + getString(R.string.appt_ready_tech_permissions_retry_text),
                R.string.misc_not_now,
                R.string.misc_retry,
                false);
        // Uses the same dialog tag as permissionsDenied.
        CustomAlertDialogFragment.showDialog(this, "camera_permission_not_allowed",
                dialogParams, new CustomAlertDialogFragment.CustomAlertDialogListener() {
            @Override
            public void onNegativeClick(int which) {
                // Re-checks first, so a new request is made only while some permission is still
                // missing.
                if (!checkPermissions(TechCheckPermissionsActivity.this, REQUIRED_PERMISSIONS)) {
                    requestPermissions(REQUIRED_PERMISSIONS);
                }
            }

            @Override
            public void onPositiveClick(int which) {
                startNextTechnicalCheckActivity();
            }
        });
    }

    @Override
    public void permissionsGranted() {
        // Tech check is ready
        LogUtil.d(LOG_TAG, "permissionsGranted");
        // Same path as permissionsAlreadyGranted: mark ready and send the readiness update.
        isTechReady = true;
        startNextTechnicalCheckActivity();
    }
}
