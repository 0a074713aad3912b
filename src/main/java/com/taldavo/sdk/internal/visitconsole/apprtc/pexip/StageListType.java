package com.taldavo.sdk.internal.visitconsole.apprtc.pexip;

import com.google.gson.reflect.TypeToken;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipStage;

import java.util.List;

/**
 * The type of a "stage" event's payload, a list of stage entries.
 */
class StageListType extends TypeToken<List<PexipStage>> {

    StageListType(PexipConferenceClient client) {
    }
}
