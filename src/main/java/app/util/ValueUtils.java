/*
 * Static helpers for lenient number parsing, truncating a timestamp to local midnight and
 * capitalising words, plus one shared SecureRandom instance.
 */
package app.util;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public final class ValueUtils
{
    public static final Random RANDOM = new SecureRandom();

    public static Float parseFloatOrDefault(String floatStr, Float defaultValue)
    {
        try {
            return Float.parseFloat(floatStr);
        } catch (NumberFormatException e) {
            // The default, which may be null, is returned unchanged when the text is not a number.
            return defaultValue;
        }
    }

    public static Integer parseIntOrDefault(String intStr, Integer defaultValue) {
        try {
            return Integer.parseInt(intStr);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long startOfDay(final Long dateTime) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(dateTime));
        // Uses the default time zone. Setting AM with HOUR 0 lands on midnight, so 15:42:10.123
        // becomes 00:00:00.000 on the same day. A null argument fails on unboxing.
        cal.set(Calendar.AM_PM, Calendar.AM);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static String toTitleCase(String text) {
        final StringBuilder builder = new StringBuilder(text.length());
        for (String part: text.split(" ")) {
            // The first word is kept as given. Later words of three or more characters get an
            // upper-case first letter and a lower-case rest, so "the LORD of rings" becomes "the
            // Lord of Rings".
            if (builder.length() != 0) {
                final int len = part.length();
                builder.append(' ');
                if (len >= 3) {
                    builder.append(Character.toUpperCase(part.charAt(0)));
                    part = part.substring(1).toLowerCase();
                }
            }
            builder.append(part);
        }
        return builder.toString();
    }
}
