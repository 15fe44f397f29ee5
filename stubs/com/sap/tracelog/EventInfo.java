/*
 * Stand-in for the outside trace library, which no registry here serves: only the members that
 * this library calls. Each event is handed on to java.util.logging.
 */
package com.sap.tracelog;

import com.sap.tracelog.util.CallPoint;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * What an event is: its unit, importance and severity. Immutable; each setter returns a new one.
 */
public final class EventInfo {

    public static final class Make {

        private Make() {
        }

        public static EventInfo eventInfo(Imp importance, Sev severity) {
            return new EventInfo("", importance, severity);
        }
    }

    private final String unit;
    private final Imp importance;
    private final Sev severity;

    private EventInfo(String unit, Imp importance, Sev severity) {
        this.unit = unit;
        this.importance = importance;
        this.severity = severity;
    }

    public EventInfo unit(String unit) {
        return new EventInfo(unit, importance, severity);
    }

    public EventInfo importance(Imp importance) {
        return new EventInfo(unit, importance, severity);
    }

    public EventInfo severity(Sev severity) {
        return new EventInfo(unit, importance, severity);
    }

    public void println(CallPoint callPoint, Object message) {
        log(callPoint, null, String.valueOf(message));
    }

    public void println(CallPoint callPoint, Throwable thrown, Object message) {
        log(callPoint, thrown, String.valueOf(message));
    }

    public void printf(CallPoint callPoint, String format, Object... args) {
        printf(callPoint, null, format, args);
    }

    public void printf(CallPoint callPoint, Throwable thrown, String format, Object... args) {
        log(callPoint, thrown, String.format(format, args));
    }

    /**
     * The level follows the severity; where there is none, the importance.
     */
    private Level getLevel() {
        switch (severity) {
            case Fatal:
            case Assert:
            case Error:
                return Level.SEVERE;
            case Warning:
                return Level.WARNING;
            case Success:
                return Level.INFO;
            default:
                break;
        }
        switch (importance) {
            case XL:
                return Level.INFO;
            case L:
                return Level.CONFIG;
            case M:
                return Level.FINE;
            case S:
                return Level.FINER;
            default:
                return Level.FINEST;
        }
    }

    private void log(CallPoint callPoint, Throwable thrown, String message) {
        Logger logger = Logger.getLogger(unit);
        Level level = getLevel();
        if (!logger.isLoggable(level)) {
            return;
        }
        LogRecord record = new LogRecord(level, message);
        record.setLoggerName(unit);
        record.setThrown(thrown);
        // CALLER: past this class's frames, the first frame is the method that handed on the
        // event, and the one after it is its caller.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        int i = 0;
        while (i < stack.length && EventInfo.class.getName().equals(stack[i].getClassName())) {
            i++;
        }
        if (CallPoint.CALLER == callPoint && i + 1 < stack.length) {
            record.setSourceClassName(stack[i + 1].getClassName());
            record.setSourceMethodName(stack[i + 1].getMethodName());
        }
        logger.log(record);
    }
}
