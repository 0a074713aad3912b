/*
 * Keeps the practice and subcategory ids taken from the app's launch URL in static fields shared
 * across the process, until setAppLaunchUrl or a setter overwrites them.
 */
package com.taldavo.android.member.util;

import android.net.Uri;
import android.text.TextUtils;

public class LaunchUrlParamsHelper {

    private static String practiceId;

    private static String subCategoryId;

    public enum FilterParamType {
        SUB_CATEGORY_ID,
        PRACTICE_ID,
        CATEGORY_ID
    }

    public static String getPracticeLaunchId() {
        return practiceId;
    }

    public static String getSubCategoryLaunchId() {
        return subCategoryId;
    }

    /**
     * paramType must be non-null because equals is called on it, and only the exact constant name
     * matches, e.g. "CATEGORY_ID".
     */
    public static boolean isFilterParamTypeCategory(String paramType) {
        return paramType.equals(FilterParamType.CATEGORY_ID.toString());
    }

    public static boolean isFilterParamTypePractice(String paramType) {
        return paramType.equals(FilterParamType.PRACTICE_ID.toString());
    }

    public static boolean isFilterParamTypeSubCategory(String paramType) {
        return paramType.equals(FilterParamType.SUB_CATEGORY_ID.toString());
    }

    // Query decoding turns '+' into spaces; restore them in the ids
    public static void setAppLaunchUrl(Uri url) {
        // getQueryParameter returns null for an absent key, so a URL without these parameters
        // clears any earlier id; it also requires a hierarchical URI.
        subCategoryId = url.getQueryParameter("subcategoryId");
        practiceId = url.getQueryParameter("practiceId");

        if (!TextUtils.isEmpty(subCategoryId)) {
            subCategoryId = subCategoryId.replace(' ', '+');
        }
        if (!TextUtils.isEmpty(practiceId)) {
            practiceId = practiceId.replace(' ', '+');
        }
    }

    public static void setPracticeLaunchId(String practiceId) {
        LaunchUrlParamsHelper.practiceId = practiceId;
    }

    public static void setSubCategoryLaunchId(String subCategoryId) {
        LaunchUrlParamsHelper.subCategoryId = subCategoryId;
    }
}
