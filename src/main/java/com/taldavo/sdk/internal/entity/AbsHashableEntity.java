package com.taldavo.sdk.internal.entity;

import java.util.Arrays;

/**
 * Base of value entities: two of the same class are equal when their hashable values are.
 */
public abstract class AbsHashableEntity extends AbsSDKEntity {

    /**
     * @return the values that make up this entity's identity
     */
    protected abstract Object[] getHashable();

    @Override
    public boolean equals(final Object other) {
        return other != null && other.getClass() == getClass() &&
                Arrays.equals(getHashable(), ((AbsHashableEntity) other).getHashable());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(getHashable());
    }
}
