/*
 * Stand-in for the outside content-store SDK, which no registry here serves: only the members
 * that this library calls.
 */
package com.crystaldecisions.sdk.occa.infostore.internal;

public interface IInternalInfoObject {

    /**
     * @return true until a commit stores the object.
     */
    boolean isNew();
}
