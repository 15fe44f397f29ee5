/*
 * Verifies the printed read report. A principal file is verified in English and printed with a
 * two-space indent into a string, and the platform line separator is then turned into "\n" so the
 * expected text is the same on every platform. The report shows the counts, then one block per
 * error message with its line numbers.
 */
package com.torvevia.principalfileimport;

import org.junit.Test;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class ResultPrinterEngineTest {

    private static String print(String... lines) throws IOException {
        IReadResult readResult = PrincipalFileImportEngine.readAndVerify(
                FileType.PRINCIPAL_INFO, ReadAndVerifyTest.reader(lines), Locale.ENGLISH);
        StringWriter out = new StringWriter();
        PrintWriter printer = new PrintWriter(out);
        ResultPrinterEngine.printReadResult(printer, Locale.ENGLISH, "  ", readResult);
        printer.flush();
        return out.toString().replace(System.lineSeparator(), "\n");
    }

    @Test
    public void printReadReport() throws IOException {
        // Printed line numbers start at 1: the bogus line, number 2 in the read result, prints as
        // 3.
        assertEquals("Read report:\n"
                + "  Lines read: 3\n"
                + "  Blank lines: 1\n"
                + "\n"
                + "Lines: 3\n"
                + "Error: Invalid action \"bogus\": the action must be add or remove.\n"
                + "\n",
                print("add,Sales,alice", "", "bogus,Sales,bob"));
    }

    @Test
    public void errorsFollowTheirFirstFailingLine() throws IOException {
        assertEquals("Read report:\n"
                + "  Lines read: 5\n"
                + "  Blank lines: 0\n"
                + "\n"
                + "Lines: 1, 4\n"
                + "Error: The user name is blank.\n"
                + "\n"
                + "Lines: 2, 3, 5\n"
                + "Error: The group name is blank.\n"
                + "\n",
                print("add,Sales, ", "add,,alice", "add,,bob", "add,Sales,  ", "add,,carol"));
    }
}
