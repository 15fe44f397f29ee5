package com.torvevia.principalfileimport;

import java.util.List;
import java.util.Map;

/**
 * The result of parsing the file, via {@link PrincipalFileImportEngine#readAndCommit},
 * {@link PrincipalFileImportEngine#readAndVerify}, or {@link IReadAndCommitResult#getReadResult}.
 */
public interface IReadResult {


    /**
     * The line numbers of all the errors encountered.
     * Uses 0-based line numbers.
     *
     * @return The line numbers of all the errors encountered, keyed by error message.
     */
    public Map<String, List<Integer>> getErrors();

    /**
     * @return The number of read lines.
     */
    public int getLineCount();

    /**
     * @return The number of empty lines.
     */
    public int getEmptyLineCount();


}
