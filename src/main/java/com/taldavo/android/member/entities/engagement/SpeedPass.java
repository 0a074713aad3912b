package com.taldavo.android.member.entities.engagement;

import java.util.ArrayList;

/**
 * The answer of the speed-pass check before a visit for a specialty: the modalities (platform
 * names) that the visit may take.
 */
public class SpeedPass {

    private final ArrayList<String> availableModalities;

    public SpeedPass(ArrayList<String> availableModalities) {
        this.availableModalities = availableModalities;
    }

    public ArrayList<String> getAvailableModalities() {
        return availableModalities;
    }
}
