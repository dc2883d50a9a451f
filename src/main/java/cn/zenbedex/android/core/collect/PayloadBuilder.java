/*
 * Turns a DataHolder into a byte payload in one of two modes. encodePayload reads every
 * JsonField-annotated FieldValue field by reflection into a values object and an errors object. It
 * adds derived entries, consumes CollectState.pendingValue and attaches the collector error
 * message. In typeKey mode it adds Identity.current and passes the JSON to trimJson, which removes
 * dropKeys and then shortens trimKeys with truncateArray and trimField until the text fits a
 * budget. In any other mode it writes new values to SdkConfig.requestId and BoxUtil.stamp, calls
 * the native export and appends a timestamp trailer.
 */
package cn.zenbedex.android.core.collect;

import android.text.TextUtils;

import cn.zenbedex.android.core.SdkConfig;
import cn.zenbedex.android.core.annotation.JsonField;
import cn.zenbedex.android.core.common.Ids;
import cn.zenbedex.android.core.identity.Identity;
import cn.zenbedex.android.core.params.BaseParams;
import cn.zenbedex.android.core.params.CollectState;
import cn.zenbedex.android.core.params.DataHolder;
import cn.zenbedex.android.core.params.FieldValue;
import cn.zenbedex.android.shell.common.CollectorError;
import cn.zenbedex.android.shell.common.HelperJNI;
import cn.zenbedex.android.shell.utils.BoxUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the payload: collects annotated fields from {@link DataHolder} into JSON
 * and, depending on the mode, trims oversized values or appends a timestamp trailer.
 */
public class PayloadBuilder {

    /**
     * Both keys name entries in Map-valued fields; typeKey is also the mode string that selects
     * trimming.
     */
    public static final String valueKey = decodeString("", 52);

    public static final String typeKey = decodeString("", 17);

    // Keys shortened or blanked, after dropKeys, while the payload is still over budget.
    private static final String[] trimKeys = {
            decodeString("", 111),
            decodeString("", 69),
            decodeString("", 71),
            decodeString("", 56),
            decodeString("", 59),
            decodeString("", 44),
            decodeString("", 44),
            decodeString("", 106),
    };

    // Keys removed first when the payload is over budget.
    private static final String[] dropKeys = {
            decodeString("", 120),
            decodeString("", 29),
            decodeString("", 22),
            decodeString("", 51),
            decodeString("", 30),
            decodeString("", 109),
            decodeString("", 26),
            decodeString("", 117),
            decodeString("", 123),
            decodeString("", 62),
            decodeString("", 12),
            decodeString("", 100),
            decodeString("", 70),
            decodeString("", 61),
    };

    /**
     * Serialize the annotated fields of the data holder into a {@link JSONObject}. In the
     * {@code typeKey} mode the JSON is trimmed to fit {@code size}; otherwise a timestamp
     * trailer with its length is appended.
     */
    public static byte[] encodePayload(DataHolder dh, String mode, int size) throws IllegalAccessException, JSONException, UnsupportedEncodingException {
        // Values go into json; error messages from failed fields go into errors, which is later
        // stored inside json as a string.
        JSONObject json = new JSONObject();
        JSONObject errors = new JSONObject();
        Class<?> holderClazz = dh.getClass();
        // Only fields declared by the holder's own class are seen, not inherited ones, and
        // reflection does not guarantee their order.
        Field[] fields = holderClazz.getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(JsonField.class)) {
                field.setAccessible(true);
                JsonField jsonField = field.getAnnotation(JsonField.class);
                // A non-FieldValue annotated field throws ClassCastException, which leaves
                // encodePayload.
                FieldValue value = (FieldValue) field.get(dh);
                if (value == null) {
                    // A null FieldValue still produces its key, with an empty string.
                    json.put(jsonField.key(), "");
                } else if (value.success) {
                    Object holderValue = value.data;
                    if (holderValue instanceof BaseParams) {
                        BaseParams params = (BaseParams) value.data;
                        // A BaseParams value is stored as its JSON text, not as a nested object; a
                        // null text leaves the key out.
                        String paramsStr = params.toJsonString();
                        if (paramsStr != null) {
                            json.put(jsonField.key(), paramsStr);
                        }
                    } else if (holderValue instanceof String) {
                        json.put(jsonField.key(), value.data);
                    } else if (holderValue instanceof Map) {
                        Map<String, String> entry = (Map<String, String>) value.data;
                        String type = entry.get(typeKey);
                        String valueString = entry.get(valueKey);
                        String key = jsonField.key();
                        // For example, a map with type "A" and value "B" gives "A" in typeKey mode
                        // and "B" otherwise. A missing entry is null, and putting null removes the
                        // key.
                        if (mode.equals(typeKey)) {
                            valueString = type;
                        }
                        json.put(key, valueString);
                    } else if (value.data != null) {
                        json.put(jsonField.key(), value.data);
                    }
                } else if (!StringUtil.isEmpty(value.error)) {
                    errors.put(jsonField.key(), value.error);
                }
            }
        }
        // optLong gives 0 for a missing or non-numeric key. When the second value is non-zero, the
        // XOR is stored; for example, 12 and 5 give 9.
        long time = json.optLong(decodeString("", 72));
        long timeLen = json.optLong(decodeString("", 112));
        if (timeLen != 0) {
            json.put(decodeString("", 102), time ^ timeLen);
        }
        json.put(decodeString("", 20), CollectState.pendingValue);
        // The pending value is consumed once, so the next payload does not repeat it.
        CollectState.pendingValue = "";
        errors.put(decodeString("", 101), CollectorError.getErrorMsg());
        json.put(decodeString("", 19), errors.toString());
        // This snapshot is taken before the mode branch, so what typeKey mode adds is not in it.
        // Only the other branch uses the snapshot.
        String bigStr = json.toString();
        if (mode.equals(typeKey)) {
            json.put(decodeString("", 69), Identity.current);
            String afterTrimStr = trimJson(json, size);
            // An unknown charset name throws UnsupportedEncodingException, which encodePayload
            // declares.
            return afterTrimStr.getBytes(decodeString("", 56));
        } else {
            // Every non-trimmed payload gets a fresh request id and stamp, stored in shared static
            // fields.
            SdkConfig.requestId = Ids.generate(36);
            HelperJNI.exprot(2, 0);
            BoxUtil.stamp = System.currentTimeMillis();
            String timeStampStr = BoxUtil.stamp + SdkConfig.stampSuffix;
            // The stored length is one more than the stamp text. A 13-digit time plus a
            // 3-character suffix is 16 characters, so "17" ends the trailer after the separator.
            int timeLength = timeStampStr.length() + 1;
            String timeToStr = timeStampStr + decodeString("", 19) + timeLength;
            bigStr += timeToStr;
            return bigStr.getBytes(decodeString("", 80));
        }
    }

    /**
     * Shrink the JSON payload until its length fits a budget derived from
     * {@code allowedMaxLen} (never below 1024).
     */
    private static String trimJson(JSONObject json, int allowedMaxLen) throws JSONException {
        // Integer arithmetic runs first, then division by the ratio. For 8192: 6144, minus 1024 is
        // 5120, times 3/4 is 3840, minus 16 is 3824, divided by 0.7 is 5462. For 2048 the result
        // is 525, which is raised to 1024.
        double maxLen0 = (allowedMaxLen * 3 / 4 - 1024) * 3 / 4 - 16;
        double ratio = 0.7;
        int maxLen = (int) (maxLen0 / ratio);
        if (maxLen < 1024) {
            maxLen = 1024;
        }
        String maxStr = json.toString();
        // The test is strictly less than, so a payload of exactly maxLen goes on to trimming.
        if (maxStr.length() < maxLen) {
            return json.toString();
        }
        // Keys are captured before any removal; later checks against this list only see keys from
        // the original JSON.
        Iterator<String> it = json.keys();
        List<String> keys = new ArrayList<>();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        // The length is checked after each removal, so dropKeys later in the list survive once the
        // text fits.
        for (int i = 0; i < dropKeys.length; i++) {
            if (keys.contains(dropKeys[i])) {
                json.remove(dropKeys[i]);
            }
            //first delete drop_keys, then check len
            if (json.toString().length() < maxLen) {
                return json.toString();
            }
        }
        // trimKeys are only touched after every dropKey is gone and the text is still over budget.
        for (int i = 0; i < trimKeys.length; i++) {
            String key = trimKeys[i];
            //check len before deal with current key
            if (json.toString().length() < maxLen) {
                break;
            }
            //then shorten or blank each trim key that exists in the original json
            if (keys.contains(key)) {
                if (decodeString("", 115).equals(key)) {
                    // Keeps the first three array elements. A value that is not JSON array text
                    // throws JSONException out of encodePayload.
                    json.put(key, truncateArray(new JSONArray(json.getString(key)), 3).toString());
                } else if (decodeString("", 90).equals(key)) {
                    String installedCdnipValue = json.getString(key);
                    if (installedCdnipValue.contains(decodeString("", 120))) {
                        // Each of the two parts is completed with a decoded fragment, parsed as an
                        // array, cut to one element, and the parts are rejoined. If the split
                        // yields one part, index 1 throws.
                        String[] packageCdnipArray = installedCdnipValue.trim().split(decodeString("", 121));
                        JSONArray pgkCdnipJsonArray = truncateArray(new JSONArray(packageCdnipArray[0] + decodeString("", 22)), 1);
                        JSONArray cdnipJsonArray = truncateArray(new JSONArray(decodeString("", 28) + packageCdnipArray[1]), 1);
                        json.put(key, pgkCdnipJsonArray.toString() + decodeString("", 49) + cdnipJsonArray.toString());
                    } else {
                        json.put(key, truncateArray(new JSONArray(json.getString(key)), 1).toString());
                    }
                } else if (decodeString("", 77).equals(key)) {
                    trimField(json, key);
                } else {
                    // Other trim keys are blanked rather than removed, so the key stays in the
                    // payload.
                    json.put(key, "");
                }
            }
        }
        // The result can still exceed maxLen after every step; it is returned anyway.
        return json.toString();
    }

    // Keeps the value up to the end of its third non-empty part.
    private static void trimField(JSONObject json, String key) throws JSONException {
        String cellInfo = json.getString(key);
        if (TextUtils.isEmpty(cellInfo)) {
            // An empty value is removed rather than cut.
            json.remove(key);
        } else {
            String[] infoArr = cellInfo.split(decodeString("", 89));
            int count = 0, pos = 0, length = 0;
            for (int index = 0; index < infoArr.length; ++index) {
                if (!"".equals(infoArr[index])) {
                    count += 1;
                    // pos adds the index, which counts one separator per earlier part, to the
                    // lengths of the kept parts; this is exact for a one-character separator. For
                    // parts "a", "", "bb", "c", "d", pos becomes 1, then 5, then 7, and the value
                    // is cut to its first 7 characters.
                    pos = index + (length += infoArr[index].length());
                    if (count == 3) {
                        break;
                    }
                }
            }
            if (count == 0) {
                // A value made only of separators splits into no non-empty parts and is removed.
                json.remove(key);
            } else {
                json.put(key, cellInfo.substring(0, pos));
            }
        }
    }

    private static JSONArray truncateArray(JSONArray arr, int max) throws JSONException {
        JSONArray newArr = new JSONArray();
        // Copies at most max elements into a new array, leaving the input unchanged; a max at or
        // above the length copies everything.
        for (int i = 0, len = arr.length(); i < len && i < max; ++i) {
            newArr.put(arr.get(i));
        }
        return newArr;
    }

    public static String decodeString(String source, int key) {
        try {
            int arrLen = source.length() / 2;
            char[] sourceChars = source.toCharArray();
            byte[] sourceBytes = new byte[arrLen];
            for (int i = 0; i < arrLen; i++) {
                sourceBytes[i] = (byte) ((("".indexOf(sourceChars[i * 2])) << 4)
                        | ("".indexOf(sourceChars[i * 2 + 1])));
            }
            // Same scheme as the other decoders, with different constants: the first byte is XORed
            // with 1, and later bytes with the previous encoded byte and key ^ 12.
            byte lastByte1 = (byte) (key ^ 12);
            byte lastByte2 = sourceBytes[0];
            int firstKey = 1;
            sourceBytes[0] = (byte) (lastByte2 ^ firstKey);
            lastByte2 = sourceBytes[0];
            for (int i = 1, len = sourceBytes.length; i < len; i++) {
                byte loByte = sourceBytes[i];
                sourceBytes[i] = (byte) ((lastByte2 ^ sourceBytes[i]) ^ lastByte1);
                lastByte2 = loByte;
            }
            return new String(sourceBytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
