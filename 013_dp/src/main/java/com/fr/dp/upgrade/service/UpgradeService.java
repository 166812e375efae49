/*
 * Declares the service operation that migrates execution records.
 */
package com.fr.dp.upgrade.service;

/**
 * 执行记录迁移服务层接口
 */
public interface UpgradeService {

    void migrateRecord();
}
