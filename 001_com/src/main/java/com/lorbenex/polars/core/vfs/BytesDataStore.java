/*
 * Stores byte arrays keyed either by uuid, column serial and serial number, or by a single
 * unique-key byte array.
 */
package com.lorbenex.polars.core.vfs;

import java.util.Optional;

/**
 * 存储byte[]的接口
 */
public interface BytesDataStore {
	/**
	 * 当cache命中，则返回命中的byte[]
	 */
	Optional<byte[]> read(String uuid, int columnSerial, int serialNumber);

	void delete(String uuid, int columnSerial, int serialNumber);

	Optional<byte[]> read(byte[] uniqueKey);

	void write(String uuid, int columnSerial, int serialNumber, byte[] bytes);
}
