/*
 * Contract for a pluggable query-acceleration module: set up once with the database manager, found
 * by name, and closed when done.
 */
package com.lorbenex.polars.arm.module;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.utils.Wrapper;

import java.io.Closeable;

/**
 * 提供自适应查询优化的功能。获取查询计划，根据查询计划以及统计信息，动态生成物理表。
 * 1。作用补丁。根据查询，提供中间表，进行查询加速
 */
public interface ArmModule extends Closeable, Wrapper {
    void init(DBManagerService dbManager);

    String getName();
}
