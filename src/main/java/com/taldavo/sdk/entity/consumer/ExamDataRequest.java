package com.taldavo.sdk.entity.consumer;

/**
 * <b>ENTITY</b><br>
 * Exam data to send for a visit.
 */
public interface ExamDataRequest extends AbsExamData {
}
