/*
 * Stand-in for the outside content-store SDK, which no registry here serves: only the members
 * that this library calls.
 */
package com.crystaldecisions.sdk.occa.infostore;

/**
 * A collection of info objects, iterated as plain objects.
 */
public interface IInfoObjects extends Iterable<Object> {

    /**
     * Drops the object from this collection.
     */
    boolean remove(Object infoObject);

    /**
     * Marks the object for removal at the next commit; it stays in this collection.
     */
    void delete(IInfoObject infoObject);

    /**
     * Takes the object into this collection and returns it as held here.
     */
    IInfoObject copy(IInfoObject infoObject, int flags);
}
