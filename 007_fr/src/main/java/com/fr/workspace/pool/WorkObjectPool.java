/*
 * Looks up an operation object by interface and releases the pool when done.
 */
package com.fr.workspace.pool;

/**
 * 按接口取得操作对象
 */
public interface WorkObjectPool {

    <T> T get(Class<T> type);

    void close();
}
