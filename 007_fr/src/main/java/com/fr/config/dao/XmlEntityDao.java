package com.fr.config.dao;

import com.fr.config.entity.XmlEntity;

/**
 * {@link XmlEntity} 的存取
 */
public interface XmlEntityDao extends ConfigDao<XmlEntity> {
}
