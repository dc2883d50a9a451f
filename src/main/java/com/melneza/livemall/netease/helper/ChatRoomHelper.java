package com.melneza.livemall.netease.helper;

import java.util.Random;

/**
 * Picks the colour a chat line's name is drawn in.
 */
public class ChatRoomHelper {

    private static final String[] NAME_COLORS = {"#FFD25F", "#7FD6FF", "#FF9B6B", "#9BE37A", "#F59BFF"};

    private final Random random = new Random();
    private String[] colors;

    public void init() {
        colors = NAME_COLORS;
    }

    /**
     * One of the name colours, as "#RRGGBB"; init must have run.
     */
    public String getTextColor() {
        return colors[random.nextInt(colors.length)];
    }
}
