/*
 * Builds a visit-side consumer entity by taking the id, links, href and video account info from a
 * ConsumerImpl.
 */
package com.taldavo.sdk.internal.entity.visit;

import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.vidyo.VidyoInfo;

/**
 * SDK Implementation of Visit Consumer.
 */
public class VisitConsumer extends AbsIdEntity {

  public static final AbsParcelableEntity.EntityCreator<VisitConsumer> CREATOR =
      new AbsParcelableEntity.EntityCreator<VisitConsumer>(VisitConsumer.class);

  private VidyoInfo vidyoInfo;

  /**
   * Constructor.
   * 
   * @param consumer consumer
   */
  public VisitConsumer(ConsumerImpl consumer) {
    // The consumer must be non-null; its id, links and href go to the AbsIdEntity setters, and
    // vidyoInfo is stored as returned.
    setId(consumer.getId());
    setLinks(consumer.getLinks());
    setHref(consumer.getHref());
    vidyoInfo = consumer.getVidyoInfo();
  }
}
