/*
 * Collects integer readings into a JSON array. Each call to add picks a ParamItem subclass by the
 * type code and the number of values, builds it and appends its JSON object, and toJson returns
 * the array text. Shorter value lists are padded so each item always sees six fields, with -1, 0
 * and Integer.MIN_VALUE as absent markers that the item classes test before writing a key. decode
 * supplies the JSON keys for all the item classes.
 */
package cn.zenbedex.android.core.params;

import org.json.JSONArray;

public class ParamList extends BaseParams {

    private JSONArray items = new JSONArray();
    /**
     * Holds the type code of the last call to add that got past the first-slot check; each such
     * call overwrites it.
     */
    private int type;

    /**
     * value must hold at least one element, because the first-slot check runs before any length
     * test. Type 0, 2 or 3 accepts 6, 5, 3 or 2 values, and type 1 accepts 6 or 5; any other
     * combination is ignored without error. For example, add(2, 7, 8) builds TwoParam(-1, 7, 8, 0,
     * 0, MIN_VALUE), so its JSON holds only the second and third fields plus the fixed entry.
     */
    public void add(int type, int... value) {

        // Integer.MAX_VALUE in the first slot marks a reading without data
        if (value[0] == Integer.MAX_VALUE) return;

        // This is set before the shape check, so it changes even when no item is added.
        this.type = type;

        if (type == 0 && value.length == 6) {
            ParamItem item = new ZeroParam(ParamList.this, value[0], value[1], value[2], value[3], value[4], value[5]);
            items.put(item.toJson());
        } else if (type == 0 && value.length == 3) {
            // Three values become the second, third and sixth fields, and -1 and zeros mark the
            // first, fourth and fifth as absent.
            ParamItem item = new ZeroParam(ParamList.this, -1, value[0], value[1], 0, 0, value[2]);
            items.put(item.toJson());
        } else if (type == 1 && value.length == 6) {
            ParamItem item = new OneParam(ParamList.this, value[0], value[1], value[2], value[3], value[4], value[5]);
            items.put(item.toJson());
        } else if (type == 2 && value.length == 6) {
            ParamItem item = new TwoParam(ParamList.this, value[0], value[1], value[2], value[3], value[4], value[5]);
            items.put(item.toJson());
        } else if (type == 2 && value.length == 3) {
            ParamItem item = new TwoParam(ParamList.this, -1, value[0], value[1], 0, 0, value[2]);
            items.put(item.toJson());
        } else if (type == 3 && value.length == 6) {
            ParamItem item = new ThreeParam(ParamList.this, value[0], value[1], value[2], value[3], value[4], value[5]);
            items.put(item.toJson());
        } else if (type == 3 && value.length == 3) {
            ParamItem item = new ThreeParam(ParamList.this, -1, value[0], value[1], 0, 0, value[2]);
            items.put(item.toJson());

        } else if (type == 0 && value.length == 5) {
            // Five values fill the first five fields, and Integer.MIN_VALUE marks the sixth as
            // absent.
            ParamItem item = new ZeroParam(ParamList.this, value[0], value[1], value[2], value[3], value[4], Integer.MIN_VALUE);
            items.put(item.toJson());
        } else if (type == 0 && value.length == 2) {
            ParamItem item = new ZeroParam(ParamList.this, -1, value[0], value[1], 0, 0, Integer.MIN_VALUE);
            items.put(item.toJson());
        } else if (type == 1 && value.length == 5) {
            ParamItem item = new OneParam(ParamList.this, value[0], value[1], value[2], value[3], value[4], Integer.MIN_VALUE);
            items.put(item.toJson());
        } else if (type == 2 && value.length == 5) {
            ParamItem item = new TwoParam(ParamList.this, value[0], value[1], value[2], value[3], value[4], Integer.MIN_VALUE);
            items.put(item.toJson());
        } else if (type == 2 && value.length == 2) {
            ParamItem item = new TwoParam(ParamList.this, -1, value[0], value[1], 0, 0, Integer.MIN_VALUE);
            items.put(item.toJson());
        } else if (type == 3 && value.length == 5) {
            ParamItem item = new ThreeParam(ParamList.this, value[0], value[1], value[2], value[3], value[4], Integer.MIN_VALUE);
            items.put(item.toJson());
        } else if (type == 3 && value.length == 2) {
            ParamItem item = new ThreeParam(ParamList.this, -1, value[0], value[1], 0, 0, Integer.MIN_VALUE);
            items.put(item.toJson());
        }
    }

    @Override
    public String toJson() {
        return items.toString();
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
            byte key2 = (byte) (key ^ 0x18);
            int temp = bytes.length;
            // The first byte is unmasked with a fixed constant. Each later byte is XORed with the
            // previous input byte and the derived key, so the bytes must be processed in order.
            bytes[0] ^= (byte) 0x27;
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
