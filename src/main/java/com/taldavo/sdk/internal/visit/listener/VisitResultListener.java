/*
 * Narrows EntityResultListener to VisitImpl results and adds no members.
 */
package com.taldavo.sdk.internal.visit.listener;

import com.taldavo.sdk.internal.entity.visit.VisitImpl;

public interface VisitResultListener extends EntityResultListener<VisitImpl> {}
