/*
 * Decides whether a task may keep using memory. getCommand first asks the memory tracker to apply
 * for memory, then returns NONE if memory is available. Otherwise it returns CANCEL, with the
 * reason given as JSON that describes the user and space memory areas and any other busy areas.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.mem3.CompoundMemArea;
import com.lorbenex.polars.mem3.MemArea;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.space.mem.MemoryTracking;
import com.lorbenex.polars.spi.error.info.OverMemoryLimitInfo;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrafficControl {

	private static final Logger LOGGER = LoggerFactory.getLogger(TrafficControl.class);

	/**
	 * Equals 1048576 bytes and is used to show byte counts as MB.
	 */
	private static final long MB = 1024 * 1024L;
	private final MemoryTracking memoryTracking;

	public TrafficControl(MemoryTracking memoryTracking) {
		Preconditions.checkNotNull(memoryTracking);
		this.memoryTracking = memoryTracking;
	}

	public TrafficLight getCommand() {
		this.memoryTracking.tryApplyMem();
		if (memoryTracking.available()) {
			return new SimpleLight(TrafficLight.NONE, "");
		} else {
			String memoryInfo = getMemoryInfo();
			LOGGER.warn(memoryInfo);
			try {
				// If JSON formatting fails, the plain text from getMemoryInfo is kept as the
				// reason.
				memoryInfo = new OverMemoryLimitInfo(
						"Memory insufficient",
						this.memoryTracking.getMemApplied(),
						this.memoryTracking.getUserCurrentSize(),
						this.memoryTracking.getMemCapacity(),
						this.memoryTracking.getSpaceMemCapacity(),
						this.memoryTracking.getSpaceMemCurSize(),
						memoryInfo
				).format2Json();
			} catch (JsonProcessingException e) {
				LOGGER.error("Format memory insufficient info to json failed");
			}

			return new SimpleLight(TrafficLight.CANCEL, memoryInfo);
		}
	}

	private String getMemoryInfo() {
		// Byte counts are shown with five decimals, so 1572864 bytes prints as 1.50000MB.
		return String.format("User mem name:[%s], user mem capacity:[%.5fMB], user mem area applied:[%.5fMB], user mem area current:[%.5fMB], space mem name:[%s], space mem capacity:[%.5fMB], space mem area applied:[%.5fMB], space mem area current:[%.5fMB], other memory area info: [%s]"
				, this.memoryTracking.getMemAreaName(), this.memoryTracking.getMemCapacity() / (double) MB
				, this.memoryTracking.getMemApplied() / (double) MB, this.memoryTracking.getUserCurrentSize() / (double) MB
				, this.memoryTracking.getSpaceMemName(), this.memoryTracking.getSpaceMemCapacity() / (double) MB
				, this.memoryTracking.getSpaceMemCurAppliedSize() / (double) MB, this.memoryTracking.getSpaceMemCurSize() / (double) MB
				, otherChildMemoryInfo(ImmutableSet.of(memoryTracking.getMemAreaName())));
	}

	/**
	 * Lists the child areas of a compound source area that are using memory, skipping the names in
	 * removeSet. The result is empty when the source is not compound or no other child uses
	 * memory.
	 */
	private String otherChildMemoryInfo(Set<String> removeSet) {
		StringJoiner stringJoiner = new StringJoiner(",");
		MemArea source = this.memoryTracking.getMemArea().getSource();
		if (source instanceof CompoundMemArea) {
			Map<String, ?> childMemArea = ((CompoundMemArea) source).getChildMemArea();
			for (Map.Entry<String, ?> entry : childMemArea.entrySet()) {
				Object value = entry.getValue();
				if (value instanceof MemArea && ((MemArea) value).getCurrentMemSize() != 0 && !removeSet.contains(entry.getKey())) {
					stringJoiner.add(String.format("[Name:%s,Used size:%.5fMB]", entry.getKey(), ((MemArea) value).getCurrentMemSize() / (double) MB));
				}
			}
		}
		return stringJoiner.toString();
	}

	public static class SimpleLight implements TrafficLight {

		private int signal;
		private String reason;

		public SimpleLight(int signal, String reason) {
			this.signal = signal;
			this.reason = reason;
		}

		@Override
		public Optional<String> reason() {
			return Optional.ofNullable(reason);
		}

		@Override
		public int signal() {
			return this.signal;
		}
	}
}
