/*
 * Declares the storage operations for backup records: add one, read one by id, query by a
 * condition, and remove by id, each of which may throw.
 */
package com.fr.decision.system.controller;

import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

/**
 * 备份记录的存取
 */
public interface BackupNodeController {

    void add(BackupNodeBean bean) throws Exception;

    /**
     * @return 备份记录, 不存在时为null
     */
    BackupNodeBean getById(String id) throws Exception;

    List<BackupNodeBean> find(QueryCondition condition) throws Exception;

    void remove(String id) throws Exception;
}
