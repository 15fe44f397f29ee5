/*
 * Stand-in for the outside trace library, which no registry here serves: only the members that
 * this library calls. Each event is handed on to java.util.logging.
 */
package com.sap.tracelog.util;

/**
 * Where an event comes from.
 */
public enum CallPoint {
    /**
     * The code that called the method which hands the event to {@link com.sap.tracelog.EventInfo}.
     */
    CALLER
}
