/*
 * Parses a date from its year, month and day JSON fields. It then checks the date's text form, its
 * conversion to and from epoch milliseconds, and which day combinations count as valid.
 */
package com.taldavo.sdk.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.GsonBuilder;

import org.junit.Test;

import java.util.TimeZone;

public class SDKLocalDateTest {

    @Test
    public void dateTravelsAsYearMonthDayAndConvertsToMidnightUtc() {
        final SDKLocalDate date = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .fromJson("{\"year\":2024,\"month\":3,\"day\":7}", SDKLocalDate.class);
        assertEquals("2024-03-07", date.toString());
        assertEquals(1709769600000L, date.toDate().getTime());
        assertEquals(date, SDKLocalDate.fromMillis(date.toDate().getTime()));
        // 1709854200000 is 23.5 hours after the midnight value 1709769600000 above, which is 23:30
        // UTC on the 7th. Two hours ahead, in GMT+2, that is 01:30 on the 8th.
        assertEquals(new SDKLocalDate(2024, 3, 8), SDKLocalDate.fromMillis(1709854200000L, TimeZone.getTimeZone("GMT+2")));
    }

    @Test
    public void validityFollowsTheCalendar() {
        assertTrue(new SDKLocalDate(2024, 2, 29).isValid());
        assertFalse(new SDKLocalDate(2023, 2, 29).isValid());
        assertFalse(new SDKLocalDate(2024, 13, 1).isValid());
        assertFalse(new SDKLocalDate(999, 1, 1).isValid());
    }
}
