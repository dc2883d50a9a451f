// Stand-in for the NetEase IM SDK internals (com.netease.nimlib), in-process: IndexFieldNames, the fields of an index document.
package com.netease.nimlib.lucene.index;

public class IndexFieldNames {
    public static final String TYPE = "type";
    public static final String SUBTYPE = "subtype";
    public static final String DATA_ID = "dataid";
    public static final String ID = "id";
    public static final String TIME = "time";
    public static final String SORT_KEY = "sortkey";
    public static final String CONTENT = "content";
}
