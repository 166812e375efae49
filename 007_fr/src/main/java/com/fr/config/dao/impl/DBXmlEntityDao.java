/*
 * Database DAO for XmlEntity records. XmlEntity.class selects the entity that AbstractDBDao's
 * queries name.
 */
package com.fr.config.dao.impl;

import com.fr.config.dao.XmlEntityDao;
import com.fr.config.entity.XmlEntity;

/**
 * 平台数据库中的 {@link XmlEntity} 存储
 */
public class DBXmlEntityDao extends AbstractDBDao<XmlEntity> implements XmlEntityDao {

    public DBXmlEntityDao() {
        super(XmlEntity.class);
    }
}
