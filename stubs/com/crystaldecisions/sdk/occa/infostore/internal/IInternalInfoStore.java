/*
 * Stand-in for the outside content-store SDK, which no registry here serves: only the members
 * that this library calls.
 */
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.CommitMode;
import com.crystaldecisions.sdk.occa.infostore.ICommitResult;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

/**
 * The InfoStore that the caller hands in.
 */
public interface IInternalInfoStore {

    IInfoObjects query(String query) throws SDKException;

    /**
     * @return count IDs, with their CUIDs, never handed out before.
     */
    ObjectID_Ex[] getNewIDs(int count) throws SDKException;

    /**
     * @return a new object of the given kind with the given ID.
     */
    IInfoObject newInfoObject(String kind, ObjectID_Ex id) throws SDKException;

    ICommitResult commit(IInfoObjects infoObjects, boolean flag, CommitMode mode) throws SDKException;
}
