/*
 * Builds a JSON object with two nested objects under keys decoded once at class load. setVector
 * fills one of them with three float components, and the other is taken from the floats field. Its
 * decode uses the same chained XOR scheme as ParamList but with different constants, so keys from
 * the two classes can't be swapped.
 */
package cn.zenbedex.android.core.params;

import org.json.JSONException;
import org.json.JSONObject;

public class Vec3Param extends BaseParams {
    private static final String KEY_I5 = decode("", 28);
    private static final String KEY_I6 = decode("", 36);
    private JSONObject floats;
    private JSONObject strings = new JSONObject();

    /**
     * Repeated calls overwrite the same three keys. A non-finite component makes put throw; the
     * exception is swallowed and the components after it are skipped.
     */
    public void setVector(float x, float y, float z) {
        try {
            strings.put(decode("", 43), x);
            strings.put(decode("", 10), y);
            strings.put(decode("", 44), z);
        } catch (JSONException e) {
        }
    }

    @Override
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(Vec3Param.KEY_I5, floats);
            obj.put(Vec3Param.KEY_I6, strings);
            return obj.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    // Decodes a hex string whose bytes are XOR-chained with the given key
    public static String decode(String value, int key) {
        try {
            int byte_len = value.length() / 2;
            byte[] bytes2 = new byte[byte_len];
            char[] bchs = value.toCharArray();
            for (int i = 0; i < byte_len; i++) {
                bytes2[i] = (byte) (("".indexOf(bchs[i * 2]) << 4 | "".indexOf(bchs[i * 2 + 1])));
            }
            byte[] bytes = bytes2;
            // Same chaining as ParamList.decode, but with key mask 0x2f and first-byte mask 0x1.
            byte key2 = (byte) (key ^ 0x2f);
            int temp = bytes.length;
            bytes[0] ^= (byte) 0x1;
            byte temp2 = bytes[0];
            for (int i = 1; i < temp; i++) {
                byte bs = bytes[i];
                bytes[i] = (byte) (bytes[i] ^ temp2 ^ key2);
                temp2 = bs;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
