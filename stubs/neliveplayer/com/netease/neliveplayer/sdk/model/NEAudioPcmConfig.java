// Stand-in for the NetEase NELivePlayer SDK audio PCM callback settings.
package com.netease.neliveplayer.sdk.model;

public class NEAudioPcmConfig {
    public int sampleRate;
    public int channels;

    public NEAudioPcmConfig(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }
}
