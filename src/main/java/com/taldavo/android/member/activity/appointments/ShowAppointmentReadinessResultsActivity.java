package com.taldavo.android.member.activity.appointments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taldavo.android.member.R;
import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;
import com.taldavo.sdk.internal.entity.visit.AppointmentImpl;

/**
 * The tech check's results: whether the member's device is ready for the appointment's visit.
 */
public class ShowAppointmentReadinessResultsActivity extends BaseApplicationFragmentActivity {

    public static final String TECH_READY = "techReady";

    /**
     * @param appointment the appointment checked (not read)
     * @param fromEmailLink true when the check came from the appointment's e-mail (not read)
     */
    public static Intent makeIntent(Context context, boolean techReady, AppointmentImpl appointment, boolean fromEmailLink) {
        return new Intent(context, ShowAppointmentReadinessResultsActivity.class).putExtra(TECH_READY, techReady);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appt_ready_results);
        setTitle(R.string.appt_ready_upcoming_appointment);
        ((TextView) findViewById(R.id.appt_ready_results_text)).setText(getIntent().getBooleanExtra(TECH_READY, false)
                ? R.string.appt_ready_results_ready : R.string.appt_ready_results_not_ready);
    }
}
