/*
 * onCreate reads the persistent id from the arguments and asks the practice providers manager for
 * all practices with categories for the member in MemberAppData. It then searches every
 * sub-category of every category for that id. The activity hears success with the match or with
 * null. It hears failure on an SDK error or a thrown failure. A detached fragment is told nothing,
 * and only the thrown-failure path logs.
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
import com.taldavo.sdk.entity.practice.SubCategory;
import com.taldavo.sdk.internal.entity.PracticesCategoriesImpl;
import com.taldavo.sdk.internal.entity.practice.SubCategoryImpl;

/**
 * Headless responder that finds, through the SDK, the practice sub-category with the given
 * persistent id among the member's categories, and hands it (null when none has that id) to its
 * activity, which implements {@link OnSubCategorySearchResult}.
 */
public class SubCategorySearchResponderFragment extends Fragment {

    private static final String LOG_TAG = SubCategorySearchResponderFragment.class.getName();
    private static final String SUB_CATEGORY_ID = "subCategoryId";

    public interface OnSubCategorySearchResult {
        /**
         * practiceSubCategory is null when no sub-category has the id, so a success call does not
         * promise a match.
         */
        void onSubCategorySearchSuccess(SubCategoryImpl practiceSubCategory);

        void onSubCategorySearchFailure();
    }

    public static SubCategorySearchResponderFragment newInstance(String subCategoryId) {
        SubCategorySearchResponderFragment fragment = new SubCategorySearchResponderFragment();
        Bundle args = new Bundle();
        args.putString(SUB_CATEGORY_ID, subCategoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String subCategoryId = getArguments().getString(SUB_CATEGORY_ID);
        final MemberAppData memberAppData = MemberAppData.getInstance();
        memberAppData.getSdk().getPracticeProvidersManager().getPracticesWithCategories(memberAppData.getMemberInfo(),
            new ResponseCallback<PracticesCategories, SDKError>() {
                @Override
                public void onResponse(PracticesCategories categories, SDKError error) {
                    OnSubCategorySearchResult listener = (OnSubCategorySearchResult) getActivity();
                    // Returning before the error check means a response after detach is dropped
                    // without a log, even when it carries an error.
                    if (listener == null) {
                        return;
                    }
                    if (error != null) {
                        listener.onSubCategorySearchFailure();
                        return;
                    }
                    // The search has no break, so when the id appears more than once the last
                    // match wins. With matches in categories A and then B, B's sub-category is
                    // returned.
                    SubCategoryImpl found = null;
                    for (Category category : ((PracticesCategoriesImpl) categories).getCategories()) {
                        for (SubCategory subCategory : category.getSubCategories()) {
                            // Compares the argument id with each sub-category's persistent id; the
                            // cast to SubCategoryImpl is needed to reach getId.
                            if (subCategoryId.equals(((SubCategoryImpl) subCategory).getId().getPersistentId())) {
                                found = (SubCategoryImpl) subCategory;
                            }
                        }
                    }
                    // Called even when found is still null, so "not found" arrives as a success
                    // with null, not as onSubCategorySearchFailure.
                    listener.onSubCategorySearchSuccess(found);
                }

                @Override
                public void onFailure(Throwable failure) {
                    LogUtil.e(LOG_TAG, "the categories were not loaded", failure);
                    OnSubCategorySearchResult listener = (OnSubCategorySearchResult) getActivity();
                    if (listener != null) {
                        listener.onSubCategorySearchFailure();
                    }
                }
            });
    }
}
