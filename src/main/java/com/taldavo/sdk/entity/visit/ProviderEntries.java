/*
 * Exposes what a provider recorded on a visit: notes as plain text and as a styled Spanned, sets
 * of diagnoses, procedures and prescriptions, and lists of follow-up items.
 */
package com.taldavo.sdk.entity.visit;

import android.text.Spanned;

import com.taldavo.sdk.entity.SDKEntity;

import java.util.List;
import java.util.Set;

/**
 * <b>ENTITY</b><br>
 * Entries made by provider on a visit
 */
public interface ProviderEntries extends SDKEntity {

    String getNotes();

    Spanned getNotesSpanned();

    Set<VisitDiagnosis> getDiagnoses();

    Set<VisitProcedure> getProcedures();

    Set<VisitRx> getPrescriptions();

    List<PostVisitFollowUpItem> getPostVisitFollowUpItems();

    List<AgendaItemFollowUp> getAgendaItemFollowUps();
}
