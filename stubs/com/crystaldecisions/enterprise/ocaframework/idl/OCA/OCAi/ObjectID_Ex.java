/*
 * Stand-in for the outside content-store SDK, which no registry here serves: only the members
 * that this library calls.
 */
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAi;

/**
 * An object ID and its CUID.
 */
public class ObjectID_Ex {

    public final int id;

    public final String cuid;

    public ObjectID_Ex(int id, String cuid) {
        this.id = id;
        this.cuid = cuid;
    }
}
