/*
 * Stand-in for the outside content-store SDK, which no registry here serves: only the members
 * that this library calls.
 */
package com.torvevia.sdk.plugin.desktop.profile;

public interface IProfileValue {

    int getProfileID();

    void setFormula(String kind, String formula);
}
