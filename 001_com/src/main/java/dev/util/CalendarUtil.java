package dev.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Calendar helper methods. */
public class CalendarUtil {

    /** Returns the number of calendar days from the first date to the second. */
    public static int getDaysDifferenceInt(Date from, Date to) {
        return (int) Math.round((dayStart(to) - dayStart(from)) / 86400000.0);
    }

    private static long dayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Formats the date as yyyy-MM-dd. */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
