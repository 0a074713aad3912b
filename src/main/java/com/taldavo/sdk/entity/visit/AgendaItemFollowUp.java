package com.taldavo.sdk.entity.visit;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * <b>ENTITY</b><br>
 * Follow-up items relating to an agenda item
 */
public interface AgendaItemFollowUp extends SDKEntity {
}
