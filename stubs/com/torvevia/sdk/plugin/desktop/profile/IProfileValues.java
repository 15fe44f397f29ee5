/*
 * Stand-in for the outside content-store SDK, which no registry here serves: only the members
 * that this library calls.
 */
package com.torvevia.sdk.plugin.desktop.profile;

import java.util.List;

/**
 * A principal's profile values, a raw list of IProfileValue.
 */
@SuppressWarnings("rawtypes")
public interface IProfileValues extends List {

    /**
     * @return a new value for the given profile, added to the list.
     */
    IProfileValue add(int profileId);
}
