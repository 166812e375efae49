/*
 * Defines read-only access to a small set of typed metadata entries keyed by MetaKey, each held as
 * bytes. It also supplies a stream decoder for the layout that SimpleMetadata.encoding writes: an
 * int count followed by that many pairs of an int key code and a byte block.
 */
package com.lorbenex.polars.core.meta;

import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public interface Metadata {

	public enum MetaKey {
		COLUMN_DIC_ID(0),
		STATISTIC(1),
		TABLE_ROW_COUNT(2),
		ROW_INDEX_TABLE_SIGN(3),
		TABLE_ALIAS(4),
		/**
		 * 表创建节点id
		 */
		TABLE_CREATE_NODE(5),
		/**
		 * 表创建用户id
		 */
		TABLE_CREATE_USER_ID(6),
		/**
		 * 列索引id
		 */
		COLUMN_INDEX_ID(7),
		/**
		 * 排序key
		 */
		SORT_KEY(8),
		/**
		 * 数据转换配置
		 */
		TRANSFORM(9);


		/**
		 * The code doubles as the key's index in SimpleMetadata's value array and is written to
		 * encoded streams, so existing codes must not change.
		 */
		private int keyInner;

		private MetaKey(int v) {
			this.keyInner = v;
		}

		/**
		 * Inverse of value(); any code outside 0 to 9 throws UnsupportedOperationException, which
		 * also makes decoding fail on unknown keys.
		 */
		public static MetaKey valueOf(int v) {
			switch (v) {
				case 0:
					return COLUMN_DIC_ID;
				case 1:
					return STATISTIC;
				case 2:
					return TABLE_ROW_COUNT;
				case 3:
					return ROW_INDEX_TABLE_SIGN;
				case 4:
					return TABLE_ALIAS;
				case 5:
					return TABLE_CREATE_NODE;
				case 6:
					return TABLE_CREATE_USER_ID;
				case 7:
					return COLUMN_INDEX_ID;
				case 8:
					return SORT_KEY;
				case 9:
					return TRANSFORM;
				default:
					throw new UnsupportedOperationException("v:" + v);
			}

		}

		public int value() {
			return this.keyInner;
		}


	}

	MetaKey[] allKeys();

	boolean contains(MetaKey key);

	Optional<Long> getLong(MetaKey key);

	Optional<Double> getDouble(MetaKey key);

	Optional<Boolean> getBoolean(MetaKey key);

	Optional<byte[]> getBytes(MetaKey key);

	Optional<String> getString(MetaKey key);

	void encoding(OutputStream os) throws IOException;

	public static Metadata decoding(InputStream in) throws IOException {
		Map<MetaKey, byte[]> map = new HashMap<>();
		int size = EncodingUtils.readInt(in);
		for (int i = 0; i < size; i++) {
			// If a code repeats in the stream, the later byte block overwrites the earlier one.
			map.put(MetaKey.valueOf(EncodingUtils.readInt(in)), EncodingUtils.readBytes(in));
		}
		return SimpleMetadata.create(ImmutableMap.copyOf(map));
	}

}
