/*
 * Runs as a system task that re-evaluates free disk space at diskPath and publishes the outcome to
 * EnvConditions.
 */
package com.lorbenex.polars.safe;

import com.lorbenex.polars.execution.TaskRunnable;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.execution.task.TaskType;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 监控集硬件状态
 */
public class Monitor implements TaskRunnable {

	private static final Logger LOGGER = LoggerFactory.getLogger(Monitor.class);

	private EnvItem diskSpace;

	public Monitor(File diskPath) {
		this.diskSpace = new DiskSpaceItem(diskPath);

	}

	@Override
	public void run() {
		// Each run overwrites the shared flag, so the flag reflects only the most recent check.
		EnvConditions.setDiskSpaceSafe(diskSpace.ok());
	}

	@Override
	public Task getTask() {
		// Identifies this runnable as the unique system task named Env_Monitor.
		return Task.createUnique("Env_Monitor", TaskType.SYS, "sys");
	}
}
