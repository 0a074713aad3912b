/*
 * Hosts the consumer home page in a web view fragment and turns what the page asks for into native
 * screens: filtered or full provider lists, a provider search from the action bar,
 * dependent-sharing prompts, and a first-available visit. Page events reach the activity through
 * listener callbacks. Category, subcategory, speed-pass and dependent lookups each run in a
 * headless responder fragment, which is replaced by tag and answers through another callback. The
 * first-available path is a chain: startFirstAvailableFlow, checkSpeedPass,
 * onSpeedPassEligibilityResponse, requestDependents, then onExistingDependentsRetrieved, which
 * starts the visit from the fields the earlier steps filled. Search state lives in static fields
 * and is also saved to and restored from the instance state bundle.
 */
package com.taldavo.android.member.activity.consumerHome;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldavo.android.member.R;
import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;
import com.taldavo.android.member.activity.engagement.StartVisitActivity;
import com.taldavo.android.member.activity.menudrawer.AbsMenuDrawerActivity;
import com.taldavo.android.member.activity.providers.ShareDependentsActivity;
import com.taldavo.android.member.activity.providers.ShowPracticeProvidersActivity;
import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.entities.Modality;
import com.taldavo.android.member.entities.engagement.SpeedPass;
import com.taldavo.android.member.entities.member.Dependents;
import com.taldavo.android.member.fragment.CategorySearchResponderFragment;
import com.taldavo.android.member.fragment.CheckSpeedPassResponderFragment;
import com.taldavo.android.member.fragment.MemberDependentResponderFragment;
import com.taldavo.android.member.fragment.MemberUpdatesPollingResponderFragment;
import com.taldavo.android.member.fragment.ShareDependentResponderFragment;
import com.taldavo.android.member.fragment.SubCategorySearchResponderFragment;
import com.taldavo.android.member.util.ConsumerHomeHelper;
import com.taldavo.android.member.util.CustomAlertDialogBuilderParams;
import com.taldavo.android.member.util.CustomAlertDialogFragment;
import com.taldavo.android.member.util.LaunchUrlParamsHelper;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.sdk.internal.entity.Id;
import com.taldavo.sdk.internal.entity.practice.CategoryImpl;
import com.taldavo.sdk.internal.entity.practice.OnDemandSpecialtyImpl;
import com.taldavo.sdk.internal.entity.practice.SubCategoryImpl;

import java.util.ArrayList;

/**
 * Implements six listener interfaces, so responder fragments and the web view fragment report
 * results straight to this activity rather than through returned values.
 */
public class ConsumerHomeActivity extends AbsMenuDrawerActivity implements ConsumerHomeWebViewFragment.OnFragmentInteractionListener,
        ShareDependentResponderFragment.OnShareDependentListener, CategorySearchResponderFragment.OnCategorySearchResult,
        SubCategorySearchResponderFragment.OnSubCategorySearchResult, CheckSpeedPassResponderFragment.OnCheckSpeedPassListener,
        MemberDependentResponderFragment.OnExistingDependentListener {
    public static final String LOG_TAG = ConsumerHomeActivity.class.getName();
    /**
     * Shared request code for every provider screen started from here; only a RESULT_OK returned
     * under this code clears the search menu in onActivityResult.
     */
    public static final int REQUEST_CONSUMER_HOME = 1;

    protected static final String TAG_TOO_SHORT = "searchTextTooShortDialog";
    //Fragment and dialog tags.
    private static final String CATEGORY_SEARCH_RESPONDER_TAG = "categorySearchResponder";
    private static final String CHECK_SPEED_PASS_RESPONDER_TAG = "CheckSpeedPassResponderFragment";
    private static final String SUBCATEGORY_SEARCH_RESPONDER_TAG = "subcategorySearchResponder";
    private static final String UNSUPPORTED_URL_DIALOG_TAG = "unsupportedUrlDialog";
    /**
     * Used as the intent extra key for the home page URL in both makeIntent overloads.
     */
    private static final String CONSUMER_HOME_WEB_PAGE_URL = "consumerHomePageUrl";
    private final static String SEARCH_TEXT = "searchText";
    private final static String SEARCH_VIEW_CLOSED = "searchViewClosed";
    private final static String SEARCH_VIEW_CLEARED = "searchViewCleared";
    /**
     * The three filter keys serve both as intent extra keys in makeIntent and as keys in the saved
     * instance state bundle.
     */
    private final static String FILTER_PARAM_ID = "filterParamId";
    private final static String FILTER_PARAM_TITLE = "filterParamTitle";
    private final static String FILTER_PARAM_TYPE = "filterParamType";

    /**
     * These four fields are static, so every instance of this activity shares them, and a new
     * instance sees the last values written by an earlier one until onRestoreInstanceState or the
     * search listeners overwrite them.
     */
    private static String searchText;
    private static boolean searchViewClosed = true; //when view is created for the first time it is closed.
    private static boolean searchViewCleared;
    private static SearchView searchView;
    private String consumerHomePageUrl;
    /**
     * When filterParamId is non-empty, each onResume opens the filtered provider screen;
     * onActivityResult nulls it after that screen returns so it opens only once.
     */
    private String filterParamId = null;
    private String filterParamTitle = null;
    private String filterParamType;
    /**
     * Filled by startFirstAvailableFlow and onSpeedPassEligibilityResponse, then read by
     * onExistingDependentsRetrieved to build the visit.
     */
    private String specialityId; //standard firstAvailable
    private ArrayList<String> availableModalities; //standard firstAvailable
    private Modality modality; //standard firstAvailable
    /**
     * Written and then reset to 0 within a single onActivityResult call, so they never carry a
     * value from one result to the next.
     */
    private int lastRequestCode;
    private int lastResultCode;

    public ConsumerHomeActivity() {

    }

    /**
     * Set up the welcome page for navigation to the web.
     *
     * @param savedInstanceState Bundle to restore state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view and action bar are set on every creation, but the polling fragment and
        // the filter values are set up only on a first launch, when the bundle is null.
        super.onCreate(savedInstanceState);

        // Sets a static flag declared on BaseApplicationFragmentActivity, so the value is shared
        // with every activity that reads it.
        BaseApplicationFragmentActivity.isReauthenticationRequired = true;

        setContentView(R.layout.consumer_home);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.practice_providers_title);
            actionBar.setSubtitle(R.string.practice_providers_subtitle);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final Intent intent = getIntent();
        // The URL is read from the intent on every creation, recreation included; if the extra is
        // absent, the member's custom consumer home page URL is used instead.
        consumerHomePageUrl = intent.getStringExtra(CONSUMER_HOME_WEB_PAGE_URL);
        if (consumerHomePageUrl == null) {
            consumerHomePageUrl = MemberAppData.getInstance().getMemberInfo().getCustomConsumerHomepageURL();
        }

        // After recreation the fragment manager restores the polling fragment itself and
        // onRestoreInstanceState supplies the filter values, so repeating this block would add a
        // second poller.
        if (savedInstanceState == null) {
            filterParamId = intent.getStringExtra(FILTER_PARAM_ID);
            filterParamTitle = intent.getStringExtra(FILTER_PARAM_TITLE);
            filterParamType = intent.getStringExtra(FILTER_PARAM_TYPE);
            //start Notifications polling fragment
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(new MemberUpdatesPollingResponderFragment(), "memberUpdatesPollingResponder");
            fragmentTransaction.commit();
            //initialize the search
            clearSearchMenu();
            ConsumerHomeHelper.checkNotificationsForLinkingDependents(this);
        }
        //initialize the drawer
        enableMenuDrawer();
    }


    /**
     * Shows a one-button dialog under TAG_TOO_SHORT; both click handlers are empty, so dismissing
     * it only closes it.
     */
    private void showSearchQueryTooShortMessage() {
        CustomAlertDialogBuilderParams params = new CustomAlertDialogBuilderParams();
        params.buildOneButtonDialog(R.string.provider_search_too_short, R.string.misc_ok, false);
        CustomAlertDialogFragment.showDialog(ConsumerHomeActivity.this, TAG_TOO_SHORT, params, new CustomAlertDialogFragment.CustomAlertDialogListener() {
            @Override
            public void onNegativeClick(int dialogId) {
            }

            @Override
            public void onPositiveClick(int dialogId) {
            }
        });
    }

    /**
     * Intents with ACTION_SEARCH run the provider search with the submitted query; any other
     * action resets the search view and checks again for dependent-linking notifications.
     */
    private void handleIntent(final Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            final String searchText = intent.getStringExtra(SearchManager.QUERY);
            requestSearchResults(searchText);
        } else {
            clearSearchMenu();
            //check for linking dependents here.
            ConsumerHomeHelper.checkNotificationsForLinkingDependents(this);
        }
    }

    /*
        Makes Intent to instantiate Consumer Home Page
         */
    public static Intent makeIntent(final Context context, final String memberId) {
        // Stores the second argument under the home page URL extra key, so onCreate treats it as
        // the page to load.
        final Intent intent = new Intent(context, ConsumerHomeActivity.class);
        intent.putExtra(CONSUMER_HOME_WEB_PAGE_URL, memberId);
        return intent;
    }

    /*
    Makes Intent to instantiate Consumer Home Page with filter values
     */
    public static Intent makeIntent(final Context context, final String customConsumerHomepageURL, final String filterParamId, final String filterParamTitle, final String filterParamType) {
        // Null filter arguments produce no filtered screen, because onResume opens that screen
        // only when the filter id is non-empty.
        final Intent intent = new Intent(context, ConsumerHomeActivity.class);
        intent.putExtra(CONSUMER_HOME_WEB_PAGE_URL, customConsumerHomepageURL);
        intent.putExtra(FILTER_PARAM_ID, filterParamId);
        intent.putExtra(FILTER_PARAM_TITLE, filterParamTitle);
        intent.putExtra(FILTER_PARAM_TYPE, filterParamType);
        return intent;
    }

    // Callbacks

    /**
     * Handle tasks when a resource or page fails to load in the web view
     */
    @Override
    public void handleWebPageLoadErrors() {
        // Falls back to the native list of all providers; the arguments match
        // showAllServices(false), with the same request code.
        final Intent intent = ShowPracticeProvidersActivity.makeIntent(this, null, true, true, false);
        startActivityForResult(intent, REQUEST_CONSUMER_HOME);
    }

    @Override
    public void handleNonSupportedViews() {
        // Only informs the user; the web view fragment stays as it is.
        CustomAlertDialogFragment.showSimpleDialog(this, UNSUPPORTED_URL_DIALOG_TAG, R.string.unsupported_url_message);
    }


    // Base Class Implementation

    @Override
    public boolean allowSuperOnBackPressed() {
        // Returns false, and back presses are handled in onBackPressedWithMenuDrawer.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(LOG_TAG, "Executing onResume");
        // Makes the framework prepare the options menu again, so visibility and IME options are
        // reset in onPrepareOptionsMenu.
        supportInvalidateOptionsMenu();

        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction tx = fm.beginTransaction();
        // Removing the old fragment and adding a new one in the same transaction leaves exactly
        // one web view fragment, reloaded from consumerHomePageUrl on every resume.
        final Fragment oldFragment = fm.findFragmentById(R.id.fragment_content);
        if (oldFragment != null) {
            tx.remove(oldFragment);
        }
        final Fragment fragment = ConsumerHomeWebViewFragment.newInstance(consumerHomePageUrl);
        tx.add(R.id.fragment_content, fragment);
        // Allows state loss because this commit can run while the activity is resuming from a
        // result, when a plain commit could throw.
        tx.commitAllowingStateLoss();
        // Android calls onActivityResult before onResume, so once the filtered screen returns,
        // filterParamId is already null here and the screen is not opened again.
        if (!TextUtils.isEmpty(filterParamId)) {
            final Intent justShowIntent = ShowPracticeProvidersActivity.makeIntent(this, true, filterParamId, filterParamTitle, filterParamType);
            startActivityForResult(justShowIntent, 2);
        }

    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // Routes search intents delivered to the running activity to handleIntent.
        handleIntent(intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes are copied to fields, tested, and then cleared to 0 at the end of this
        // method.
        lastRequestCode = requestCode;
        lastResultCode = resultCode;

        //Handle return from the filtered providers screen
        if (lastRequestCode == 2) {
            // Request code 2 belongs only to the filtered screen started in onResume; clearing the
            // id stops onResume from starting it again.
            filterParamId = null; //set param id to null
        }
        //Handle result OK from the providers screen
        if (lastRequestCode == REQUEST_CONSUMER_HOME && lastResultCode == Activity.RESULT_OK) {
            clearSearchMenu();
        }
        //reset request and result code
        lastRequestCode = 0;
        lastResultCode = 0;
    }

    @Override
    public void onBackPressedWithMenuDrawer() {
        // Back press clears the search view and then calls the inherited showLogOut.
        LogUtil.d(LOG_TAG, "onBackPressed Called");
        // clear the text in searchview when backpressed
        clearSearchMenu();
        showLogOut();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.practices_menu, menu);
        // Fills the static searchView, which onPrepareOptionsMenu, clearSearchMenu and onDestroy
        // all rely on.
        initSearchMenu(menu);
        return super.onCreateOptionsMenu(menu); // needed to handle
        // fragment
        // onOptionsItemSelected
    }

    // Menu

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // hide menu items when the drawer is open. we'll rebuild for our
        // actionbar buttons
        final boolean visible = !isMenuDrawerOpen();
        // Hides every menu item while the drawer is open and shows them all once it is closed.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(visible);
        }
        // The framework calls onCreateOptionsMenu before this method, so searchView has already
        // been set by initSearchMenu when this line runs.
        searchView.clearFocus();
        //search drawable overrides the ime options of actionsearch for search view.
        //so reset the ime options everytime the options menu is prepared.
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public void onShareDependentsGrantOrDeny() {
        // Nothing to do here.
    }

    @Override
    public void onUnsharedDependentsReceived(final String memberId, final String memberFirstName, final String memberLastName, final Dependents unsharedDependents,
                                             final String privatePrivacyText) {
        LogUtil.d(LOG_TAG, "On Dependents list received");
        //call activity to prompt the user to share
        if (unsharedDependents.getExisting().size() > 0) {
            startActivity(ShareDependentsActivity.makeIntent(ConsumerHomeActivity.this, Boolean.FALSE, memberId, memberFirstName, memberLastName, unsharedDependents, privatePrivacyText));
        }
    }

    @Override
    public void showFilteredServices(final String webpageUrl) {
        //start the request to retrieve the list of providers according to the filter

        if (!TextUtils.isEmpty(Uri.parse(webpageUrl).getQueryParameter("primaryCategoryId"))) {
            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // A responder already present under the tag is removed in the same transaction that
            // adds the new one, so at most one category lookup runs at a time.
            final Fragment categorySearchResponderFragment = fm.findFragmentByTag(CATEGORY_SEARCH_RESPONDER_TAG);
            if (categorySearchResponderFragment != null) {
                fragmentTransaction.remove(categorySearchResponderFragment);
            }
            fragmentTransaction.add(CategorySearchResponderFragment.newInstance(Uri.parse(webpageUrl).getQueryParameter("primaryCategoryId")), CATEGORY_SEARCH_RESPONDER_TAG);
            fragmentTransaction.commit();
        } else if (!TextUtils.isEmpty(Uri.parse(webpageUrl).getQueryParameter("subCategoryId"))) {
            // The same replace-by-tag pattern as the category branch, with its own tag, so
            // category and subcategory lookups never remove each other.
            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fm.beginTransaction();
            final Fragment subCategoryResponderFragment = fm.findFragmentByTag(SUBCATEGORY_SEARCH_RESPONDER_TAG);
            if (subCategoryResponderFragment != null) {
                fragmentTransaction.remove(subCategoryResponderFragment);
            }
            fragmentTransaction.add(SubCategorySearchResponderFragment.newInstance(Uri.parse(webpageUrl).getQueryParameter("subCategoryId")), SUBCATEGORY_SEARCH_RESPONDER_TAG);
            fragmentTransaction.commit();
        } else {
            showAllServices(true);
        }
    }

    @Override
    public void onCategorySearchSuccess(final CategoryImpl practiceCategory) {
        //Start activity to show the provider details according to the filter
        if (practiceCategory != null) {
            // Opens the provider list filtered by the category's persistent id and title, tagged
            // with the CATEGORY_ID filter type.
            final Intent intent = ShowPracticeProvidersActivity.makeIntent(this, true, practiceCategory.getId().getPersistentId(), practiceCategory.getTitle(), LaunchUrlParamsHelper.FilterParamType.CATEGORY_ID.toString());
            startActivityForResult(intent, REQUEST_CONSUMER_HOME);
        } else {
            // A lookup that returns no category falls back to the full list, the same as a
            // failure.
            showAllServices(true);
        }
    }

    @Override
    public void onCategorySearchFailure() {
        showAllServices(true);
    }

    @Override
    public void onSubCategorySearchSuccess(final SubCategoryImpl practiceSubCategory) {
        if (practiceSubCategory != null) {
            // Uses the subcategory name as the title and the SUB_CATEGORY_ID filter type.
            final Intent intent = ShowPracticeProvidersActivity.makeIntent(this, true, practiceSubCategory.getId().getPersistentId(), practiceSubCategory.getName(), LaunchUrlParamsHelper.FilterParamType.SUB_CATEGORY_ID.toString());
            startActivityForResult(intent, REQUEST_CONSUMER_HOME);
        } else {
            showAllServices(true);
        }

    }

    @Override
    public void onSubCategorySearchFailure() {
        showAllServices(true);
    }

    //Show all services for homepage
    @Override
    public void showAllServices(final boolean resultBack) {
        // resultBack is passed through to the provider screen; every path that calls this from a
        // lookup passes true.
        final Intent intent = ShowPracticeProvidersActivity.makeIntent(this, null, true, true, resultBack);
        startActivityForResult(intent, REQUEST_CONSUMER_HOME);
    }

    @Override
    public void onDestroy() {
        // After this block clearSearchMenu does nothing until onCreateOptionsMenu sets searchView
        // again, because it checks for null.
        if (searchView != null) {
            // The static field would outlive this activity. Its listeners refer back to this
            // instance, so they are detached here and the reference is dropped.
            searchView.setOnQueryTextListener(null);
            searchView.setOnCloseListener(null);
            searchView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSpeedPassEligibilityResponse(final SpeedPass data) {
        LogUtil.d(LOG_TAG, "onSpeedPassEligibilityResponse called");
        // Saved so that onExistingDependentsRetrieved can pass the full list of modalities to the
        // visit screen.
        availableModalities = data.getAvailableModalities();
        // When only one modality is available, the requested modality is overridden to match it.
        // For example, a phone-only practice with "video" in the URL logs an error and ends with
        // PHONE_MODALITY.
        if (availableModalities.size() == 1) {
            if (Modality.isPhoneModality(availableModalities.get(0))) {
                if (modality == null || !modality.isPhone()) {
                    if (modality != null) {
                        LogUtil.e(LOG_TAG, "Custom homepage first availablle modality incorrect - practice is phone only", new IllegalArgumentException());
                    }
                    // Also reached when the URL gave no modality, and in that case no error is
                    // logged.
                    modality = Modality.PHONE_MODALITY;
                }
            } else {
                if (modality == null || modality.isPhone()) {
                    if (modality != null) {
                        Log.e(LOG_TAG, "Custom homepage first availablle modality incorrect - practice is video only", new IllegalArgumentException());
                    }
                    modality = Modality.VIDEO_MODALITY;
                }
            }
        } else if (modality == null) {
            modality = Modality.PHONE_MODALITY;
        }
        // Next step of the chain; its answer arrives in onExistingDependentsRetrieved.
        requestDependents();
    }

    @Override
    public void startFirstAvailableFlow(final Uri uri) {
        LogUtil.d(LOG_TAG, "Start FirstAvailable");
        // specialityId is later set as the encrypted id of the specialty passed to the visit
        // screen.
        specialityId = uri.getQueryParameter("specialtyId");
        String modalityString;
        modalityString = uri.getQueryParameter("modality");
        //We need this to be nullable so that we known if the practice supports one modality
        //or two.
        if (!TextUtils.isEmpty(modalityString)) {
            // The modality is set to null when the URL has none, so onSpeedPassEligibilityResponse
            // can tell "not chosen" from a given value.
            modality = new Modality(modalityString);
        } else {
            modality = null;
        }

        // Starts the chain; its result arrives in onSpeedPassEligibilityResponse.
        checkSpeedPass();
    }

    public void checkSpeedPass() {
        LogUtil.d(LOG_TAG, "checkSpeedPass called");

        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fm.beginTransaction();
        final Fragment checkSpeedPassFragment = fm.findFragmentByTag(CHECK_SPEED_PASS_RESPONDER_TAG);
        if (checkSpeedPassFragment != null) {
            fragmentTransaction.remove(checkSpeedPassFragment);
        }
        // Passes false and the stored specialty id to the responder, replacing any earlier
        // speed-pass check under the same tag.
        fragmentTransaction.add(CheckSpeedPassResponderFragment.newInstance(false, specialityId), CHECK_SPEED_PASS_RESPONDER_TAG);
        fragmentTransaction.commit();
    }

    public void requestDependents() {
        LogUtil.d(LOG_TAG, "requestDependents called");
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Uses an inline tag, replacing any earlier dependents request in the same way as the
        // other responders.
        final Fragment memberDependentAsyncFragment = fm.findFragmentByTag("ExistingDependentResponderFragment");
        if (memberDependentAsyncFragment != null) {
            fragmentTransaction.remove(memberDependentAsyncFragment);
        }
        fragmentTransaction.add(MemberDependentResponderFragment.newInstance(), "ExistingDependentResponderFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onExistingDependentsRetrieved(final Dependents dependents) {
        LogUtil.d(LOG_TAG, "onExistingDependentsRetrieved called");
        // Wraps the specialty string from the URL in an Id through setEncryptedId, so the
        // specialty carries only that id.
        final Id specialityId = new Id();
        specialityId.setEncryptedId(this.specialityId);
        final OnDemandSpecialtyImpl onDemandSpecialty = new OnDemandSpecialtyImpl();
        onDemandSpecialty.setId(specialityId);
        final ArrayList<Modality> modalities = new ArrayList<Modality>();
        // Converts each available modality string into a Modality, in the order the speed-pass
        // response listed them.
        for (String modalityString : availableModalities) {
            modalities.add(new Modality(modalityString));
        }

        //Start the visit for the first available provider
        final Intent intent = StartVisitActivity.makeIntent(this, onDemandSpecialty, dependents,
                true, false, null, modalities, modality);
        // setFlags replaces any flags already on the intent with FLAG_ACTIVITY_SINGLE_TOP alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.d(LOG_TAG, "onRestoreInstanceState");
        // Overwrites the static search fields with this instance's saved values; a missing closed
        // flag is restored as false, not the field's initial true.
        searchText = savedInstanceState.getString(SEARCH_TEXT);
        searchViewClosed = savedInstanceState.getBoolean(SEARCH_VIEW_CLOSED, false);
        searchViewCleared = savedInstanceState.getBoolean(SEARCH_VIEW_CLEARED, false);
        filterParamId = savedInstanceState.getString(FILTER_PARAM_ID);
        filterParamTitle = savedInstanceState.getString(FILTER_PARAM_TITLE);
        filterParamType = savedInstanceState.getString(FILTER_PARAM_TYPE);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the static search fields and the per-instance filter values, the same keys
        // onRestoreInstanceState reads.
        outState.putString(SEARCH_TEXT, searchText);
        outState.putBoolean(SEARCH_VIEW_CLOSED, searchViewClosed);
        outState.putBoolean(SEARCH_VIEW_CLEARED, searchViewCleared);
        outState.putString(FILTER_PARAM_ID, filterParamId);
        outState.putString(FILTER_PARAM_TITLE, filterParamTitle);
        outState.putString(FILTER_PARAM_TYPE, filterParamType);
    }

    /**
     * Initialize the search menu.
     *
     * @param menu the menu that is created
     */
    public void initSearchMenu(final Menu menu) {
        final MenuItem searchItem = menu.findItem(R.id.search);
        // The static searchView is replaced each time the menu is created, and the listeners below
        // refer to it through this field.
        searchView = (SearchView) searchItem.getActionView();
        // Get the SearchView and set the searchable configuration
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Assumes current activity is the searchable activity
        if (searchManager != null) {
            // Registers this activity as the searchable target, so a submitted query comes back as
            // an ACTION_SEARCH intent handled in handleIntent.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(getApplicationContext(), ConsumerHomeActivity.class)));
        }

        searchView.setQueryHint(getString(R.string.search_hint));
        //Match ime options to the fields option
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(final String newText) {
                // An empty query marks the view as cleared; initSearchMenu uses that flag to keep
                // the view open after recreation.
                if (TextUtils.isEmpty(newText)) {
                    searchText = "";
                    searchViewCleared = true;
                } else {
                    searchText = newText;
                    searchViewCleared = false;
                }
                searchView.setFocusable(true);
                //we need to set the options here as restoring instance state and clicking on cancel of force close sets the keyboard options to none.
                searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(final String query) {
                // Queries shorter than three characters are rejected with a message.
                boolean result = false;
                // A query of three or more characters returns false, so the SearchView submits it
                // as usual; for "ab", or a null query, the dialog is shown and true stops the
                // submission.
                if (query != null && query.length() >= 3) {
                    result = false;
                } else {
                    showSearchQueryTooShortMessage();
                    result = true;
                }

                return result;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                // Empties the query without submitting, collapses the view and records it as
                // closed, so the next initSearchMenu collapses it again.
                searchView.setQuery("", false);
                searchView.onActionViewCollapsed();
                searchView.setFocusable(false);
                searchText = "";
                searchViewClosed = true;
                // Returning true tells the SearchView that this listener has handled the close.
                return true;
            }
        });

        // Collapsed to an icon by default; the branch below expands it only when the saved state
        // calls for it.
        searchView.setIconifiedByDefault(true);
        searchView.setQuery(searchText, false); // set query false doesn't
        // execute the search

        // if the searchview was cancelled, set it closed.
        if (TextUtils.isEmpty(searchText) && (!searchViewCleared || searchViewClosed)) {

            // Collapsed when the text is empty and the view was either closed or never cleared by
            // the user. Empty text with cleared true and closed false, meaning the user erased the
            // text but left the view open, takes the else branch and expands the view with an
            // empty query.
            searchView.setIconified(true);
        } else {
            // Expanding first and then setting the query and iconified state again restores both
            // the open view and its text.
            searchItem.expandActionView();
            searchView.setQuery(searchText, false);
            searchView.setIconified(false);
        }

    }

    /**
     * Clear the search text in the search view menu.
     */
    public void clearSearchMenu() {
        // Does nothing before the menu exists or after onDestroy, so only then the static
        // searchText and searchViewClosed keep their old values.
        if (searchView != null) {
            searchView.onActionViewCollapsed();
            searchText = "";
            searchViewClosed = true;
        }

    }

    /**
     * Start the provider search for the query text.
     *
     * @param searchText query in the search view.
     */
    public void requestSearchResults(final String searchText) {
        // Arguments differ from showAllServices only in passing the query and false where that
        // call passes true; when the provider screen returns RESULT_OK, the search view is
        // cleared.
        final Intent searchIntent = ShowPracticeProvidersActivity.makeIntent(this, searchText, true, false, false);
        searchIntent.setAction(Intent.ACTION_SEARCH);
        this.startActivityForResult(searchIntent, REQUEST_CONSUMER_HOME);
    }

}
