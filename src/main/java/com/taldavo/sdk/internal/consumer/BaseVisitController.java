/*
 * Shared base for visit controllers: it keeps the SDK instance and creates the API helper and
 * Retrofit cache from it, then exposes helpers that subclasses and sibling handlers call for
 * endpoints, auth keys, multipart bodies and event logging. It also builds image loaders.
 * newImageLoader returns a builder that gathers display and cache options, build() copies them
 * into an ImageLoader, and load() turns each option into a call on a Picasso request before
 * loading into the view. Unset size and rotation keep the sentinel -1, and load() skips any option
 * still at its sentinel.
 */
package com.taldavo.sdk.internal.consumer;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.util.APIUtil;
import com.taldavo.sdk.internal.util.CommonUtils;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.RetrofitApiCache;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.RequestCreator;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.resources.ActivityStateHost;
import client.sdk.core.callback.image.ImageLoaderContract;

/**
 * Base for visit controllers.
 * 
 */
public abstract class BaseVisitController {

    /**
     * Tag for the debug messages that ImageLoader.load() writes.
     */
    private static final String LOG_TAG = "com.taldavo.sdk.internal.c.b";
    

    /**
     * Held as the concrete AWSDKImpl so that subclasses can reach methods that are not on
     * ActivityStateHost, such as the auth-key lookups below.
     */
    private AWSDKImpl sdk = null;

    protected APIUtil apiUtil = null;
    protected RetrofitApiCache apiFactory = null;

    /**
     * Construct this controller.
     * 
     * @param sdk the sdk instance.
     */
    public BaseVisitController(final ActivityStateHost sdk) {
        super();
        // The cast throws ClassCastException if the host passed in is not an AWSDKImpl.
        this.sdk = (AWSDKImpl)sdk;
        this.apiUtil = new APIUtil();
        // This must run after the sdk field is set, because the cache is built from this.sdk and
        // would otherwise get null.
        this.apiFactory = new RetrofitApiCache(this.sdk);
    }
    
    /**
     * gets the sdk instance
     * @return the sdk
     */
    @SuppressWarnings("checkstyle:VisibilityModifier")
    protected AWSDKImpl getSdk() {
        return sdk;
    }
    
    /**
     * Resolves a path through the shared APIUtil; the poll functions call it with their key to
     * build the request URL.
     */
    String getEndpoint(final String path) {
        return apiUtil.getEndpoint(path);
    }
    
    /**
     * Creates a multipart form-data request body from a string.
     * 
     * @param text the text to store in this request body
     * @return the request body
     */
    RequestBody createTextBody(final String text) {
        // A null input gives a null body, not an empty part, so callers can pass optional fields
        // straight through.
        if (text == null) {
            return null;
        }

        // Every text part is sent with the multipart/form-data media type; createBinaryBody uses
        // the same type for byte parts.
        return RequestBody.create(MediaType.parse("multipart/form-data"), text);

    }
    
    /**
     * Creates a multipart form-data request body from a byte array.
     * 
     * @param bytes the bytes to store in this request body
     * @return the request body
     */
    RequestBody createBinaryBody(final byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        return RequestBody.create(MediaType.parse("multipart/form-data"), bytes);

    }
    
    /**
     * Get the user auth key for the consumer if there is one; else returns the anonymous auth key.
     * 
     * @param consumerId consumer id.
     * @return the appropriate auth key.
     */
    protected String getUserOrAnonymousAuth(@NonNull final String consumerId) {
        // The choice between user and anonymous key is made entirely by the SDK instance; this
        // only forwards the consumer id.
        return getSdk().getUserOrAnonymousAuth(consumerId);
    }

    /**
     * Gets an AnonymousAuth key
     * 
     * @return the auth key
     */
    protected String getAnonymousAuth() {
        return getSdk().getAnonymousAuth();
    }

    /**
     * Gets the user auth key for the consumer
     * 
     * @return the auth key
     */
    protected String getUserAuth(@NonNull final String consumerId) {
        return getSdk().getUserAuth(consumerId);
    }

    /**
     * Forwards the message and its properties unchanged to the shared event logger.
     */
    void logEvent(final String message, final Map<String, String> props) {
        CommonUtils.logEvent(message, props);
    }

    /**
     * Returns an implementation of {@link ImageLoaderContract.Builder} that can be used to build a new concrete implementation of
     * {@link ImageLoaderContract}
     * 
     * @param urlIn     the url from which to load the image
     * @param imageView the image view in which to place the image
     * @return an implementation of {@link ImageLoaderContract.Builder}
     */
    protected ImageLoaderContract.Builder newImageLoader(final String urlIn, final ImageView imageView) {
        // The builder gets this controller's APIUtil, which load() later uses to obtain the
        // Picasso instance for the view's context.
        return new ImageLoader.ImageLoaderBuilder(this.apiUtil, urlIn, imageView);
    }

    /**
     * An implementation of {@link ImageLoaderContract} that loads an image into an image view
     */
    private static class ImageLoader implements ImageLoaderContract {

        // defaults
        static int defaultWidth = -1, defaultHeight = -1, defaultRotation = -1;

        /**
         * The fields hold the options as they were when build() ran; later changes to the builder
         * do not reach a loader that has already been built.
         */
        String url;
        ImageView view;
        Drawable placeholder;
        Drawable error;
        Callback callback;
        boolean fit, centerInside, centerCrop;
        int targetWidth, targetHeight;
        float rotation;
        boolean cacheImage, checkCache;

        APIUtil api;

        /**
         * Each interface method delegates to a matching setter that returns the concrete builder,
         * so chains work through both types.
         */
        static class ImageLoaderBuilder implements ImageLoaderContract.Builder {

            // the params
            String url;
            ImageView view;
            Drawable placeholder = null;
            Drawable error = null;
            Callback callback = null;
            boolean fit = false, centerInside = false, centerCrop = false;
            /**
             * -1 marks size and rotation as unset; load() only applies a value that is strictly
             * greater than these defaults.
             */
            int targetWidth = defaultWidth, targetHeight = defaultHeight;
            float rotation = defaultRotation;
            /**
             * By default images are both stored in and read from the cache, so load() sets no
             * network policy.
             */
            boolean cacheImage = true, checkCache = true;

            APIUtil api;

            /**
             * Private, but reachable from the enclosing class, so newImageLoader is the only shown
             * way to get a builder.
             */
            private ImageLoaderBuilder(final APIUtil api, final String url, final ImageView view) {
                this.api = api;
                this.url = url;
                this.view = view;
            }

            /**
             * Returns the interface type; buildImageLoader gives the same loader with its concrete
             * type.
             */
            @Override
            public ImageLoaderContract build() {
                return buildImageLoader();
            }

            @Override
            public ImageLoaderContract.Builder cacheImage(final boolean cacheImage) {
                return this.setCacheImage(cacheImage);
            }

            @Override
            public ImageLoaderContract.Builder callback(final Callback callback) {
                return this.setCallback(callback);
            }

            @Override
            public ImageLoaderContract.Builder centerCrop(final boolean centerCrop) {
                return this.setCenterCrop(centerCrop);
            }

            @Override
            public ImageLoaderContract.Builder centerInside(final boolean centerInside) {
                return this.setCenterInside(centerInside);
            }

            @Override
            public ImageLoaderContract.Builder checkCache(final boolean checkCache) {
                return this.setCheckCache(checkCache);
            }

            @Override
            public ImageLoaderContract.Builder error(final Drawable error) {
                return this.setError(error);
            }

            @Override
            public ImageLoaderContract.Builder fit(final boolean fit) {
                return this.setFit(fit);
            }

            @Override
            public ImageLoaderContract.Builder placeholder(final Drawable placeholder) {
                return this.setPlaceholder(placeholder);
            }

            @Override
            public ImageLoaderContract.Builder resize(final int width, final int height) {
                return this.setResize(width, height);
            }

            @Override
            public ImageLoaderContract.Builder rotate(final float degrees) {
                return this.setRotation(degrees);
            }

            public ImageLoader buildImageLoader() {
                return new ImageLoader(this.api, this.url, this.view, this.placeholder, this.error, this.callback, this.fit, this.centerInside, this.centerCrop,
                        this.targetWidth, this.targetHeight, this.rotation, this.cacheImage, this.checkCache);
            }

            public ImageLoaderBuilder setCacheImage(final boolean cacheImage) {
                this.cacheImage = cacheImage;
                return this;
            }

            public ImageLoaderBuilder setCallback(final Callback callback) {
                this.callback = callback;
                return this;
            }

            public ImageLoaderBuilder setCenterCrop(final boolean centerCrop) {
                this.centerCrop = centerCrop;
                return this;
            }

            public ImageLoaderBuilder setCenterInside(final boolean centerInside) {
                this.centerInside = centerInside;
                return this;
            }

            public ImageLoaderBuilder setCheckCache(final boolean checkCache) {
                this.checkCache = checkCache;
                return this;
            }

            public ImageLoaderBuilder setError(final Drawable error) {
                this.error = error;
                return this;
            }

            public ImageLoaderBuilder setFit(final boolean fit) {
                this.fit = fit;
                return this;
            }

            public ImageLoaderBuilder setPlaceholder(final Drawable placeholder) {
                this.placeholder = placeholder;
                return this;
            }

            /**
             * Size is applied only when both values exceed -1. For example, resize(200, 150) is
             * applied, while resize(200, -1) is ignored entirely.
             */
            public ImageLoaderBuilder setResize(final int width, final int height) {
                this.targetWidth = width;
                this.targetHeight = height;
                return this;
            }

            public ImageLoaderBuilder setRotation(final float rotation) {
                this.rotation = rotation;
                return this;
            }
        }

        /**
         * Copies each builder option into its field unchanged and checks none of them.
         */
        private ImageLoader(final APIUtil api, final String url, final ImageView view, final Drawable placeholder, final Drawable error, final Callback callback,
                final boolean fit, final boolean centerInside, final boolean centerCrop, final int targetWidth, final int targetHeight, final float rotation,
                final boolean cacheImage, final boolean checkCache) {
            super();
            this.api = api;
            this.url = url;
            this.view = view;
            this.placeholder = placeholder;
            this.error = error;
            this.callback = callback;
            this.fit = fit;
            this.centerInside = centerInside;
            this.centerCrop = centerCrop;
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
            this.rotation = rotation;
            this.cacheImage = cacheImage;
            this.checkCache = checkCache;
        }

        /**
         * Starts an asynchronous Picasso load. The view must be non-null, because its context
         * selects the Picasso instance.
         */
        public void load() {

            Logger.d(LOG_TAG, "Loading image from " + this.url + " into imageview");

            // Options are added to this request creator one by one. Anything left unset, such as a
            // null placeholder or false fit, is left out so Picasso keeps its own default.
            final RequestCreator creator = api.getPicasso(this.view.getContext()).load(this.url);
            if (this.placeholder != null) {
                creator.placeholder(this.placeholder);
            }
            if (this.error != null) {
                creator.error(this.error);
            }
            if (this.fit) {
                creator.fit();
            }
            if (this.centerInside) {
                creator.centerInside();
            }
            if (this.centerCrop) {
                creator.centerCrop();
            }
            // Both dimensions must be set. resize(0, 0) still passes, because 0 > -1.
            if (this.targetWidth > defaultWidth && this.targetHeight > defaultHeight) {
                creator.resize(this.targetWidth, this.targetHeight);
            }
            // rotate(0) is applied, while any angle at or below -1 degree, such as -90, is skipped
            // as if unset.
            if (this.rotation > defaultRotation) {
                creator.rotate(this.rotation);
            }
            // There are four cases. With caching off and the cache check off, NO_STORE and
            // NO_CACHE are set. With caching off and the check on, only NO_STORE is set. With
            // caching on and the check off, only NO_CACHE is set. With both on, no policy is set.
            if (!this.cacheImage) {
                if (!this.checkCache) {
                    creator.networkPolicy(NetworkPolicy.NO_STORE, NetworkPolicy.NO_CACHE);
                } else {
                    creator.networkPolicy(NetworkPolicy.NO_STORE);
                }
            } else if (!this.checkCache) {
                creator.networkPolicy(NetworkPolicy.NO_CACHE);
            }
            // The callback, which may be the builder's default null, is notified by Picasso when
            // the load succeeds or fails.
            creator.into(this.view, this.callback);
        }
    }

}
