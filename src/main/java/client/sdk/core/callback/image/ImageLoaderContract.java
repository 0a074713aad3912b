package client.sdk.core.callback.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Callback;

/**
 * Loads one image from a URL into an image view. Built through its {@link Builder}.
 */
public interface ImageLoaderContract {

    /**
     * Starts loading the image into the view.
     */
    void load();

    /**
     * Builder of an {@link ImageLoaderContract}; each setter returns the builder.
     */
    interface Builder {

        @NonNull
        ImageLoaderContract build();

        Builder cacheImage(boolean cacheImage);

        Builder callback(@Nullable Callback callback);

        Builder centerCrop(boolean centerCrop);

        Builder centerInside(boolean centerInside);

        Builder checkCache(boolean checkCache);

        Builder error(@Nullable Drawable error);

        Builder fit(boolean fit);

        Builder placeholder(@Nullable Drawable placeholder);

        Builder resize(int width, int height);

        Builder rotate(float degrees);
    }
}
