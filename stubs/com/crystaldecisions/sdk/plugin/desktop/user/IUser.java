/*
 * Stand-in for the outside content-store SDK, which no registry here serves: only the members
 * that this library calls.
 */
package com.crystaldecisions.sdk.plugin.desktop.user;

import com.torvevia.sdk.plugin.desktop.common.ISystemPrincipal;

public interface IUser extends ISystemPrincipal {

    void setNewPassword(String password);

    void setPasswordToChangeAtNextLogon(boolean toChange);

    void setPasswordChangeAllowed(boolean allowed);

    void setConnection(int connection);

    IUserAliases getAliases();

    void setFullName(String fullName);

    void setEmailAddress(String emailAddress);

    void setProfileString(String name, String value);

    void removeProfileString(String name);

    void addSecondaryCredential(String name, String value);

    void removeSecondaryCredential(String name);
}
