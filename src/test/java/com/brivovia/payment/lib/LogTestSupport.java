/*
 * Test helpers for the library's asynchronous logging: drain waits for queued work to pass,
 * entries polls the stub server, and freeBlocks fakes free space.
 */
package com.brivovia.payment.lib;

import com.brivovia.payment.lib.global.GlobalVars;
import com.brivovia.payment.lib.task.TaskExecutor;
import com.brivovia.payment.stubs.LogServer;

import org.robolectric.shadows.ShadowStatFs;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Waits for the library's background log work, and sets the free space Robolectric reports.
 */
public class LogTestSupport {

	/** Runs after everything queued before it on Logger's queue and the two handler threads. */
	public static void drain() throws InterruptedException {
		// A marker task on the single serial thread runs only after every earlier task there; the
		// handler markers then do the same for both handler queues.
		CountDownLatch serial = new CountDownLatch(1);
		TaskExecutor.submitSerial(serial::countDown);
		// The result of the wait is ignored, so drain returns after 10 seconds even if the marker
		// never ran.
		serial.await(10, TimeUnit.SECONDS);
		CountDownLatch handlers = new CountDownLatch(2);
		GlobalVars.logWriterHandler.post(handlers::countDown);
		GlobalVars.asyncHandler.post(handlers::countDown);
		handlers.await(10, TimeUnit.SECONDS);
	}

	/** The server's entries once it holds at least count of them, or after 10 seconds. */
	public static List<String> entries(LogServer server, int count) throws InterruptedException {
		for (int i = 0; i < 100 && server.entries().size() < count; i++) {
			Thread.sleep(100);
		}
		return server.entries();
	}

	/** Free space on every path, in 4 KiB blocks. */
	public static void freeBlocks(int blocks) {
		// Total is blocks + 1, so free and available are one block short of the total; 256 gives 1
		// MiB free.
		ShadowStatFs.registerStats("/", blocks + 1, blocks, blocks);
	}
}
