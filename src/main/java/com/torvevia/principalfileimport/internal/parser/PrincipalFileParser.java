package com.torvevia.principalfileimport.internal.parser;

import com.torvevia.principalfileimport.IReadResult;
import com.torvevia.principalfileimport.PFITraceLog;
import com.torvevia.principalfileimport.internal.line.ILineFactory;
import com.torvevia.principalfileimport.internal.line.Line;
import com.torvevia.principalfileimport.internal.resource.Resources;
import com.torvevia.principalfileimport.internal.util.PullIterator;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;


/**
 * Splits each text line into fields and builds an L through the factory. Invalid lines are skipped
 * and recorded in readErrors.
 */
public class PrincipalFileParser <L extends Line>
{
    private final LineNumberReader lineReader;
    private final String           delimiter;
    private final String           separator;
    private final ILineFactory<L>  lineFactory;
    private final Locale           locale;
    
    /**
     * Maps each localized error message to the zero-based numbers of the lines that produced it.
     * Lines with the same message share one list.
     */
    private final Map<String, List<Integer>> readErrors = new HashMap<String, List<Integer>>();
    
    private int numLinesRead  = 0;
    private int numEmptyLines = 0;
    
    private boolean     hasRead      = false;
    /**
     * Only the first read failure is kept and rethrown by getReadResult. Later ones go to
     * PFITraceLog.M.
     */
    private IOException sunkException = null;
    
    
    public PrincipalFileParser(
            Reader file, String delimiter, String separator, ILineFactory<L> lineFactory,
            Locale locale)
    {
        // The delimiter and the separator must differ and be non-empty. startsWith rejects empty
        // strings, and equal strings would make an opening delimiter look like a separator.
        if (delimiter.equals(separator))
            throw new IllegalArgumentException();
        if (0==delimiter.length())
            throw new IllegalArgumentException(); // the delimiter must be non-empty
        if (0==separator.length())
            throw new IllegalArgumentException(); // the separator must be non-empty
        
        this.lineReader  = new LineNumberReader(file);
        this.delimiter   = delimiter;
        this.separator   = separator;
        this.lineFactory = lineFactory;
        this.locale      = locale;
    }
    
    
    /**
     * The returned Iterable gives an iterator only once, because the reader is consumed. A second
     * iterator() call throws.
     */
    public Iterable<L> read()
    {
        // this method can be called only once
        
        return new Iterable<L>()
            {
                public Iterator<L> iterator()
                {
                    if (hasRead)
                        throw new IllegalStateException();
                    
                    hasRead = true;
                    return new LineIterator();
                }
            };
    }
    
    /**
     * Meant to be called after iteration. The result reads the live counters and map rather than a
     * snapshot. If a read failed, the first IOException is thrown instead.
     */
    public ReadResult getReadResult() throws IOException
    {
        if (null == sunkException)
            return new ReadResult();
        
        throw sunkException;
    }
    
    public void close() throws IOException
    {
        lineReader.close();
    }
    
    
    private void sinkException(IOException e)
    {
        if (null == sunkException)
            sunkException = e;
        else
            PFITraceLog.M(e);
    }
    
    
    /**
     * A read failure ends iteration the same way end of file does. The failure surfaces through
     * getReadResult.
     */
    private class LineIterator extends PullIterator<L>
    {
        // precondition: the line reader points to the beginning of the file
        // postcondition: the line reader points to the end of the file
        
        @Override
        protected L getNextValue()
        {
            while (true) // iterate until (1) we have found a valid line or
                         // (2) there are no other lines to assess
            {
                // Taken before readLine, so line numbers are zero-based: the first line is 0.
                int curLineNumber  = lineReader.getLineNumber();
                String curTextLine;
                try
                {
                    curTextLine = lineReader.readLine();
                }
                catch (IOException e)
                {
                    sinkException(e);
                    return null;
                }
                
                if (null == curTextLine)
                    return null; // we are at the end of the file
                // Counts every line read, including empty and invalid ones.
                numLinesRead++;
                
                
                // skip empty lines (ignoring BOM, if present)
                if (0==curLineNumber && curTextLine.length()>0 && '\ufeff'==curTextLine.charAt(0))
                    curTextLine = curTextLine.substring(1);
                
                // A byte order mark is stripped on line 0 only, before this check, so a line
                // holding just a BOM counts as empty. Whitespace-only lines are skipped without an
                // error.
                if (0 == curTextLine.trim().length())
                {
                    numEmptyLines++;
                    continue;
                }
                
                
                // prepend a separator, so that every field starts with one
                StringBuilder partialTextLine = new StringBuilder(separator.length()+curTextLine.length());
                // With separator ",", "a,b" becomes ",a,b" and yields "a" and "b". "a," becomes
                // ",a," and yields "a" and "".
                partialTextLine.append(separator);
                partialTextLine.append(curTextLine);
                
                String errorMessage;
                try
                {
                    List<String> fields = new ArrayList<String>();
                    // Always produces at least one field. Each call removes one leading separator
                    // and leaves the next one in place, so the loop ends only when the buffer is
                    // empty.
                    do
                    {
                        String curField = consumeFieldUpToSeparator(partialTextLine);
                        fields.add(curField);
                    }
                    while (partialTextLine.length() > 0);
                    
                    L result = lineFactory.getInstance(fields);
                    // A line that checkInvalidity rejects is recorded below and not returned, and
                    // the loop moves on.
                    errorMessage = result.checkInvalidity(locale);
                    if (null == errorMessage)
                        return result;      // we have a valid line
                } // end of the parsing try...catch block
                catch (FileParseException e)
                {
                    // Parse errors and validation errors share readErrors, keyed by their
                    // localized message.
                    errorMessage = e.getMessage();
                }
                
                // checkInvalidity() or consumeFields returned an error message => add to the map
                List<Integer> lineNumbers = readErrors.get(errorMessage);
                if (null == lineNumbers)
                {
                    lineNumbers = new ArrayList<Integer>();
                    readErrors.put(errorMessage, lineNumbers);
                }
                lineNumbers.add(curLineNumber);
            }
        }
        
        
        /**
         * With separator "," and delimiter '"', the buffer ,"a""b",c returns a"b and leaves ,c.
         */
        private String consumeFieldUpToSeparator(StringBuilder restOfTextLine) throws FileParseException
        {
            // precondition: the line buffer starts with a separator string.
            // 
            // e.g., the field "value" in the line "name,"value",remove" is a quoted
            // field, while the field "value" in the line "name, "value",remove" is
            // not a quoted field.
            //
            // postcondition: if the method succeeds, the first field will be
            // consumed (strip left delimiters and the leading separator from
            // restOfTextLine).
            
            assert startsWith(restOfTextLine, 0, separator);
            
            
            restOfTextLine.delete(0, separator.length());
            
            // consume the field
            {
                // Only a delimiter right after the separator opens a quoted field. A leading space
                // keeps the quotes literal.
                boolean isDelimited = startsWith(restOfTextLine, 0, delimiter);
                if (isDelimited)
                    restOfTextLine.delete(0, delimiter.length());
                
                String boundary = isDelimited? delimiter : separator;
                
                int iBoundary = restOfTextLine.indexOf(boundary);
                if (isDelimited)
                {
                    // check that we actually have a separator (closing delimiter)
                    if (-1 == iBoundary)
                        throw new FileParseException("parser.error.closingDelimiterNotFound", locale);
                    
                    // The buffer keeps this first delimiter so that the helper can tell a closing
                    // delimiter from a doubled, escaped one.
                    String result = restOfTextLine.substring(0, iBoundary); // copy the field _not_  deleting the separator (the closing delimiter)
                    restOfTextLine.delete(0, iBoundary);        // don't delete the separator (the closing delimiter)
                    
                    result += consumeDelimitedFieldAndDelimiter(restOfTextLine);
                    return result;
                }
                else
                {
                    // we might be at the end of the line
                    if (-1 == iBoundary)
                    {
                        // Last field: take the rest of the line and empty the buffer, which ends
                        // the field loop.
                        String result = restOfTextLine.toString();
                        restOfTextLine.delete(0, restOfTextLine.length());
                        return result;
                    }
                    else
                    {
                        String result = restOfTextLine.substring(0, iBoundary); // copy the field _not_ deleting the separator
                        // Leaving the separator in place keeps the precondition true for the next
                        // call.
                        restOfTextLine.delete(0, iBoundary);        // don't delete the separator
                        return result;
                    }
                }
            }
        }
        
        
        /**
         * A doubled delimiter stands for one literal delimiter. For example, the buffer ""b",c
         * returns "b and leaves ,c.
         */
        private String consumeDelimitedFieldAndDelimiter(StringBuilder restOfTextLine) throws FileParseException
        {
            // precondition: we have just consumed an opening delimiter
            // 
            // postcondition: if the method succeeds, the closing delimiter will be consumed
            //
            // when the method exits, the delimiters and escaped delimiters will have been
            //   stripped off restOfTextLine
            
            
            StringBuilder result   = new StringBuilder(restOfTextLine.length());
            
            String endOfBuffer;
            int iCurrent = 0;
            while (true)
            {
                int iDelimiter = restOfTextLine.indexOf(delimiter, iCurrent);
                if (-1 == iDelimiter)
                    throw new FileParseException("parser.error.closingDelimiterNotFound", locale);
                
                result.append(restOfTextLine.substring(iCurrent, iDelimiter));
                // Remembers what follows the delimiter, so that the deletion below removes exactly
                // through the closing delimiter.
                endOfBuffer = restOfTextLine.substring(iDelimiter+delimiter.length());
                
                // A delimiter at the very end of the line compares against "" and counts as
                // closing.
                if (!startsWith(restOfTextLine, iDelimiter+delimiter.length(), delimiter))
                    break;          // we found a _single_ delimiter (i.e., the field's closing delimiter)
                
                // prepare to keep on searching
                result.append(delimiter);
                // Skips both delimiters of the escaped pair.
                iCurrent = iDelimiter + delimiter.length() * 2;
            }
            
            // consume the buffer, up to the field's closing delimiter (but included)
            restOfTextLine.delete(0, restOfTextLine.length()-endOfBuffer.length());
            
            // Only a separator or the end of the line may follow the closing delimiter. For
            // example, "a"b fails here.
            if (restOfTextLine.length() > 0 && !PrincipalFileParser.startsWith(restOfTextLine, 0, separator))
                throw new FileParseException("parser.error.delimiterNotAtEnd", locale);
            
            return result.toString();
        }
    }
    
    
    /**
     * An index equal to the text length yields false.
     */
    private static boolean startsWith(StringBuilder text, int index, String subStr)
    {
        if (0==subStr.length())
            throw new IllegalArgumentException();
        
        return text.substring(index).startsWith(subStr);
    }
    
    
    private static class FileParseException extends Exception
    {
        private static final long serialVersionUID = 0; // no object serialization
        
        public FileParseException(String errorKey, Locale locale)
        {
            // The message is resolved now, in the parser's locale, and becomes the readErrors key.
            super(Resources.getString(errorKey, locale));
        }
    } // end of "private static class FileParseException ..."
    
    
    private class ReadResult implements IReadResult // inner class
    {
        public Map<String, List<Integer>> getErrors()
        {
            return readErrors;
        }
        
        public int getLineCount()
        {
            return numLinesRead;
        }
        
        public int getEmptyLineCount()
        {
            return numEmptyLines;
        }
    }
}
