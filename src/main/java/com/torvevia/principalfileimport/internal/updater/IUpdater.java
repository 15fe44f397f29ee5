/*
 * Contract for applying a set of import lines and returning the result with messages localized for
 * the given locale.
 */
package com.torvevia.principalfileimport.internal.updater;

import com.torvevia.principalfileimport.IUpdateResult;
import com.crystaldecisions.sdk.exception.SDKException;

import java.util.Locale;

public interface IUpdater {
    IUpdateResult commit(Locale locale) throws SDKException;
}
