package com.fr.dp.service.instance.application.service;

import com.fr.dp.service.instance.domain.entity.DataServiceTask;

/**
 * API对应任务的缓存
 */
public interface ServiceWorkCache {
    /**
     * 获取Api对应的任务
     *
     * @param id APIID
     * @return 任务内容
     */
    DataServiceTask get(String id);

    /**
     * 强制清理任务缓存
     *
     * @param id APIID
     */
    void invalidate(String id);
}
