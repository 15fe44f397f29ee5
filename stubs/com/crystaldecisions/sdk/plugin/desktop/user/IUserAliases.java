/*
 * Stand-in for the outside content-store SDK, which no registry here serves: only the members
 * that this library calls.
 */
package com.crystaldecisions.sdk.plugin.desktop.user;

public interface IUserAliases {

    void addNew(String alias, boolean flag);
}
