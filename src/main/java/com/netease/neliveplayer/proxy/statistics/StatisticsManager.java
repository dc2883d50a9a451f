/*
 * Collects playback statistics for a player and reports them as JSON to config.url. Metrics passed
 * to addSample fill a fixed-size StatisticsBuffer. When the buffer fills, or when onPlayFinished
 * is called with samples pending, buildStatisticsInfo joins each metric column into a
 * comma-separated string and upload posts it on the "player_stat" task queue. A separate
 * connection-status report is built and uploaded as soon as setPlayer receives a non-null player.
 * Every public method is synchronized, and every one except setDisabled returns early when
 * statistics are disabled, either globally through the shared static config or for this instance.
 */
package com.netease.neliveplayer.proxy.statistics;

import android.location.Location;

import com.netease.neliveplayer.NEPlayer;
import com.netease.neliveplayer.core.NEStatisticsInfo;
import com.netease.neliveplayer.proxy.device.DeviceInfo;
import com.netease.neliveplayer.proxy.log.Logger;
import com.netease.neliveplayer.proxy.gslb.GslbInfo;
import com.netease.neliveplayer.proxy.gslb.GslbRequestStats;
import com.netease.neliveplayer.proxy.gslb.GslbUrl;
import com.netease.neliveplayer.proxy.gslb.GslbUrls;
import com.netease.neliveplayer.util.NetUtil;
import com.netease.neliveplayer.util.task.TaskRunner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;

public final class StatisticsManager {

    /**
     * Supplies the common fields of every report. While it is null, sendStatistics drops the batch
     * instead of uploading it.
     */
    private NEPlayer player;
    private GslbInfo gslbInfo;
    /**
     * Shared by all instances and created on first construction. upload reads uploadCallback and
     * url when the queued task runs, not when it is posted, so replacing them also affects uploads
     * already queued.
     */
    public static StatisticsConfig config;
    /**
     * Column store of samples; only indexes 0 to count-1 belong to the current batch.
     */
    private StatisticsBuffer buffer;
    private boolean disabled;
    private JSONObject hwdecInfo;
    /**
     * Looked up from DeviceInfo only while null, so once a location or address is found it is
     * reused for later connection reports.
     */
    private Location location;
    private String address;
    /**
     * Set by onPlayFinished and read only when buildStatisticsInfo is called with playFinished
     * true.
     */
    private int playFinishReason;

    public StatisticsManager() {
        if (config == null) {
            config = new StatisticsConfig();
        }

        // bufferSize is read once here, so changing it later does not resize this manager's
        // buffer.
        buffer = new StatisticsBuffer(config.bufferSize);
    }

    /**
     * Not guarded by the disabled checks, so it can re-enable the manager. Samples left in the
     * buffer while disabled are kept and sent with a later batch.
     */
    public final synchronized void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public final synchronized void setHwdecInfo(JSONObject hwdecInfo) {
        // While disabled the call is ignored and any previously stored value remains.
        if (config.globalDisabled || disabled) {
            return;
        }

        this.hwdecInfo = hwdecInfo;
    }

    public final synchronized void setGslbInfo(GslbInfo gslbInfo) {
        if (config.globalDisabled || disabled) {
            return;
        }

        this.gslbInfo = gslbInfo;
    }

    /**
     * Accepting a non-null player immediately queues one connection-status report built from the
     * player's current timing fields.
     */
    public final synchronized void setPlayer(NEPlayer player) {
        if (config.globalDisabled || disabled) {
            return;
        }

        this.player = player;

        if (this.player != null) {
            upload(buildConnStatusInfo());
        }
    }

    /**
     * Appends one sample as a new row across all buffer columns and flushes the batch when the row
     * count reaches capacity. Null info is ignored.
     */
    public final synchronized void addSample(NEStatisticsInfo info) {
        if (config.globalDisabled || disabled) {
            return;
        }

        if (info == null) return;

        // count is the next free row. resetBuffer only zeroes count, so old rows are overwritten
        // rather than cleared.
        int index = buffer.count;
        buffer.times[index] = System.currentTimeMillis();
        buffer.videoKbps[index] = info.videoReceiveBitRate;
        buffer.videoFps[index] = info.videoReceiveFrameRate;
        buffer.decodeFps[index] = info.videoDecodeFrameRate;
        buffer.playFps[index] = info.videoPlayFrameRate;
        buffer.audioKbps[index] = info.audioReceiveBitrate;
        buffer.blockCount[index] = info.blockCount;
        buffer.flushBuffer[index] = info.flushBuffer;
        buffer.bsContent[index] = info.bsContent;
        buffer.decodeTime[index] = info.decodeTime;
        buffer.ptsDiff[index] = info.ptsDiff;
        buffer.displayTimeDiff[index] = info.displayTimeDiff;
        buffer.timeDelay[index] = info.timeDelay;
        buffer.videoCacheDuration[index] = info.videoCacheDuration;
        buffer.videoCacheBytes[index] = info.videoCacheBytes;
        buffer.videoCachePackets[index] = info.videoCachePackets;
        buffer.audioCacheDuration[index] = info.audioCacheDuration;
        buffer.audioCacheBytes[index] = info.audioCacheBytes;
        buffer.audioCachePackets[index] = info.audioCachePackets;
        buffer.avPtsDiff[index] = info.avPtsDiff;
        // Stored as text, e.g. width 1280 and height 720 give "1280x720".
        buffer.resolutions[index] = info.videoWidth + "x" + info.videoHeight;

        // block duration
        ArrayList<Long> lists = info.getBlockDuration();
        // Block durations are not tied to a row. Every value from every sample in the batch is
        // appended, and the list is cleared only by resetBuffer.
        if (lists != null && !lists.isEmpty()) {
            for (long value : lists) {
                buffer.blockDurations.add(Long.toString(value));
            }
        }

        buffer.count++;

        // Example: with capacity 10, the tenth sample makes count 10, so the batch is sent with
        // finished false and the buffer is emptied for the next sample.
        if (buffer.count == buffer.capacity) {
            // send sendStatistics log
            sendStatistics(false);
            // The reset happens even when sendStatistics returned early because player was null,
            // so that batch is discarded.
            resetBuffer();
        }
    }

    /**
     * Sends the remaining partial batch tagged with reason and empties the buffer.
     */
    public final synchronized void onPlayFinished(int reason) {
        if (config.globalDisabled || disabled) {
            return;
        }

        // Returning on an empty buffer also guarantees count is at least 1 inside
        // buildStatisticsInfo, whose joins read the element at count-1.
        if (buffer.count == 0) return;

        playFinishReason = reason;
        sendStatistics(true);
        resetBuffer();
    }


    /**
     * Both the row count and the block-duration list must be cleared together, or durations from a
     * sent batch would reappear in the next one.
     */
    private void resetBuffer() {
        buffer.count = 0;
        buffer.blockDurations.clear();
    }

    private void sendStatistics(boolean finished) {
        if (player == null) return;

        // The JSON string is built here under the caller's lock, so the queued task only sends a
        // finished snapshot and never touches the buffer.
        String data = buildStatisticsInfo(buffer, finished);
        upload(data);
    }

    private void upload(final String data) {
        // Runs on the named task queue, off the caller's thread. Any failure is logged and never
        // reaches the caller.
        TaskRunner.getInstance().queue("player_stat").post(new Runnable() {
            @Override
            public void run() {
                // With an upload callback installed, the data is handed to it together with the
                // url, and no HTTP request is made.
                if (config.uploadCallback != null) {
                    config.uploadCallback.onDataUpload(config.url, data);
                    return;
                }

                final String reqData = data;
                HttpURLConnection httpConn = null;
                try {
                    httpConn = (HttpURLConnection)(new URL(config.url).openConnection());
                    httpConn.setDoOutput(true);
                    httpConn.setDoInput(true);
                    httpConn.setRequestMethod("POST");
                    NetUtil.applyDefaults(httpConn);
                    httpConn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    OutputStream os = httpConn.getOutputStream();
                    // String.getBytes() uses the platform default charset, which on Android is
                    // UTF-8 and matches the declared content type.
                    os.write(reqData.getBytes());
                    os.flush();
                    os.close();

                    // receive response
                    int responseCode = httpConn.getResponseCode();
                    // Remains -1 when the HTTP status is not 200, so the debug line distinguishes
                    // "no body read" from a body code.
                    int recvCode = -1;
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream stream = httpConn.getInputStream();
                        // The \A delimiter makes the whole stream a single token. An empty body
                        // yields "", and parsing that throws a JSONException, which the generic
                        // catch below logs.
                        Scanner s = new Scanner(stream).useDelimiter("\\A");
                        String resStr = s.hasNext() ? s.next() : "";
                        Logger.debug("NEStatisticsManager", "response string: " + resStr);
                        JSONObject jsonObject = new JSONObject(resStr);
                        // optInt yields 0 when "code" is missing or not numeric, so success is
                        // logged only for an explicit code of 200.
                        recvCode = jsonObject.optInt("code");
                        if (recvCode == HttpURLConnection.HTTP_OK) {
                            Logger.info("NEStatisticsManager", "send statistics log finished, data:" + reqData );
                        }

                    }

                    Logger.debug("NEStatisticsManager", "sendData, response: " + responseCode + " code: " + recvCode);
                } catch (IOException e) {
                    Logger.debug("NEStatisticsManager", "sendData, recv code is error: " + e.getMessage());
                } catch (Exception e) {
                    Logger.debug("NEStatisticsManager", "sendData, recv code is error2: " + e.getMessage());
                }
                finally {
                    if (httpConn != null) {
                        try {
                            httpConn.getInputStream().close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        httpConn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Adds the identity, device, network and stream fields shared by both report types. player
     * must be non-null: buildConnStatusInfo runs only after setPlayer checked it, and
     * sendStatistics returns early without it.
     */
    private void fillCommonInfo(JSONObject jsonObject) throws JSONException {
        // request id
        String requestId = "unknown";
        // Falls back to "unknown" when GSLB info, its request stats or the id itself is absent.
        if (gslbInfo != null && gslbInfo.requestStats != null && gslbInfo.requestStats.requestId != null) {
            requestId = gslbInfo.requestStats.requestId;
        }

        String resolution = player.videoWidth + "x" + player.videoHeight;

        jsonObject.put("device_id", DeviceInfo.Holder.INSTANCE.deviceId());
        jsonObject.put("third_user_id", config.thirdUserId);
        jsonObject.put("session_id", player.sessionId);
        jsonObject.put("platform", "Android-" + android.os.Build.VERSION.RELEASE);
        jsonObject.put("manufacturer", android.os.Build.MODEL);
        jsonObject.put("network", DeviceInfo.Holder.INSTANCE.networkType());
        jsonObject.put("isp", DeviceInfo.Holder.INSTANCE.isp());
        jsonObject.put("sdk_version", player.sdkVersion);
        jsonObject.put("orig_pull_url", player.origPullUrl);
        jsonObject.put("pull_url", player.pullUrl);
        jsonObject.put("cdn_type", player.cdnType);
        jsonObject.put("request_id", requestId);
        jsonObject.put("create_time", player.createTime);
        jsonObject.put("real_v_res", resolution);
        // Sent as the string "true" or "false" rather than a JSON boolean.
        jsonObject.put("hardware", Boolean.toString(player.hardware));
    }

    /**
     * Returns an array of priority, time, url and cdn_type per GSLB url, or null when GSLB urls
     * are absent, disabled, empty or fail to serialize.
     */
    private JSONArray buildGslbUrlInfo() {
        JSONArray jsonArray = null;
        boolean canAdd = false;
        if (gslbInfo != null && gslbInfo.urls != null && gslbInfo.urls.enabled) {
            GslbUrls urls = gslbInfo.urls;
            try {
                jsonArray= new JSONArray();
                JSONObject jsonObject = null;
                for (GslbUrl url : urls.urls) {
                    jsonObject = new JSONObject();
                    jsonObject.put("priority", url.priority);
                    jsonObject.put("time", url.time);
                    jsonObject.put("url", url.url);
                    jsonObject.put("cdn_type", url.cdnType);
                    jsonArray.put(jsonObject);
                }

                if (jsonArray.length() > 0) {
                    canAdd = true;
                }
            } catch (JSONException e) {
                Logger.debug("NEStatisticsManager", "build Gslb Url info json object exception, e=" + e.getMessage());
            }
        }

        // Returning null means the caller's put removes the gslb_info key, since org.json drops a
        // key whose value is null.
        return canAdd ? jsonArray : null;
    }

    /**
     * Builds the one-off connection report: startup timings, connect state, optional location,
     * address and hardware-decode info, zero placeholders for the sampled metrics, and GSLB
     * request statistics.
     */
    private String buildConnStatusInfo() {
        long nowTime = System.currentTimeMillis();

        if (location == null) {
            location = DeviceInfo.Holder.INSTANCE.location();
        }

        if (address == null) {
            address = DeviceInfo.Holder.INSTANCE.address();
        }
        boolean isSetLocation = false;
        boolean isSetAddress = false;

        double lat = 0;
        double lon = 0;
        if (location != null) {
            lat = location.getLatitude();
            lon = location.getLongitude();
            isSetLocation = true;
        }

        if (address != null) {
            isSetAddress = true;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            fillCommonInfo(jsonObject);
            jsonObject.put("print_time", Long.toString(nowTime));
            jsonObject.put("first_screen_time", Long.toString(player.firstScreenTime));
            jsonObject.put("gslb_duration", Long.toString(player.gslbDuration));
            jsonObject.put("net_connect_duration", Long.toString(player.netConnectDuration));
            jsonObject.put("parse_stream_duration", Long.toString(player.parseStreamDuration));
            jsonObject.put("receive_first_pkt_duration", Long.toString(player.receiveFirstPktDuration));
            jsonObject.put("first_pic_render_duration", Long.toString(player.firstPicRenderDuration));
            jsonObject.put("connectStats", Integer.toString(player.connectStats));
            // Only connect state 2 carries a finish reason, taken from the player rather than from
            // playFinishReason.
            if (player.connectStats == 2) {
                jsonObject.put("play_finish_reason", Integer.toString(player.finishReason));
            }
            if (isSetLocation) {
                jsonObject.put("userLatitude", lat);
                jsonObject.put("userLongitude", lon);
            }
            if (isSetAddress) {
                jsonObject.put("userAddress", address);
            }
            if (hwdecInfo != null) {
                jsonObject.put("hwdec_info", hwdecInfo);
            }

            // Placeholders give the connection report the same metric keys as the periodic report,
            // each set to "0".
            jsonObject.put("real_v_fps", Long.toString(0));
            jsonObject.put("real_p_v_fps", Integer.toString(0));
            jsonObject.put("real_v_kbps", Integer.toString(0));
            jsonObject.put("real_a_kbps", Integer.toString(0));
            jsonObject.put("real_block_num", Integer.toString(0));
            jsonObject.put("real_flush_buf_num", Integer.toString(0));
            jsonObject.put("block_times", Integer.toString(0));

            jsonObject.put("bs_content", Integer.toString(0));
            jsonObject.put("decode_time", Long.toString(0));
            jsonObject.put("pts_diff", Long.toString(0));
            jsonObject.put("display_time_diff", Long.toString(0));
            jsonObject.put("time_delay", Long.toString(0));
            // gslb url info
            try {
                jsonObject.put("gslb_info", buildGslbUrlInfo());

                if (gslbInfo != null && gslbInfo.requestStats != null) {
                    GslbRequestStats stats =  gslbInfo.requestStats;
                    jsonObject.put("gslb_user_request", stats.userRequest);
                    jsonObject.put("gslb_http_start", stats.httpStart);
                    jsonObject.put("gslb_http_end", stats.httpEnd);
                    jsonObject.put("gslb_local_sort_enable", stats.localSortEnable);
                    jsonObject.put("gslb_local_sort_end", stats.localSortEnd);
                    jsonObject.put("gslb_http_status_code", stats.httpStatusCode);
                    jsonObject.put("gslb_error_code", stats.errorCode);
                    jsonObject.put("gslb_result_diff_from_server", stats.resultDiffFromServer);
                } else {
                    // With no GSLB request stats, only an error code of 1 is reported in place of
                    // the detailed GSLB fields.
                    jsonObject.put("gslb_error_code", 1);
                }
            } catch (JSONException e) {
                Logger.debug("NEStatisticsManager", "build Gslb Statistics info json object exception, e=" + e.getMessage());
            }
        } catch (Exception e) {
            Logger.error("NEStatisticsManager", "buildConnStatusInfo error: " + e.toString());
        }

        Logger.debug("NEStatisticsManager", "buildConnStatusInfo: " + jsonObject);
        // org.json escapes "/" as "\/". Undoing it keeps URL fields such as pull_url readable,
        // e.g. "a\/b" becomes "a/b".
        return jsonObject.toString().replace("\\/", "/");
    }

    /**
     * Two decimals using the device's default locale, e.g. 1.5f gives "1.50" where the separator
     * is a dot.
     */
    private static String formatFloat(float val) {
        return String.format(Locale.getDefault(), "%.02f", val);
    }

    /**
     * Serializes the current batch: common fields, an optional finish reason, then one
     * comma-separated string per buffer column covering rows 0 to count-1.
     */
    private String buildStatisticsInfo(StatisticsBuffer buffer, boolean playFinished) {
        JSONObject jsonObject = new JSONObject();
        try {
            fillCommonInfo(jsonObject);

            if (playFinished) {
                jsonObject.put("play_finish_reason", Integer.toString(playFinishReason));
            }

            int count = buffer.count;
            String str = null;

            long[] value2 = buffer.times;
            // Join pattern used for every column. Example with count 3 and times {10, 20, 30}: the
            // first element gives "10, ", the loop adds "20, ", and the tail adds "30", giving
            // "10, 20, 30". With count 1, the head is "" and only the tail adds "10".
            str = count > 1 ? Long.toString(value2[0]) + ", " : "";
            for (int i=1; i<count-1; i++) {
                str += value2[i] + ", ";
            }
            str += Long.toString(value2[count-1]);
            jsonObject.put("print_time", str);

            int[] value = buffer.videoFps;
            str = count > 1 ? Integer.toString(value[0]) + ", " : "";
            for (int i=1; i<count-1; i++) {
                str += value[i] + ", ";
            }
            str += value[count-1];
            jsonObject.put("real_v_fps", str);
            // 上报真实绘制视频帧率
            value = buffer.playFps;
            str = count > 1 ? Integer.toString(value[0]) + ", " : "";
            for (int i = 1; i < count - 1; i++) {
                str += value[i] + ", ";
            }
            str += value[count - 1];
            jsonObject.put("real_p_v_fps", str);
            // 上报真实接收视频码率
            value = buffer.videoKbps;
            str = count > 1 ? Integer.toString(value[0]) + ", " : "";
            for (int i = 1; i < count - 1; i++) {
                str += value[i] + ", ";
            }
            str += value[count - 1];
            jsonObject.put("real_v_kbps", str);
            // 上报音频码率
            value = buffer.audioKbps;
            str = count > 1 ? Integer.toString(value[0]) + ", " : "";
            for (int i = 1; i < count - 1; i++) {
                str += value[i] + ", ";
            }
            str += value[count - 1];
            jsonObject.put("real_a_kbps", str);
            // 上报block次数
            value = buffer.blockCount;
            str = count > 1 ? Integer.toString(value[0]) + ", " : "";
            for (int i = 1; i < count - 1; i++) {
                str += value[i] + ", ";
            }
            str += value[count - 1];
            jsonObject.put("real_block_num", str);
            // 上报缓冲区flush次数
            value = buffer.flushBuffer;
            str = count > 1 ? Integer.toString(value[0]) + ", " : "";
            for (int i = 1; i < count - 1; i++) {
                str += value[i] + ", ";
            }
            str += value[count - 1];
            jsonObject.put("real_flush_buf_num", str);
            // 上报视频分辨率
            String[] value3 = buffer.resolutions;
            // Resolutions are already strings, so they are joined without conversion.
            str = count > 1 ? value3[0] + ", " : "";
            for (int i = 1; i < count - 1; i++) {
                str += value3[i] + ", ";
            }
            str += value3[count-1];
            jsonObject.put("resolution", str);

            // 上报bs content
            value = buffer.bsContent;
            str = count > 1 ? Integer.toString(value[0]) + ", " : "";
            for (int i = 1; i < count - 1; i++) {
                str += value[i] + ", ";
            }
            str += value[count - 1];
            jsonObject.put("bs_content", str);

            // 上报decode time
            value2 = buffer.decodeTime;
            str = count > 1 ? Long.toString(value2[0]) + ", " : "";
            for (int i = 1; i < count - 1; i++) {
                str += value2[i] + ", ";
            }
            str += value2[count - 1];
            jsonObject.put("decode_time", str);

            // 上报pts diff
            value2 = buffer.ptsDiff;
            str = count > 1 ? Long.toString(value2[0]) + ", " : "";
            for (int i = 1; i < count - 1; i++) {
                str += value2[i] + ", ";
            }
            str += value2[count - 1];
            jsonObject.put("pts_diff", str);

            // 上报真实播放时间差
            value2 = buffer.displayTimeDiff;
            str = count > 1 ? Long.toString(value2[0]) + ", " : "";
            for (int i = 1; i < count - 1; i++) {
                str += value2[i] + ", ";
            }
            str += value2[count - 1];
            jsonObject.put("display_time_diff", str);

            //上报延时
            value2 = buffer.timeDelay;
            str = count > 1 ? Long.toString(value2[0]) + ", " : "";
            for(int i = 1; i < count - 1; ++i){
                str += value2[i] + ", ";
            }
            str += value2[count - 1];
            jsonObject.put("time_delay", str);

            // 上报video cache info
            value2 = buffer.videoCacheDuration;
            str = count > 1 ? Long.toString(value2[0]) + ", " : "";
            for (int i = 1; i < count - 1; i++) {
                str += value2[i] + ", ";
            }
            str += value2[count - 1];
            jsonObject.put("v_cache_duration", str);

            value2 = buffer.videoCacheBytes;
            str = count > 1 ? Long.toString(value2[0]) + ", " : "";
            for (int i = 1; i < count - 1; i++) {
                str += value2[i] + ", ";
            }
            str += value2[count - 1];
            jsonObject.put("v_cache_bytes", str);

            value2 = buffer.videoCachePackets;
            str = count > 1 ? Long.toString(value2[0]) + ", " : "";
            for (int i = 1; i < count - 1; i++) {
                str += value2[i] + ", ";
            }
            str += value2[count - 1];
            jsonObject.put("v_cache_packets", str);

            // 上报audio cache info
            value2 = buffer.audioCacheDuration;
            str = count > 1 ? Long.toString(value2[0]) + ", " : "";
            for (int i = 1; i < count - 1; i++) {
                str += value2[i] + ", ";
            }
            str += value2[count - 1];
            jsonObject.put("a_cache_duration", str);

            value2 = buffer.audioCacheBytes;
            str = count > 1 ? Long.toString(value2[0]) + ", " : "";
            for (int i = 1; i < count - 1; i++) {
                str += value2[i] + ", ";
            }
            str += value2[count - 1];
            jsonObject.put("a_cache_bytes", str);

            value2 = buffer.audioCachePackets;
            str = count > 1 ? Long.toString(value2[0]) + ", " : "";
            for (int i = 1; i < count - 1; i++) {
                str += value2[i] + ", ";
            }
            str += value2[count - 1];
            jsonObject.put("a_cache_packets", str);

            // 上报音视频时间戳差值
            float[] value4 = buffer.avPtsDiff;
            // Float values go through formatFloat, so each entry has two decimals.
            str = count > 1 ? formatFloat(value4[0]) + ", " : "";
            for (int i = 1; i < count - 1; i++) {
                str += formatFloat(value4[i]) + ", ";
            }
            str += formatFloat(value4[count - 1]);
            jsonObject.put("av_pts_diff", str);

            // 上报block duration info
            str = "";
            ArrayList<String> lists = buffer.blockDurations;
            // Joined separately because the list length is independent of count. Example: {"5",
            // "7", "9"} gives "5", then ", ", then "7, ", then "9", producing "5, 7, 9". An empty
            // list leaves "".
            if (lists.size() > 0) {
                String[] blocks = lists.toArray(new String[0]);
                int last = blocks.length-1;
                str = blocks[0];
                if (blocks.length >= 2) {
                    str += ", ";
                    for (int i = 1; i< last; i++) {
                        str += blocks[i] + ", ";
                    }
                    str += blocks[last];
                }
            }

            jsonObject.put("block_times", str);
        }
        catch (Exception e) {
            Logger.error("NEStatisticsManager", "buildStatisticsData = " + e.toString());
        }

        Logger.debug("NEStatisticsManager", "buildStatisticsInfo: " + jsonObject);
        // Same slash unescaping as the connection report, so both payloads format URLs alike.
        return jsonObject.toString().replace("\\/", "/");
    }

}
