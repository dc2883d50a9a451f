/*
 * Base type for the readings that ParamList builds and turns into JSON.
 */
package cn.zenbedex.android.core.params;

import org.json.JSONObject;

abstract class ParamItem {
    final ParamList owner;

    ParamItem(ParamList owner) {
        this.owner = owner;
    }

    abstract JSONObject toJson();
}
