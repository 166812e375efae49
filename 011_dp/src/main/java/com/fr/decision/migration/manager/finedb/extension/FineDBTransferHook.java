package com.fr.decision.migration.manager.finedb.extension;

/**
 * 平台配置库迁移前后执行的动作
 */
public interface FineDBTransferHook {

    /**
     * 迁移开始之前
     */
    void beforeTransfer();

    /**
     * 迁移完成之后(无论成功与否)
     */
    void afterTransfer();
}
