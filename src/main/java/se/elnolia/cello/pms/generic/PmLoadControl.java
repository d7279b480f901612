package se.elnolia.cello.pms.generic;

/**
 * Load control mechanism makes it easier to detect that more Managed Objects
 * than supported are enabled for PM Export.
 */
public interface PmLoadControl {

    /**
     * Register a counter calculator. This is a method that counts one or more
     * counters themselves, instead of using the PMS counter repository.
     */
    void registerCounterCalculator(String[] counterNames,
            CounterCalculator calculator);

    /**
     * Removes a calculator registered by registerCounterCalculator.
     */
    void deregisterCounterCalculator(CounterCalculator calculator);

    /**
     * Triggers a delayed check of the number of active counters.
     */
    void triggerPmLoadControl();

    /**
     * Sets the warning alarm limit, in percent.
     * 
     * @DEPRECATED
     */
    void setWarningLimit(int level);

    /**
     * Returns the warning alarm limit set by setWarningLimit();
     * 
     * @DEPRECATED
     */
    int getWarningLimit();

    /**
     * @deprecated
     */
    void setWarningLimitDelta(int deltaLevel);

    /**
     * @deprecated
     */
    int getWarningLimitDelta();

    /**
     * Sets the overload alarm limit, in percent.
     * 
     * @DEPRECATED
     */
    void setAlarmLimitMin(int level);

    /**
     * Returns the overload alarm limit set by setAlarmLimitMin().
     * 
     * @DEPRECATED
     */
    int getAlarmLimitMin();

    /**
     * Sets a maximum number of counters in the node to be subscribed and
     * scanned.
     * 
     * @DEPRECATED
     */
    void setMaxCounterLimit(int limit);

    /**
     * Returns the maximum number of counters in the node.
     * 
     * @DEPRECATED
     */
    int getMaxCounterLimit();

}
