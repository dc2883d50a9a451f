// Stand-in for the NetEase IM SDK internals (com.netease.nimlib), in-process: RecordDocMapper, NIMIndexRecord <-> Lucene 5.5 Document.
package com.netease.nimlib.lucene.index;

import com.netease.nimlib.search.model.NIMIndexRecord;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.LongField;
import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.util.BytesRef;

public class RecordDocMapper {

    /** TYPE, DATA_ID and ID are exact terms; ID is also the grouping key; SORT_KEY (the data id) is a sortable long. */
    public static Document toDocument(NIMIndexRecord record) {
        Document doc = new Document();
        doc.add(new StringField(IndexFieldNames.TYPE, String.valueOf(record.type), Field.Store.YES));
        doc.add(new StringField(IndexFieldNames.SUBTYPE, String.valueOf(record.subtype), Field.Store.YES));
        doc.add(new StringField(IndexFieldNames.DATA_ID, String.valueOf(record.dataid), Field.Store.YES));
        doc.add(new StringField(IndexFieldNames.ID, record.id, Field.Store.YES));
        doc.add(new SortedDocValuesField(IndexFieldNames.ID, new BytesRef(record.id)));
        doc.add(new LongField(IndexFieldNames.SORT_KEY, record.dataid, Field.Store.NO));
        doc.add(new NumericDocValuesField(IndexFieldNames.SORT_KEY, record.dataid));
        doc.add(new StringField(IndexFieldNames.TIME, String.valueOf(record.time), Field.Store.YES));
        doc.add(new TextField(IndexFieldNames.CONTENT, record.content, Field.Store.YES));
        return doc;
    }

    public static NIMIndexRecord toRecord(Document doc, ScoreDoc scoreDoc) {
        NIMIndexRecord record = new NIMIndexRecord();
        record.type = toLong(doc.get(IndexFieldNames.TYPE));
        record.subtype = toLong(doc.get(IndexFieldNames.SUBTYPE));
        record.dataid = toLong(doc.get(IndexFieldNames.DATA_ID));
        record.id = doc.get(IndexFieldNames.ID);
        record.time = toLong(doc.get(IndexFieldNames.TIME));
        record.content = doc.get(IndexFieldNames.CONTENT);
        record.count = 1;
        record.doc = scoreDoc;
        return record;
    }

    /** The newest record of a session group, with the group's hit count. */
    public static NIMIndexRecord toGroupRecord(Document doc, int count) {
        NIMIndexRecord record = toRecord(doc, null);
        record.count = count;
        return record;
    }

    private static long toLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
