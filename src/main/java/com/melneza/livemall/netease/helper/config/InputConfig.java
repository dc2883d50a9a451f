package com.melneza.livemall.netease.helper.config;

import java.io.Serializable;

/**
 * Which extra input panels the bullet input offers besides plain text.
 */
public class InputConfig implements Serializable {
    public final boolean emojiEnabled;
    public final boolean voiceEnabled;
    public final boolean moreFunctionEnabled;

    public InputConfig(boolean emojiEnabled, boolean voiceEnabled, boolean moreFunctionEnabled) {
        this.emojiEnabled = emojiEnabled;
        this.voiceEnabled = voiceEnabled;
        this.moreFunctionEnabled = moreFunctionEnabled;
    }
}
