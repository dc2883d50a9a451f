/*
 * Trims a report JSON to at most 4096 characters. It removes keys one at a time, starting with the
 * last one keys() yields, and serializes again after each removal. stamp is a shared static
 * timestamp.
 */
package cn.zenbedex.android.shell.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class BoxUtil {

    /** The time stamp of the last payload trailer. */
    public static long stamp;

    private static final int MAX_LENGTH = 4096;

    /**
     * The report as text, dropping its last keys until it fits the report size.
     */
    public static String limitBox(JSONObject report, int collectType) {
        int max = MAX_LENGTH;
        String text = report.toString();
        // A report that already fits is returned without any change.
        if (text.length() <= max) {
            return text;
        }
        List<String> keys = new ArrayList<>();
        Iterator<String> it = report.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        // Stops once the text fits or every key is gone, so the result may be an empty object. The
        // caller's report object loses the removed keys too.
        for (int i = keys.size() - 1; i >= 0 && text.length() > max; i--) {
            report.remove(keys.get(i));
            text = report.toString();
        }
        return text;
    }
}
