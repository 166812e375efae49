/*
 * A unit of configuration change; Configurations.update runs it and reads its targets to know what
 * to refresh.
 */
package com.fr.transaction;

import com.fr.config.Configuration;

/**
 * 在配置事务中执行的修改
 */
public interface Worker {

    void run();

    /**
     * @return 修改涉及的配置类，事务提交后通知这些配置刷新
     */
    Class<? extends Configuration>[] targets();
}
