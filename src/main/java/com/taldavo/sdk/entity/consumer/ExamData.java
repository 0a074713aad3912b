/*
 * A marker subtype of AbsExamData that declares no members of its own.
 */
package com.taldavo.sdk.entity.consumer;

public interface ExamData extends AbsExamData {

}
