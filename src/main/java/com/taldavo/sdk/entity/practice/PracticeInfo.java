/*
 * A read-only summary of a practice: its name and subtitle, specialty name and color, and which
 * logo images it has. It also gives an image URL chosen by type, display flags and the practice's
 * visit modalities.
 */
package com.taldavo.sdk.entity.practice;

import com.taldavo.sdk.entity.NamedSDKEntity;
import com.taldavo.sdk.entity.VisitModality;
import java.util.Set;

/**
 * <b>ENTITY</b><br>
 * The summary of a practice.
 */
public interface PracticeInfo extends NamedSDKEntity {

    String getSubtitle();

    String getPracticeType();

    String getSpecialityName();

    String getSpecialityColor();

    boolean hasLogo();

    boolean hasSmallLogo();

    boolean hasCardOverlay();

    String getImageUrl(String type);

    boolean isHideCancelAppointmentLink();

    boolean isHideProviderVisitCostEstimate();

    Set<VisitModality> getVisitModalities();
}
