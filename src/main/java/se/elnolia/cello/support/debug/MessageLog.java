package se.elnolia.cello.support.debug;

import se.elnolia.cello.support.util.ExceptionHelper;

/**
 * Log and trace output of the JVM: one line per call on standard output, naming the level, the
 * class and the text.
 */
public class MessageLog {

    private MessageLog() {
    }

    public static void info(Class source, String text) {
        print("INFO", source, text);
    }

    /**
     * @param group
     *            the trace group, written as part of the level
     */
    public static void trace(int group, Class source, String text) {
        print("TRACE" + group, source, text);
    }

    /**
     * Like info, followed by the exception and its stack trace.
     */
    public static void traceError(Class source, String text, Throwable t) {
        // The stack follows as separate lines after the text; causes of t are not printed.
        print("ERROR", source, text + " " + t + ExceptionHelper.stackToString(t.getStackTrace()));
    }

    private static void print(String level, Class source, String text) {
        // Every level, errors included, goes to standard output.
        System.out.println(level + " " + source.getName() + ": " + text);
    }
}
