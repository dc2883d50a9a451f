/*
 * Keeps an on-disk Lucene index of records tagged with one fixed type value, and lets callers add
 * records, delete them by data id, id, sort-key range, type or all at once, and run keyword
 * searches across every id or inside one id. The constructor opens the directory, one IndexWriter,
 * a TrackingIndexWriter over it for adds and deletes, and a SearcherManager on that same writer.
 * Every write path commits in a finally block, and every query acquires a refreshed searcher and
 * releases it in finally. Queries share buildQuery and one descending sort on the sort key, and
 * RecordDocMapper turns the hits into NIMIndexRecord objects. A per-account SharedPreferences long
 * records the sequence that records have been synced up to.
 */
package com.netease.nimlib.lucene.index;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.search.tokenize.KeywordTokenizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TrackingIndexWriter;
import java.nio.file.Paths;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ReferenceManager;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.grouping.GroupDocs;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.SearcherFactory;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public final class LuceneIndex {

    private static final String LOG_TAG = "LuceneIndex";

    /**
     * Key in the per-account preferences under which getVersion and saveVersion keep the synced
     * sequence.
     */
    private final String versionKey = "VERSION";

    /**
     * Used by queryAll as the number of id groups to return when the caller passes a page of zero
     * or less.
     */
    private final int defaultPageSize = 1000;
    /**
     * Cap on hits for querySession, and the page size that querySessionPage and
     * querySessionNextPage fall back to when theirs is zero or less.
     */
    private final int maxResults = 10000;

    private final boolean dirty = false;
    private final boolean readOnly = false;

    private final Context context;

    private final String indexPath;
    private Directory directory;
    private IndexWriter writer;
    private TrackingIndexWriter indexDeleter;

    /**
     * Built on the writer rather than on the directory, so a refresh can show documents added or
     * deleted through the writer.
     */
    private ReferenceManager<org.apache.lucene.search.IndexSearcher> searcherManager;

    /**
     * Any failure while opening is only logged, which leaves the later fields null. Methods that
     * catch Throwable then log and report failure, and acquireSearcher returns null, so queries
     * return their empty result.
     */
    public LuceneIndex(Context context, String indexPath) {
        this.context = context;
        this.indexPath = indexPath;

        try {
            // The order matters: the writer needs the opened directory, and both the tracking
            // writer and the searcher manager wrap that writer.
            directory = FSDirectory.open(Paths.get(this.indexPath));
            writer = new IndexWriter(directory, new IndexWriterConfig(new org.apache.lucene.analysis.standard.StandardAnalyzer()));
            indexDeleter = new TrackingIndexWriter(writer);
            // The true argument applies pending deletes when a searcher is opened, so deleted
            // documents drop out of later searches.
            searcherManager = new SearcherManager(writer, true, new SearcherFactory());

            NimLogger.info(LOG_TAG, "open lucene index success, path=" + this.indexPath);
        } catch (Throwable e) {
            e.printStackTrace();
            NimLogger.error(LOG_TAG, "open lucene index error, e=" + e.getMessage(), e);
        }
    }

    /**
     * 是否支持全文索引
     */
    public static boolean isSdkSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Everything runs in one try block, so a failure at any step stops the steps after it and is
     * only logged.
     */
    public final void close() {
        try {
            writer.commit();
            writer.close();
            directory.close();
            searcherManager.close();

            NimLogger.info(LOG_TAG, "close lucene index success");
        } catch (Throwable e) {
            e.printStackTrace();

            NimLogger.error(LOG_TAG, "close lucene index error, e=" + e.getMessage(), e);
        }
    }

    /**
     * Every insert and delete calls this from its finally block, so each batch is made durable
     * even when the batch stopped partway.
     */
    private void commit() {
        try {
            writer.commit();
        } catch (IOException e) {
            e.printStackTrace();

            NimLogger.error(LOG_TAG, "IndexWriter commit IOException, e=" + e.getMessage(), e);
        } catch (Throwable e) {
            e.printStackTrace();

            NimLogger.error(LOG_TAG, "IndexWriter commit error, e=" + e.getMessage(), e);
        }
    }

    /**
     * Returns null on any failure. Callers return their empty result then, before searching or
     * releasing.
     */
    private org.apache.lucene.search.IndexSearcher acquireSearcher() {
        org.apache.lucene.search.IndexSearcher searcher = null;
        try {
            // maybeRefresh comes before acquire so the searcher sees changes made through the
            // writer since the last refresh; it does not block if another refresh is already
            // running.
            searcherManager.maybeRefresh();
            searcher = searcherManager.acquire();
        } catch (Throwable e) {
            NimLogger.error(LOG_TAG, "getSearcher error, e=" + e.getMessage(), e);
        }

        if (searcher == null) {
            NimLogger.warn(LOG_TAG, "getSearcher return null");
        }

        return searcher;
    }

    /**
     * One preferences file per account. With no account the name uses "NULL", so all signed-out
     * use shares a single file.
     */
    private SharedPreferences prefs() {
        String accountId = (com.netease.nimlib.SdkState.getAccount() != null) ? com.netease.nimlib.SdkState.getAccount() : "null";
        return context.getSharedPreferences("LUCENE_" + accountId.toUpperCase() + "_65536", 0);
    }

    /**
     * An empty or null list returns true and leaves the stored version as it is. The sequence is
     * saved only after every record was added, so a failed batch keeps the old version and can be
     * synced again from there.
     */
    public final boolean syncRecords(long sequence, List<NIMIndexRecord> records) {
        if (records == null || records.isEmpty()) {
            return true;
        }

        boolean success = insertRecords(records);
        if (success) {
            saveVersion(sequence);
        } else {
            NimLogger.warn(LOG_TAG, "sync to seqId " + sequence + " failed");
        }

        return success;
    }


    /**
     * Records that are null or have empty content are skipped without counting as a failure. If an
     * add throws, the loop stops and false is returned, but the documents added before it are
     * still committed by the finally block.
     */
    private boolean insertRecords(Collection<NIMIndexRecord> records) {
        if (records == null || records.isEmpty()) {
            return true;
        }

        boolean result = true;
        try {
            for (NIMIndexRecord record : records) {
                boolean valid = record != null && !TextUtils.isEmpty(record.content);
                if (valid) {
                    indexDeleter.addDocument(RecordDocMapper.toDocument(record));
                }
            }
        } catch (Throwable e) {
            result = false;
            NimLogger.error(LOG_TAG, "insert index error, e=" + e.getMessage(), e);
        } finally {
            commit();
        }

        return result;
    }

    public final boolean deleteByDataId(long dataId) {
        boolean result = false;
        try {
            // The data id is matched as its decimal string, so it must have been indexed that way.
            // The second clause limits the delete to documents of the fixed type.
            TermQuery dataIdQuery = new TermQuery(new Term(IndexFieldNames.DATA_ID, Long.valueOf(dataId).toString()));
            TermQuery typeQuery = new TermQuery(new Term(IndexFieldNames.TYPE, Long.valueOf(65536L).toString()));
            org.apache.lucene.search.BooleanQuery.Builder builder = new org.apache.lucene.search.BooleanQuery.Builder();
            builder.add(dataIdQuery, org.apache.lucene.search.BooleanClause.Occur.MUST);
            builder.add(typeQuery, org.apache.lucene.search.BooleanClause.Occur.MUST);
            Query query = builder.build();
            indexDeleter.deleteDocuments(query);
            result = true;
        } catch (Throwable e) {
            NimLogger.error(LOG_TAG, "delete (type,dataid) error, e=" + e.getMessage(), e);
        } finally {
            commit();
        }

        if (result) {
            NimLogger.debug(LOG_TAG, "delete (type,dataid) success");
        }

        return result;
    }

    public final boolean deleteById(String id) {
        boolean result = false;
        try {
            // Both clauses are MUST, so only documents that have this id and the fixed type are
            // removed. A null id would fail while the term is built and be reported as false.
            TermQuery idQuery = new TermQuery(new Term(IndexFieldNames.ID, id));
            TermQuery typeQuery = new TermQuery(new Term(IndexFieldNames.TYPE, Long.valueOf(65536L).toString()));
            org.apache.lucene.search.BooleanQuery.Builder builder = new org.apache.lucene.search.BooleanQuery.Builder();
            builder.add(idQuery, org.apache.lucene.search.BooleanClause.Occur.MUST);
            builder.add(typeQuery, org.apache.lucene.search.BooleanClause.Occur.MUST);

            Query query = builder.build();
            indexDeleter.deleteDocuments(query);

            result = true;
        } catch (Throwable e) {
            NimLogger.error(LOG_TAG, "delete (type,id) error, e=" + e.getMessage(), e);
        } finally {
            commit();
        }

        if (result) {
            NimLogger.debug(LOG_TAG, "delete (type,id) success");
        }

        return result;
    }

    /**
     * 删除指定 id 下排序字段在 (minIdx, maxIdx) 开区间内的所有记录
     */
    public final boolean deleteByIdInRange(String feature, long minIdx, long maxIdx) {
        boolean result = false;
        try {
            TermQuery idQuery = new TermQuery(new Term(IndexFieldNames.ID, feature));
            TermQuery typeQuery = new TermQuery(new Term(IndexFieldNames.TYPE, Long.valueOf(65536L).toString()));
            NumericRangeQuery<Long> r = NumericRangeQuery.newLongRange(IndexFieldNames.SORT_KEY, minIdx, maxIdx, false, false);

            org.apache.lucene.search.BooleanQuery.Builder builder = new org.apache.lucene.search.BooleanQuery.Builder();
            builder.add(idQuery, org.apache.lucene.search.BooleanClause.Occur.MUST);
            builder.add(typeQuery, org.apache.lucene.search.BooleanClause.Occur.MUST);
            builder.add(r, org.apache.lucene.search.BooleanClause.Occur.MUST);

            Query query = builder.build();
            indexDeleter.deleteDocuments(query);

            result = true;
        } catch (Throwable e) {
            NimLogger.error(LOG_TAG, "delete (type,id) error, e=" + e.getMessage(), e);
        } finally {
            commit();
        }

        if (result) {
            NimLogger.debug(LOG_TAG, "delete (type,id) success");
        }

        return result;
    }

    /**
     * Removes every document of the fixed type and resets the stored version to 0, so the next
     * sync starts from the beginning.
     */
    public final boolean deleteByType() {
        boolean result = false;
        try {
            // The version is reset right after the delete is queued and before the commit, so a
            // commit that fails is only logged while the version already reads 0.
            indexDeleter.deleteDocuments(new Term(IndexFieldNames.TYPE, Long.valueOf(65536L).toString()));

            saveVersion(0);
            result = true;
        } catch (Throwable e) {
            NimLogger.error(LOG_TAG, "delete (type) error, e=" + e.getMessage(), e);
        } finally {
            commit();
        }

        if (result) {
            NimLogger.debug(LOG_TAG, "delete (type) success");
        }

        return result;
    }

    /**
     * Unlike deleteByType, this removes documents of every type, and it still resets the version
     * to 0.
     */
    public final boolean deleteAll() {
        boolean result = false;
        try {
            indexDeleter.deleteAll();

            saveVersion(0);
            result = true;
        } catch (Throwable e) {
            NimLogger.error(LOG_TAG, "delete all error, e=" + e.getMessage(), e);
        } finally {
            commit();
        }

        if (result) {
            NimLogger.debug(LOG_TAG, "delete all success");
        }

        return result;
    }

    /**
     * Returns at most one record per distinct id, namely the matching document with the highest
     * sort key in that group, with the group's match count passed to toGroupRecord. The page
     * argument is a count of groups starting at offset 0, not a page number.
     */
    public final synchronized List<NIMIndexRecord> queryAll(final String keyword, int page) {
        if (page <= 0) {
            page = defaultPageSize;
        }

        Sort sort = createDataIdSort();
        org.apache.lucene.search.grouping.GroupingSearch collector = new org.apache.lucene.search.grouping.GroupingSearch(IndexFieldNames.ID);
        collector.setGroupSort(sort);
        collector.setSortWithinGroup(sort);
        // One document per group is all that is turned into a record, so only the top document of
        // each id is read back.
        collector.setGroupDocsLimit(1);
        collector.setAllGroups(true);
        // Allows up to 16 MB of cache so grouping does not need a second pass over the index; the
        // true flag also caches scores.
        collector.setCachingInMB(16.0, true);
        collector.setIncludeScores(false);
        collector.setIncludeMaxScore(false);

        List<NIMIndexRecord> results = new ArrayList<>();
        org.apache.lucene.search.IndexSearcher searcher = acquireSearcher();
        if (searcher == null) {
            return results;
        }
        try {
            NimLogger.info(LOG_TAG, "queryAll keyword=" + keyword);

            // A null session id leaves out the id filter, so matches come from every id.
            org.apache.lucene.search.BooleanQuery query = buildQuery(keyword, null);
            GroupDocs[] groups = collector.search(searcher, query, 0, page).groups;
            for (GroupDocs group : groups) {
                for (ScoreDoc doc : group.scoreDocs) {
                    NIMIndexRecord record = RecordDocMapper.toGroupRecord(searcher.doc(doc.doc), group.totalHits);
                    results.add(record);
                }
            }
        } catch (org.apache.lucene.queryparser.classic.ParseException e) {
            NimLogger.error(LOG_TAG, "queryAll parse error, keyword=" + keyword + ", e=" + e.getMessage(), e);
        } catch (IOException e) {
            NimLogger.error(LOG_TAG, "queryAll error, keyword=" + keyword + ", e=" + e.getMessage(), e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                NimLogger.error(LOG_TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return results;
    }


    /**
     * Returns null when no searcher is available or when the query fails before the list is
     * created. Otherwise it returns up to maxResults records ordered by descending sort key.
     */
    public final synchronized List<NIMIndexRecord> querySession(final String keyword, final String sessionId) {
        List<NIMIndexRecord> results = null;
        org.apache.lucene.search.IndexSearcher searcher = acquireSearcher();
        if (searcher == null) {
            return results;
        }
        try {
            NimLogger.info(LOG_TAG, "querySession keyword=" + keyword);
            TopDocs topDocs = searcher.search(buildQuery(keyword, sessionId), maxResults, createDataIdSort(), false, false);
            // totalHits can be larger than the number of scoreDocs returned, because the search is
            // capped at maxResults; it only sets the starting size of the list.
            results = new ArrayList<>(topDocs.totalHits);
            for (ScoreDoc doc : topDocs.scoreDocs) {
                NIMIndexRecord record = RecordDocMapper.toRecord(searcher.doc(doc.doc), doc);
                results.add(record);
            }
        } catch (org.apache.lucene.queryparser.classic.ParseException e) {
            NimLogger.error(LOG_TAG, "querySession parse error", e);
        } catch (IOException e) {
            NimLogger.error(LOG_TAG, "querySession error", e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                NimLogger.error(LOG_TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return results;
    }


    /**
     * Pages are numbered from 1. To reach a later page it first runs a search for every match on
     * the earlier pages, then continues after the last of them with searchAfter.
     */
    public final synchronized List<NIMIndexRecord> querySessionPage(final String keyword, final String sessionId, int pageIndex, int pageSize) {
        List<NIMIndexRecord> pageRecordList = null;

        if (pageIndex <= 0) {
            pageIndex = 1;
        }

        if (pageSize <= 0) {
            pageSize = maxResults;
        }

        Sort sort = createDataIdSort();
        org.apache.lucene.search.IndexSearcher searcher = acquireSearcher();
        if (searcher == null) {
            return pageRecordList;
        }
        try {
            NimLogger.info(LOG_TAG, "querySessionPage keyword=" + keyword + ", pageIndex=" + pageIndex + ", pageSize=" + pageSize);

            org.apache.lucene.search.BooleanQuery query = buildQuery(keyword, sessionId);
            ScoreDoc after = null;
            if (pageIndex != 1) {
                // Example: pageIndex 3 and pageSize 20 give matchBegin 40. The top 40 hits are
                // fetched, scoreDocs[39] becomes the anchor, and searchAfter returns hits 41 to
                // 60.
                int matchBegin = (pageIndex - 1) * pageSize;
                TopDocs prevTotalTopDocs = searcher.search(query, matchBegin, sort, false, false);
                // 以前面各页的最后一条匹配作为起点，匹配数不足时取最后一条匹配
                if (prevTotalTopDocs.totalHits > 0) {
                    // Example: when only 30 matches exist and matchBegin is 40, scoreDocs holds 30
                    // entries, the anchor becomes scoreDocs[29], and the following searchAfter
                    // returns an empty page. With no earlier matches at all, after stays null and
                    // the first page is returned.
                    after = (matchBegin <= prevTotalTopDocs.totalHits) ? prevTotalTopDocs.scoreDocs[matchBegin - 1] : prevTotalTopDocs.scoreDocs[prevTotalTopDocs.totalHits - 1];
                }
            }

            TopDocs currentPageAndBefore = searcher.searchAfter(after, query, pageSize, sort, false, false);
            pageRecordList = toRecords(currentPageAndBefore, searcher);
        } catch (org.apache.lucene.queryparser.classic.ParseException e) {
            NimLogger.error(LOG_TAG, "querySessionPage parse error", e);
        } catch (IOException e) {
            NimLogger.error(LOG_TAG, "querySessionPage error", e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                NimLogger.error(LOG_TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return pageRecordList;
    }


    /**
     * 返回 anchor 之后的一页记录（不含 anchor），anchor 为空时从第一条开始
     */
    public final synchronized List<NIMIndexRecord> querySessionNextPage(final String keyword, final String sessionId, NIMIndexRecord anchor, int pageCount) {
        List<NIMIndexRecord> currentList = null;

        if (pageCount <= 0) {
            pageCount = maxResults;
        }

        Sort sort = createDataIdSort();
        ScoreDoc after = null;
        if (anchor != null && anchor.doc != null) {
            after = (ScoreDoc) anchor.doc;
        }

        org.apache.lucene.search.IndexSearcher searcher = acquireSearcher();
        if (searcher == null) {
            return currentList;
        }
        try {
            NimLogger.info(LOG_TAG, "querySessionNextPage keyword=" + keyword);
            TopDocs currentPage = searcher.searchAfter(after, buildQuery(keyword, sessionId), pageCount, sort, false, false);
            currentList = toRecords(currentPage, searcher);
        } catch (org.apache.lucene.queryparser.classic.ParseException e) {
            e.printStackTrace();
            NimLogger.error(LOG_TAG, "querySessionNextPage parse error", e);
        } catch (IOException e) {
            e.printStackTrace();
            NimLogger.error(LOG_TAG, "querySessionNextPage error", e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                NimLogger.error(LOG_TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return currentList;
    }

    /**
     * Returns 0 both when there are no matches and when no searcher can be acquired or the query
     * fails, so callers cannot tell these cases apart.
     */
    public final synchronized int countSessionMatches(final String keyword, final String sessionId) {
        int matchCount = 0;
        org.apache.lucene.search.IndexSearcher searcher = acquireSearcher();
        if (searcher == null) {
            return matchCount;
        }
        try {
            org.apache.lucene.search.BooleanQuery query = buildQuery(keyword, sessionId);
            TopDocs totalTopDocs = searcher.search(query, Integer.MAX_VALUE);
            matchCount = totalTopDocs.totalHits;
            Log.i(LOG_TAG, "total match count=" + totalTopDocs.totalHits);
        } catch (org.apache.lucene.queryparser.classic.ParseException e) {
            e.printStackTrace();
            NimLogger.error(LOG_TAG, "querySessionMatchCount parse error", e);
        } catch (IOException e) {
            NimLogger.error(LOG_TAG, "querySessionMatchCount error", e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException e) {
                NimLogger.error(LOG_TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return matchCount;
    }

    /**
     * Rounds the match count up to whole pages. Example: 45 matches with pageSize 20 gives 2 with
     * remainder 5, so 3 pages; 40 matches gives exactly 2.
     */
    public final synchronized int querySessionPageCount(final String keyword, final String sessionId, int pageSize) {
        int pageCount;

        // Falling back to Integer.MAX_VALUE makes any match count above zero count as one page,
        // and zero matches as zero pages.
        if (pageSize <= 0) {
            pageSize = Integer.MAX_VALUE;
        }

        // Calling the synchronized countSessionMatches while this synchronized method holds the
        // lock is allowed, because Java monitors are reentrant.
        int totalMatchCount = countSessionMatches(keyword, sessionId);
        if (totalMatchCount % pageSize == 0) {
            pageCount = totalMatchCount / pageSize;
        } else {
            pageCount = (totalMatchCount / pageSize) + 1;
        }

        return pageCount;
    }

    /**
     * The keyword must not be null, because it is trimmed before anything else. The id and type
     * clauses are FILTER clauses, so they narrow the results without affecting scores, and every
     * keyword token is a MUST clause that each hit has to satisfy.
     */
    private static org.apache.lucene.search.BooleanQuery buildQuery(String keyword, String sessionId)
            throws org.apache.lucene.queryparser.classic.ParseException {
        keyword = keyword.trim();

        org.apache.lucene.search.BooleanQuery.Builder booleanBuilder = new org.apache.lucene.search.BooleanQuery.Builder();
        if (sessionId != null) {
            TermQuery sessionQuery = new TermQuery(new Term(IndexFieldNames.ID, sessionId));
            booleanBuilder.add(sessionQuery, org.apache.lucene.search.BooleanClause.Occur.FILTER);
        }

        TermQuery typeQuery = new TermQuery(new Term(IndexFieldNames.TYPE, Long.valueOf(65536L).toString()));
        booleanBuilder.add(typeQuery, org.apache.lucene.search.BooleanClause.Occur.FILTER);

        for (Pair<String, Boolean> token : KeywordTokenizer.Holder.INSTANCE.tokenize(keyword)) {
            boolean needMergeToQuestion = token.second;
            String word = token.first;

            // 逐字拆成单字 term，按顺序组成短语查询
            if (needMergeToQuestion) {
                PhraseQuery.Builder mpqBuilder = new PhraseQuery.Builder();
                mpqBuilder.setSlop(0);

                for (int i = 0; i < word.length(); i++) {
                    Term curChar = new Term(IndexFieldNames.CONTENT, "" + word.charAt(i));
                    mpqBuilder.add(curChar);
                }

                booleanBuilder.add(mpqBuilder.build(), org.apache.lucene.search.BooleanClause.Occur.MUST);
            } else {
                // Any other token matches content terms that begin with it. Example: "app" matches
                // the terms "app" and "apple".
                PrefixQuery pq = new PrefixQuery(new Term(IndexFieldNames.CONTENT, token.first));
                booleanBuilder.add(pq, org.apache.lucene.search.BooleanClause.Occur.MUST);
            }
        }

        return booleanBuilder.build();
    }

    private static Sort createDataIdSort() {
        // The true flag reverses the order, so hits with the highest sort key come first in every
        // query and in the searchAfter paging.
        SortField dataIdSortField = new SortField(IndexFieldNames.SORT_KEY, SortField.Type.LONG, true);
        return new Sort(dataIdSortField);
    }

    /**
     * Reads the stored fields for each hit and passes the hit's ScoreDoc to the mapper. A null
     * TopDocs yields null, and no hits yield an empty list.
     */
    private static List<NIMIndexRecord> toRecords(TopDocs topDocs, org.apache.lucene.search.IndexSearcher searcher) throws IOException {
        if (topDocs == null) {
            return null;
        }

        List<NIMIndexRecord> recordList = new ArrayList<>(topDocs.scoreDocs.length);
        for (ScoreDoc doc : topDocs.scoreDocs) {
            NIMIndexRecord record = RecordDocMapper.toRecord(searcher.doc(doc.doc), doc);
            recordList.add(record);
        }

        return recordList;
    }

    public final long getVersion() {
        // Reads from the current account's preferences, so it returns 0 for an account that has
        // never synced or right after deleteByType or deleteAll.
        return prefs().getLong(versionKey, 0);
    }

    private void saveVersion(long version) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putLong(versionKey, version);
        // apply writes the value to disk asynchronously, but getVersion sees it at once from the
        // in-memory preferences.
        editor.apply();
    }
}
