/*
 * Gives the app one shared background pool and one main-thread handler, both reached through
 * static methods. Pool work goes to a scheduled thread pool of numbered daemon threads sized from
 * the CPU count. Main-thread work goes through a HandlerExecutor bound to the main looper. The
 * singleton is built on first use through a holder class, and shutdown stops only the pool.
 */
package com.jaltalor.appstate;

import android.os.Looper;
import android.util.Log;

import com.StringDecryptor;
import com.jaltalor.common.HandlerExecutor;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

    private final HandlerExecutor mainHandler;
    private final ScheduledExecutorService executor;

    private TaskExecutor() {
        mainHandler = new HandlerExecutor(Looper.getMainLooper());
        // One core thread per processor plus one; for example, 8 processors give 9.
        int count = Runtime.getRuntime().availableProcessors() + 1;
        executor = createExecutor(count);
    }

    private static ScheduledThreadPoolExecutor createExecutor(int poolSize) {
        AtomicInteger counter = new AtomicInteger();
        ThreadFactory factory = r -> newThread(counter, r);
        // CallerRunsPolicy runs a rejected task on the submitting thread while the pool is live,
        // but silently discards it once the pool is shut down.
        ThreadPoolExecutor.CallerRunsPolicy policy = new ThreadPoolExecutor.CallerRunsPolicy();
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(poolSize, factory, policy);
        executor.setKeepAliveTime(60, TimeUnit.SECONDS);
        // Core threads may also time out after 60 idle seconds, so an idle pool can shrink to zero
        // threads.
        executor.allowCoreThreadTimeOut(true);
        executor.setMaximumPoolSize(poolSize * 2);
        return executor;
    }

    private static Thread newThread(AtomicInteger counter, Runnable r) {
        // The counter is shared by every thread this pool creates, so thread names get increasing
        // suffixes 1, 2, 3 and so on.
        Thread thread = new Thread(r, StringDecryptor.decrypt(new byte[]{}, "") + counter.incrementAndGet());
        // Daemon threads do not keep the JVM alive.
        thread.setDaemon(true);
        thread.setUncaughtExceptionHandler(TaskExecutor::logUncaught);
        return thread;
    }

    private static void logUncaught(Thread t, Throwable e) {
        Log.e(StringDecryptor.decrypt(new byte[]{}, ""), StringDecryptor.decrypt(new byte[]{}, ""), e);
    }

    public static TaskExecutor getInstance() {
        return TaskExecutorHolder.instance;
    }

    private static class TaskExecutorHolder {
        private static final TaskExecutor instance = new TaskExecutor();
    }

    public static void execute(Runnable runnable) {
        getInstance().executor.execute(runnable);
    }
    public static void executeDelayedSeconds(Runnable runnable, int delaySeconds) {
        getInstance().executor.schedule(runnable, delaySeconds, TimeUnit.SECONDS);
    }
    public static void executeDelayedMillis(Runnable runnable, long delayMillis) {
        getInstance().executor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void postToMain(Runnable runnable) {
        getInstance().mainHandler.execute(runnable);
    }

    public static void postToMainDelayedSeconds(Runnable runnable, int delaySeconds) {
        // Casting to long before multiplying keeps large second values from overflowing int; for
        // example, 3 becomes 3000 ms.
        getInstance().mainHandler.executeDelayed(runnable, (long) delaySeconds * 1000);
    }

    public static void postToMainDelayed(Runnable runnable, long delayMillis) {
        getInstance().mainHandler.executeDelayed(runnable, delayMillis);
    }

    public static void shutdown() {
        // The executor field is final and there is no restart, so after this call every pool
        // submission from execute and the delayed variants is rejected.
        getInstance().executor.shutdown();
    }

}
