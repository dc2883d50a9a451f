/*
 * Turns the six integer fields of a type-3 reading from ParamList into a JSON object and leaves
 * out each field that holds its absent marker.
 */
package cn.zenbedex.android.core.params;

import org.json.JSONException;
import org.json.JSONObject;

class ThreeParam extends ParamItem {

    private int first;
    private int second;
    private int third;
    private int fourth;
    private int fifth;
    private int sixth;
    final ParamList owner;

    public ThreeParam(ParamList owner, int first, int second, int third, int fourth, int fifth, int sixth) {
        super(owner);
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    @Override
    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // -1, Integer.MAX_VALUE, 0 and Integer.MIN_VALUE each mean absent for their own field,
            // so a real value equal to the marker is dropped too.
            if (first != -1)
                json.put(ParamList.decode("", 16), first);
            if (second != Integer.MAX_VALUE)
                json.put(ParamList.decode("", 99), second);
            if (third != Integer.MAX_VALUE)
                json.put(ParamList.decode("", 111), third);
            if (fourth != 0)
                json.put(ParamList.decode("", 100), fourth);
            if (sixth != Integer.MIN_VALUE)
                json.put(ParamList.decode("", 10), sixth);
            // The constant entry is written in every successful result, whichever fields are
            // absent.
            json.put(ParamList.decode("", 83), ParamList.decode("", 116));
        } catch (JSONException e) {
            return null;
        }
        return json;
    }
}
