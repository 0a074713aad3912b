/*
 * A legal text with a title, an entity type and a required flag; setAccepted is its only mutator.
 */
package com.taldavo.sdk.entity.legal;

import com.taldavo.sdk.entity.SDKEntity;

public interface LegalText extends SDKEntity {

    void setAccepted(final boolean accepted);

    String getEntityType();

    String getTitle();

    boolean isRequired();
}
