/*
 * Holds the one process-wide manager that refreshes configurations after a change; it can be
 * replaced at runtime.
 */
package com.fr.transaction;

import com.fr.config.holder.BaseValidateConfigProvider;
import com.fr.config.holder.ValidateConfigManger;

/**
 * 配置修改后通知刷新所用的管理器，单机时只刷新本地，集群时可替换为通知各节点的实现
 */
public class ValidateProxy {

    private static final ValidateProxy INSTANCE = new ValidateProxy();

    /**
     * volatile, so a manager set on one thread is seen by updates running on other threads.
     */
    private volatile BaseValidateConfigProvider validateManager = ValidateConfigManger.getInstance();

    private ValidateProxy() {
    }

    public static ValidateProxy getInstance() {
        return INSTANCE;
    }

    public BaseValidateConfigProvider getValidateManager() {
        return validateManager;
    }

    public void setValidateManager(BaseValidateConfigProvider validateManager) {
        // Passing null restores the ValidateConfigManger default rather than storing null.
        this.validateManager = validateManager == null ? ValidateConfigManger.getInstance() : validateManager;
    }
}
