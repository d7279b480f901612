/*
 * Receives the ActionEvents a ScannerTimer fires, such as timeout or stopped.
 */
package se.elnolia.cello.support.thread;

public interface ActionListener {

    void actionPerformed(ActionEvent e);
}
