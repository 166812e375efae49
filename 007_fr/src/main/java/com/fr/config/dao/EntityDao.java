package com.fr.config.dao;

import com.fr.config.entity.Entity;

/**
 * {@link Entity} 的存取
 */
public interface EntityDao extends ConfigDao<Entity> {
}
