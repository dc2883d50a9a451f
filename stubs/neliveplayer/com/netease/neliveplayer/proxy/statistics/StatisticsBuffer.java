// Stand-in for the NetEase NELivePlayer SDK statistics sample buffer (parallel arrays, one slot a sample).
package com.netease.neliveplayer.proxy.statistics;

import java.util.ArrayList;

public class StatisticsBuffer {
    public int count;
    public final int capacity;
    public final long[] times;
    public final int[] videoKbps;
    public final int[] videoFps;
    public final int[] decodeFps;
    public final int[] playFps;
    public final int[] audioKbps;
    public final int[] blockCount;
    public final int[] flushBuffer;
    public final int[] bsContent;
    public final long[] decodeTime;
    public final long[] ptsDiff;
    public final long[] displayTimeDiff;
    public final long[] timeDelay;
    public final long[] videoCacheDuration;
    public final long[] videoCacheBytes;
    public final long[] videoCachePackets;
    public final long[] audioCacheDuration;
    public final long[] audioCacheBytes;
    public final long[] audioCachePackets;
    public final float[] avPtsDiff;
    public final String[] resolutions;
    public final ArrayList<String> blockDurations = new ArrayList<>();

    public StatisticsBuffer(int capacity) {
        this.capacity = capacity;
        times = new long[capacity];
        videoKbps = new int[capacity];
        videoFps = new int[capacity];
        decodeFps = new int[capacity];
        playFps = new int[capacity];
        audioKbps = new int[capacity];
        blockCount = new int[capacity];
        flushBuffer = new int[capacity];
        bsContent = new int[capacity];
        decodeTime = new long[capacity];
        ptsDiff = new long[capacity];
        displayTimeDiff = new long[capacity];
        timeDelay = new long[capacity];
        videoCacheDuration = new long[capacity];
        videoCacheBytes = new long[capacity];
        videoCachePackets = new long[capacity];
        audioCacheDuration = new long[capacity];
        audioCacheBytes = new long[capacity];
        audioCachePackets = new long[capacity];
        avPtsDiff = new float[capacity];
        resolutions = new String[capacity];
    }
}
