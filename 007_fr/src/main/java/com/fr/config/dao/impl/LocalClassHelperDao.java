/*
 * In-memory ClassHelper store. Each record is filed under its id, so saving a record with the same
 * id replaces the earlier one.
 */
package com.fr.config.dao.impl;

import com.fr.config.dao.ClassHelperDao;
import com.fr.config.entity.ClassHelper;

/**
 * 内存中的 {@link ClassHelper} 存储，用于没有平台数据库的场景
 */
public class LocalClassHelperDao extends AbstractLocalDao<ClassHelper> implements ClassHelperDao {

    @Override
    protected String idOf(ClassHelper entity) {
        return entity.getId();
    }
}
