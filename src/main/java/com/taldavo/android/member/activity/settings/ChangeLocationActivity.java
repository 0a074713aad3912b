/*
 * Lists each state, across the SDK's supported countries, where members may legally reside.
 * Tapping one fetches the signed-in member through the SDK, sets that state as its legal
 * residence, and finishes with RESULT_OK. The tap goes through onStateChosen, which
 * CompleteEnrollmentActivity overrides to complete an enrollment instead.
 */
package com.taldavo.android.member.activity.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taldavo.android.member.R;
import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;
import com.taldavo.android.member.activity.TrackingFragment;
import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.util.ErrorDialogCallback;
import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.consumer.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the states where members may reside; choosing one sets it as the signed-in member's
 * location through the SDK and returns RESULT_OK.
 */
public class ChangeLocationActivity extends BaseApplicationFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.state_list);
        // Both lists grow together, one entry each per kept state. So row i of the adapter over
        // names is the State at index i here. With no legal-residence state, the list shows empty.
        final List<State> states = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        for (Country country : MemberAppData.getInstance().getSdk().getSupportedCountries()) {
            for (State state : country.getStates()) {
                if (state.isLegalResidence()) {
                    states.add(state);
                    names.add(state.getName());
                }
            }
        }
        ListView list = (ListView) findViewById(R.id.state_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the adapter over names, so it indexes states directly.
                onStateChosen(states.get(position));
            }
        });
    }

    /**
     * Runs two calls in sequence, fetching the member first so that setLegalResidence gets the
     * current Consumer. Only the inner success sets RESULT_OK and finishes, so a failure at either
     * step leaves the screen open.
     */
    protected void onStateChosen(final State state) {
        final MemberAppData memberAppData = MemberAppData.getInstance();
        memberAppData.getSdk().getConsumerManager().getConsumer(memberAppData.getAuthentication(),
            new ErrorDialogCallback<Consumer, SDKError>(this) {
                @Override
                public void onSuccess(Consumer consumer) {
                    // The inner callback takes ChangeLocationActivity.this, because a bare this
                    // here would be the outer callback.
                    memberAppData.getSdk().getConsumerManager().setLegalResidence(consumer, state,
                        new ErrorDialogCallback<Void, SDKError>(ChangeLocationActivity.this) {
                            @Override
                            public void onSuccess(Void nothing) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
                }
            });
    }

    /** The screen's fragment that the analytics tracker's screen map names; nothing shows it yet. */
    public static class ChangeLocationFragment extends TrackingFragment {
    }
}
