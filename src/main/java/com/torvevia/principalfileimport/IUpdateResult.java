package com.torvevia.principalfileimport;

import com.crystaldecisions.sdk.exception.SDKException;

import java.util.Map;
import java.util.Set;

/**
 * The result of committing the parsed file, via {@link PrincipalFileImportEngine#readAndCommit} or {@link IReadAndCommitResult#getUpdateResult}.
 */
public interface IUpdateResult {


    /**
     * Resolves line numbers to names.
     *
     * @param lineNumbers The line numbers to resolve.
     *
     * @return the names corresponding to the line numbers.
     */
    public Set<String> resolveNames(Set<Integer> lineNumbers);

    /**
     * @return The SDKException that was thrown when commitment was attempted, or null if there was no exception thrown.
     */
    public SDKException getCommitFatalException();

    /**
     * @return The set of line numbers of accounts that had errors on commitment.
     */
    public Map<String, Set<Integer>> getCommitErrors();

    /**
     * @return the set of line numbers of accounts that had warnings on commitment.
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
