package se.elnolia.cello.pms.generic;

import java.util.List;
import java.util.Vector;

import se.elnolia.cello.support.debug.MessageLog;
import se.elnolia.cello.support.thread.ActionEvent;
import se.elnolia.cello.support.thread.ActionListener;

/**
 * Fires an ActionEvent "timeout" to its listeners at every multiple of the granularity period on
 * the Time clock, from a daemon thread, until stopped.
 */
class ScannerTimer implements Runnable {

    private GranularityPeriod period;
    private List listeners = new Vector();
    /**
     * Guarded by this. Run waits on this monitor so that stop can wake it.
     */
    private boolean stopped;

    private ScannerTimer(GranularityPeriod period) {
        this.period = period;
    }

    /**
     * Creates a timer and starts its thread.
     */
    static ScannerTimer create(GranularityPeriod p) {
        ScannerTimer timer = new ScannerTimer(p);
        Thread t = new Thread(timer, "Oms_pms_ScannerTimer" + p.inSeconds());
        // A daemon thread, so a timer that is never stopped does not keep the JVM from exiting.
        t.setDaemon(true);
        t.start();
        return timer;
    }

    void addActionListener(ActionListener l) {
        listeners.add(l);
    }

    void removeActionListener(ActionListener l) {
        listeners.remove(l);
    }

    /**
     * Ends the thread; no event is fired after this.
     */
    synchronized void stop() {
        stopped = true;
        notifyAll();
    }

    /**
     * A manual timeout: fires an ActionEvent "stopped" to the listeners at once.
     * 
     * @return true, or false once the timer is stopped
     */
    boolean triggerTimeout() {
        synchronized (this) {
            if (stopped) {
                return false;
            }
        }
        // Fired on the calling thread, outside the lock.
        fire("stopped");
        return true;
    }

    @Override
    public void run() {
        long periodMs = period.inSeconds() * 1000L;
        try {
            while (true) {
                synchronized (this) {
                    long now = Time.instance().getDate().getTime();
                    // This is the next boundary strictly after now. For example, with a 900 s
                    // period and now at 1,000,000 ms, next is 1,800,000 ms.
                    long next = (now / periodMs + 1) * periodMs;
                    while (!stopped && now < next) {
                        // This loops because wait can return early, and the clock is read again
                        // each time.
                        wait(next - now);
                        now = Time.instance().getDate().getTime();
                    }
                    if (stopped) {
                        return;
                    }
                }
                // Fired outside the lock, so listeners can call stop or triggerTimeout without
                // blocking on the timer thread.
                fire("timeout");
            }
        } catch (Exception ex) {
            MessageLog.traceError(getClass(), Thread.currentThread().getName(), ex);
        } catch (Error e) {
            MessageLog.traceError(getClass(), Thread.currentThread().getName(), e);
        }
    }

    private void fire(String command) {
        ActionEvent e = new ActionEvent(this, command);
        // A snapshot, so listeners can be added or removed while others are being notified.
        Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length; i++) {
            ((ActionListener) ls[i]).actionPerformed(e);
        }
    }
}
