package com.taldavo.android.member.entities;

import java.io.Serializable;

/**
 * How a visit is held: by phone or by video, under the platform's modality names ("PHONE",
 * "VIDEO"; a home page's links may name them in lower case).
 */
public class Modality implements Serializable {

    public static final Modality PHONE_MODALITY = new Modality("PHONE");
    public static final Modality VIDEO_MODALITY = new Modality("VIDEO");

    private final String name;

    public Modality(String name) {
        this.name = name;
    }

    public static boolean isPhoneModality(String name) {
        return PHONE_MODALITY.name.equalsIgnoreCase(name);
    }

    public boolean isPhone() {
        return isPhoneModality(name);
    }

    /**
     * @return the modality's name, as the platform spells it
     */
    @Override
    public String toString() {
        return name.toUpperCase();
    }
}
