package com.lorbenex.polars.record;

/**
 * 用于表示创建一个假字典表
 *
 */
public interface FakeDicMetaStore {
}
