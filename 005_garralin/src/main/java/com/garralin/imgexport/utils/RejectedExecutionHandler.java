package com.garralin.imgexport.utils;

/**
 * Callback used when a BlockThreadPool cannot accept a submitted task.
 */
public interface RejectedExecutionHandler {
    /**
     * Handles a task that a {@link BlockThreadPool} cannot execute.
     *
     * @param r        the runnable task requested to be executed
     * @param executor the executor attempting to execute this task
     */
    void rejectedExecution(Runnable r, BlockThreadPool executor);
}
