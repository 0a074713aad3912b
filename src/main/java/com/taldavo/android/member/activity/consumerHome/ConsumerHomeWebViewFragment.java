/*
 * The fragment builds its WebView in code and loads the URL from its arguments. HomePageClient
 * intercepts every navigation the page attempts, so the WebView itself never leaves the home page.
 * Each link is routed to the host activity by its query parameters, checked in a fixed priority
 * order. Load errors reach the host only when they hit the main page. The host is re-read with
 * getActivity() on each event, because the fragment may be detached by then.
 */
package com.taldavo.android.member.activity.consumerHome;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * Shows the member's custom home page in a WebView and hands each link of the page to its
 * activity, which implements {@link OnFragmentInteractionListener}: links whose query names a
 * category or sub-category (primaryCategoryId, subCategoryId), all services (allServices) or the
 * first available provider (firstAvailable, with specialtyId and modality). Any other link is not
 * supported; a page that does not load is reported too.
 */
public class ConsumerHomeWebViewFragment extends Fragment {

    private static final String URL = "url";

    public interface OnFragmentInteractionListener {
        void handleWebPageLoadErrors();

        void handleNonSupportedViews();

        void showFilteredServices(String url);

        void showAllServices(boolean resultBack);

        void startFirstAvailableFlow(Uri uri);
    }

    /**
     * The URL goes into the arguments rather than a field so that it survives the fragment being
     * recreated; onCreateView expects it there.
     */
    public static Fragment newInstance(String url) {
        ConsumerHomeWebViewFragment fragment = new ConsumerHomeWebViewFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView is created in code rather than from a layout and becomes the fragment's
        // whole view.
        final WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new HomePageClient());
        webView.loadUrl(getArguments().getString(URL));
        return webView;
    }

    private class HomePageClient extends WebViewClient {

        /**
         * It always returns true, including when there is no host, so no link ever loads inside
         * the WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final OnFragmentInteractionListener listener = (OnFragmentInteractionListener) getActivity();
            final Uri uri = Uri.parse(url);
            // A detached fragment drops the link, but the load is still blocked.
            if (listener == null) {
                return true;
            }
            // Opaque URIs such as "mailto:x" are sent off first, because getQueryParameter throws
            // on a non-hierarchical Uri.
            if (!uri.isHierarchical()) {
                listener.handleNonSupportedViews();
            } else if (uri.getQueryParameter("primaryCategoryId") != null || uri.getQueryParameter("subCategoryId") != null) {
                listener.showFilteredServices(url);
            } else if (uri.getQueryParameter("allServices") != null) {
                listener.showAllServices(true);
            } else if (uri.getQueryParameter("firstAvailable") != null) {
                // The Uri is passed whole so that the listener can read specialtyId and modality
                // from it.
                listener.startFirstAvailableFlow(uri);
            } else {
                listener.handleNonSupportedViews();
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            loadFailed(request);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            loadFailed(request);
        }

        /**
         * Both error callbacks end up here. Failures of sub-resources, such as an image or script,
         * are ignored; only a failed main page is reported.
         */
        private void loadFailed(WebResourceRequest request) {
            final OnFragmentInteractionListener listener = (OnFragmentInteractionListener) getActivity();
            if (request.isForMainFrame() && listener != null) {
                listener.handleWebPageLoadErrors();
            }
        }
    }
}
