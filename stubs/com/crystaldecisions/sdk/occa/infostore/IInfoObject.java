/*
 * Stand-in for the outside content-store SDK, which no registry here serves: only the members
 * that this library calls.
 */
package com.crystaldecisions.sdk.occa.infostore;

public interface IInfoObject {

    int getID();

    String getCUID();

    String getKind();

    String getTitle();

    void setTitle(String title);
}
