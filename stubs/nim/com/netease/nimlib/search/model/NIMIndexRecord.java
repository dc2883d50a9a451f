// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: NIMIndexRecord, one entry of the full-text index.
package com.netease.nimlib.search.model;

public class NIMIndexRecord {
    public long type;
    public long subtype;
    public long dataid;
    public String id;
    public long time;
    public String content;
    /** Hits in the record's group, for grouped queries. */
    public int count;
    /** The search hit (a Lucene ScoreDoc), the anchor of the next page. */
    public Object doc;
}
