package client.sdk.core.callback.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Callback;

/**
 * Loads one image from a URL into an image view. Built through its {@link ContractMarker}.
 */
public interface ImageLoaderContract {

    /**
     * Starts loading the image into the view.
     */
    void load();

    /**
     * Builder of an {@link ImageLoaderContract}; each setter returns the builder.
     */
    interface ContractMarker {

        @NonNull
        ImageLoaderContract build();

        ContractMarker cacheImage(boolean cacheImage);

        ContractMarker callback(@Nullable Callback callback);

        ContractMarker centerCrop(boolean centerCrop);

        ContractMarker centerInside(boolean centerInside);

        ContractMarker checkCache(boolean checkCache);

        ContractMarker error(@Nullable Drawable error);

        ContractMarker fit(boolean fit);

        ContractMarker placeholder(@Nullable Drawable placeholder);

        ContractMarker resize(int width, int height);

        ContractMarker rotate(float degrees);
    }
}
