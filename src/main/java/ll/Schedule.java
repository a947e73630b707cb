package ll;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The day and time stamps the SDK files its records under, in the device's time zone. */
public final class Schedule {
    private Schedule() {
    }

    /** The day of the time as yyyyMMdd, e.g. 20240131. */
    public static int toDay(long millis) {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis)));
    }

    /** The time as yyyy-MM-dd HH:mm:ss. */
    public static String toTimestamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
