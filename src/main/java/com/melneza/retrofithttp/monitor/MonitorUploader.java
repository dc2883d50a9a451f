/*
 * Keeps a sample of request outcomes in multiprocess shared preferences and, at most about once a
 * minute and only with a network, sends them as one "http_monitor" event through TCAgent.
 * addRecord stores a record and then calls startUpload, which checks the timing in needUpload and
 * runs the send on a background thread. While that thread runs, the uploading flag sends new
 * records to a second cache store. That store is flushed by the same thread once the main store
 * has been sent.
 */
package com.melneza.retrofithttp.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.melneza.baseutils.AppContext;
import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.MultiprocessSharedPreferences;
import com.melneza.baseutils.NetworkUtil2;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MonitorUploader {

    /**
     * -1 means no upload time is known yet. The constructor replaces it with the saved value when
     * one exists.
     */
    private volatile long lastUploadTime = -1;
    private AtomicBoolean uploading = new AtomicBoolean(false);
    /**
     * Static, so only one upload thread runs at a time across every uploader instance.
     */
    private static Thread uploadThread;
    private Context context;
    /**
     * prefs holds the records and the last upload time. cachePrefs holds records added during an
     * upload.
     */
    private SharedPreferences prefs,cachePrefs;

    public MonitorUploader(){
        context = AppContext.getContext();
        prefs = MultiprocessSharedPreferences.getSharedPreferences(context, "file_http_monitor", Context.MODE_PRIVATE);
        cachePrefs = MultiprocessSharedPreferences.getSharedPreferences(context, "file_http_monitor_cache", Context.MODE_PRIVATE);
        if(prefs.contains("key_last_upload_time")){
            lastUploadTime = prefs.getLong("key_last_upload_time",System.currentTimeMillis());
        }
    }

    public void addRecord(RequestRecord record) {
        if(record == null)return;
        // Only about 5% of requests are sampled
        if(Math.random() >= 0.05) return;
        boolean useCacheSp = false;
        SharedPreferences.Editor editor;
        // While an upload runs, records go to the cache preferences
        if (uploading.get()) {
            editor = cachePrefs.edit();
            useCacheSp = true;
        }else{
            editor = prefs.edit();
        }
        Uri uri = Uri.parse(record.url);
        String host = uri.getHost();
        // Records are keyed by URL path only, and the host is dropped. A later record for the same
        // path overwrites the earlier one.
        String key = uri.getPath();

        String code;
        LogUtil2.log("HttpMonitorUpLoad","addData start-------------------------------------------useCacheSp="+useCacheSp);
        LogUtil2.log("HttpMonitorUpLoad","url="+record.url+"   host="+host+"   path="+key);
        // Slow calls get a suffix. For example, code 200 taking 3500 ms is stored as "200_3s", and
        // a failure taking 100 ms as "-1".
        if(record.duration >= 3000){
            code= record.code + "_3s";
        }else{
            code= record.code + "";
        }
        editor.putString(key,code);
        editor.apply();
        startUpload();

        LogUtil2.log("HttpMonitorUpLoad","addData end--------------------------------------useCacheSp="+useCacheSp);
    }

    private void saveLastUploadTime(long time){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("key_last_upload_time",time);
        editor.apply();
    }

    /**
     * On the very first check, with no saved time, it stores the current time and returns false,
     * which starts the first one-minute wait. After that it needs a network and more than 60000 ms
     * since the last upload.
     */
    private synchronized boolean needUpload() {
        if (lastUploadTime == -1) {
            lastUploadTime = System.currentTimeMillis();
            saveLastUploadTime(lastUploadTime);
        } else if(!NetworkUtil2.isNetworkAvailable(context)){
            return false;
        }else{
            LogUtil2.log("HttpMonitorUpLoad","needUpLoad System.currentTimeMillis() - lastUploadTime="+(System.currentTimeMillis() - lastUploadTime)+ "   time="+60*1000);
            if (System.currentTimeMillis() - lastUploadTime > 60*1000) {
                return true;
            }
        }
        return false;
    }

    private void startUpload() {
        // Both the per-instance flag and the shared thread are checked, since another instance may
        // own the running thread.
        if (uploading.get()) {
            LogUtil2.log("HttpMonitorUpLoad","upLoadData  return-------------------------------------------");
            return;
        }

        if (uploadThread != null && uploadThread.isAlive()) {
            LogUtil2.log("HttpMonitorUpLoad","uploadThread thread is alive----------------------");
            return;
        }

        if (needUpload()) {
            // Set before the thread starts, so records arriving from now on go to cachePrefs and
            // not to the store being read.
            uploading.set(true);
            uploadThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try{
                        if(prefs != null) {
                            HashMap<String, String> filterData = filterData(prefs.getAll(),false);
                            if (filterData != null && filterData.size() > 0) {
                                TCAgent.onEvent(AppContext.getContext(), "http_monitor", "",filterData);
                                SharedPreferences.Editor editor = prefs.edit();
                                // The main store is cleared only after a non-empty send, and this
                                // also removes the saved upload time until the finally block
                                // writes it back.
                                editor.clear();
                                editor.apply();
                            }
                        }
                    } catch (Exception e) {
                        LogUtil2.log("HttpMonitorUpLoad","upLoadData error="+e.getLocalizedMessage());
                    } finally {
                        // The flag is cleared and the time saved even when the send failed, so a
                        // failure also waits a full minute before the next try.
                        uploading.set(false);
                        lastUploadTime = System.currentTimeMillis();
                        saveLastUploadTime(lastUploadTime);
                        if(cachePrefs != null) {
                            // The cache is read after the flag is cleared. New records already go
                            // back to prefs by then, so they are not lost by this clear.
                            HashMap<String, String> filterData = filterData(cachePrefs.getAll(),true);
                            if (filterData != null) {
                                TCAgent.onEvent(AppContext.getContext(), "http_monitor", "",filterData);
                                SharedPreferences.Editor editor = cachePrefs.edit();
                                editor.clear();
                                editor.apply();
                            }
                        }
                    }
                }
            });
            uploadThread.start();
        }
    }

    /**
     * Turns a preference map into the event's string map. It returns null for a null or empty map,
     * so callers skip the send.
     */
    private HashMap<String,String> filterData(Map<String, ?> allMap,boolean isCache){
        if(allMap != null && allMap.size() > 0){
            String key;
            LogUtil2.log("HttpMonitorUpLoad","upLoadData start isCache="+isCache);
            Iterator iter = allMap.entrySet().iterator();
            HashMap<String,String> data = new HashMap<>();
            while(iter.hasNext()){
                Map.Entry entry = (Map.Entry)iter.next();
                key = (String)entry.getKey();
                // The upload timestamp lives in the same file as the records, so it is kept out of
                // the event.
                if("key_last_upload_time".equals(key)){
                    continue;
                }
                data.put((String)entry.getKey(), (String)entry.getValue());
            }
            LogUtil2.log("HttpMonitorUpLoad","upLoadData end size=" + data.size()+"   isCache="+isCache);
            return data;
        }
        return null;
    }



    /**
     * One finished call, with code -1 when no response came back and duration in milliseconds.
     */
    public static class RequestRecord{
        String url;
        int code;
        long duration;

        public RequestRecord(String url,int code,long duration){
            this.url = url;
            this.code = code;
            this.duration = duration;
        }
    }
}
