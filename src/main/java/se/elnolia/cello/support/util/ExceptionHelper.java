package se.elnolia.cello.support.util;

public class ExceptionHelper {

    private ExceptionHelper() {
    }

    /**
     * @return the stack, one "at" line per element, each starting with a line break
     */
    public static String stackToString(StackTraceElement[] stack) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < stack.length; i++) {
            // An empty stack gives an empty string.
            text.append("\n\tat ").append(stack[i]);
        }
        return text.toString();
    }
}
