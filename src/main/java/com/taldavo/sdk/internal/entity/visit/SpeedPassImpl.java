/*
 * Extends a visit with a chosen on-demand specialty and provider, both set through setters rather
 * than JSON, and turns them into a VisitRequest for a new visit that follows this one. The visit's
 * own assigned provider is exposed as the previous provider.
 */
package com.taldavo.sdk.internal.entity.visit;

import com.taldavo.sdk.entity.practice.OnDemandSpecialty;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.visit.SpeedPass;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.practice.OnDemandSpecialtyImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;

/**
 * SDK Implementation of SpeedPass.
 */
public class SpeedPassImpl extends VisitImpl implements SpeedPass {

  public static final AbsParcelableEntity.EntityCreator<SpeedPassImpl> CREATOR =
      new AbsParcelableEntity.EntityCreator<SpeedPassImpl>(SpeedPassImpl.class);

  private OnDemandSpecialtyImpl onDemandSpecialty;
  private ProviderImpl selectedProvider;

  public VisitRequest createVisitRequest() {
    // Fills the request from this visit: its encrypted id marks the previous engagement, getId()
    // and getModality() must be non-null or this throws NullPointerException, and provider and
    // specialty ids are null when nothing was selected.
    VisitRequest request = new VisitRequest();
    request.setPreviousEngagementIdForSpeedPass(getId().getEncryptedId());
    request.setPersistentId(getId().getPersistentId());
    request.setConsumerInfo(getConsumer());
    request.setProviderId(getSelectedProviderEncryptedId());
    request.setOnDemandSpecialtyId(getVisitReason());
    request.setModality(getModality().getModalityType());
    return request;
  }

  public void setOnDemandSpecialty(OnDemandSpecialtyImpl onDemandSpecialty) {
    this.onDemandSpecialty = onDemandSpecialty;
  }

  public void setSelectedProvider(ProviderImpl selectedProvider) {
    this.selectedProvider = selectedProvider;
  }

  private String getSelectedProviderEncryptedId() {
    return selectedProvider != null ? selectedProvider.getId().getEncryptedId() : null;
  }

  @Override
  public OnDemandSpecialty getOnDemandSpecialty() {
    return onDemandSpecialty;
  }

  @Override
  public Provider getPreviousProvider() {
    return getAssignedProvider();
  }

  @Override
  public Provider getSelectedProvider() {
    return selectedProvider;
  }

  @Override
  public String getVisitReason() {
    // The visit reason is the selected specialty's encrypted id, so createVisitRequest sends this
    // same value as the on-demand specialty id.
    return onDemandSpecialty != null ? onDemandSpecialty.getId().getEncryptedId() : null;
  }
}
