package com.torvevia.principalfileimport;

import com.torvevia.principalfileimport.internal.resource.Resources;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * For printing the results of the import process.
 */
public class ResultPrinterEngine {


    /**
     * Forbid instantiation of this utility class.
     */
    private ResultPrinterEngine() {
        // Throwing also blocks reflective construction; only the static methods are meant to be
        // used.
        throw new UnsupportedOperationException();
    }


    /**
     * @param printer The PrintWriter for printing the report to.
     *
     * @param locale The locale for the messages.
     *
     * @param indentation The indentation (left) to be used when printing the results.
     * It cannot be null.
     *
     * @param readResult The result of the read operation or of the read-commit combination. It cannot be null.
     */
    public static void printReadResult(PrintWriter printer, Locale locale, String indentation, IReadResult readResult) {
        final Resources.IStringResources res = Resources.getStringResources(locale);
        // Print parsing statistics.
        printer.println(res.getString("printResult.parsing.header"));
        // These totals are printed as returned; the 1-based shift applies only to the listed error
        // line numbers.
        printer.println(indentation + res.getString("printResult.parsing.numLinesRead", String.valueOf(readResult.getLineCount())));
        printer.println(indentation + res.getString("printResult.parsing.numBlankLines", String.valueOf(readResult.getEmptyLineCount())));
        printer.println();
        // Print the errors' messages and the corresponding line numbers.
        Map<String, List<Integer>> readErrors = readResult.getErrors();
        if (!readErrors.isEmpty()) {
            // Messages are ordered by their earliest failing line, so the report follows file
            // order. The sort is stable, so ties keep the iteration order of the errors map.
            for (String curReadErrorMsg : getKeysSortedByMinValue(readErrors)) {
                // Each list must be non-empty, since both Collections.min in the sort and
                // printLineNumbers fail on an empty list.
                List<Integer> curLineNumbers = readErrors.get(curReadErrorMsg);
                // Sort the line numbers for the report.
                List<Integer> sortedLineNumbers = new ArrayList<>(curLineNumbers);
                // Sorting a copy leaves the list held by the read result unchanged.
                Collections.sort(sortedLineNumbers);
                printLineNumbers(printer, res, sortedLineNumbers);
                printer.println(res.getString("printResult.prefix.error", curReadErrorMsg));
                printer.println();
            }
        }
    }

    /**
     * Prints the lines that include errors.
     *
     * @param printer The printer.
     *
     * @param res The localized resources.
     *
     * @param lineNumbers The 0-based line numbers to be printed; must not be empty; printed as 1-based line numbers.
     */
    private static void printLineNumbers(PrintWriter printer, Resources.IStringResources res, List<Integer> lineNumbers) {
        StringBuilder lineNumbersText = new StringBuilder();
        for (Integer curLineNumber : lineNumbers) {
            lineNumbersText.append(1 + curLineNumber).append(", "); // Change to 1-based line numbers for the report.
        }
        // For 0-based [0, 4], the buffer holds "1, 5, " and trimming leaves "1, 5". An empty list
        // would make the delete start at -2 and throw StringIndexOutOfBoundsException.
        lineNumbersText.delete(lineNumbersText.length() - 2, lineNumbersText.length()); // Remove the last ", ".
        printer.println(res.getString("printResult.parsing.lineNumbers", lineNumbersText.toString()));
    }

    /**
     * Returns a list containing the keys to a given map, sorted by ascending order of the minimum value of the corresponding value.
     *
     * @param map The map; must not contain null values.
     *
     * @return The keys, sorted by ascending order of the minimum value of the corresponding value.
     */
    private static <K, T extends Comparable<T>> List<K> getKeysSortedByMinValue(Map<K, ? extends Collection<? extends T>> map) {
        // Construct a map of key to the min value in its corresponding list - this is for faster sorting.
        final Map<K, T> key2minValue = new HashMap<>(map.size());
        for (Map.Entry<K, ? extends Collection<? extends T>> curEntry : map.entrySet()) {
            // Collections.min throws NoSuchElementException on an empty collection, so every value
            // needs at least one element.
            key2minValue.put(curEntry.getKey(), Collections.min(curEntry.getValue()));
        }
        List<K> result = new ArrayList<>(map.keySet());
        Collections.sort(result, new Comparator<K>() {
            @Override
            public int compare(K leftKey, K rightKey) {
                T leftMinValue = key2minValue.get(leftKey);
                T rightMinValue = key2minValue.get(rightKey);
                // The keys sort ascending by their minimum value: {a:[7,2], b:[5]} gives [a, b]
                // because 2 < 5.
                return leftMinValue.compareTo(rightMinValue);
            }
        });
        return result;
    }


}
