package com.torvevia.principalfileimport;

import com.torvevia.principalfileimport.internal.FileTypeHandler;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoStore;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Main principal file import class, for reading, verifying (preview) and performing (commit) the imports.
 */
public class PrincipalFileImportEngine {


    /**
     * Forbid instantiation of this utility class.
     */
    private PrincipalFileImportEngine() {
        // Throwing also blocks reflective construction; every entry point is static.
        throw new UnsupportedOperationException();
    }


    /**
     * Reads the entire file and performs the commit via InfoStore,
     * and returns the results of the read operation and of the corresponding commit.
     *
     * @param fileType The type of the input file.
     *
     * @param fileReader The reader from which to read the file.
     *
     * @param internalInfoStore The IInternalInfoStore for reading/querying/updating the infoStore.
     *
     * @param locale The locale for generating messages.
     *
     * @return The results of the read operation and of the corresponding commit.
     *
     * @throws IOException on I/O errors reading from the reader.
     *
     * @throws SDKException in case of severe errors.
     */
    public static IReadAndCommitResult readAndCommit(FileType fileType, InputStreamReader fileReader,
            IInternalInfoStore internalInfoStore, Locale locale) throws SDKException, IOException {
        // This dispatches on fileType, so a null fileType throws NullPointerException from the
        // switch. The parser is closed whether the commit returns or throws.
        return FileTypeHandler.readAndCommit(fileType, fileReader, internalInfoStore, locale);
    }

    /**
     * Reads the entire file and returns the results of the read operation.
     * The returned results can be used for previewing the imports and checking for parsing errors.
     *
     * @param fileType The type of the input file.
     *
     * @param fileReader The reader from which to read the file.
     *
     * @param locale The locale for generating messages.
     *
     * @return The results of the read operation. See also {@link IReadResult#getErrors()}.
     *
     * @throws IOException on I/O errors reading from the reader.
     */
    public static IReadResult readAndVerify(FileType fileType, InputStreamReader fileReader, Locale locale) throws IOException {
        // Nothing is written to the InfoStore here, but every line is still read so that the
        // counts and errors cover the whole file.
        return FileTypeHandler.readAndVerify(fileType, fileReader, locale);
    }


}
