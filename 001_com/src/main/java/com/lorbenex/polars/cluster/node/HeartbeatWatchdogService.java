/*
 * Daemon watchdog that checks, every watch interval, how long ago the last heartbeat was recorded,
 * and publishes one timeout event per stale timestamp. Timestamps arrive through accept and are
 * compared against System.nanoTime in milliseconds, so they must use that same clock. The thread
 * is stopped through the closer.
 */
package com.lorbenex.polars.cluster.node;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.bus.Events;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeartbeatWatchdogService extends BaseCloseable implements HeartbeatIntervalListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(HeartbeatWatchdogService.class);

	private Thread thread = null;
	private AtomicLong lastHeartbeatTimestamp;
	private long preHeartbeatTimestamp = -1;
	private final Duration timeout;
	private final Duration watchInterval;

	public HeartbeatWatchdogService(Duration timeout, Duration watchInterval) {
		this.timeout = timeout;
		this.watchInterval = watchInterval;
	}

	@Override
	protected void start0() {
		// Seeded with the current time so a timeout fires only after a full timeout without
		// heartbeats; accept before this throws NullPointerException.
		lastHeartbeatTimestamp = new AtomicLong(TimeUnit.NANOSECONDS.toMillis(System.nanoTime()));
		Thread t = new Thread(this::run);
		t.setName("heartbeat-watchdog");
		t.setDaemon(true);
		t.start();
		closer.register(() -> Utils.terminateThread(this.thread));
		this.thread = t;
	}

	public void run() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				final long lh = lastHeartbeatTimestamp.get();
				final Duration heartbeatDuration = Duration.ofMillis(
						Math.max(0, TimeUnit.NANOSECONDS.toMillis(System.nanoTime()) - lh));

				// 通过 preHeartbeatTimestamp 来避免同一次 heartbeat 超时事件连续触发
				if (preHeartbeatTimestamp != lh && heartbeatDuration.compareTo(timeout) >= 0) {
					Events.heartbeatTimeoutEvent(heartbeatDuration);
					preHeartbeatTimestamp = lh;
				}
				try {
					Thread.sleep(this.watchInterval.toMillis());
				} catch (InterruptedException e) {
					LOGGER.warn("Task heartbeat watch dog was interrupted");
					break;
				}
			}
		} catch (Throwable t) {
			LOGGER.error("Task heartbeat watch dog execute error.", t);
		}
	}

	@Override
	public void accept(long lastTimestampMillis) {
		lastHeartbeatTimestamp.set(lastTimestampMillis);
	}
}
