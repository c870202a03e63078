/*
 * Runs tasks on a fixed number of threads and makes submitters wait, instead of failing, while the
 * queue is full.
 */
package com.garralin.imgexport.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Fixed pool whose execute blocks while the queue is full. */
public class BlockThreadPool {
    private final ThreadPoolExecutor pool;

    public BlockThreadPool(int poolSize, int queueSize) {
        pool = new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(queueSize), (r, e) -> {
            try {
                // This runs when the queue is full. put blocks the submitting thread until a slot
                // frees.
                e.getQueue().put(r);
            } catch (InterruptedException ie) {
                // On interrupt, the task is dropped and the interrupt flag is restored for the
                // caller.
                Thread.currentThread().interrupt();
            }
        });
    }

    public void execute(Runnable r) {
        pool.execute(r);
    }
}
