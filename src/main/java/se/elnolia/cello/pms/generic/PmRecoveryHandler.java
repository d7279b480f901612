package se.elnolia.cello.pms.generic;

import java.util.List;
import java.util.Vector;

import se.elnolia.cello.support.debug.MessageLog;

/**
 * An object containing a list of all hooks into PM that needs to be called at PM node restart/startup.
 * 
 * It provides methods that call the init and start methods of the listeners added by a node implementation.
 */
class PmRecoveryHandler {
    private static PmRecoveryHandler theInstance = new PmRecoveryHandler();
    private List listeners = new Vector();

    static PmRecoveryHandler instance() {
        return theInstance;
    }

    /**
     * Null listeners are ignored; the same listener may be added more than once and is then called
     * more than once.
     */
    void addPmStateListener(PmStateListener l) {
        if (l != null) {
            listeners.add(l);
        }
    }

    void removePmStateListener(PmStateListener l) {
        listeners.remove(l);
    }

    /**
     * Listeners are called in the order added; an exception from one stops the remaining calls.
     */
    void callInit() {
        for (PmStateListener l : (List<PmStateListener>) listeners) {
            MessageLog.info(getClass(),
                    "Calling init method for pm state listener "
                            + l.getClass().getName());
            l.init();
        }
    }

    void callStart() {
        for (PmStateListener l : (List<PmStateListener>) listeners) {
            MessageLog.info(getClass(),
                    "Calling start method for pm state listener "
                            + l.getClass().getName());
            l.start();
        }
    }
}
