/*
 * Checks that PFITraceLog calls reach java.util.logging through the package's logger. A capturing
 * handler is attached to that logger, one formatted trace message and one error with a throwable
 * are emitted, and the captured records are checked for level, formatted text, source class and
 * method, and the exception. The finally block restores the logger so that later tests log as
 * usual.
 */
package com.torvevia.principalfileimport;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class PFITraceLogTest {

    @Test
    public void traceReachesJavaLogging() {
        final List<LogRecord> records = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                records.add(record);
            }
            @Override
            public void flush() {
            }
            @Override
            public void close() {
            }
        };
        Logger logger = Logger.getLogger("com.torvevia.principalfileimport");
        logger.setLevel(Level.ALL);
        logger.addHandler(handler);
        // Turning off the parent handlers keeps both records off the console, so only the
        // capturing handler sees them.
        logger.setUseParentHandlers(false);
        IllegalStateException failure = new IllegalStateException("broken");
        try {
            PFITraceLog.M("%d lines in %s", 3, "a.csv");
            PFITraceLog.Error(failure, "commit failed");
        } finally {
            logger.removeHandler(handler);
            logger.setUseParentHandlers(true);
            // A null level makes the logger inherit its parent's level again.
            logger.setLevel(null);
        }

        assertEquals(2, records.size());
        assertEquals(Level.FINE, records.get(0).getLevel());
        assertEquals("3 lines in a.csv", records.get(0).getMessage());
        // The source has to be this test method rather than PFITraceLog, which shows that the
        // caller lookup skips the tracing frames.
        assertEquals(PFITraceLogTest.class.getName(), records.get(0).getSourceClassName());
        assertEquals("traceReachesJavaLogging", records.get(0).getSourceMethodName());
        assertEquals(Level.SEVERE, records.get(1).getLevel());
        assertEquals("commit failed", records.get(1).getMessage());
        assertSame(failure, records.get(1).getThrown());
    }
}
