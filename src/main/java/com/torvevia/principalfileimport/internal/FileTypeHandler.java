/*
 * Routes each import request by file type to a new handler subclass, which supplies the line
 * factory for parsing and the updater for committing. Each operation builds a PrincipalFileParser
 * over the given reader, using a double quote as delimiter and a comma as separator, and gets its
 * lines as an Iterable. The commit path passes that Iterable to the updater and commits. The
 * verify path walks it to the end. Both paths fetch the parser's read result last and close the
 * parser in a finally block, where a failed close is only traced.
 */
package com.torvevia.principalfileimport.internal;

import com.torvevia.principalfileimport.FileType;
import com.torvevia.principalfileimport.IReadAndCommitResult;
import com.torvevia.principalfileimport.IReadResult;
import com.torvevia.principalfileimport.IUpdateResult;
import com.torvevia.principalfileimport.PFITraceLog;
import com.torvevia.principalfileimport.internal.line.DBCredentialLine;
import com.torvevia.principalfileimport.internal.line.ILineFactory;
import com.torvevia.principalfileimport.internal.line.Line;
import com.torvevia.principalfileimport.internal.line.PrincipalInfoLine;
import com.torvevia.principalfileimport.internal.parser.PrincipalFileParser;
import com.torvevia.principalfileimport.internal.updater.DBCredentialUpdater;
import com.torvevia.principalfileimport.internal.updater.IUpdater;
import com.torvevia.principalfileimport.internal.updater.PrincipalInfoUpdater;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoStore;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Locale;

/**
 * Handles FileType-specific operations.
 *
 * @param <L> The type of the line returned by the parser (depends on the type of the file).
 */
public abstract class FileTypeHandler<L extends Line> {
    
    
    /**
     * Passed as the parser's delimiter for every file type; the separator below is likewise
     * shared.
     */
    private static final String DELIMITER = "\"";
    private static final String SEPARATOR = ",";
    
    
    public static IReadAndCommitResult readAndCommit(FileType fileType, InputStreamReader fileReader,
            IInternalInfoStore internalInfoStore, Locale locale) throws SDKException, IOException {
        return getHandler(fileType).readAndCommit(fileReader, internalInfoStore, locale);
    }

    public static IReadResult readAndVerify(FileType fileType, InputStreamReader fileReader, Locale locale) throws IOException {
        return getHandler(fileType).readAndVerify(fileReader, locale);
    }
    
    /**
     * Returns the handler for a given file type.
     * 
     * @param fileType The file type for which to get a handler instance.
     * 
     * @return The handler.
     */
    private static FileTypeHandler<?> getHandler(FileType fileType) {
        // A new handler is created on each call, so no handler state carries over between imports;
        // a null fileType makes this switch throw NullPointerException.
        switch (fileType) {
            case PRINCIPAL_INFO:
                return new PrincipalInfoHandler();
            case DB_CREDENTIAL:
                return new DBCredentialHandler();
            default:
                // Reached only if FileType gains a constant that has no case here.
                throw new IllegalArgumentException();
        }
    }

    
    /**
     * Empty protected constructor.
     */
    protected FileTypeHandler() {
    }
    
    
    /**
     * Each call makes a new parser over the reader, so the reader belongs to that parser, which
     * the callers below close.
     */
    private PrincipalFileParser<L> getParserInstance(InputStreamReader fileReader, Locale locale) {
        return new PrincipalFileParser<>(fileReader, DELIMITER, SEPARATOR, getLineFactoryInstance(), locale);
    }

    
    private IReadAndCommitResult readAndCommit(InputStreamReader fileReader, IInternalInfoStore internalInfoStore,
            Locale locale) throws SDKException, IOException {
        PrincipalFileParser<L> parser = getParserInstance(fileReader, locale);
        // Declared final outside the try so the anonymous result can capture them; if reading or
        // committing throws, the exception propagates after the parser is closed and no result is
        // built.
        final IUpdateResult updateResult;
        final IReadResult readResult;
        try {
            Iterable<L> lines = parser.read();
            updateResult = getUpdaterInstance(internalInfoStore, lines).commit(locale);
            // Fetched only after commit returns, so the read result is taken once the updater has
            // had the lines.
            readResult = parser.getReadResult();
        } finally {
            try {
                parser.close();
            } catch (IOException e) {
                // Traced at S importance and swallowed so a close failure cannot replace the
                // result or an exception already leaving the try.
                PFITraceLog.S(e); // Safe to ignore
            }
        }
        // The result holds the two values computed above and never recomputes them.
        return new IReadAndCommitResult() {
            @Override
            public IReadResult getReadResult() {
                return readResult;
            }
            @Override
            public IUpdateResult getUpdateResult() {
                return updateResult;
            }
        };
    }

    private IReadResult readAndVerify(InputStreamReader fileReader, Locale locale) throws IOException {
        PrincipalFileParser<L> parser = getParserInstance(fileReader, locale);
        try {
            Iterable<L> lines = parser.read();
            // Consume all lines so the parser reads the whole file.
            for (Iterator<L> curIter = lines.iterator(); curIter.hasNext();) {
                curIter.next();
            }
            return parser.getReadResult();
        } finally {
            try {
                parser.close();
            } catch (IOException e) {
                PFITraceLog.S(e); // Safe to ignore
            }
        }
    }

    /**
     * Called once per operation, when the parser is constructed.
     */
    protected abstract ILineFactory<L> getLineFactoryInstance();

    /**
     * Receives the parser's lines Iterable as is.
     */
    protected abstract IUpdater getUpdaterInstance(IInternalInfoStore internalInfoStore, Iterable<? extends L> lines);
    
    
    //--- Type-Specific Handlers ---//
    
    
    private static class PrincipalInfoHandler extends FileTypeHandler<PrincipalInfoLine> {
        
        /**
         * Pairs PrincipalInfoLine parsing with PrincipalInfoUpdater for the PRINCIPAL_INFO file
         * type.
         */
        @Override
        protected ILineFactory<PrincipalInfoLine> getLineFactoryInstance() {
            return PrincipalInfoLine.getFactory();
        }
        
        @Override
        protected IUpdater getUpdaterInstance(IInternalInfoStore internalInfoStore,
                Iterable<? extends PrincipalInfoLine> lines) {
            return new PrincipalInfoUpdater(internalInfoStore, lines);
        }
        
    }
    
    /**
     * Pairs DBCredentialLine parsing with DBCredentialUpdater for the DB_CREDENTIAL file type.
     */
    private static class DBCredentialHandler extends FileTypeHandler<DBCredentialLine> {
        
        @Override
        protected ILineFactory<DBCredentialLine> getLineFactoryInstance() {
            return DBCredentialLine.getFactory();
        }
        
        @Override
        protected IUpdater getUpdaterInstance(IInternalInfoStore internalInfoStore,
                Iterable<? extends DBCredentialLine> lines) {
            return new DBCredentialUpdater(internalInfoStore, lines);
        }
        
    }
    
    
}
