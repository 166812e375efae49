/*
 * In-memory XmlEntity store keyed by getId. A record with a null id fails on put, because the
 * skip-list map rejects null keys.
 */
package com.fr.config.dao.impl;

import com.fr.config.dao.XmlEntityDao;
import com.fr.config.entity.XmlEntity;

/**
 * 内存中的 {@link XmlEntity} 存储，用于没有平台数据库的场景
 */
public class LocalXmlEntityDao extends AbstractLocalDao<XmlEntity> implements XmlEntityDao {

    @Override
    protected String idOf(XmlEntity entity) {
        return entity.getId();
    }
}
