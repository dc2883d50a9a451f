/*
 * Turns the six integer fields of a type-2 reading from ParamList into a JSON object. The second
 * and third fields are always written; the others are written only when they differ from the
 * absent marker that ParamList uses to pad short inputs.
 */
package cn.zenbedex.android.core.params;

import org.json.JSONException;
import org.json.JSONObject;

class TwoParam extends ParamItem {

    private int one;
    private int two;
    private int three;
    private int four;
    private int five;
    private int six;
    final ParamList owner;

    public TwoParam(ParamList owner, int one, int two,
                    int three, int four, int five, int six) {
        super(owner);
        this.owner = owner;
        this.one = one;
        this.two = two;
        this.three = three;
        this.four = four;
        this.five = five;
        this.six = six;
    }

    @Override
    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (one != -1)
                json.put(ParamList.decode("", 46), one);
            json.put(ParamList.decode("", 7), two);
            json.put(ParamList.decode("", 71), three);
            // A real zero in the fourth or fifth field is also left out, because zero is the
            // padding value.
            if (four != 0)
                json.put(ParamList.decode("", 44), four);
            if (five != 0)
                json.put(ParamList.decode("", 21), five);
            if (six != Integer.MIN_VALUE)
                json.put(ParamList.decode("", 78), six);
            json.put(ParamList.decode("", 101), ParamList.decode("", 10));
        } catch (JSONException e) {
            return null;
        }
        return json;
    }
}
