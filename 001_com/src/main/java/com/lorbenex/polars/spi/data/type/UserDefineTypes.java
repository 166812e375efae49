/*
 * Process-wide registry from type index to user-defined type, used to decode the version-2 form of
 * a field type. register logs an error instead of throwing when an index is already taken by a
 * primitive type or by an earlier registration, so the first registration wins.
 */
package com.lorbenex.polars.spi.data.type;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserDefineTypes {
	private static Logger LOGGER = LoggerFactory.getLogger(UserDefineTypes.class);

	/**
	 * Keys come from getTypeIndex, so each key here is above 0x7F.
	 */
	private static final Map<Integer, UserDefineType> INDEX2TYPE = new HashMap<>();

	/**
	 * getTypeIndex throws for an index of 0x7F or below, so such a type fails here before any map
	 * check.
	 */
	public static void register(UserDefineType type) {
		DataType primitiveType = DataType.getPrimitiveDataType(type.getTypeIndex());
		if (primitiveType != null) {
			LOGGER.error("primitive type already contains type[{}] with index[{}]", primitiveType.getName(),
					primitiveType.getTypeIndex());
		} else if (INDEX2TYPE.containsKey(type.getTypeIndex())) {
			LOGGER.error("user define already contains type[{}] with index[{}]", type.getName(), type.getTypeIndex());
		} else {
			INDEX2TYPE.put(type.getTypeIndex(), type);
		}
	}

	public static DataType decode(FieldTypeEncoding.Input input) throws IOException {

		// type index is stored as four big-endian bytes
		byte[] bytes = {(byte) input.readByte(), (byte) input.readByte(), (byte) input.readByte(),
				(byte) input.readByte()};

		// The four bytes are folded high-order first. For example, 00 00 01 02 gives
		// ((0<<8|0)<<8|1)<<8|2 = 258. The & 0xFF keeps negative bytes from sign-extending into the
		// upper bits.
		int index = 0;
		for (byte b : bytes) {
			index <<= 8;
			index |= (b & 0xFF);
		}

		if (INDEX2TYPE.containsKey(index)) {
			// The remaining bytes are read by the registered instance's decode, which returns the
			// actual type. This registered instance may differ from the type that gets returned.
			return INDEX2TYPE.get(index).decode(input);
		} else {
			throw new IllegalStateException("can't find type index: " + index);
		}
	}
}
