package com.torvevia.principalfileimport;

import com.sap.tracelog.EventInfo;
import com.sap.tracelog.Imp;
import com.sap.tracelog.Sev;
import com.sap.tracelog.util.CallPoint;

/**
 * PFI trace log helper class.
 *
 */
public class PFITraceLog {

    /**
     * The Logger instance's package name.
     */
    private static final String packageName = "com.torvevia.principalfileimport";

    /**
     * @brief The event information with importance.
     *
     * Thread-Safe.
     *
     * @remarks This field is constant.
     */
    private static final EventInfo XS = EventInfo.Make.eventInfo(Imp.None, Sev.None).unit(packageName).importance(Imp.XS);

    /**
     * @brief The event information with importance.
     *
     * Thread-Safe.
     *
     * @remarks This field is constant.
     */
    private static final EventInfo S = EventInfo.Make.eventInfo(Imp.None, Sev.None).unit(packageName).importance(Imp.S);

    /**
     * @brief The event information with importance.
     *
     * Thread-Safe.
     *
     * @remarks This field is constant.
     */
    private static final EventInfo M = EventInfo.Make.eventInfo(Imp.None, Sev.None).unit(packageName).importance(Imp.M);

    /**
     * @brief The event information with importance.
     *
     * Thread-Safe.
     *
     * @remarks This field is constant.
     */
    private static final EventInfo L = EventInfo.Make.eventInfo(Imp.None, Sev.None).unit(packageName).importance(Imp.L);

    /**
     * @brief The event information with importance.
     *
     * Thread-Safe.
     *
     * @remarks This field is constant.
     */
    private static final EventInfo XL = EventInfo.Make.eventInfo(Imp.None, Sev.None).unit(packageName).importance(Imp.XL);

    /**
     * @brief The event information with severity.
     *
     * Thread-Safe.
     *
     * @remarks This field is constant.
     */
    private static final EventInfo Success = EventInfo.Make.eventInfo(Imp.None, Sev.None).unit(packageName).severity(Sev.Success);

    /**
     * @brief The event information with severity.
     *
     * Thread-Safe.
     *
     * @remarks This field is constant.
     */
    private static final EventInfo Warning = EventInfo.Make.eventInfo(Imp.None, Sev.None).unit(packageName).severity(Sev.Warning);

    /**
     * @brief The event information with severity.
     *
     * Thread-Safe.
     *
     * @remarks This field is constant.
     */
    private static final EventInfo Error = EventInfo.Make.eventInfo(Imp.None, Sev.None).unit(packageName).severity(Sev.Error);

    /**
     * @brief The event information with severity.
     *
     * Thread-Safe.
     *
     * @remarks This field is constant.
     */
    private static final EventInfo Assert = EventInfo.Make.eventInfo(Imp.None, Sev.None).unit(packageName).severity(Sev.Assert);

    /**
     * @brief The event information with severity.
     *
     * Thread-Safe.
     *
     * @remarks This field is constant.
     */
    private static final EventInfo Fatal = EventInfo.Make.eventInfo(Imp.None, Sev.None).unit(packageName).severity(Sev.Fatal);

    /**
     * Appends the string representation of the Object argument.
     *
     * @param log The object to log.
     */
    public static void XS(Object log) {
        // CallPoint.CALLER ties the entry to the code that called XS, not to this helper. Keep the
        // call direct, because an extra wrapper would become the reported caller.
        XS.println(CallPoint.CALLER, log);
    }

    /**
     * Appends the string representation of the Object argument.
     *
     * @param log The object to log.
     */
    public static void S(Object log) {
        // The importance helpers start from Sev.None and set only the importance, so S entries
        // carry no severity level.
        S.println(CallPoint.CALLER, log);
    }

    /**
     * Appends the string representation of the Object argument.
     *
     * @param log The object to log.
     */
    public static void M(Object log) {
        M.println(CallPoint.CALLER, log);
    }

    /**
     * Appends the string representation of the Object argument.
     *
     * @param log The object to log.
     */
    public static void L(Object log) {
        L.println(CallPoint.CALLER, log);
    }

    /**
     * Appends the string representation of the Object argument.
     *
     * @param log The object to log.
     */
    public static void XL(Object log) {
        XL.println(CallPoint.CALLER, log);
    }

    /**
     * Appends the string representation of the Object argument.
     *
     * @param log The object to log.
     */
    public static void Success(Object log) {
        // The severity helpers set only the severity and leave importance at Imp.None, so their
        // entries are not ranked on the XS to XL scale.
        Success.println(CallPoint.CALLER, log);
    }

    /**
     * Appends the string representation of the Object argument.
     *
     * @param log The object to log.
     */
    public static void Warning(Object log) {
        Warning.println(CallPoint.CALLER, log);
    }

    /**
     * Appends the string representation of the Object argument.
     *
     * @param log The object to log.
     */
    public static void Error(Object log) {
        Error.println(CallPoint.CALLER, log);
    }

    /**
     * Appends the string representation of the Object argument.
     *
     * @param log The object to log.
     */
    public static void Assert(Object log) {
        // Assert is only a severity value on the event; this method has no condition or check of
        // its own.
        Assert.println(CallPoint.CALLER, log);
    }

    /**
     * Appends the string representation of the Object argument.
     *
     * @param log The object to log.
     */
    public static void Fatal(Object log) {
        Fatal.println(CallPoint.CALLER, log);
    }

    /**
     * Prints an throwable and its backtrace, and then the string representation it's message and arguments.
     *
     * @param t The throwable.
     * @param log The message to append to the throwable.
     */
    public static void XS(Throwable t, Object log) {
        // Java picks this overload only when the first argument's static type is Throwable and a
        // second argument is given. A lone Throwable, as in S(e), binds to the Object overload and
        // logs its string representation.
        XS.println(CallPoint.CALLER, t, log);
    }

    /**
     * Prints an throwable and its backtrace, and then the string representation it's message and arguments.
     *
     * @param t The throwable.
     * @param log The message to append to the throwable.
     */
    public static void S(Throwable t, Object log) {
        // The calls PFITraceLog.S(e) in FileTypeHandler resolve to S(Object), not here, because no
        // one-argument Throwable overload exists.
        S.println(CallPoint.CALLER, t, log);
    }

    /**
     * Prints an throwable and its backtrace, and then the string representation it's message and arguments.
     *
     * @param t The throwable.
     * @param log The message to append to the throwable.
     */
    public static void M(Throwable t, Object log) {
        M.println(CallPoint.CALLER, t, log);
    }

    /**
     * Prints an throwable and its backtrace, and then the string representation it's message and arguments.
     *
     * @param t The throwable.
     * @param log The message to append to the throwable.
     */
    public static void L(Throwable t, Object log) {
        L.println(CallPoint.CALLER, t, log);
    }

    /**
     * Prints an throwable and its backtrace, and then the string representation it's message and arguments.
     *
     * @param t The throwable.
     * @param log The message to append to the throwable.
     */
    public static void XL(Throwable t, Object log) {
        XL.println(CallPoint.CALLER, t, log);
    }

    /**
     * Prints an throwable and its backtrace, and then the string representation it's message and arguments.
     *
     * @param t The throwable.
     * @param log The message to append to the throwable.
     */
    public static void Success(Throwable t, Object log) {
        Success.println(CallPoint.CALLER, t, log);
    }

    /**
     * Prints an throwable and its backtrace, and then the string representation it's message and arguments.
     *
     * @param t The throwable.
     * @param log The message to append to the throwable.
     */
    public static void Warning(Throwable t, Object log) {
        Warning.println(CallPoint.CALLER, t, log);
    }

    /**
     * Prints an throwable and its backtrace, and then the string representation it's message and arguments.
     *
     * @param t The throwable.
     * @param log The message to append to the throwable.
     */
    public static void Error(Throwable t, Object log) {
        // The arguments must be in (throwable, message) order. With a String message first, the
        // call resolves to the format overload and treats the throwable as a format argument.
        Error.println(CallPoint.CALLER, t, log);
    }

    /**
     * Prints an throwable and its backtrace, and then the string representation it's message and arguments.
     *
     * @param t The throwable.
     * @param log The message to append to the throwable.
     */
    public static void Assert(Throwable t, Object log) {
        Assert.println(CallPoint.CALLER, t, log);
    }

    /**
     * Prints an throwable and its backtrace, and then the string representation it's message and arguments.
     *
     * @param t The throwable.
     * @param log The message to append to the throwable.
     */
    public static void Fatal(Throwable t, Object log) {
        Fatal.println(CallPoint.CALLER, t, log);
    }

    /**
     * Appends the given format with the given arguments using the java Formatter class.
     *
     * @param format The string.
     * @param args Arguments referenced by the format specifiers in the string format.
     */
    public static void XS(String format, Object... args) {
        // A call like XS("text") with no further arguments resolves to XS(Object), not here,
        // because Java tries non-varargs overloads first. Only calls with at least one argument
        // after the format reach printf.
        XS.printf(CallPoint.CALLER, format, args);
    }

    /**
     * Appends the given format with the given arguments using the java Formatter class.
     *
     * @param format The string.
     * @param args Arguments referenced by the format specifiers in the string format.
     */
    public static void S(String format, Object... args) {
        // The format uses java.util.Formatter syntax, so a literal percent sign must be written %%
        // whenever arguments are passed.
        S.printf(CallPoint.CALLER, format, args);
    }

    /**
     * Appends the given format with the given arguments using the java Formatter class.
     *
     * @param format The string.
     * @param args Arguments referenced by the format specifiers in the string format.
     */
    public static void M(String format, Object... args) {
        M.printf(CallPoint.CALLER, format, args);
    }

    /**
     * Appends the given format with the given arguments using the java Formatter class.
     *
     * @param format The string.
     * @param args Arguments referenced by the format specifiers in the string format.
     */
    public static void L(String format, Object... args) {
        // args is passed through unchanged, so a single Object[] given as the only argument is
        // spread into separate format arguments rather than formatted as one array.
        L.printf(CallPoint.CALLER, format, args);
    }

    /**
     * Appends the given format with the given arguments using the java Formatter class.
     *
     * @param format The string.
     * @param args Arguments referenced by the format specifiers in the string format.
     */
    public static void XL(String format, Object... args) {
        XL.printf(CallPoint.CALLER, format, args);
    }

    /**
     * Appends the given format with the given arguments using the java Formatter class.
     *
     * @param format The string.
     * @param args Arguments referenced by the format specifiers in the string format.
     */
    public static void Success(String format, Object... args) {
        Success.printf(CallPoint.CALLER, format, args);
    }

    /**
     * Appends the given format with the given arguments using the java Formatter class.
     *
     * @param format The string.
     * @param args Arguments referenced by the format specifiers in the string format.
     */
    public static void Warning(String format, Object... args) {
        Warning.printf(CallPoint.CALLER, format, args);
    }

    /**
     * Appends the given format with the given arguments using the java Formatter class.
     *
     * @param format The string.
     * @param args Arguments referenced by the format specifiers in the string format.
     */
    public static void Error(String format, Object... args) {
        Error.printf(CallPoint.CALLER, format, args);
    }

    /**
     * Appends the given format with the given arguments using the java Formatter class.
     *
     * @param format The string.
     * @param args Arguments referenced by the format specifiers in the string format.
     */
    public static void Assert(String format, Object... args) {
        Assert.printf(CallPoint.CALLER, format, args);
    }

    /**
     * Appends the given format with the given arguments using the java Formatter class.
     *
     * @param format The string.
     * @param args Arguments referenced by the format specifiers in the string format.
     */
    public static void Fatal(String format, Object... args) {
        Fatal.printf(CallPoint.CALLER, format, args);
    }

    /**
     * Prints an throwable and its backtrace, and then the given format with the given arguments using the java Formatter class.
     *
     * @param t The throwable.
     * @param format The string.
     * @param args Arguments referenced by the format specifiers in the string format.
     */
    public static void XS(Throwable t, String format, Object... args) {
        // A call of the form XS(t, "msg") with nothing after the message binds to XS(Throwable,
        // Object) before any varargs overload is considered. Format specifiers in such a message
        // are therefore not applied.
        XS.printf(CallPoint.CALLER, t, format, args);
    }

    /**
     * Prints an throwable and its backtrace, and then the given format with the given arguments using the java Formatter class.
     *
     * @param t The throwable.
     * @param format The string.
     * @param args Arguments referenced by the format specifiers in the string format.
     */
    public static void S(Throwable t, String format, Object... args) {
        S.printf(CallPoint.CALLER, t, format, args);
    }

    /**
     * Prints an throwable and its backtrace, and then the given format with the given arguments using the java Formatter class.
     *
     * @param t The throwable.
     * @param format The string.
     * @param args Arguments referenced by the format specifiers in the string format.
     */
    public static void M(Throwable t, String format, Object... args) {
        M.printf(CallPoint.CALLER, t, format, args);
    }

    /**
     * Prints an throwable and its backtrace, and then the given format with the given arguments using the java Formatter class.
     *
     * @param t The throwable.
     * @param format The string.
     * @param args Arguments referenced by the format specifiers in the string format.
     */
    public static void L(Throwable t, String format, Object... args) {
        L.printf(CallPoint.CALLER, t, format, args);
    }

    /**
     * Prints an throwable and its backtrace, and then the given format with the given arguments using the java Formatter class.
     *
     * @param t The throwable.
     * @param format The string.
     * @param args Arguments referenced by the format specifiers in the string format.
     */
    public static void XL(Throwable t, String format, Object... args) {
        XL.printf(CallPoint.CALLER, t, format, args);
    }

    /**
     * Prints an throwable and its backtrace, and then the given format with the given arguments using the java Formatter class.
     *
     * @param t The throwable.
     * @param format The string.
     * @param args Arguments referenced by the format specifiers in the string format.
     */
    public static void Success(Throwable t, String format, Object... args) {
        Success.printf(CallPoint.CALLER, t, format, args);
    }

    /**
     * Prints an throwable and its backtrace, and then the given format with the given arguments using the java Formatter class.
     *
     * @param t The throwable.
     * @param format The string.
     * @param args Arguments referenced by the format specifiers in the string format.
     */
    public static void Warning(Throwable t, String format, Object... args) {
        Warning.printf(CallPoint.CALLER, t, format, args);
    }

    /**
     * Prints an throwable and its backtrace, and then the given format with the given arguments using the java Formatter class.
     *
     * @param t The throwable.
     * @param format The string.
     * @param args Arguments referenced by the format specifiers in the string format.
     */
    public static void Error(Throwable t, String format, Object... args) {
        Error.printf(CallPoint.CALLER, t, format, args);
    }

    /**
     * Prints an throwable and its backtrace, and then the given format with the given arguments using the java Formatter class.
     *
     * @param t The throwable.
     * @param format The string.
     * @param args Arguments referenced by the format specifiers in the string format.
     */
    public static void Assert(Throwable t, String format, Object... args) {
        Assert.printf(CallPoint.CALLER, t, format, args);
    }

    /**
     * Prints an throwable and its backtrace, and then the given format with the given arguments using the java Formatter class.
     *
     * @param t The throwable.
     * @param format The string.
     * @param args Arguments referenced by the format specifiers in the string format.
     */
    public static void Fatal(Throwable t, String format, Object... args) {
        Fatal.printf(CallPoint.CALLER, t, format, args);
    }

}
