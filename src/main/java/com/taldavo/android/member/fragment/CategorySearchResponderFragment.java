/*
 * Reads the wanted id from the arguments when the fragment is created, asks the SDK for the
 * practices and categories of the member account held in MemberAppData, and scans the returned
 * categories for one whose persistent id equals it. An SDK error and a failed call both end in
 * onCategorySearchFailure. A completed scan always ends in onCategorySearchSuccess, even when
 * nothing matched.
 */
package com.taldavo.android.member.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.callback.ResponseCallback;

import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.sdk.entity.PracticesCategories;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.practice.Category;
import com.taldavo.sdk.internal.entity.PracticesCategoriesImpl;
import com.taldavo.sdk.internal.entity.practice.CategoryImpl;

/**
 * Headless responder that finds, through the SDK, the practice category with the given persistent
 * id among the member's categories, and hands it (null when none has that id) to its activity,
 * which implements {@link OnCategorySearchResult}.
 */
public class CategorySearchResponderFragment extends Fragment {

    private static final String LOG_TAG = CategorySearchResponderFragment.class.getName();
    private static final String CATEGORY_ID = "categoryId";

    /**
     * The host activity must implement this, since the fragment casts getActivity() to it.
     */
    public interface OnCategorySearchResult {
        /**
         * Receives null when no category has the id, so a success call does not by itself mean a
         * match.
         */
        void onCategorySearchSuccess(CategoryImpl practiceCategory);

        void onCategorySearchFailure();
    }

    public static CategorySearchResponderFragment newInstance(String primaryCategoryId) {
        CategorySearchResponderFragment fragment = new CategorySearchResponderFragment();
        Bundle args = new Bundle();
        args.putString(CATEGORY_ID, primaryCategoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String categoryId = getArguments().getString(CATEGORY_ID);
        final MemberAppData memberAppData = MemberAppData.getInstance();
        // Uses whatever member account MemberAppData holds at the moment the fragment is created.
        memberAppData.getSdk().getPracticeProvidersManager().getPracticesWithCategories(memberAppData.getMemberInfo(),
            new ResponseCallback<PracticesCategories, SDKError>() {
                @Override
                public void onResponse(PracticesCategories categories, SDKError error) {
                    OnCategorySearchResult listener = (OnCategorySearchResult) getActivity();
                    // A detached fragment drops the result.
                    if (listener == null) {
                        return;
                    }
                    if (error != null) {
                        listener.onCategorySearchFailure();
                        return;
                    }
                    CategoryImpl found = null;
                    // The loop does not stop at a match, so with duplicate ids the last one wins:
                    // for ids A, B, A, a search for A returns the third category. A null
                    // categoryId argument makes the equals call throw NullPointerException.
                    for (Category category : ((PracticesCategoriesImpl) categories).getCategories()) {
                        if (categoryId.equals(((CategoryImpl) category).getId().getPersistentId())) {
                            found = (CategoryImpl) category;
                        }
                    }
                    listener.onCategorySearchSuccess(found);
                }

                @Override
                public void onFailure(Throwable failure) {
                    // The throwable is only logged, and the listener gets the same call as for an
                    // SDK error.
                    LogUtil.e(LOG_TAG, "the categories were not loaded", failure);
                    OnCategorySearchResult listener = (OnCategorySearchResult) getActivity();
                    if (listener != null) {
                        listener.onCategorySearchFailure();
                    }
                }
            });
    }
}
