package com.taldavo.sdk.internal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.taldavo.sdk.entity.SDKEntity;
import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 *
 * Base for parcelable SDK entities, written to a parcel as JSON
 *
 */
public abstract class AbsParcelableEntity implements SDKEntity {

    /**
     * Restores entities of the given class from their JSON form in a parcel
     *
     * @param <T> the subclass SDKEntity type
     */
    public static class EntityCreator<T extends AbsParcelableEntity> implements Parcelable.Creator<T> {

        final Class<T> entityClass;

        /**
         * @param entityClass the class to deserialize
         */
        public EntityCreator(final Class<T> entityClass) {
            this.entityClass = entityClass;
        }

        @Override
        public T createFromParcel(final Parcel parcel) {
            // Reads back the single JSON string that writeToParcel wrote, so the two must stay
            // paired.
            return new Gson().fromJson(parcel.readString(), entityClass);
        }

        @Override
        public T[] newArray(final int size) {
            // Array.newInstance builds an array of the real entity class, so the unchecked cast
            // holds.
            return (T[]) Array.newInstance(entityClass, size);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // A plain Gson instance writes every non-transient field, whether or not it has @Expose.
        parcel.writeString(new Gson().toJson(this));
    }
}
