package se.elnolia.cello.pms.generic;

/**
 * An observed MO: its class and distinguished name (an IDL struct).
 */
public final class ObservationObject {

    /**
     * Matched by exact name against ObservationClass.object_class_name when counters are counted.
     */
    public String object_class_name;
    public String dn;

    public ObservationObject() {
    }

    public ObservationObject(String object_class_name, String dn) {
        this.object_class_name = object_class_name;
        this.dn = dn;
    }
}
