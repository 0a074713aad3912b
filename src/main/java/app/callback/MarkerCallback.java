package app.callback;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.practice.OnDemandSpecialty;
import com.taldavo.sdk.entity.practice.PracticeInfo;
import com.taldavo.sdk.entity.provider.ProviderInfo;

import client.sdk.core.callback.image.ImageLoaderContract;

/**
 * The practice and provider manager, implemented by
 * {@link com.taldavo.sdk.internal.consumer.PracticeProviderRepository}: builders of the logo
 * loaders of providers, practices and specialties.
 */
public interface MarkerCallback {

    @NonNull
    ImageLoaderContract.ContractMarker newImageLoader(@NonNull ProviderInfo entity, @NonNull ImageView imageView, @NonNull String size);

    @NonNull
    ImageLoaderContract.ContractMarker newImageLoader(@NonNull PracticeInfo entity, @NonNull ImageView imageView, @NonNull String type);

    ImageLoaderContract.ContractMarker newImageLoader(@NonNull OnDemandSpecialty entity, @NonNull ImageView imageView);
}
