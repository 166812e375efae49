/*
 * Runnable, serializable monitor contract with start, stop and a single check.
 */
package com.fr.io.base.arch;

import java.io.Serializable;

/**
 * 监视资源的修改
 */
public interface ModificationMonitorProvider extends Runnable, Serializable {

    void start();

    void stop();

    /**
     * 检查一次
     */
    void check();
}
