/*
 * Stand-in for the outside trace library, which no registry here serves: only the members that
 * this library calls. Each event is handed on to java.util.logging.
 */
package com.sap.tracelog;

/**
 * The severity of an event.
 */
public enum Sev {
    None, Success, Warning, Error, Assert, Fatal
}
