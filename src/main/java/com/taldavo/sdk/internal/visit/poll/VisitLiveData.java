package com.taldavo.sdk.internal.visit.poll;

import androidx.lifecycle.MutableLiveData;

import com.taldavo.sdk.internal.entity.visit.VisitImpl;

/**
 * Holds the latest visit from a poll or a single fetch; null means the request failed.
 */
public class VisitLiveData extends MutableLiveData<VisitImpl> {
}
