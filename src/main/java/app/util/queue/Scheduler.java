package app.util.queue;

/**
 * Runs work on the thread that owns it.
 */
public interface Scheduler {
    void schedule(Runnable r);

    boolean post(Runnable r);
}
