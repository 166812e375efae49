package com.fr.decision.sync.source;

/**
 * 用户同步的数据来源
 */
public interface SyncSourceProvider {
}
