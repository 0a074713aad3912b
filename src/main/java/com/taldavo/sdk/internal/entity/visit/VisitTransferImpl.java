/*
 * Records a transfer to another provider, filled in code through its setters rather than from
 * JSON, with a quick flag. It also stamps the system clock time when the object is built. Only
 * that timestamp is handed to AbsHashableEntity for hashing.
 */
package com.taldavo.sdk.internal.entity.visit;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.visit.VisitTransfer;
import com.taldavo.sdk.internal.entity.AbsHashableEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;

import java.util.Date;

/**
 * Implementation of VisitTransfer.
 */
public class VisitTransferImpl extends AbsHashableEntity implements VisitTransfer {

    @SuppressWarnings("PMD.FieldNamingConventions")
    @NonNull
    public static final AbsParcelableEntity.EntityCreator<VisitTransferImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(VisitTransferImpl.class);
    private ProviderImpl provider;
    private boolean quick;
    /**
     * Milliseconds since the epoch, taken once at construction and never changed, since no setter
     * exists for it.
     */
    private long timestamp = new Date().getTime();

    public void setQuick(boolean quick) {
        this.quick = quick;
    }

    public void setProvider(ProviderImpl provider) {
        this.provider = provider;
    }

    @Override
    protected Object[] getHashable() {
        // Only the timestamp is supplied to the base class, so the provider and quick flag play no
        // part. Two transfers to the same provider still differ unless they were built in the same
        // millisecond.
        return new Object[]{
                timestamp
        };
    }

    @NonNull
    @Override
    public Provider getProvider() {
        return provider;
    }

    @Override
    public boolean isQuick() {
        return quick;
    }
}
