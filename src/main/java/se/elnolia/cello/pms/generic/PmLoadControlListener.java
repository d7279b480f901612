package se.elnolia.cello.pms.generic;

/**
 * Implemented by a node to forward an operating system KPI load indication.
 */
public interface PmLoadControlListener {
    /**
     * This method can be called by the actual node implementation when the OS is indicating a KPI load issue on the node.
     * This indication should be forwarded and used for any purposes necessary internal to the implementation.
     */
    public void triggerKpiLoadControl();
}
