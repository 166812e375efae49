/*
 * The type of backup a resource repository uses when a write fails.
 */
package com.fr.io.strategy;

/**
 * 资源仓库写入失败时的备份策略
 */
public interface ResourceRepositoryBackupStrategy {

    BackupStrategyType type();
}
