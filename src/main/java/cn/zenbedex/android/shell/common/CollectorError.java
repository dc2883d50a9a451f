/*
 * A process-wide map from error type to message, one message per type, guarded by the class lock.
 * Callers add errors as text or JSON and remove them by type. The report reads them back as a
 * comma-joined list of codes and as a JSON object keyed by code, both in type insertion order.
 */
package cn.zenbedex.android.shell.common;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The errors of the current collection run, by type, for the report.
 */
public class CollectorError {

    /**
     * Each type carries a fixed numeric code, 1 to 5, which is what the report shows.
     */
    public enum TYPE {
        ERROR_SHORT_INTERVAL(1),
        ERROR_PROFILE_DELAY(2),
        ERROR_ALWAYS_DEMOTION(3),
        ERROR_PROFILE_FAILED(4),
        ERROR_JSONERROR(5);

        private final int code;

        TYPE(int code) {
            this.code = code;
        }
    }

    /**
     * LinkedHashMap keeps first-insertion order. Adding a type again replaces its message but
     * keeps its place.
     */
    private static final Map<TYPE, String> errors = new LinkedHashMap<>();

    public static synchronized void addError(TYPE type, String msg) {
        // A null message is stored as an empty string, so every present type has a value.
        errors.put(type, msg == null ? "" : msg);
    }

    public static synchronized void addError(TYPE type, JSONObject error) {
        errors.put(type, error == null ? "" : error.toString());
    }

    public static synchronized void remove(TYPE type) {
        errors.remove(type);
    }

    /** The codes of the present errors joined by ",", "" when there is none. */
    public static synchronized String getErrorCode() {
        StringBuilder sb = new StringBuilder();
        for (TYPE type : errors.keySet()) {
            // Example: SHORT_INTERVAL added, then PROFILE_FAILED, gives "1,4".
            if (sb.length() > 0) sb.append(',');
            sb.append(type.code);
        }
        return sb.toString();
    }

    /** The messages of the present errors as a JSON object keyed by code. */
    public static synchronized String getErrorMsg() {
        JSONObject json = new JSONObject();
        for (Map.Entry<TYPE, String> entry : errors.entrySet()) {
            try {
                // Keys are the codes as strings, for example {"1":"25000"}.
                json.put(String.valueOf(entry.getKey().code), entry.getValue());
            } catch (JSONException e) {
                // keys are never null
            }
        }
        return json.toString();
    }

    /** The throwable's class and message as JSON. */
    public static JSONObject catchErr(Throwable e) {
        // Not synchronized, because it touches no shared state.
        JSONObject json = new JSONObject();
        try {
            json.put("type", e.getClass().getName());
            // String.valueOf turns a null message into the text "null".
            json.put("msg", String.valueOf(e.getMessage()));
        } catch (JSONException ignored) {
            // keys are never null
        }
        return json;
    }
}
