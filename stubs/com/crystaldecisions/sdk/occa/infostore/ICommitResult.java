/*
 * Stand-in for the outside content-store SDK, which no registry here serves: only the members
 * that this library calls.
 */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ICommitResult {

    /**
     * @return the failure of the whole commit, or null.
     */
    SDKException getFatalException();

    ICommitErrors getErrors();

    ICommitWarnings getWarnings();
}
