/*
 * Extends a dependent update with the parent consumer, which must be non-null, for enrolling a
 * dependent.
 */
package com.taldavo.sdk.entity.enrollment;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.DependentUpdate;

public interface DependentEnrollment extends DependentUpdate {

    @NonNull
    Consumer getParent();

}
