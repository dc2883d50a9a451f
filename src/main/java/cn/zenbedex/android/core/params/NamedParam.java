/*
 * Holds one named parameter with its string value and integer type, and renders them as a
 * three-entry JSON object whose keys come from ParamRegistry.decode.
 */
package cn.zenbedex.android.core.params;

import org.json.JSONException;
import org.json.JSONObject;

public class NamedParam {
    private String name = "";
    private String value = "";
    private int type;

    final ParamRegistry owner;

    public NamedParam(ParamRegistry owner, String name,
                      String value, int type) {
        this.owner = owner;
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(ParamRegistry.decode("", 11), name);
            json.put(ParamRegistry.decode("", 2), type);
            json.put(ParamRegistry.decode("", 100), value);
        } catch (JSONException e) {
            // A failed put yields null instead of a partial object, so callers of toJson must be
            // ready for null.
            return null;
        }
        return json;
    }
}
