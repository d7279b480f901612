package se.elnolia.cello.pms.generic;

/**
 * A factory of scanners, registered in the object repository under a scanner name.
 */
public interface BasicScannerFactory {
}
