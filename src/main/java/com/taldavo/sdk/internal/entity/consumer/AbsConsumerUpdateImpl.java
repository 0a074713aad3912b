/*
 * Holds the profile fields of a consumer update and flattens rich values into the string fields
 * that Gson serializes. Address, State and Country objects become codes and text fields, and a
 * TimeZone becomes its ID; the transient objects stay on the instance only for the getters. A
 * static map from field names to dotted detail paths is handed to the base class, whose isEditable
 * checks it against restricted fields. The full constructor copies names and brandings from an
 * existing consumer through the base class and takes the client key from the SDK.
 */
package com.taldavo.sdk.internal.entity.consumer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.consumer.AbsConsumerUpdate;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * This class models consumer updates.
 */
public abstract class AbsConsumerUpdateImpl extends BaseConsumerUpdateImpl implements AbsConsumerUpdate {

    @Expose
    @SerializedName("zipCode")
    private String zipCode;
    @Expose
    @SerializedName("email")
    private String email;
    /**
     * Serialized as currentLocationState; only setLegalResidence writes it, from the State's code.
     */
    @Expose
    @SerializedName("currentLocationState")
    private String legalResidenceStateCode;
    @Expose
    @SerializedName("currentLocationCountry")
    private String legalResidenceCountryCode;
    @Expose
    @SerializedName("patientMrnId")
    private String patientMrnId;
    @Expose
    @SerializedName("addressState")
    private String addressState;
    @Expose
    @SerializedName("addressCountry")
    private String addressCountry;
    /**
     * Transient, so Gson skips these three objects; the request carries only the code and text
     * fields the setters derive from them.
     */
    private transient Country legalResidenceCountry;
    private transient State legalResidenceState;
    private transient Address address;
    @Expose
    @SerializedName("phoneNumber")
    private String phone;
    @Expose
    @SerializedName("password")
    private String password;
    @SerializedName("preferredLocale")
    private Locale preferredLocale;
    /**
     * Kept as the zone ID string, for example America/New_York, so it serializes as plain text;
     * getTimeZone rebuilds a TimeZone on each call.
     */
    @Expose
    @SerializedName("timeZone")
    private String timeZone;
    @Expose
    @SerializedName("address1")
    private String address1;
    @Expose
    @SerializedName("address2")
    private String address2;
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("sdkApiKey")
    private String clientKey;
    @Expose
    @SerializedName("sdkUserAuthKey")
    private String consumerAuthKey;

    /**
     * Keys are field names as passed to isEditable, values are the dotted paths compared with the
     * restricted set; a name missing here, such as password, is never treated as restricted.
     */
    private static final Map<String, String> fieldPaths;

    static {
        final Map<String, String> tmp = new HashMap<>();
        tmp.put("email", "details.emailAddress");
        tmp.put("phone", "details.phoneNumber");
        tmp.put("middleInitial", "details.middleInitial");
        tmp.put("middleName", "details.middleName");
        tmp.put("firstName", "details.firstName");
        tmp.put("lastName", "details.lastName");
        tmp.put("gender", "details.gender");
        tmp.put("dob", "details.birthDate");
        tmp.put("address1", "details.primaryAddress.address1");
        tmp.put("address2", "details.primaryAddress.address2");
        tmp.put("city", "details.primaryAddress.city");
        tmp.put("state", "details.primaryAddress.state");
        tmp.put("zipCode", "details.primaryAddress.zipCode");
        // Wrapped unmodifiable because the one static instance is returned to every caller of
        // getFieldPaths.
        fieldPaths = Collections.unmodifiableMap(tmp);
    }

    /**
     * Leaves every field null, clientKey included; the implicit base constructor also leaves
     * consumer and restrictedFields null.
     */
    public AbsConsumerUpdateImpl() {}

    @Override
    protected Map<String, String> getFieldPaths() {
        return fieldPaths;
    }

    @Override
    public Address getAddress() {
        return address;
    }

    @Override
    public String getConsumerAuthKey() {
        return consumerAuthKey;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public State getLegalResidence() {
        return legalResidenceState;
    }

    public Country getLegalResidenceCountry() {
        return legalResidenceCountry;
    }

    @Override
    public String getPassword() {
        return password;
    }

    public String getPatientMrnId() {
        return patientMrnId;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public Locale getPreferredLocale() {
        return preferredLocale;
    }

    public TimeZone getTimeZone() {
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so an unknown
        // string yields GMT, not null.
        return timeZone == null ? null : TimeZone.getTimeZone(timeZone);
    }

    /**
     * Keeps the Address for getAddress and copies its parts into serialized fields; a null state
     * or country leaves the earlier addressState or addressCountry in place.
     */
    public void setAddress(@NonNull final Address address) {
        this.address = address;
        this.address1 = address.getAddress1();
        this.address2 = address.getAddress2();
        this.city = address.getCity();
        if (address.getState() != null) {
            this.addressState = address.getState().getCode();
        }
        if (address.getCountry() != null) {
            this.addressCountry = address.getCountry().getCode();
        }
        this.zipCode = address.getZipCode();
    }

    public void setConsumerAuthKey(@NonNull final String consumerAuthKey) {
        this.consumerAuthKey = consumerAuthKey;
    }

    public void setEmail(@NonNull final String email) {
        this.email = email;
    }

    /**
     * A null state clears the object returned by getLegalResidence but keeps any earlier
     * legalResidenceStateCode, which still serializes.
     */
    public void setLegalResidence(@Nullable final State legalResidenceState) {
        this.legalResidenceState = legalResidenceState;
        if (this.legalResidenceState != null) {
            this.legalResidenceStateCode = this.legalResidenceState.getCode();
        }
    }

    /**
     * getCode is called directly, so a null country throws NullPointerException.
     */
    public void setLegalResidenceCountry(@NonNull final Country legalResidenceCountry) {
        this.legalResidenceCountry = legalResidenceCountry;
        this.legalResidenceCountryCode = this.legalResidenceCountry.getCode();
    }

    public void setPassword(@NonNull final String password) {
        this.password = password;
    }

    public void setPatientMrnId(@NonNull final String patientMrnId) {
        this.patientMrnId = patientMrnId;
    }

    public void setPhone(@NonNull final String phone) {
        this.phone = phone;
    }

    public void setPreferredLocale(final Locale locale) {
        this.preferredLocale = locale;
    }

    public void setTimeZone(@NonNull final TimeZone timeZone) {
        this.timeZone = timeZone.getID();
    }

    /**
     * Create a basic consumer update object.
     *
     * @param sdkImpl The SDK implementation containing the necessary context.
     */
    public AbsConsumerUpdateImpl(final AWSDKImpl sdkImpl) {
        // Passes a null consumer and restricted set, so no names or brandings are copied in.
        this(null, null, sdkImpl);
    }

    /**
     * Create a basic consumer update object.
     *
     * @param existingConsumer The consumer containing existing data to initialize this object with.
     * @param restrictedFields The set of restricted fields defined
     * @param sdkImpl The SDK implementation containing the necessary context.
     */
    public AbsConsumerUpdateImpl(final Consumer existingConsumer, final Set<String> restrictedFields, final AWSDKImpl sdkImpl) {
        // The base copies first, middle and last names and a fresh copy of the brandings list from
        // the existing consumer.
        super(existingConsumer, restrictedFields);
        // Serialized as sdkApiKey; sdkImpl must be non-null since it is dereferenced here.
        this.clientKey = sdkImpl.getClientKey();
    }
}
