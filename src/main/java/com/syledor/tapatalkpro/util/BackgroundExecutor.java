/*
 * Runs Runnables on a shared thread pool and keeps any task the pool rejects in pendingTasks, from
 * which a one-thread scheduler resubmits it. execute recreates the pool and the scheduler if
 * shutdown cleared them, and starts the drainer only once, every 2 seconds, while monitorHandle is
 * null. shutdown stops both and clears monitorHandle so that the next execute starts the drainer
 * again.
 */
package com.syledor.tapatalkpro.util;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BackgroundExecutor {
    private static final int cpuCount = Runtime.getRuntime()
            .availableProcessors();
    /**
     * With 4 processors, tasks 1 to 4 start core threads, tasks 5 to 10 fill the queue of 6, task
     * 11 starts the fifth thread, and task 12 is rejected into pendingTasks.
     */
    private static final int maxPoolSize = cpuCount + 1;
    private static ScheduledFuture<?> monitorHandle = null;

    // Submitting threads add to it while the monitor thread drains it.
    public static Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<Runnable>();
    private static ScheduledExecutorService monitor = null;
    static {
        monitor = Executors.newScheduledThreadPool(1);
    }

    // Tasks the pool cannot take right now are queued and re-submitted by queueDrainer
    public static RejectedExecutionHandler rejectionHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable runnable,
                                      ThreadPoolExecutor executor) {
            pendingTasks.offer(runnable);
        }
    };
    public static Runnable queueDrainer = new Runnable() {
        @Override
        public void run() {
            if (!pendingTasks.isEmpty()) {
                // Resubmits one task per tick. If the pool is still full, rejectionHandler puts
                // the task back at the tail of pendingTasks.
                executor.execute(pendingTasks.poll());
            }
        }
    };

    // @formatter:off
    public static ThreadPoolExecutor executor = new ThreadPoolExecutor(cpuCount, maxPoolSize, 2, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(6),
            rejectionHandler);
    // @formatter:on

    public static void execute(Runnable runnable) {
        if (executor == null) {
            // @formatter:off
            executor = new ThreadPoolExecutor(cpuCount, maxPoolSize, 2, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(6),
                    rejectionHandler);
            // @formatter:on
        }
        executor.execute(runnable);

        if (monitor == null) {
            monitor = Executors.newScheduledThreadPool(1);
        }
        if (monitorHandle == null) {
            monitorHandle = monitor.scheduleAtFixedRate(queueDrainer, 0, 2, TimeUnit.SECONDS);
        }
    }

    /**
     * Running and queued tasks still finish. pendingTasks is not cleared and waits until a later
     * execute restarts the drainer. Any exception here is ignored.
     */
    public static void shutdown() {
        try {
            if (executor != null) {
                executor.shutdown();
            }
            executor = null;
            if (monitor != null) {
                monitor.shutdownNow();
            }
            monitor = null;
            monitorHandle = null;
        } catch (Exception e) {
        }
    }
}
