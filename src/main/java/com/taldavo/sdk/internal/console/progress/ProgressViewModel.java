package com.taldavo.sdk.internal.console.progress;

import androidx.lifecycle.MutableLiveData;

import com.taldavo.sdk.internal.console.state.ProgressState;

/**
 * The console's connection status: a progress state while the video is not running, null once it
 * runs.
 */
public class ProgressViewModel extends MutableLiveData<ProgressState> {
}
