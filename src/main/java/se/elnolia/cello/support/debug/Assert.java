package se.elnolia.cello.support.debug;

/**
 * Assertions that log a failure with its stack trace and let the caller go on.
 */
public class Assert {

    private Assert() {
    }

    public static void cppAssert(boolean condition, String text) {
        if (!condition) {
            // The new Throwable only captures the caller's stack for the log; nothing is thrown.
            MessageLog.traceError(Assert.class, "Assertion failed: " + text, new Throwable());
        }
    }

    /**
     * Fails when the object is null.
     */
    public static void cppAssert(Object object, String text) {
        cppAssert(object != null, text);
    }
}
