/*
 * In-memory Entity store keyed by each entity's id, so find and remove work on its full key and
 * its dotted children.
 */
package com.fr.config.dao.impl;

import com.fr.config.dao.EntityDao;
import com.fr.config.entity.Entity;

/**
 * 内存中的 {@link Entity} 存储，用于没有平台数据库的场景
 */
public class LocalEntityDao extends AbstractLocalDao<Entity> implements EntityDao {

    @Override
    protected String idOf(Entity entity) {
        return entity.getId();
    }
}
