package com.taldavo.android.member.activity.engagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taldavo.android.member.R;
import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;
import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.entities.Modality;
import com.taldavo.android.member.entities.member.Dependents;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.practice.OnDemandSpecialty;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.internal.entity.Id;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;

import java.util.ArrayList;

/**
 * The start of a visit for a specialty, or again with the provider that a visit was transferred
 * to: it shows who the visit can be for (the member and its dependents, or the transferred visit's
 * patient) under the modality chosen. The visit's intake comes with the visit screens.
 */
public class StartVisitActivity extends BaseApplicationFragmentActivity {

    public static final String SPECIALTY = "specialty";
    public static final String DEPENDENTS = "dependents";
    public static final String MODALITIES = "modalities";
    public static final String MODALITY = "modality";
    public static final String DEPENDENT = "dependent";

    /**
     * @param firstAvailable true for the specialty's first available provider (not read)
     * @param fromProvider true when a provider's screen starts the visit (not read)
     * @param provider the provider chosen, or null (not read)
     * @param modalities the modalities that the visit may take, and the one chosen
     */
    public static Intent makeIntent(Context context, OnDemandSpecialty specialty, Dependents dependents, boolean firstAvailable,
                                    boolean fromProvider, ProviderInfo provider, ArrayList<Modality> modalities, Modality modality) {
        return new Intent(context, StartVisitActivity.class).putExtra(SPECIALTY, specialty).putExtra(DEPENDENTS, dependents)
            .putExtra(MODALITIES, modalities).putExtra(MODALITY, modality);
    }

    /**
     * The visit's start again with a provider that a visit was transferred to.
     *
     * @param provider the provider (not read), and providerInfo its details (not read)
     * @param fromEngagementId the earlier visit (not read)
     * @param dependent the dependent that the visit is for, or null for the member
     * @param modality the modality's name
     */
    public static Intent makeIntent(Context context, ProviderImpl provider, ProviderInfo providerInfo, Id fromEngagementId,
                                    Consumer dependent, String modality) {
        return new Intent(context, StartVisitActivity.class).putExtra(DEPENDENT, (Parcelable) dependent)
            .putExtra(MODALITY, new Modality(modality));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_visit);
        final Modality modality = (Modality) getIntent().getSerializableExtra(MODALITY);
        setTitle(modality.isPhone() ? R.string.start_visit_phone : R.string.start_visit_video);
        final ArrayAdapter<String> patients = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        final Consumer forDependent = getIntent().getParcelableExtra(DEPENDENT);
        final Dependents dependents = getIntent().getParcelableExtra(DEPENDENTS);
        patients.add(forDependent != null ? forDependent.getFullName() : MemberAppData.getInstance().getMemberInfo().getFullName());
        for (Consumer dependent : dependents == null ? new ArrayList<Consumer>() : dependents.getExisting()) {
            patients.add(dependent.getFullName());
        }
        ((ListView) findViewById(R.id.start_visit_patients)).setAdapter(patients);
    }
}
