/*
 * Holds one entry of a visit history list as read from JSON. The date arrives as a string of epoch
 * milliseconds: getDate turns it into a local date in the device's default time zone, and
 * getRawDate returns the number itself. getHashable covers the names, date, disposition and
 * completed flag, but not the schedule or end reason.
 */
package com.taldavo.sdk.internal.entity.visit;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.visit.VisitReport;
import com.taldavo.sdk.entity.visit.VisitSchedule;
import com.taldavo.sdk.internal.entity.AbsHashableEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.TimeZone;

public class VisitReportImpl extends AbsHashableEntity implements VisitReport {

    public static final AbsParcelableEntity.EntityCreator<VisitReportImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(VisitReportImpl.class);

    @NonNull
    public String getConsumerName() {
        return memberName;
    }

    public String getConsumerProxyName() {
        return memberProxyName;
    }

    @NonNull
    public SDKLocalDate getDate() {
        // An empty or null date gives null; otherwise, for example, "86400000" is parsed to a long
        // and converted in the default zone. A non-numeric string makes Long.parseLong throw
        // NumberFormatException.
        return TextUtils.isEmpty(date) ? null : SDKLocalDate.fromMillis(Long.parseLong(date), TimeZone.getDefault());
    }

    @NonNull
    public String getDisposition() {
        return disposition;
    }

    public String getEndReason() {
        return endReason;
    }

    @Override
    protected Object[] getHashable() {
        return new Object[]{providerName, memberName, memberProxyName, date, disposition, completed};
    }

    public String getProviderName() {
        return providerName;
    }

    @Override
    public long getRawDate() {
        // -1 stands for no date: "" gives -1 and "1000" gives 1000.
        return TextUtils.isEmpty(date) ? -1 : Long.parseLong(date);
    }

    @Nullable
    @Override
    public VisitSchedule getSchedule() {
        return schedule;
    }

    public boolean isCompleted() {
        return completed;
    }

    @SerializedName("providerName")
    @Expose
    private String providerName;

    @SerializedName("memberName")
    @Expose
    private String memberName;

    @SerializedName("memberProxyName")
    @Expose
    private String memberProxyName;

    /**
     * Epoch milliseconds kept as text and parsed afresh on each call to getDate or getRawDate.
     */
    @SerializedName("date")
    @Expose
    private String date;

    @SerializedName("disposition")
    @Expose
    private String disposition;

    @SerializedName("schedule")
    @Expose
    private VisitScheduleImpl schedule;

    @SerializedName("endReason")
    @Expose
    private String endReason;

    @SerializedName("completed")
    @Expose
    private boolean completed;
}
