/*
 * Stand-in for the outside content-store SDK, which no registry here serves: only the members
 * that this library calls.
 */
package com.torvevia.sdk.plugin.desktop.common;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.torvevia.sdk.plugin.desktop.profile.IProfileValues;

/**
 * A user or a group.
 */
public interface ISystemPrincipal extends IInfoObject {

    IProfileValues getProfileValues();
}
