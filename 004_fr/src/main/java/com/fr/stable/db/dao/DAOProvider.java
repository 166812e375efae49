package com.fr.stable.db.dao;

import com.fr.stable.db.entity.BaseEntity;

/**
 * Pairs an entity class with the DAO class that accesses it.
 */
public interface DAOProvider<T extends BaseEntity> {

    Class<T> getEntityClass();

    Class<? extends BaseDAO<T>> getDAOClass();
}
