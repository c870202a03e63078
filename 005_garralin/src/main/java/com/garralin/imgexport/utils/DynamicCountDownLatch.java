package com.garralin.imgexport.utils;

/** A latch whose count can grow; await returns once the count is at or below zero. */
public class DynamicCountDownLatch {
    private int count;

    public DynamicCountDownLatch(int count) {
        this.count = count;
    }

    /**
     * Raise the count before starting the extra work, or await may return early.
     */
    public synchronized void addNum(int n) {
        count += n;
    }

    public synchronized void countDown(int n) {
        count -= n;
        // Every waiter is woken; a count pushed below zero stays negative.
        if (count <= 0) {
            notifyAll();
        }
    }

    public synchronized void await() throws InterruptedException {
        while (count > 0) {
            wait();
        }
    }
}
