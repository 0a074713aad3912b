/*
 * Picasso listener that logs each failed image load under APIUtil's tag with the image URI and the
 * exception message.
 */
package com.taldavo.sdk.internal.util;

import android.net.Uri;

import com.squareup.picasso.Picasso;

/**
 * Picasso listener that logs image load failures.
 */

class ImageLoadListener implements Picasso.Listener {

    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    final APIUtil apiUtil;

    ImageLoadListener(APIUtil apiUtil) {
        this.apiUtil = apiUtil;
    }

    @Override
    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
        Logger.error(APIUtil.LOG_TAG, "image load failed.  uri = " + uri + ". exception = " + exception.getMessage());
    }
}
