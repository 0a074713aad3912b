package com.taldavo.sdk.internal.visit.poll;

import androidx.lifecycle.MutableLiveData;

import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;

/**
 * Holds the latest video participant from a poll; null means polling failed.
 */
public class VideoParticipantLiveData extends MutableLiveData<VideoParticipantImpl> {
}
