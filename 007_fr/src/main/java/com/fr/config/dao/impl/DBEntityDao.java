/*
 * Database DAO for Entity rows. Passing Entity.class makes AbstractDBDao query that entity.
 */
package com.fr.config.dao.impl;

import com.fr.config.dao.EntityDao;
import com.fr.config.entity.Entity;

/**
 * 平台数据库中的 {@link Entity} 存储
 */
public class DBEntityDao extends AbstractDBDao<Entity> implements EntityDao {

    public DBEntityDao() {
        super(Entity.class);
    }
}
