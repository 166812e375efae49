/*
 * Wraps a native hash map reached through JNI: the constructor gets a handle from the native side
 * and stores it as a long, and emplace and size pass that handle back on each call. emplace always
 * passes a key length of 32, and main times inserting 32-byte slices of one direct buffer.
 */
package com.solberix.booster.analysis.fast.jni;

import java.nio.ByteBuffer;

public class MyHashMap {

	private long native_ptr;

	static {
		System.loadLibrary("jni_my_hash_map");
	}

	/**
	 * 构造函数初始化 native 对象
	 */
	public MyHashMap() {
		this.native_ptr = makeInnerMap();
	}

	/**
	 * 本地方法，创建一个 native 对象
	 */
	private static native long makeInnerMap();

	/**
	 * 本地方法，调用 C++ 的 emplace
	 */
	private static native int _emplace(long ptr, ByteBuffer data, int keyLength, int rowNum);

	/**
	 * 本地方法，调用 c++ 的 size
	 */
	private static native long _size(long ptr);

	// 对应于 C++ 中的 emplace
	public int emplace(ByteBuffer data,  int rowNum) {
		return _emplace(this.native_ptr, data, 32, rowNum);
	}

	public long size() {
		return _size(this.native_ptr);
	}

	// 示例运行
	public static void main(String[] args) {
		long st = System.currentTimeMillis();
		MyHashMap map = new MyHashMap();

		//因为slice 共享底层内存，所以得事先声明足够的空间
		ByteBuffer buf = ByteBuffer.allocateDirect(960000010);

		for (int i = 0; i < 10000000; i++) {
			// Each slice starts at buf's current position, and the 32 puts then move that position
			// forward. So buf1 and buf2 both hold bytes 0..31, and buf3 holds 2..33.
			ByteBuffer buf1 = buf.slice();
			for (int j = 0; j < 32; j++) {
				buf.put((byte) j);
			}


			ByteBuffer buf2 = buf.slice();
			for (int j = 0; j < 32; j++) {
				buf.put((byte) j);
			}

			ByteBuffer buf3 = buf.slice();
			for (int j = 0; j < 32; j++) {
				buf.put((byte) (j+2));
			}

			map.emplace(buf1, 1);
			map.emplace(buf2, 1);
			map.emplace(buf3, 1);
		}
		System.out.println("count: " + map.size());
		System.out.println("time: " + (System.currentTimeMillis() - st));
	}
}
