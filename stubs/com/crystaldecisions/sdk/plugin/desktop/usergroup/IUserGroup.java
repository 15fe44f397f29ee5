/*
 * Stand-in for the outside content-store SDK, which no registry here serves: only the members
 * that this library calls.
 */
package com.crystaldecisions.sdk.plugin.desktop.usergroup;

import com.torvevia.sdk.plugin.desktop.common.ISystemPrincipal;

import java.util.Set;

public interface IUserGroup extends ISystemPrincipal {

    void setDescription(String description);

    /**
     * @return the IDs of the member users; changing the set changes the group.
     */
    Set<Integer> getUsers();
}
