/*
 * Posts Runnables to an Android Handler on the calling thread's Looper, or on a given Looper. Each
 * task is wrapped in a TaskNode and linked into a doubly linked list after a head node. The
 * Handler receives the node's WeakRunnable, which reaches the task and the node only through weak
 * references. While a task waits, the chain from head keeps the node and its task strongly
 * reachable. When the wrapper runs, it first unlinks its node under the shared lock and then runs
 * the task if it is still reachable.
 */
package com.jaltalor.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.StringDecryptor;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HandlerExecutor {

    /**
     * One lock shared by the head and every node this executor creates, so list inserts and
     * unlinks never interleave.
     */
    private Lock lock = new ReentrantLock();

    private final WeakCallbackHandler handler;
    /**
     * Sentinel with a null task; new nodes always go right after it, so the list runs from newest
     * to oldest.
     */
    final TaskNode head = new TaskNode(lock, null);

    private final Handler.Callback callback = null;

    public HandlerExecutor() {
        this.handler = new WeakCallbackHandler();
    }

    public HandlerExecutor(Looper looper) {
        this.handler = new WeakCallbackHandler(looper);
    }

    public final boolean execute(Runnable r) {
        return handler.post(wrap(r));
    }

    public final boolean executeDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrap(r), delayMillis);
    }

    /**
     * A null task is rejected with NullPointerException before anything is linked.
     */
    private WeakRunnable wrap(Runnable r) {
        if (r == null) {
            throw new NullPointerException(StringDecryptor.decrypt(new byte[]{}, ""));
        }
        TaskNode task = new TaskNode(lock, r);
        head.insertAfter(task);
        return task.link;
    }

    private static class WeakCallbackHandler extends Handler {
        /**
         * Never set to anything but null, so handleMessage returns at once; posted Runnables are
         * run by Handler itself and do not pass through handleMessage.
         */
        private final WeakReference<Callback> callbackRef = null;

        WeakCallbackHandler() {

        }

        WeakCallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (callbackRef == null) {
                return;
            }
            Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }

    static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> taskRef;
        private final WeakReference<TaskNode> linkRef;

        WeakRunnable(WeakReference<Runnable> taskRef, WeakReference<TaskNode> linkRef) {
            this.taskRef = taskRef;
            this.linkRef = linkRef;
        }

        @Override
        public void run() {
            Runnable runnable = this.taskRef.get();
            TaskNode link = this.linkRef.get();

            // The node leaves the list before the task runs, so it is already unlinked even if the
            // task throws.
            if (link != null) {
                link.unlink();
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    static class TaskNode {

        final Runnable task;
        TaskNode next;
        TaskNode prev;
        final WeakRunnable link;
        Lock lock;

        public TaskNode(Lock lock, Runnable task) {
            this.task = task;
            this.lock = lock;
            this.link = new WeakRunnable(new WeakReference(task), new WeakReference(this));
        }


        /**
         * Joins the two neighbours to each other, then clears this node's own links, so a second
         * call changes nothing; it returns the node's wrapper.
         */
        public WeakRunnable unlink() {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                prev = null;
                next = null;
            } finally {
                lock.unlock();
            }
            return link;
        }

        /**
         * Places candidate between this node and its current successor: head<->A becomes
         * head<->candidate<->A.
         */
        public void insertAfter(TaskNode candidate) {
            lock.lock();
            try {
                if (next != null) {
                    next.prev = candidate;
                }
                candidate.next = next;
                next = candidate;
                candidate.prev = this;
            } finally {
                lock.unlock();
            }
        }
    }

}
