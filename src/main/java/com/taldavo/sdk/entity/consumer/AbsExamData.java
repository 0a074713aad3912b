/*
 * A marker base type for exam data; it adds nothing to SDKEntity.
 */
package com.taldavo.sdk.entity.consumer;

import com.taldavo.sdk.entity.SDKEntity;

public interface AbsExamData extends SDKEntity {

}
