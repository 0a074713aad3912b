/*
 * Language option with a resource key and a display name, the name coming from the JSON key
 * "value". Only resourceKey feeds getHashable.
 */
package com.taldavo.sdk.internal.entity;

import com.taldavo.sdk.entity.Language;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * Implementation of the Language interface
 */
public class LanguageImpl extends AbsHashableEntity implements Language {

    /**
     * Orders languages by String.compareTo on their names, which is case-sensitive: "Zulu" sorts
     * before "english" because uppercase letters have lower code points. A null name throws
     * NullPointerException.
     */
    public static class LanguageNameComparator implements Comparator<Language> {

        @Override
        public int compare(final Language first, final Language second) {
            return first.getName().compareTo(second.getName());
        }
    }

    public static final AbsParcelableEntity.EntityCreator<LanguageImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(LanguageImpl.class);

    @SerializedName("resourceKey")
    @Expose
    private String resourceKey;

    @SerializedName(value = "value")
    @Expose
    private String name;

    public String getResourceKey() {
        return resourceKey;
    }

    @Override
    protected Object[] getHashable() {
        return new Object[] {resourceKey};
    }

    @Override
    public String getName() {
        return name;
    }

}
