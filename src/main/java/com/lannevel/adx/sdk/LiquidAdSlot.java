/*
 * A slot built through Builder, which can set only the id. orientation therefore stays 1 and
 * adCount stays 0.
 */
package com.lannevel.adx.sdk;

/**
 * One ad request's slot: the slot id, plus the orientation and count the loaders read.
 */
public class LiquidAdSlot {

    private long slotId;
    /**
     * Defaults to 1, and no setter exists to change it.
     */
    private int orientation = 1;
    private int adCount;

    public long getSlotId() {
        return slotId;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        /**
         * Builder fills one slot, and build() returns that same object every time.
         */
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public LiquidAdSlot build() {
            return slot;
        }
    }
}
