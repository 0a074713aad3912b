/*
 * Builds the request for enrolling a new dependent: it takes the dependent's own fields from
 * DependentUpdateImpl and adds the parent consumer, serialized by Gson as "parent". The
 * no-argument constructor leaves the parent null until setParent is called, while the other
 * constructor sets it at once.
 */
package com.taldavo.sdk.internal.entity.enrollment;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.enrollment.DependentEnrollment;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.consumer.DependentUpdateImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An entity used to create a new dependent.
 */
public class DependentEnrollmentImpl extends DependentUpdateImpl implements DependentEnrollment {

    @SuppressWarnings("unused")
    public static final AbsParcelableEntity.EntityCreator<DependentEnrollmentImpl> CREATOR =
            new AbsParcelableEntity.EntityCreator<>(DependentEnrollmentImpl.class);

    @Expose
    @SerializedName("parent")
    private Consumer parent;

    public DependentEnrollmentImpl() {
    }

    public DependentEnrollmentImpl(Consumer consumer) {
        setParent(consumer);
    }

    /**
     * Sets the parent for this dependent.
     *
     * @param parent the parent of this dependent
     */
    public void setParent(Consumer parent) {
        this.parent = parent;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public Consumer getParent() {
        // Returns the stored reference as it was set, so after the no-argument constructor with no
        // setParent call it is null.
        return parent;
    }

}
