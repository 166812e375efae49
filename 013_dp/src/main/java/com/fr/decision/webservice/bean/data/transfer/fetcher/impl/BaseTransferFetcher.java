package com.fr.decision.webservice.bean.data.transfer.fetcher.impl;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.ArrayList;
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

    /**
     * @return 当前用户可以导出的实体的资源id
     */
    public List<String> fetchResourceIds(String currentUserId) throws Exception {
        List<String> ids = new ArrayList<>();
        for (T bean : fetch(currentUserId)) {
            ids.add(extractResourceId(bean));
        }
        return ids;
    }
}
