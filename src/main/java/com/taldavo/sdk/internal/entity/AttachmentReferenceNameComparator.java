/*
 * Sorts attachment references by their names in String natural order, which is case-sensitive, and
 * throws NullPointerException if a name is null.
 */
package com.taldavo.sdk.internal.entity;

import java.util.Comparator;

/**
 * Orders attachment references by name.
 */
final class AttachmentReferenceNameComparator
        implements Comparator<AttachmentReferenceImpl> {
    @Override
    public int compare(AttachmentReferenceImpl o1, AttachmentReferenceImpl o2) {
        return o1.getName().compareTo(o2.getName());
    }
}
