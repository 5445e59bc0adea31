/*
 * Provides two process-wide executors. A cached pool grows threads on demand for independent work.
 * A single thread runs its tasks strictly in submission order, which LogTestSupport.drain relies
 * on.
 */
package com.brivovia.payment.lib.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background work: submit on a shared pool, submitSerial one task at a time in the
 * order given.
 */
public class TaskExecutor {

	private static final ExecutorService pool = Executors.newCachedThreadPool();
	private static final ExecutorService serial = Executors.newSingleThreadExecutor();

	public static void submit(Runnable task) {
		pool.execute(task);
	}

	public static void submitSerial(Runnable task) {
		serial.execute(task);
	}
}
