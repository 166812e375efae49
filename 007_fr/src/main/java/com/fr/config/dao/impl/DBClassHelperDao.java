/*
 * Database DAO for ClassHelper rows. It only passes on the entity class, which AbstractDBDao names
 * in its queries.
 */
package com.fr.config.dao.impl;

import com.fr.config.dao.ClassHelperDao;
import com.fr.config.entity.ClassHelper;

/**
 * 平台数据库中的 {@link ClassHelper} 存储
 */
public class DBClassHelperDao extends AbstractDBDao<ClassHelper> implements ClassHelperDao {

    public DBClassHelperDao() {
        super(ClassHelper.class);
    }
}
