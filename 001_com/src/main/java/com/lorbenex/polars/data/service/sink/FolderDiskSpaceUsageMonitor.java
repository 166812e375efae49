/*
 * Keeps a cached size of one directory, refreshed on a single background thread so callers can
 * read disk usage without scanning. After start, the first scan runs after delay ms and then every
 * period ms, and each scan stores DiskUtils' result in an AtomicLong that getCurrentDiskSpaceUsage
 * returns. Before the first scan finishes, the reported usage is 0. The executor is registered
 * with the inherited closer, so closing the monitor shuts it down.
 */
package com.lorbenex.polars.data.service.sink;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.ubs.store.vcs.DiskEnvMonitor;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FolderDiskSpaceUsageMonitor extends BaseCloseable implements DiskEnvMonitor {
	private static final Logger LOGGER = LoggerFactory.getLogger(FolderDiskSpaceUsageMonitor.class);
	
	private final File targetFolder;
	
	private final AtomicLong currentDiskSize = new AtomicLong(0);
	
	private final long delay;
	
	private final long period;
	
	private ScheduledExecutorService scheduledExecutorService;
	
	public FolderDiskSpaceUsageMonitor(File targetFolder) {
		// Defaults to an initial delay of 3000 ms and a period of 3000 ms.
		this(targetFolder, 3000L, 3000L);
	}
	
	public FolderDiskSpaceUsageMonitor(File targetFolder, long delay, long period) {
		// The folder must already be a directory when the monitor is built; otherwise the
		// precondition throws.
		Preconditions.checkArgument(targetFolder.isDirectory());
		this.targetFolder = targetFolder;
		this.delay = delay;
		this.period = period;
	}
	
	@Override
	protected void start0() {
		scheduledExecutorService = Executors.newScheduledThreadPool(1);
		closer.register(() -> Utils.closeExecutorService(scheduledExecutorService));
		// Fixed-rate scheduling: a scan that throws keeps the last stored size, and the next run
		// scans again.
		scheduledExecutorService.scheduleAtFixedRate(this::refreshCurrentDiskSize, delay, period, TimeUnit.MILLISECONDS);
	}
	
	@Override
	public long getCurrentDiskSpaceUsage() {
		return currentDiskSize.get();
	}
	
	private void refreshCurrentDiskSize() {
		try {
			this.currentDiskSize.set(DiskUtils.getFolderUseSpace(targetFolder));
		} catch (RuntimeException e) {
			LOGGER.warn("Disk space usage scan of {} failed, the next run retries", targetFolder, e);
		}
	}
	
	@Override
	public String monitorPath() {
		return this.targetFolder.getAbsolutePath();
	}
}
