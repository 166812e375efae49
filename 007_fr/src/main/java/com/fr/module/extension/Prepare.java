/*
 * FineModule.start calls this on each implementing activator before any activator starts.
 */
package com.fr.module.extension;

/**
 * 模块在所有模块启动之前的准备阶段，用于登记共享数据
 */
public interface Prepare {

    void prepare();
}
