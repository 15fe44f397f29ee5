package com.torvevia.principalfileimport;

/**
 * The result of parsing the file, via {@link PrincipalFileImportEngine#readAndCommit},
 * and the result of the corresponding commit.
 */
public interface IReadAndCommitResult {


    /**
     * The read result is taken only after the commit has iterated the parsed lines.
     */
    IReadResult getReadResult();

    IUpdateResult getUpdateResult();


}
