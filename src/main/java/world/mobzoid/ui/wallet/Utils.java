/*
 * Converts between the server's date strings and millisecond times and formats them for display.
 * Every conversion goes through the two private helpers, each making a new SimpleDateFormat, which
 * is not thread-safe, so no instance is shared. Parsing uses Locale.US so digits parse the same on
 * every device; formatting uses the device locale.
 */
package world.mobzoid.ui.wallet;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Request dates are yyyy-MM-dd in the device's time zone. A transaction's dateCreated is
 * yyyy-MM-dd HH:mm:ss in UTC.
 */
public class Utils {
    private static final String REQUEST_DATE = "yyyy-MM-dd";
    private static final String DATE_CREATED = "yyyy-MM-dd HH:mm:ss";

    /**
     * unixTime is milliseconds since the epoch, as Date takes it; the day is taken in the device
     * zone.
     */
    public static String createDateForWalletResponse(long unixTime) {
        return format(REQUEST_DATE, TimeZone.getDefault(), unixTime);
    }

    public static String createDateForWalletResponseDialog(String date) {
        // Parses and formats in the same zone, so the day never shifts: "2026-12-31" gives
        // "31.12.2026".
        return format("dd.MM.yyyy", TimeZone.getDefault(), createDateForWalletResponseToUnix(date));
    }

    public static long createDateForWalletResponseToUnix(String date) {
        return parse(REQUEST_DATE, TimeZone.getDefault(), date);
    }

    public static long convertDateToUNIX(String dateCreated) {
        return parse(DATE_CREATED, TimeZone.getTimeZone("UTC"), dateCreated);
    }

    public static String convertDateToTransactionDate(String dateCreated) {
        // Formats in UTC, so it keeps the server's clock time: 23:30:00 stays 23:30 even where
        // that is the next day locally.
        return format("dd.MM.yyyy HH:mm", TimeZone.getTimeZone("UTC"), convertDateToUNIX(dateCreated));
    }

    public static String createWhenTitle(Context context, String dateCreated) {
        // Uses the device zone, so 2026-12-31 23:30:00 UTC is titled January 1, 2027 in a zone 13
        // hours ahead.
        return DateFormat.getLongDateFormat(context).format(new Date(convertDateToUNIX(dateCreated)));
    }

    public static String convertDateFromUnixToMonthYear(String dateCreated) {
        // LLLL gives the stand-alone month name; like createWhenTitle this uses the device zone,
        // so the month can differ from the UTC one at a month's end.
        return format("LLLL yyyy", TimeZone.getDefault(), convertDateToUNIX(dateCreated));
    }

    private static String format(String pattern, TimeZone timeZone, long unixTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(new Date(unixTime));
    }

    private static long parse(String pattern, TimeZone timeZone, String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
        dateFormat.setTimeZone(timeZone);
        try {
            // SimpleDateFormat is lenient by default, so 2026-13-01 rolls over to January 2027
            // instead of failing, and text after the pattern is ignored.
            return dateFormat.parse(date).getTime();
        } catch (ParseException e) {
            // Unparsable text becomes an unchecked IllegalArgumentException holding the
            // ParseException.
            throw new IllegalArgumentException(e);
        }
    }
}
