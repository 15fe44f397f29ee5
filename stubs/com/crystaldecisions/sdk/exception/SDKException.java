/*
 * Stand-in for the outside content-store SDK, which no registry here serves: only the members
 * that this library calls.
 */
package com.crystaldecisions.sdk.exception;

public class SDKException extends Exception {

    private static final long serialVersionUID = 1L;

    public SDKException(String message) {
        super(message);
    }
}
