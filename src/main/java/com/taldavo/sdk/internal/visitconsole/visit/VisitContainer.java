package com.taldavo.sdk.internal.visitconsole.visit;

import android.os.Parcel;
import android.os.Parcelable;

import com.taldavo.sdk.internal.entity.visit.VisitImpl;

/**
 * Holds the visit of a console. The poller puts each polled visit in, so whoever shares the
 * container reads the latest one; it travels in the console's intent as a Parcelable.
 */
public class VisitContainer implements Parcelable {

    public static final Creator<VisitContainer> CREATOR = new Creator<VisitContainer>() {
        @Override
        public VisitContainer createFromParcel(Parcel in) {
            return new VisitContainer((VisitImpl) in.readParcelable(VisitImpl.class.getClassLoader()));
        }

        @Override
        public VisitContainer[] newArray(int size) {
            return new VisitContainer[size];
        }
    };

    private VisitImpl visit;

    public VisitContainer(VisitImpl visit) {
        this.visit = visit;
    }

    public VisitImpl getVisit() {
        return visit;
    }

    public void setVisit(VisitImpl visit) {
        this.visit = visit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(visit, flags);
    }
}
