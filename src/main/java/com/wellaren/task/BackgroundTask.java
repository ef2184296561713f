/*
 * execute marks the task RUNNING, calls onPreExecute and queues doInBackground on the shared
 * executor. It then posts the result to the main looper, where status turns FINISHED just before
 * onPostExecute runs.
 */
package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Work off the main thread. Every task runs on one background thread, so tasks run in the order
 * they were started; onPreExecute and onPostExecute run on the main thread.
 */
public abstract class BackgroundTask {
    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "BackgroundTask");
            // A daemon thread does not keep the JVM alive when the process exits.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Volatile because it is written on the calling thread and on the main thread, and may be read
     * from others.
     */
    public volatile Status status = Status.PENDING;

    public final void execute() {
        status = Status.RUNNING;
        // Runs on the thread that called execute, before any background work starts.
        onPreExecute();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        status = Status.FINISHED;
                        onPostExecute(result);
                    }
                });
            }
        });
    }

    protected abstract Object doInBackground();

    protected void onPreExecute() {
    }

    protected void onPostExecute(Object result) {
    }

    protected void onCancelled() {
    }
}
