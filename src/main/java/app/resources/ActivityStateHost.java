package app.resources;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.ConsumerAppointmentManager;
import app.callback.ConsumerPharmacyManager;
import app.callback.ConsumerService;
import app.callback.ConsumerSubscriptionManager;
import app.callback.VisitManager;
import app.callback.PracticeProviderManager;
import app.callback.PaymentMethodManager;
import app.callback.ResponseCallback;

import com.taldavo.sdk.entity.Authentication;
import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SystemConfiguration;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.exception.AWSDKInitializationException;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK entry point, implemented by {@link com.taldavo.sdk.internal.AWSDKImpl}.
 */
public interface ActivityStateHost {

    /**
     * Initializes the SDK.
     *
     * @param options an option map
     * @param initializationCallback a callback to receive {@link SDKError} objects if SDK initialization fails
     * @exception AWSDKInitializationException if the SDK could not be initialized
     */
    void initialize(@NonNull final Map<Integer, Object> options, @NonNull final ResponseCallback<Void, SDKError> initializationCallback)
            throws AWSDKInitializationException;


    /**
     * Saves the SDK state into the given bundle.
     *
     * @param outState the outgoing bundle
     */
    void saveInstanceState(@Nullable Bundle outState);

    /**
     * Checks whether initialization has been completed.
     *
     * @return whether SDK initialization has been completed
     */
    boolean isInitialized();

    /**
     * Returns the preferred locale.
     *
     * @return the preferred Locale instance
     */
    @NonNull
    Locale getPreferredLocale();


    /**
     * Retrieves the system configuration.
     *
     * @return an {@link com.taldavo.sdk.entity.SystemConfiguration} object
     */
    @NonNull
    SystemConfiguration getConfiguration();

    /**
     * Enables or disables the high contrast mode.
     *
     * @param isEnabled a boolean indicating whether the visual high contrast mode is enabled.
     */
    void setEnableHighContrastMode(boolean isEnabled);

    /**
     * Returns the subscription manager.
     *
     * @return the current {@link app.callback.ConsumerSubscriptionManager}
     */
    @NonNull
    ConsumerSubscriptionManager getConsumerSubscriptionManager();

    /**
     * Returns the appointment manager.
     *
     * @return the current {@link app.callback.ConsumerAppointmentManager}
     */
    @NonNull
    ConsumerAppointmentManager getConsumerAppointmentManager();

    /**
     * Returns the pharmacy manager.
     *
     * @return the current {@link app.callback.ConsumerPharmacyManager}
     */
    @NonNull
    ConsumerPharmacyManager getConsumerPharmacyManager();

    /**
     * Returns the payment manager.
     *
     * @return the current {@link app.callback.PaymentMethodManager}
     */
    @NonNull
    PaymentMethodManager getConsumerPaymentManager();

    /**
     * Signs a member in with e-mail and password.
     *
     * @param username the member's e-mail
     * @param password the member's password
     * @param callback receives the {@link Authentication}, or the {@link SDKError} of a refused sign-in
     */
    void authenticate(@NonNull String username, @NonNull String password,
            @NonNull ResponseCallback<Authentication, SDKError> callback);

    /**
     * Returns the consumer manager.
     *
     * @return the current {@link app.callback.ConsumerService}
     */
    @NonNull
    ConsumerService getConsumerManager();

    /**
     * Returns the practice and provider manager.
     *
     * @return the current {@link app.callback.PracticeProviderManager}
     */
    @NonNull
    PracticeProviderManager getPracticeProvidersManager();

    /**
     * Returns the visit manager.
     *
     * @return the current {@link app.callback.VisitManager}
     */
    @NonNull
    VisitManager getVisitManager();

    /**
     * Fetches the text of a legal text, such as an outstanding disclaimer.
     *
     * @param legalText the legal text
     * @param callback receives the text (HTML)
     */
    void getLegalText(@NonNull LegalText legalText, @NonNull ResponseCallback<String, SDKError> callback);

    /**
     * Returns the supported countries, each with its states.
     *
     * @return the countries of the initialization
     */
    @NonNull
    List<Country> getSupportedCountries();

}
