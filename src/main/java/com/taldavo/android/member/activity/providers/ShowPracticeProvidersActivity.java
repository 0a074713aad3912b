package com.taldavo.android.member.activity.providers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.callback.PracticeProviderManager;

import com.taldavo.android.member.R;
import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;
import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.util.ErrorDialogCallback;
import com.taldavo.android.member.util.LaunchUrlParamsHelper;
import com.taldavo.sdk.entity.PracticesCategories;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.practice.Category;
import com.taldavo.sdk.entity.practice.Practice;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.internal.entity.Id;
import com.taldavo.sdk.internal.entity.PracticesCategoriesImpl;
import com.taldavo.sdk.internal.entity.practice.CategoryImpl;
import com.taldavo.sdk.internal.entity.practice.PracticeImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The practices and providers that the member can see, through the SDK: all practices, those of a
 * category or sub-category, the providers of a practice, or the providers that a search finds.
 * Its title is the filter's title or the search text. Left with Back, it answers RESULT_OK when
 * its caller asked for a result.
 */
public class ShowPracticeProvidersActivity extends BaseApplicationFragmentActivity {

    private static final String SEARCH_TEXT = "searchText";
    private static final String RESULT_BACK = "resultBack";
    private static final String FILTER_ID = "filterId";
    private static final String FILTER_TITLE = "filterTitle";
    private static final String FILTER_TYPE = "filterType";

    private ArrayAdapter<String> names;

    /**
     * @param searchText the providers to search for, or null for all practices
     * @param fromHome true when the home screen opens the list (the list is the same)
     * @param allServices true for all services, false for a search (the search text tells them apart)
     * @param resultBack true when the caller wants RESULT_OK once the list is left
     */
    public static Intent makeIntent(Context context, String searchText, boolean fromHome, boolean allServices, boolean resultBack) {
        return new Intent(context, ShowPracticeProvidersActivity.class).putExtra(SEARCH_TEXT, searchText)
            .putExtra(RESULT_BACK, resultBack);
    }

    /**
     * @param filterId the persistent id of the category, sub-category or practice
     * @param filterType a {@link LaunchUrlParamsHelper.FilterParamType} name
     */
    public static Intent makeIntent(Context context, boolean fromHome, String filterId, String filterTitle, String filterType) {
        return new Intent(context, ShowPracticeProvidersActivity.class)
            .putExtra(FILTER_ID, filterId).putExtra(FILTER_TITLE, filterTitle).putExtra(FILTER_TYPE, filterType);
    }

    /**
     * The landing list: all practices, or the providers that the search text finds.
     */
    public static Intent makeIntent(Context context, String searchText) {
        return makeIntent(context, searchText, false, searchText == null, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_providers);
        names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.practice_providers_list)).setAdapter(names);

        final Intent intent = getIntent();
        final String searchText = intent.getStringExtra(SEARCH_TEXT);
        final String filterId = intent.getStringExtra(FILTER_ID);
        final String filterType = intent.getStringExtra(FILTER_TYPE);
        final String title = intent.getStringExtra(FILTER_TITLE) != null ? intent.getStringExtra(FILTER_TITLE) : searchText;
        setTitle(title != null ? title : getString(R.string.practice_providers_title));

        final PracticeProviderManager practices = MemberAppData.getInstance().getSdk().getPracticeProvidersManager();
        final Consumer member = MemberAppData.getInstance().getMemberInfo();
        if (searchText != null) {
            showProviders(practices, member, null, searchText);
        } else if (filterId != null && LaunchUrlParamsHelper.isFilterParamTypePractice(filterType)) {
            practices.getPractices(member, new ErrorDialogCallback<List<Practice>, SDKError>(this) {
                @Override
                public void onSuccess(List<Practice> all) {
                    for (Practice practice : all) {
                        if (filterId.equals(((PracticeImpl) practice).getId().getPersistentId())) {
                            showProviders(practices, member, practice, null);
                        }
                    }
                }
            });
        } else {
            practices.getPracticesWithCategories(member, new ErrorDialogCallback<PracticesCategories, SDKError>(this) {
                @Override
                public void onSuccess(PracticesCategories categories) {
                    final List<Practice> all = ((PracticesCategoriesImpl) categories).getPractices();
                    final List<Practice> shown = new ArrayList<>();
                    if (filterId == null) {
                        shown.addAll(all);
                    } else if (LaunchUrlParamsHelper.isFilterParamTypeCategory(filterType)) {
                        for (Category category : ((PracticesCategoriesImpl) categories).getCategories()) {
                            if (filterId.equals(((CategoryImpl) category).getId().getPersistentId())) {
                                shown.addAll(practices.getPracticesByCategory(all, category));
                            }
                        }
                    } else {
                        for (Practice practice : all) {
                            for (Id subCategoryId : ((PracticeImpl) practice).getSubCategoryIds()) {
                                if (filterId.equals(subCategoryId.getPersistentId())) {
                                    shown.add(practice);
                                }
                            }
                        }
                    }
                    for (Practice practice : shown) {
                        names.add(practice.getName());
                    }
                }
            });
        }
    }

    private void showProviders(PracticeProviderManager practices, Consumer member, Practice practice, String searchText) {
        practices.findProviders(member, practice, null, searchText, null, null, null, null, null,
            new ErrorDialogCallback<List<ProviderInfo>, SDKError>(this) {
                @Override
                public void onSuccess(List<ProviderInfo> providers) {
                    for (ProviderInfo provider : providers) {
                        names.add(provider.getFullName());
                    }
                }
            });
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra(RESULT_BACK, false)) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }
}
