package se.elnolia.cello.pms.generic;

/**
 * Counts one or more counters itself instead of using the PMS counter repository; registered with
 * PmLoadControl.registerCounterCalculator.
 */
public interface CounterCalculator {
}
