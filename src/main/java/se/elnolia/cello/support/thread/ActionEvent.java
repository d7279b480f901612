package se.elnolia.cello.support.thread;

import java.util.EventObject;

/**
 * An event carrying a command string, sent to ActionListeners.
 */
public class ActionEvent extends EventObject {

    private String command;

    public ActionEvent(Object source, String command) {
        // The source is the sender, for example the ScannerTimer that fired.
        super(source);
        this.command = command;
    }

    public String getActionCommand() {
        return command;
    }
}
