/*
 * Wraps a shipment's tracking state and its list of trace entries, all read-only.
 */
package com.melneza.livemall.entity;

import java.util.List;

/**
 * Tracking of a shipment. The keys are capitalized like those of LogicsticsData; State "0"
 * means nothing was found.
 */
public class LogisticsList {
    private String State;
    private List<LogicsticsData> Traces;

    public String getState() {
        return State;
    }

    /**
     * Stays null unless filled, since nothing here initializes it.
     */
    public List<LogicsticsData> getTraces() {
        return Traces;
    }
}
