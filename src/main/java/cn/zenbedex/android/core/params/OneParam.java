/*
 * Carries six integer fields of a type-1 reading and turns them into a JSON object. ParamList
 * builds it from the values passed to add and appends the result to its array.
 */
package cn.zenbedex.android.core.params;

import org.json.JSONException;
import org.json.JSONObject;

class OneParam extends ParamItem {

    private int one;
    private int two;
    private int three;
    private int four;
    private int five;
    private int six;
    final ParamList owner;

    public OneParam(ParamList owner, int one, int two,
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
            json.put(ParamList.decode("", 108), one);
            json.put(ParamList.decode("", 54), two);
            json.put(ParamList.decode("", 34), three);
            // The fourth and fifth fields are written only as a pair, so Integer.MAX_VALUE in
            // either one drops both.
            if (four != Integer.MAX_VALUE && five != Integer.MAX_VALUE) {
                json.put(ParamList.decode("", 12), four);
                json.put(ParamList.decode("", 52), five);
            }
            // Integer.MIN_VALUE is the marker ParamList passes when the caller gave five values
            // instead of six.
            if (six != Integer.MIN_VALUE)
                json.put(ParamList.decode("", 106), six);
            json.put(ParamList.decode("", 114), ParamList.decode("", 125));
        } catch (JSONException e) {
            return null;
        }
        return json;
    }
}
