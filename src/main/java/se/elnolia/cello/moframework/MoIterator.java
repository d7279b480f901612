package se.elnolia.cello.moframework;

/**
 * An iterator over Managed Objects, kept by the MoIteratorMgr.
 */
public interface MoIterator {
}
