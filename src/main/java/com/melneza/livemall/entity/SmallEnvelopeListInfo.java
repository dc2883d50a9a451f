/*
 * Wraps a list of SmallEnvelope items; the list is null unless filled.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class SmallEnvelopeListInfo {
    private List<SmallEnvelope> envelope_list;

    public List<SmallEnvelope> getEnvelope_list() {
        return envelope_list;
    }
}
