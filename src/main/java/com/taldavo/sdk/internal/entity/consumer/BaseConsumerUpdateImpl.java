/*
 * Shared base of consumer update objects, holding names, gender, date of birth, brandings, and
 * source and user IDs, optionally seeded from an existing Consumer. Subclasses supply
 * getFieldPaths; isEditable maps a field name through it and checks the resulting path against the
 * restricted set given to the constructor, but only for consumers of type HP. The date of birth is
 * kept both as an SDKLocalDate and, for serialization, as its toString text.
 */
package com.taldavo.sdk.internal.entity.consumer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.consumer.BaseConsumerUpdate;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseConsumerUpdateImpl extends AbsSDKEntity implements BaseConsumerUpdate {

    @Expose
    @SerializedName("firstName")
    private String firstName;
    /**
     * Serialized under the key middleInitial although it holds the full middle name;
     * setMiddleInitial writes this same field.
     */
    @Expose
    @SerializedName("middleInitial")
    private String middleName;
    @Expose
    @SerializedName("lastName")
    private String lastName;
    @Expose
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("dob")
    private String dobText;
    /**
     * Transient; setDob keeps dobText in step so the date travels as text.
     */
    private transient SDKLocalDate dob;
    @Expose
    @SerializedName("brandings")
    private ArrayList<String> brandings;
    @Expose
    @SerializedName("sourceId")
    private String sourceId;
    @Expose
    @SerializedName("sdkUserId")
    private String sdkUserId;
    protected Consumer consumer;
    /**
     * Dotted paths such as details.emailAddress, matched against the values of getFieldPaths, not
     * field names; stored as given without copying.
     */
    Set<String> restrictedFields;

    protected abstract Map<String, String> getFieldPaths();

    protected String lookupFieldPath(final String fieldName) {
        return getFieldPaths().get(fieldName);
    }

    BaseConsumerUpdateImpl() {}

    /**
     * Create a basic consumer update object.
     *
     * @param existingConsumer {@link Consumer} The consumer containing existing data to initialize this object with.
     * @param restrictedFields The set of restricted fields defined
     */
    BaseConsumerUpdateImpl(@Nullable final Consumer existingConsumer, final Set<String> restrictedFields) {
        this.consumer = existingConsumer;
        if (existingConsumer != null) {
            this.firstName = existingConsumer.getFirstName();
            this.middleName = existingConsumer.getMiddleName();
            this.lastName = existingConsumer.getLastName();
            // Copied into a new list so later addBranding calls do not change the consumer's own
            // list.
            this.brandings = existingConsumer.getBrandings() != null ? new ArrayList<>(existingConsumer.getBrandings()) : null;
        }
        this.restrictedFields = restrictedFields;
    }

    public void addBranding(@NonNull final String branding) {
        // Creates the list on first use, since it is null when no consumer or brandings were
        // supplied.
        this.brandings = brandings == null ? new ArrayList<>() : brandings;
        this.brandings.add(branding);
    }

    public void addBrandings(@NonNull final List<String> brandingList) {
        this.brandings = brandings == null ? new ArrayList<>() : brandings;
        this.brandings.addAll(brandingList);
    }

    /**
     * Returns the internal list itself, so a caller's changes show in this update; null until
     * brandings are set or copied.
     */
    public List getBrandings() {
        return this.brandings;
    }

    public Consumer getConsumer() {
        return this.consumer;
    }

    @Override
    @Nullable
    public SDKLocalDate getDob() {
        return this.dob;
    }

    @Override
    @Nullable
    public String getFirstName() {
        return this.firstName;
    }

    @Override
    @Nullable
    public String getGender() {
        return this.gender;
    }

    @Override
    @Nullable
    public String getLastName() {
        return this.lastName;
    }

    @Override
    @Nullable
    public String getMiddleInitial() {
        // Takes the first character: Anne gives A, and a null or empty name gives null.
        return middleName == null || middleName.length() <= 0 ? null : middleName.substring(0, 1);
    }

    @Override
    @Nullable
    public String getMiddleName() {
        return this.middleName;
    }

    /**
     * Returns the sdk user id
     *
     * @return sdk user id
     */
    public String getSdkUserId() {
        return sdkUserId;
    }

    public String getSourceId() {
        return sourceId;
    }

    /**
     * Needs a non-null consumer. For type HP, email maps to details.emailAddress and is not
     * editable if that path is in restrictedFields; unmapped names and other consumer types stay
     * editable.
     */
    @Override
    public boolean isEditable(@NonNull final String fieldName) {
        boolean editable = true;
        if ("HP".equals(consumer.getConsumerType())) {
            final String fieldKey = lookupFieldPath(fieldName);
            if (fieldKey != null) {
                editable = !restrictedFields.contains(fieldKey);
            }
        }
        return editable;
    }

    public void setBrandings(@Nullable final List<String> brandingList) {
        // Copies the list; null clears brandings.
        this.brandings = brandingList != null ? new ArrayList<>(brandingList) : null;
    }

    public void setDob(@Nullable final SDKLocalDate dob) {
        this.dob = dob;
        this.dobText = dob != null ? dob.toString() : null;
    }

    public void setFirstName(@Nullable final String firstName) {
        this.firstName = firstName;
    }

    public void setGender(@NonNull final String gender) {
        this.gender = gender;
    }

    public void setLastName(@Nullable final String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleInitial(@NonNull final String middleInitial) {
        // Stores the whole string as the middle name; getMiddleInitial later cuts it to one
        // character.
        setMiddleName(middleInitial);
    }

    public void setMiddleName(@NonNull final String middleName) {
        this.middleName = middleName;
    }

    /**
     * Sets the sdk user id
     */
    public void setSdkUserId(@NonNull final String sdkUserId) {
        this.sdkUserId = sdkUserId;
    }

    public void setSourceId(final @NonNull String sourceId) {
        this.sourceId = sourceId;
    }
}
