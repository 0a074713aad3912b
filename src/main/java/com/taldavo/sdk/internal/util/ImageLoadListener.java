package com.taldavo.sdk.internal.util;

import android.net.Uri;

import com.squareup.picasso.B;

/**
 * Picasso listener that logs image load failures.
 */

class ImageLoadListener implements B.c_2 {

    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    final APIUtil apiUtil;

    ImageLoadListener(APIUtil apiUtil) {
        this.apiUtil = apiUtil;
    }

    @Override
    public void onImageLoadFailed(B picasso, Uri uri, Exception exception) {
        Logger.error(APIUtil.LOG_TAG, "image load failed.  uri = " + uri + ". exception = " + exception.getMessage());
    }
}
