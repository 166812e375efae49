package com.fr.module;

/**
 * 模块间共享数据的键，T为登记的数据类型
 */
public interface StableKey<T> {
}
