/*
 * Stand-in for the outside trace library, which no registry here serves: only the members that
 * this library calls. Each event is handed on to java.util.logging.
 */
package com.sap.tracelog;

/**
 * The importance of an event, from XS to XL.
 */
public enum Imp {
    None, XS, S, M, L, XL
}
