package se.elnolia.cello.pms.generic;

/**
 * An MO class and the counters observed for it (an IDL struct).
 */
public final class ObservationClass {

    public String object_class_name;
    /**
     * PmsContext.getNoOfCountersForObservations counts these once per observation object of
     * object_class_name.
     */
    public String[] counter_names;

    public ObservationClass() {
    }

    public ObservationClass(String object_class_name, String[] counter_names) {
        this.object_class_name = object_class_name;
        this.counter_names = counter_names;
    }
}
