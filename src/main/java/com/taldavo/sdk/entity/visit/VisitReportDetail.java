package com.taldavo.sdk.entity.visit;

/**
 * <b>ENTITY</b><br>
 * The full report of a past visit.
 */
public interface VisitReportDetail extends VisitSummary {
}
