/*
 * Lets any thread hand tasks to the scheduler's thread with at most one drain task posted at a
 * time.
 */
package app.util.queue;

import java.util.ArrayDeque;

/**
 * A bounded queue of tasks that the scheduler's thread runs in order. When the queue is full the
 * oldest task is dropped.
 */
public class MessageQueue {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final int capacity;
    private final Scheduler scheduler;
    /**
     * True from the post of drain until drain finds the queue empty.
     */
    private boolean drainPosted;

    private final Runnable drain = new Runnable() {
        @Override
        public void run() {
            // Tasks run outside the lock, so a task may enqueue more; this loop runs them without
            // another post.
            while (true) {
                Runnable r;
                synchronized (MessageQueue.this) {
                    r = tasks.poll();
                    if (r == null) {
                        drainPosted = false;
                        return;
                    }
                }
                r.run();
            }
        }
    };

    public MessageQueue(int capacity, Scheduler scheduler) {
        this.capacity = capacity;
        this.scheduler = scheduler;
    }

    public void enqueue(Runnable r) {
        synchronized (this) {
            // With capacity 2, enqueuing A, B and C before the drain runs drops A; the drain then
            // runs B and C.
            if (tasks.size() == capacity) {
                tasks.poll();
            }
            tasks.add(r);
            if (drainPosted) {
                return;
            }
            drainPosted = true;
        }
        // Posting happens outside the lock.
        scheduler.post(drain);
    }

    public synchronized void clear() {
        tasks.clear();
    }
}
