package com.torvevia.principalfileimport;

import com.crystaldecisions.sdk.exception.SDKException;

import java.util.Map;
import java.util.Set;

/**
 * The result of committing the parsed file, via {@link PrincipalFileImportEngine#readAndCommit} or {@link IReadAndCommitResult#getUpdateResult}.
 */
public interface IUpdateResult {


    /**
     * Resolves object IDs to names.
     *
     * @param ids The object IDs to resolve, as given by the commit errors and warnings.
     *
     * @return the names corresponding to the object IDs.
     */
    public Set<String> resolveNames(Set<Integer> ids);

    /**
     * @return The SDKException that was thrown when commitment was attempted, or null if there was no exception thrown.
     */
    public SDKException getCommitFatalException();

    /**
     * @return The IDs of the objects that had errors on commitment, keyed by error message.
     */
    public Map<String, Set<Integer>> getCommitErrors();

    /**
     * @return the IDs of the objects that had warnings on commitment, keyed by warning message.
     */
    public Map<String, Set<Integer>> getCommitWarnings();

    /**
     * @return The numbers of commit attempts.
     */
    public Map<String, Integer> getCommitAttemptCounts();

    /**
     * @return The result of removing the missing principals from groups.
     */
    public IRemovalResult getRemovalResult();

    /**
     * Get warning information for update.
     * 
     * @return the update warnings.
     */
    public Map<String, Set<String>> getUpdateWarnings();

    /**
     * Information on the changes made to groups when removing missing principals from them.
     */
    public interface IRemovalResult {

        /**
         * @return the objects which were not found.
         */
        public Set<String> getObjectsNotFound();
    }
}
