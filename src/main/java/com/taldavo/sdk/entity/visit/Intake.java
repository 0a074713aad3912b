/*
 * Declares the intake data of a visit as lists of allergies, conditions and medications, plus the
 * topics a consumer can select.
 */
package com.taldavo.sdk.entity.visit;

import com.taldavo.sdk.entity.SDKEntity;
import com.taldavo.sdk.entity.health.ConsumerHealthItem;

import java.util.List;

/**
 * <b>ENTITY</b><br>
 * Intake forms for a visit
 */
public interface Intake extends SDKEntity {

    List<ConsumerHealthItem> getAllergies();

    List<ConsumerHealthItem> getConditions();

    List<ConsumerHealthItem> getMedications();

    List<Topic> getTopics();
}
