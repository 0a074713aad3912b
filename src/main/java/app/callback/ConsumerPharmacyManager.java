/*
 * Declares a consumer's pharmacy and shipping-address operations and the pharmacy search. The
 * search comes in two forms: one takes place fields, all nullable, and answers through a
 * ValidationCallback; the other takes coordinates and a radius and answers through a
 * ResponseCallback. getValidPharmacyStates is the only method that returns a value directly.
 */
package app.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.pharmacy.Pharmacy;

import java.util.List;

/**
 * The pharmacy manager: a consumer's pharmacies and shipping address, and the pharmacy search.
 * Implemented by {@link com.taldavo.sdk.internal.consumer.PharmacyService}.
 */
public interface ConsumerPharmacyManager {

    /**
     * The list form of the consumer's pharmacies, next to the single Pharmacy from
     * getConsumerPharmacy.
     */
    void getConsumerPharmacies(@NonNull Consumer consumer, @NonNull ResponseCallback<List<Pharmacy>, SDKError> callback);

    void getConsumerPharmacy(@NonNull Consumer consumer, @NonNull ResponseCallback<Pharmacy, SDKError> callback);

    /**
     * Any of city, county, state and postal code may be null.
     */
    void getPharmacies(@NonNull Consumer consumer, @Nullable String city, @Nullable String county, @Nullable State state,
                       @Nullable String postalCode, @NonNull ValidationCallback<List<Pharmacy>, SDKError> callback);

    /**
     * Pharmacies within radius (1 to 50) of the point; out-of-range values throw before any request.
     */
    void getPharmacies(@NonNull Consumer consumer, float latitude, float longitude, int radius, boolean openNow,
                       @NonNull ResponseCallback<List<Pharmacy>, SDKError> callback);

    void getShippingAddress(@NonNull Consumer consumer, @NonNull ResponseCallback<Address, SDKError> callback);

    /**
     * Synchronous; the result depends only on the Country passed.
     */
    List<State> getValidPharmacyStates(@NonNull Country country);

    /**
     * Takes a Pharmacy, the same type both searches return.
     */
    void updateConsumerPharmacy(@NonNull Consumer consumer, @NonNull Pharmacy pharmacy,
                                @NonNull ResponseCallback<Void, SDKError> callback);

    /**
     * Answers through a ValidationCallback, whose success value is the resulting Address.
     */
    void updateShippingAddress(@NonNull Consumer consumer, @NonNull Address address,
                               @NonNull ValidationCallback<Address, SDKError> callback);
}
