package se.elnolia.cello.pms.generic;

import java.util.Date;

/**
 * The clock of PM data collection; period boundaries and sequence numbers are taken from it.
 */
class Time {

    /**
     * The clock in use; package-private so that a test can put a clock with a fixed date here.
     */
    static Time theInstance = new Time();

    static Time instance() {
        return theInstance;
    }

    Date getDate() {
        // A fresh date on every call, so period boundaries follow the system clock.
        return new Date();
    }
}
