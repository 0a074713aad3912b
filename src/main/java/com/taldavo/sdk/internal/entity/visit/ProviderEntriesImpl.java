/*
 * Carries what a provider recorded for a visit: procedures, prescriptions and diagnoses as sets,
 * follow-up items and agenda follow-ups as lists, and notes text, all bound to JSON keys through
 * Gson annotations. Getters return the stored collections retyped to public interfaces, and notes
 * are offered raw or rendered from HTML.
 */
package com.taldavo.sdk.internal.entity.visit;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.visit.AgendaItemFollowUp;
import com.taldavo.sdk.entity.visit.PostVisitFollowUpItem;
import com.taldavo.sdk.entity.visit.ProviderEntries;
import com.taldavo.sdk.entity.visit.VisitDiagnosis;
import com.taldavo.sdk.entity.visit.VisitProcedure;
import com.taldavo.sdk.entity.visit.VisitRx;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Set;

/**
 * SDK Implementation of Provider Entries.
 */
public class ProviderEntriesImpl extends AbsSDKEntity implements ProviderEntries {

  public static final AbsParcelableEntity.EntityCreator<ProviderEntriesImpl> CREATOR =
      new AbsParcelableEntity.EntityCreator<ProviderEntriesImpl>(ProviderEntriesImpl.class);

  @Expose
  @SerializedName(value = "procedures")
  private Set<VisitProcedureImpl> procedures;

  @Expose
  @SerializedName(value = "prescriptions")
  private Set<VisitRxImpl> prescriptions;

  @Expose
  @SerializedName(value = "diagnoses")
  private Set<VisitDiagnosisImpl> diagnoses;

  @Expose
  @SerializedName(value = "postVisitFollowUpItems")
  private List<PostVisitFollowUpItemImpl> postVisitFollowUpItems;

  @Expose
  @SerializedName(value = "notes")
  private String notes;

  /**
   * The JSON key followUpAgendaItems differs from the field name, so renaming either side breaks
   * the binding.
   */
  @Expose
  @SerializedName(value = "followUpAgendaItems")
  private List<AgendaItemFollowUpImpl> agendaItemFollowUps;

  @Override
  public List<AgendaItemFollowUp> getAgendaItemFollowUps() {
    // The raw-type cast returns this same list with interface element types and no copy; the set
    // getters below follow the same pattern.
    return (List<AgendaItemFollowUp>) (List) agendaItemFollowUps;
  }

  @NonNull
  @Override
  public Set<VisitDiagnosis> getDiagnoses() {
    return (Set<VisitDiagnosis>) (Set) diagnoses;
  }

  @Override
  public String getNotes() {
    return notes;
  }

  @Override
  public Spanned getNotesSpanned() {
    // TextUtils.isEmpty treats null and "" alike, so both give null rather than an empty Spanned.
    if (TextUtils.isEmpty(notes)) {
      return null;
    } else {
      // Surrounding whitespace is dropped before HTML parsing, so "  <b>Rest</b> " becomes a
      // Spanned reading Rest in bold; whitespace-only notes pass the empty check and parse to
      // empty text.
      return Html.fromHtml(notes.trim());
    }
  }

  @Override
  public List<PostVisitFollowUpItem> getPostVisitFollowUpItems() {
    return (List<PostVisitFollowUpItem>) (List) postVisitFollowUpItems;
  }

  @NonNull
  @Override
  public Set<VisitRx> getPrescriptions() {
    return (Set<VisitRx>) (Set) prescriptions;
  }

  @NonNull
  @Override
  public Set<VisitProcedure> getProcedures() {
    return (Set<VisitProcedure>) (Set) procedures;
  }

}
