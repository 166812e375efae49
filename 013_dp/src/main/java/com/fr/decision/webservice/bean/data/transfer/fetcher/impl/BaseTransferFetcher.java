/*
 * Abstract base for listing one entity type's exportable items as BaseBean subclasses for a given
 * user; TransferFetcherFactory indexes fetchers by getEntityType.
 */
package com.fr.decision.webservice.bean.data.transfer.fetcher.impl;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.List;

/**
 * 列出某类可迁移的实体
 */
public abstract class BaseTransferFetcher<T extends BaseBean> {

    /**
     * @return 该实体的资源id
     */
    protected abstract String extractResourceId(T bean);

    /**
     * @return 当前用户可以导出的实体
     */
    public abstract List<T> fetch(String currentUserId) throws Exception;

    public abstract int getEntityType();

    /**
     * @return 是否只有超级管理员可以导出
     */
    public abstract boolean isSuper();
}
