/*
 * A thread-local whose per-thread initial value depends on kind. Kind 0 makes a new Random, and
 * any other value makes a US-locale SimpleDateFormat in GMT for day-name, date and time strings.
 */
package app.rand;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public final class ThreadLocalHolder extends ThreadLocal {
    public final int kind;

    public ThreadLocalHolder(int kind) {
        this.kind = kind;
    }

    @Override // java.lang.ThreadLocal
    public final Object initialValue() {
        switch (this.kind) {
            case 0:
                return new Random();
            default:
                DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                // Non-lenient parsing rejects out-of-range fields instead of rolling them over.
                dateFormat.setLenient(false);
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                return dateFormat;
        }
    }
}
