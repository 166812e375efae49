/*
 * Event-bus subscriber that reacts to heartbeat timeout and watchdog-exit events. A
 * comma-separated strategy string given to subscribe turns on logging each timeout and/or dumping
 * all thread info to a timestamped text file under a home directory. The builder copies these
 * settings into an instance that has no setters of its own. A watchdog exit is always logged as an
 * error.
 */
package com.lorbenex.polars.cluster.node;

import com.lorbenex.polars.api.utils.Utils;
import com.lorbenex.polars.core.bus.Subscriber;
import com.lorbenex.polars.core.bus.event.HeartbeatTimeoutEvent;
import com.lorbenex.polars.core.bus.event.HeartbeatWatchdogExitEvent;
import com.lorbenex.polars.report.common.eventbus.Subscribe;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeartbeatEventSubscriber implements Subscriber {
	private static final Logger LOGGER = LoggerFactory.getLogger(HeartbeatEventSubscriber.class);

	private boolean logHeartbeatEvent = false;
	private boolean printThreadInfoWhenTimeout = false;
	private Path home;

	protected HeartbeatEventSubscriber() {
	}

	@Override
	public String getName() {
		return "heartbeat_event_subscriber";
	}

	@Subscribe
	@Override
	public void handle(HeartbeatTimeoutEvent event) {
		if (this.logHeartbeatEvent) {
			LOGGER.warn("Received heartbeat timeout event. timeout=[{}]", event.getActualDuration().toMillis());
		}
		if (this.printThreadInfoWhenTimeout) {
			String threadInfos = Utils.getThreadInfo();
			if (home != null) {
				// The file name has one-second resolution, so two timeouts in the same second
				// write the same file and the later dump replaces the earlier one through
				// TRUNCATE_EXISTING.
				String fileName = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss")
						.format(Date.from(Instant.now())) + ".txt";
				Path f = home.resolve(fileName);
				try {
					// Creates the home directory and its parents if missing, so the first dump
					// works without setup.
					Files.createDirectories(f.getParent());
					Files.write(f, threadInfos.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
							StandardOpenOption.TRUNCATE_EXISTING);
					LOGGER.info("ThreadInfo save in path: {}", f);
				} catch (IOException e) {
					LOGGER.error(String.format("ThreadInfo save to path: %s error. ", home), e);
				}
			} else {
				LOGGER.warn("ThreadInfo save path is empty");
			}
		}
	}

	@Subscribe
	@Override
	public void handle(HeartbeatWatchdogExitEvent event) {
		LOGGER.error("Heartbeat watchdog exit.");
	}

	/**
	 * Both arguments are dereferenced, so neither may be null; an empty strategy splits into one
	 * empty token that enables nothing.
	 */
	public static final HeartbeatEventSubscriber subscribe(String home, String handleStrategy) {
		HeartbeatEventSubscriberBuilder builder = HeartbeatEventSubscriberBuilder.builder();
		builder.home(Paths.get(home));
		// Only the whole string is trimmed, not each token, and tokens are matched exactly:
		// "log,thread_info" enables both, "log, thread_info" enables only logging, and unknown
		// tokens are ignored.
		handleStrategy = handleStrategy.trim();
		for (String str : handleStrategy.split(",")) {
			if (str.equals("log")) {
				builder.logWhenTimeout(true);
			} else if (str.equals("thread_info")) {
				builder.printThreadInfoWhenTimeout(true);
			}
		}
		return builder.build();
	}

	public static final class HeartbeatEventSubscriberBuilder {
		private boolean logWhenTimeout;
		private boolean printThreadInfoWhenTimeout;
		private Path threadInfoSavePath;

		private HeartbeatEventSubscriberBuilder() {
		}

		public static HeartbeatEventSubscriberBuilder builder() {
			return new HeartbeatEventSubscriberBuilder();
		}

		public HeartbeatEventSubscriberBuilder printThreadInfoWhenTimeout(boolean printThreadInfoWhenTimeout) {
			this.printThreadInfoWhenTimeout = printThreadInfoWhenTimeout;
			return this;
		}

		public HeartbeatEventSubscriberBuilder home(Path threadInfoSavePath) {
			this.threadInfoSavePath = threadInfoSavePath;
			return this;
		}

		public HeartbeatEventSubscriberBuilder logWhenTimeout(boolean logWhenTimeout) {
			this.logWhenTimeout = logWhenTimeout;
			return this;
		}

		/**
		 * Any setting not given to the builder stays false or null, which leaves both actions off
		 * and the save path empty.
		 */
		public HeartbeatEventSubscriber build() {
			HeartbeatEventSubscriber heartbeatEventSubscriber = new HeartbeatEventSubscriber();
			heartbeatEventSubscriber.home = this.threadInfoSavePath;
			heartbeatEventSubscriber.printThreadInfoWhenTimeout = this.printThreadInfoWhenTimeout;
			heartbeatEventSubscriber.logHeartbeatEvent = this.logWhenTimeout;
			return heartbeatEventSubscriber;
		}
	}
}
