/*
 * Pairs a package type with a raw byte payload; getData returns the very array passed to create,
 * so writes through either reference are visible to both.
 */
package com.lorbenex.polars.cluster.node;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeartbeatPackage {
	private static final Logger LOGGER = LoggerFactory.getLogger(HeartbeatPackage.class);

	private final PackageType type;
	private final byte[] data;

	private HeartbeatPackage(PackageType type, byte[] data) {
		this.type = type;
		this.data = data;
	}

	public static HeartbeatPackage create(PackageType type, byte[] data) {
		return new HeartbeatPackage(type, data);
	}

	public PackageType getType() {
		return type;
	}

	public byte[] getData() {
		return data;
	}

	public enum PackageType {
		/**
		 * taskInfo
		 */
		TaskInfo(0),
		MemoryInfo(1);

		private int value;

		PackageType(int value) {
			this.value = value;
		}

		/**
		 * Maps a number back to its constant, the inverse of value(); any number other than 0 or 1
		 * throws UnsupportedOperationException.
		 */
		public static PackageType valueOf(int value) {
			switch (value) {
				case 0:
					return TaskInfo;
				case 1:
					return MemoryInfo;
				default:
					throw new UnsupportedOperationException();
			}
		}

		public int value() {
			return value;
		}
	}
}
