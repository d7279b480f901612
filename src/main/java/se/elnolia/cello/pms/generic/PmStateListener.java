package se.elnolia.cello.pms.generic;

/**
 * A hook into PM that is called at PM node restart/startup, added to the PmRecoveryHandler.
 */
public interface PmStateListener {

    /**
     * Called first, for every listener.
     */
    void init();

    /**
     * Called after init has been called for every listener.
     */
    void start();
}
