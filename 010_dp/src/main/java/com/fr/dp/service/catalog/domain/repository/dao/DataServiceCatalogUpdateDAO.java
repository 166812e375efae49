package com.fr.dp.service.catalog.domain.repository.dao;

/**
 * Copies API catalog entries from one version to another.
 */
public interface DataServiceCatalogUpdateDAO {
    /**
     * 复制目录
     *
     * @param sourceVersion 源版本
     * @param targetVersion 目标版本
     */
    void copyToVersion(String sourceVersion, String targetVersion);
}
