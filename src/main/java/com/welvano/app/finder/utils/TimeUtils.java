package com.welvano.app.finder.utils;

import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * The server's times are UTC, but their text was read in the default zone: returns the instant
     * that the text names in UTC, e.g. "12:00" read in UTC+2 as 10:00 UTC gives 12:00 UTC.
     */
    public static Date convertFromOneTimeZoneToOhter(Date date) {
        return new Date(date.getTime() + TimeZone.getDefault().getOffset(date.getTime()));
    }
}
