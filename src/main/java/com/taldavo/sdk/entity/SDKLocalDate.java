/*
 * Value type for a calendar date as year, 1-based month and day, with no time or zone. Fields are
 * exposed to Gson, parceled through CREATOR and handed to the base class's hashing through
 * getHashable. Conversions to Date, and from millis or a Calendar, default to UTC. For a valid
 * date, toDate followed by fromMillis therefore returns the same fields.
 */
package com.taldavo.sdk.entity;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.AbsHashableEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * An object representing a date as year, month and day.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class SDKLocalDate extends AbsHashableEntity {

    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    @Expose
    private int year;
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    @Expose
    private int month;
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    @Expose
    private int day;

    public static final AbsParcelableEntity.EntityCreator<SDKLocalDate> CREATOR =
            new AbsParcelableEntity.EntityCreator<>(SDKLocalDate.class);

    public SDKLocalDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    // GregorianCalendar months are 0-based, hence month - 1; February of a leap year yields 29.
    private int getDaysInMonth() {
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DATE);
    }

    public boolean isValid() {
        // The year must print as exactly four characters, so 999 fails. The month is checked first
        // so the day limit comes from a real month; with a bad month 31 is used, but the result is
        // false anyway.
        boolean yearOk = Integer.valueOf(year).toString().length() == 4;
        boolean monthOk = Integer.valueOf(month).toString().length() >= 1 &&
                Integer.valueOf(month).toString().length() <= 2 &&
                month >= 1 &&
                month <= 12;
        int maxDays = 31;
        if (monthOk) {
            maxDays = getDaysInMonth();
        }
        boolean dayOk = Integer.valueOf(day).toString().length() >= 1 &&
                Integer.valueOf(day).toString().length() <= 2 &&
                day >= 1 &&
                day <= maxDays;
        return yearOk && monthOk && dayOk;
    }

    @NonNull
    public Date toDate() {
        // clear() zeroes the time fields so the result is midnight UTC; the calendar is lenient,
        // so day 31 with month 4 rolls over to the first of the next month.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        return c.getTime();
    }

    @NonNull
    public static SDKLocalDate fromMillis(long millis) {
        return SDKLocalDate.fromMillis(millis, TimeZone.getTimeZone("UTC"));
    }

    @NonNull
    public static SDKLocalDate fromMillis(long millis, @NonNull TimeZone timeZone) {
        Calendar c = Calendar.getInstance(timeZone);
        c.setTimeInMillis(millis);
        return SDKLocalDate.fromCalendar(c);
    }

    public static SDKLocalDate fromCalendar(@NonNull Calendar c) {
        // Adds 1 to Calendar's 0-based month; a null calendar yields null.
        return c != null ? new SDKLocalDate(c.get(Calendar.YEAR), (c.get(Calendar.MONTH) + 1), c.get(Calendar.DAY_OF_MONTH)) : null;
    }

    @Override
    protected Object[] getHashable() {
        return new Object[] {
                day, month, year
        };
    }

    @SuppressLint("DefaultLocale")
    @Override
    public @NonNull String toString() {
        // The year is unpadded while month and day get two digits, so year 5, month 3, day 7 gives
        // "5-03-07".
        return year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
    }
}
