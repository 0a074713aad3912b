package com.taldavo.android.member.entities.member;

import android.os.Parcel;
import android.os.Parcelable;

import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.DependentAccessRequestAnswer;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A member's dependents: those it has, or those that another member asks it to share, with the
 * request that asks (null for the dependents it has).
 */
public class Dependents implements Parcelable {

    private final ArrayList<Consumer> existing = new ArrayList<>();
    private final DependentAccessRequestAnswer accessRequest;

    public Dependents(List<Consumer> existing, DependentAccessRequestAnswer accessRequest) {
        this.existing.addAll(existing);
        this.accessRequest = accessRequest;
    }

    private Dependents(Parcel in) {
        in.readList(existing, ConsumerImpl.class.getClassLoader());
        accessRequest = in.readParcelable(ConsumerImpl.class.getClassLoader());
    }

    public ArrayList<Consumer> getExisting() {
        return existing;
    }

    /**
     * @return the request to share these dependents, or null
     */
    public DependentAccessRequestAnswer getAccessRequest() {
        return accessRequest;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(existing);
        dest.writeParcelable(accessRequest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Dependents> CREATOR = new Creator<Dependents>() {
        @Override
        public Dependents createFromParcel(Parcel in) {
            return new Dependents(in);
        }

        @Override
        public Dependents[] newArray(int size) {
            return new Dependents[size];
        }
    };
}
