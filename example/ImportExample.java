/*
 * Reads the arguments as pairs of a file type name and a file path, and handles each file in two
 * passes. The first pass verifies the file and prints its read report. The second pass commits the
 * file into a single in-memory store that all pairs share, so a later file sees the objects an
 * earlier one created. After each commit it prints attempt counts, errors and warnings grouped by
 * message, update warnings, names not found for removal and any fatal exception. At the end it
 * lists everything the store holds.
 */
import com.torvevia.principalfileimport.FileType;
import com.torvevia.principalfileimport.IUpdateResult;
import com.torvevia.principalfileimport.PrincipalFileImportEngine;
import com.torvevia.principalfileimport.ResultPrinterEngine;

import memoryinfostore.MemoryInfoStore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The caller's part: for each TYPE FILE pair, previews the file, imports it into one in-memory
 * InfoStore and prints the update result; then prints the store's objects.
 */
public class ImportExample {

    public static void main(String[] args) throws Exception {
        Locale locale = Locale.ENGLISH;
        // Autoflush flushes only on println, so the final print of the store listing needs the
        // explicit flush at the end of main.
        PrintWriter out = new PrintWriter(new OutputStreamWriter(System.out, StandardCharsets.UTF_8), true);
        MemoryInfoStore infoStore = new MemoryInfoStore();
        // The condition stops at the last complete pair, so a trailing odd argument is ignored;
        // with three arguments only args[0] and args[1] are used.
        for (int i = 0; i + 1 < args.length; i += 2) {
            // valueOf throws IllegalArgumentException for a name that matches no constant, which
            // ends the run before that file is read.
            FileType fileType = FileType.valueOf(args[i]);
            out.println("=== " + fileType + " " + args[i + 1]);
            try (InputStreamReader reader = open(args[i + 1])) {
                ResultPrinterEngine.printReadResult(out, locale, "  ",
                        PrincipalFileImportEngine.readAndVerify(fileType, reader, locale));
            }
            IUpdateResult result;
            // The preview's reader is already closed, so a fresh reader is opened and the commit
            // reads the file again from its start.
            try (InputStreamReader reader = open(args[i + 1])) {
                result = PrincipalFileImportEngine.readAndCommit(fileType, reader, infoStore, locale).getUpdateResult();
            }
            out.println("Commit attempts: " + result.getCommitAttemptCounts());
            printByMessage(out, "Commit error", result.getCommitErrors(), result);
            printByMessage(out, "Commit warning", result.getCommitWarnings(), result);
            out.println("Update warnings: " + result.getUpdateWarnings());
            out.println("Not found: " + result.getRemovalResult().getObjectsNotFound());
            if (null != result.getCommitFatalException()) {
                out.println("Fatal: " + result.getCommitFatalException());
            }
            out.println();
        }
        out.println("=== Store");
        out.print(infoStore.listObjects());
        out.flush();
    }

    private static InputStreamReader open(String file) throws IOException {
        return new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
    }

    /**
     * Prints one line per message, and resolveNames turns that message's object IDs into names
     * through the same update result.
     */
    private static void printByMessage(PrintWriter out, String label, Map<String, Set<Integer>> byMessage,
            IUpdateResult result) {
        for (Map.Entry<String, Set<Integer>> entry : byMessage.entrySet()) {
            out.println(label + ": " + entry.getKey() + " " + result.resolveNames(entry.getValue()));
        }
    }
}
