/*
 * Stand-in for the outside content-store SDK, which no registry here serves: only the members
 * that this library calls.
 */
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Locale;
import java.util.Set;

/**
 * One error or warning of a commit, and the IDs of the objects it concerns.
 */
public interface ICommitResultInfo {

    Set<Integer> getIDs();

    String getLocalizedMessage(Locale locale);
}
