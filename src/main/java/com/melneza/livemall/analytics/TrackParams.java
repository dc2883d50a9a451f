/*
 * Builds a tracking parameter map from up to five values, adding only the non-null ones under
 * fixed keys. The result is never null: all-null input gives an empty map.
 */
package com.melneza.livemall.analytics;

import java.util.HashMap;

public class TrackParams {
    public static HashMap<String, String> buildParams(String actModule, String toPage, String toModule, String actItem, String actItemIndex) {
        HashMap<String, String> params= new HashMap<>();
        if (actModule != null) params.put("act_module", actModule);
        if (toPage != null) params.put("to_page", toPage);
        if (toModule != null) params.put("to_module", toModule);
        if (actItem != null) params.put("act_item", actItem);
        if (actItemIndex != null) params.put("act_itemindex", actItemIndex);
        return params;
    }
}
