/*
 * List of regions, each with an int _id and a name.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class RegionList {
    private List<LiteMallLoacationData> region_list;

    public List<LiteMallLoacationData> getRegion_list() {
        return region_list;
    }

    /**
     * Static nested, so entries need no enclosing RegionList; _id defaults to 0 if it is absent.
     */
    public static class LiteMallLoacationData {
        private int _id;
        private String name;

        public int get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }
    }
}
