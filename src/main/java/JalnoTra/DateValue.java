package JalnoTra;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A point in time, read and written in UTC.
 */
public class DateValue {
    private final Date date;

    public DateValue(Date date) {
        this.date = date;
    }

    public static DateValue now() {
        return new DateValue(new Date());
    }

    /**
     * "s" is the sortable form yyyy-MM-ddTHH:mm:ss; any other text is a SimpleDateFormat pattern.
     */
    public String format(String format) {
        return DateFormatter.format(date, format.equals("s") ? "yyyy-MM-dd'T'HH:mm:ss" : format);
    }

    public int dayOfYear() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTime(date);
        return c.get(Calendar.DAY_OF_YEAR);
    }
}
