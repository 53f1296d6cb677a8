package es.sellenex.dashboard.util;

/**
 * Runs a job in a background thread. Restarting it interrupts the job still running,
 * so only the last one started goes on (the jobs check Thread.interrupted()).
 */
public class RestartableTask {

    private Thread thread;

    /**
     * Synchronized so two restarts cannot both replace the thread. The old thread is only
     * interrupted, not awaited. Daemon threads do not keep the JVM alive.
     */
    public synchronized void restart(Runnable work) {
        if (thread != null) {
            thread.interrupt();
        }
        thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }
}
