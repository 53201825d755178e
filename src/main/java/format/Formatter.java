package format;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/** Texts of the picker's rows: a name from a path, a date, a file size. */
public final class Formatter {

    private Formatter() {
    }

    /** The file name without its extension. */
    public static String nameFromPath(String path) {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // The dot must not be the first character, so ".nomedia" stays whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String date(long millis) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(millis));
    }

    /** 1536 -> "1.5 KB". */
    public static String size(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        // 1536 gives 1.5 KB and 1048576 gives 1.0 MB. The loop stops at TB, so larger sizes show
        // as a large TB count.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US always gives a decimal point, whatever the device language.
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
