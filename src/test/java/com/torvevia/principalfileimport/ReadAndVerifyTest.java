/*
 * Checks reading and verifying of import files with no store involved. The checks cover line
 * counts, blank-line counts, errors grouped by message with zero-based line numbers, and the
 * parser's handling of quotes, byte order marks and short lines. Expected messages are built from
 * Resources in English, so the checks follow the resource texts. reader is shared with the other
 * tests as their way to feed lines.
 */
package com.torvevia.principalfileimport;

import com.torvevia.principalfileimport.internal.line.PrincipalInfoLine;
import com.torvevia.principalfileimport.internal.parser.PrincipalFileParser;
import com.torvevia.principalfileimport.internal.resource.Resources;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class ReadAndVerifyTest {

    static InputStreamReader reader(String... lines) {
        // Joining with "\n" and adding a final newline ends every line, including the last; the
        // UTF-8 bytes are then read back the way a file would be.
        byte[] bytes = (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8);
        return new InputStreamReader(new ByteArrayInputStream(bytes), StandardCharsets.UTF_8);
    }

    private static IReadResult verify(FileType fileType, String... lines) throws IOException {
        return PrincipalFileImportEngine.readAndVerify(fileType, reader(lines), Locale.ENGLISH);
    }

    private static String msg(String key, Object... args) {
        return Resources.getString("line.formatError." + key, Locale.ENGLISH, args);
    }

    /** The expected errors, given as message, line numbers, message, line numbers... */
    private static Map<String, List<Integer>> errors(Object... messagesAndLines) {
        Map<String, List<Integer>> result = new HashMap<>();
        for (int i = 0; i < messagesAndLines.length; i += 2) {
            result.put((String) messagesAndLines[i], Arrays.asList((Integer[]) messagesAndLines[i + 1]));
        }
        return result;
    }

    private static Integer[] at(Integer... lines) {
        return lines;
    }

    /**
     * Goes around verification and uses the parser directly, with a double quote as the quote mark
     * and a comma as the separator.
     */
    private static List<PrincipalInfoLine> parse(String text) throws IOException {
        PrincipalFileParser<PrincipalInfoLine> parser = new PrincipalFileParser<>(
                new StringReader(text), "\"", ",", PrincipalInfoLine.getFactory(), Locale.ENGLISH);
        List<PrincipalInfoLine> lines = new ArrayList<>();
        for (PrincipalInfoLine line : parser.read()) {
            lines.add(line);
        }
        return lines;
    }

    @Test
    public void previewPrincipalFile() throws IOException {
        IReadResult result = verify(FileType.PRINCIPAL_INFO,
                "add,Sales,alice,Alice A,secret,alice@example.com,Region,EU",
                "",
                "bogus,Sales,bob",
                "add,Sales, ,Bob",
                "add,Sales,\"carol",
                "remove,Sales,bob",
                "add,Sales,dave,,,,Region,",
                "bogus,Sales,erin");

        assertEquals(8, result.getLineCount());
        assertEquals(1, result.getEmptyLineCount());
        assertEquals(errors(
                msg("invalidAction", "bogus"), at(2, 7),
                msg("blankUserName"), at(3),
                Resources.getString("parser.error.closingDelimiterNotFound", Locale.ENGLISH), at(4),
                msg("hasProfileNameButNoProfileValue"), at(6)),
                result.getErrors());
    }

    @Test
    public void previewDBCredentialFile() throws IOException {
        IReadResult result = verify(FileType.DB_CREDENTIAL,
                "add,alice,dbalice,dbsecret",
                "   ",
                "add,  ,dbbob,x",
                "add,carol,,x",
                "remove,dave",
                "delete,erin,x,y");

        assertEquals(6, result.getLineCount());
        assertEquals(1, result.getEmptyLineCount());
        assertEquals(errors(
                msg("blankUserName"), at(2),
                msg("emptyDBUserName"), at(3),
                msg("invalidAction", "delete"), at(5)),
                result.getErrors());
    }

    @Test
    public void principalLineRules() throws IOException {
        IReadResult result = verify(FileType.PRINCIPAL_INFO,
                "ADD,Sales,alice",                 // action in any case, a user line
                "add,Sales,,A group",              // a group line needs no user name
                "remove,,bob",                     // removing a user needs no group name
                "Remove,Sales",                    // removing a group
                "add,,alice",                      // adding a user needs the group name
                "add,,",                           // both blank: the group name error wins
                "add,Sales,   ",                   // a whitespace user name makes a user line
                "remove,   ,",                     // removing needs one name
                "add,Sales,alice,,,,  ,EU",
                "add,Sales,alice,,,,Region,  ",
                "add,Sales,,A group,,,,EU",
                "remove,,bob,,,,Region,",          // removing ignores the profile columns
                "add,Sales,alice,,,,   ,");        // whitespace name, no value

        assertEquals(errors(
                msg("blankGroupName"), at(4, 5, 7),
                msg("blankUserName"), at(6),
                msg("profileNameHasOnlyWhitespaces"), at(8, 12),
                msg("profileValueHasOnlyWhitespaces"), at(9),
                msg("hasProfileValueButBlankProfileName"), at(10)),
                result.getErrors());
    }

    @Test
    public void dbCredentialLineRules() throws IOException {
        IReadResult result = verify(FileType.DB_CREDENTIAL,
                "add,alice,   ,",                  // a whitespace DB user name and no password pass
                "remove,bob",                      // removing needs no DB user name
                "remove,,x",
                "add,carol");

        assertEquals(errors(
                msg("blankUserName"), at(2),
                msg("emptyDBUserName"), at(3)),
                result.getErrors());
    }

    @Test
    public void quotedFields() throws IOException {
        // Inside quotes a doubled quote stands for one quote, so "\"\"" is empty and four quotes
        // give a single quote character.
        List<PrincipalInfoLine> lines = parse(
                "add,\"Sales, EU\",\"al\"\"ice\",\"\",\"\"\"\"\n"
                + "add,Sales, \"bob\",x\"y\n");

        assertEquals("Sales, EU", lines.get(0).getGroupName());
        assertEquals("al\"ice", lines.get(0).getUserName());
        assertEquals("", lines.get(0).getUserFullName());
        assertEquals("\"", lines.get(0).getUserPassword());
        // A quote opens a field only right after the comma.
        assertEquals(" \"bob\"", lines.get(1).getUserName());
        // An unquoted field keeps a quote in its middle as text.
        assertEquals("x\"y", lines.get(1).getUserFullName());

        IReadResult result = verify(FileType.PRINCIPAL_INFO,
                "add,\"Sales,alice",
                "add,\"Sales\"\",alice",
                "add,\"Sales\"x,alice",
                "add,Sales,\"alice\" ");
        String delimiterNotAtEnd = Resources.getString("parser.error.delimiterNotAtEnd", Locale.ENGLISH);
        assertEquals(errors(
                Resources.getString("parser.error.closingDelimiterNotFound", Locale.ENGLISH), at(0, 1),
                delimiterNotAtEnd, at(2, 3)),
                result.getErrors());
    }

    @Test
    public void blankLinesAndByteOrderMark() throws IOException {
        // The byte order mark at the start of the text is dropped, so the first field reads add
        // and the group reads Sales.
        List<PrincipalInfoLine> lines = parse("\ufeffadd,Sales,alice\n");
        assertEquals(1, lines.size());
        assertEquals("Sales", lines.get(0).getGroupName());

        IReadResult result = verify(FileType.PRINCIPAL_INFO,
                "\ufeff",
                " \t ",
                "add,Sales,alice",
                "",
                "\ufeffadd,Sales,bob");            // only the first line loses its mark

        assertEquals(5, result.getLineCount());
        assertEquals(3, result.getEmptyLineCount());
        assertEquals(errors(msg("invalidAction", "\ufeffadd"), at(4)), result.getErrors());
    }

    @Test
    public void shortLinesReadMissingColumnsAsEmpty() throws IOException {
        List<PrincipalInfoLine> lines = parse("add,Sales,alice\nadd,Sales,,\n");

        assertEquals(2, lines.size());
        // Missing columns read as empty strings, not null.
        assertEquals("", lines.get(0).getUserEmail());
        assertEquals("", lines.get(0).getProfileValue());
        // An empty user name with a group name makes this a group record.
        assertEquals(true, lines.get(1).isGroupRecord());
        assertEquals("", lines.get(1).getGroupDescription());
    }
}
