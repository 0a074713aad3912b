/*
 * Reads and updates a consumer's pharmacies and shipping address, and searches for pharmacies by
 * place or by coordinates. Each call follows the same path. It takes a URL from the consumer's
 * links or the SDK's base links, looks up the user auth token for it, and runs checks through
 * CommonUtils.validate. It then enqueues a Retrofit call whose outcome reaches the caller through
 * an ErrorHandlingCallback. Methods taking a ValidationCallback fill a message map first; if any
 * message is added, they return through onValidationFailure and make no network call.
 * NearbyQueryValidator holds the range rules for coordinate searches.
 */
package com.taldavo.sdk.internal.consumer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.ActivityStateHost;
import app.callback.ConsumerPharmacyManager;
import app.callback.ResponseCallback;
import app.callback.ValidationCallback;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.pharmacy.Pharmacy;
import com.taldavo.sdk.exception.ValidationException;
import com.taldavo.sdk.internal.api.ConfigurationAPI;
import com.taldavo.sdk.internal.api.ConsumerAPI;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.wrapper.AddressWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PharmaciesWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PharmacyWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.util.CommonUtils;
import com.taldavo.sdk.internal.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PharmacyService extends BaseVisitController implements ConsumerPharmacyManager {

    private static final String LOG_TAG = "com.taldavo.sdk.internal.c.u";

    public PharmacyService(ActivityStateHost host) {
        super(host);
    }

    public void getConsumerPharmacies(@NonNull Consumer consumer, @NonNull ResponseCallback<List<Pharmacy>,
            SDKError> callback) {
        Logger.d(LOG_TAG, "getConsumerPharmacies starting");
        // The consumer must be an AbsSDKEntity so its "pharmacies" link can be read.
        String baseURL = ((AbsSDKEntity) consumer).getLink("pharmacies").getUrl();
        String auth = getUserAuth(baseURL);
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(auth));

        ConsumerAPI api = apiFactory.getJsonApi(baseURL, ConsumerAPI.class);
        retrofit2.Call<PharmaciesWrapper> req = api.getConsumerPharmacies(auth, getEndpoint(baseURL));
        req.enqueue(new ErrorHandlingCallback<>(callback));
    }

    public void getConsumerPharmacy(@NonNull Consumer consumer, @NonNull ResponseCallback<Pharmacy, SDKError> callback) {
        Logger.d(LOG_TAG, "getConsumerPharmacy starting");
        AbsSDKEntity impl = (AbsSDKEntity) consumer;
        String pharmacyURL = impl.getLink("pharmacy").getUrl();
        String auth = getUserAuth(pharmacyURL);
        // The token check and the link check are passed together in a single validate call.
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(auth), new CommonUtils.EntityLinkCheck(impl, "pharmacy"));

        ConsumerAPI api = apiFactory.getJsonApi(pharmacyURL, ConsumerAPI.class);
        retrofit2.Call<PharmacyWrapper> req = api.getConsumerPharmacy(auth, getEndpoint(pharmacyURL));
        req.enqueue(new ErrorHandlingCallback<>(callback));
    }

    public void getPharmacies(@NonNull Consumer consumer, @Nullable String city, @Nullable String county, @Nullable State state,
                              @Nullable String postalCode, @NonNull ValidationCallback<List<Pharmacy>, SDKError> callback) {
        Logger.d(LOG_TAG, "getPharmacies (city/state/zip) starting");
        // Place search uses the SDK-wide pharmacySearch base link rather than a link on the
        // consumer.
        String baseURL = getSdk().getBaseLink("pharmacySearch").getUrl();

        String auth = getUserAuth(baseURL);
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(auth));

        // validate postal code
        Map<String, String> messages = new HashMap<>();
        // Only the postal code is checked locally, with false and no field key, unlike the payment
        // path, which passes true and a key. City, county and state are sent as given.
        CommonUtils.validateZipCode(false, null, postalCode, messages);

        if (!messages.isEmpty()) {
            Logger.w(LOG_TAG, "getPharmacies (city/state/zip) validation failed with " + messages.size() + " messages");
            callback.onValidationFailure(messages);
            return;
        }

        ConfigurationAPI api = apiFactory.getJsonApi(baseURL, ConfigurationAPI.class);

        // The state is sent as its code, and a null state is sent as null.
        retrofit2.Call<PharmaciesWrapper> req = api.getPharmacies(auth, getEndpoint(baseURL), city, county, (state != null) ? state.getCode()
                : null, postalCode);
        req.enqueue(new ErrorHandlingCallback<>(callback));
    }

    public void getShippingAddress(@NonNull Consumer consumer, @NonNull ResponseCallback<Address, SDKError> callback) {
        Logger.d(LOG_TAG, "getShippingAddress starting");
        AbsSDKEntity impl = (AbsSDKEntity) consumer;
        String shippingURL = impl.getLink("shipping").getUrl();
        String auth = getUserAuth(shippingURL);
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(auth), new CommonUtils.EntityLinkCheck(impl, "shipping"));
        ConsumerAPI api = apiFactory.getJsonApi(shippingURL, ConsumerAPI.class);

        retrofit2.Call<AddressWrapper> req = api.getShippingAddress(auth, getEndpoint(shippingURL));
        req.enqueue(new ErrorHandlingCallback<>(callback));
    }

    /**
     * Pharmacy and shipping state lists come from the same lookup, so both return the states of
     * the given country.
     */
    public List<State> getValidPharmacyStates(@NonNull Country country) {
        return getSdk().getCountryWithStates(country).getStates();
    }

    public List<State> getValidShippingStates(@NonNull Country country) {
        return getSdk().getCountryWithStates(country).getStates();
    }

    public void updateConsumerPharmacy(@NonNull Consumer consumer, @NonNull Pharmacy pharmacy,
                                       @NonNull ResponseCallback<Void, SDKError> callback) {
        Logger.d(LOG_TAG, "updateConsumerPharmacy starting");
        AbsSDKEntity impl = (AbsSDKEntity) consumer;

        String urlString = impl.getLink("pharmacy").getUrl();
        String auth = getUserAuth(urlString);
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(auth), new CommonUtils.EntityLinkCheck(impl, "pharmacy"));
        ConsumerAPI api = apiFactory.getJsonApi(urlString, ConsumerAPI.class);
        // The update sends only the pharmacy's encrypted id, so the pharmacy must be an
        // AbsIdEntity.
        retrofit2.Call<Void> req = api.updateConsumerPharmacy(auth, getEndpoint(urlString), ((AbsIdEntity) pharmacy).getId()
                .getEncryptedId());
        req.enqueue(new ErrorHandlingCallback<>(callback));
    }

    public void updateShippingAddress(@NonNull Consumer consumer, @NonNull Address address,
                                      @NonNull ValidationCallback<Address, SDKError> callback) {
        Logger.d(LOG_TAG, "updateShippingAddress starting");
        AbsSDKEntity impl = (AbsSDKEntity) consumer;

        String urlString = impl.getLink("shipping").getUrl();
        String auth = getUserAuth(urlString);
        // The token and link are checked before the address itself is validated.
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(auth), new CommonUtils.EntityLinkCheck(impl, "shipping"));

        // validate address
        Map<String, String> messages = new HashMap<>();
        // Address rules come from the SDK's shared validateAddress; any message stops the update
        // before an API object is built.
        getSdk().validateAddress(address, messages);

        if (!messages.isEmpty()) {
            callback.onValidationFailure(messages);
            return;
        }

        ConsumerAPI api = apiFactory.getJsonApi(urlString, ConsumerAPI.class);
        // Address fields are sent one by one, with the state reduced to its code, or null when
        // there is none.
        api.updateShippingAddress(auth, getEndpoint(urlString),
                address.getAddress1(),
                address.getAddress2(),
                address.getCity(),
                (address.getState() != null) ? address.getState().getCode() : null,
                address.getZipCode()
        ).enqueue(new ErrorHandlingCallback<>(callback));
    }

    public void getPharmacies(@NonNull Consumer consumer,
                              float latitude, float longitude, int radius, boolean openNow,
                              @NonNull ResponseCallback<List<Pharmacy>, SDKError> callback) {
        Logger.d(LOG_TAG, "getPharmacies (lat/long) starting");
        String baseURL = getSdk().getBaseLink("pharmaciesNearMe").getUrl();

        String auth = getUserAuth(baseURL);
        // NearbyQueryValidator joins the token check, so the coordinates and radius are checked
        // before any API object is built.
        CommonUtils.validate(new CommonUtils.AuthTokenCheck(auth),
                new NearbyQueryValidator(latitude, longitude, radius));

        ConfigurationAPI api = apiFactory.getJsonApi(baseURL, ConfigurationAPI.class);
        api.getPharmacies(auth, getEndpoint(baseURL), latitude, longitude, radius, openNow).enqueue(new ErrorHandlingCallback<>(callback));
    }

    /**
     * Range rules for a near-me search. isValid must run before getErrorMessage or getException,
     * because it is the only place the three flags are set. While the flags still hold their
     * default false, the message lists all three complaints.
     */
    static class NearbyQueryValidator extends CommonUtils.Validator {

        final float latitude;
        final float longitude;
        final int radius;
        boolean latitudeValid;
        boolean longitudeValid;
        boolean radiusValid;

        NearbyQueryValidator(float latitude, float longitude, int radius) {
            super(null);
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
        }

        @Override
        public String getErrorMessage() {
            // Only the failing parts are joined, one space apart. For latitude 95, longitude 10
            // and radius 60 the text is "Invalid Latitude - 95.0 : Must be between -90 and 90.
            // Invalid Radius - 60 : Must be greater than 0 and no more than 50."
            StringBuilder sb = new StringBuilder();
            if (!latitudeValid) {
                sb.append("Invalid Latitude - ").append(latitude).append(" : Must be between -90 and 90.");
            }
            if (!longitudeValid) {
                if (sb.length() != 0) {
                    sb.append(" ");
                }
                sb.append("Invalid Longitude - ").append(longitude).append(" : Must be between -180 and 180.");
            }
            if (!radiusValid) {
                if (sb.length() != 0) {
                    sb.append(" ");
                }
                sb.append("Invalid Radius - ").append(radius).append(" : Must be greater than 0 and no more than 50.");
            }
            return sb.toString();
        }

        @Override
        public RuntimeException getException() {
            // The exception carries the same combined text, so it depends on isValid having run
            // first.
            return new ValidationException(getErrorMessage());
        }

        @Override
        public boolean isValid() {
            // Bounds are inclusive: latitude 90 or -90, longitude 180 or -180, and radius 50 all
            // pass, while radius 0 fails. NaN fails every comparison, so it counts as invalid.
            latitudeValid = latitude <= 90.0f && latitude >= -90.0f;
            longitudeValid = longitude <= 180.0f && longitude >= -180.0f;
            radiusValid = radius > 0 && radius <= 50;

            return latitudeValid && longitudeValid && radiusValid;
        }
    }
}
