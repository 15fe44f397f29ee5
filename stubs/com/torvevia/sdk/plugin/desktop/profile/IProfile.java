/*
 * Stand-in for the outside content-store SDK, which no registry here serves: only the members
 * that this library calls.
 */
package com.torvevia.sdk.plugin.desktop.profile;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IProfile extends IInfoObject {
}
