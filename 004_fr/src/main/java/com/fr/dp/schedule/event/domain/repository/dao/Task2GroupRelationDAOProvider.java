/*
 * Pairs the task-to-group relation persist entity with Task2GroupRelationDAO, letting callers find
 * the DAO for that entity.
 */
package com.fr.dp.schedule.event.domain.repository.dao;

import com.fr.dp.schedule.event.domain.valueobject.Task2GroupRelationPersistEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class Task2GroupRelationDAOProvider implements DAOProvider<Task2GroupRelationPersistEntity> {
    @Override
    public Class<Task2GroupRelationPersistEntity> getEntityClass() {
        return Task2GroupRelationPersistEntity.class;
    }

    /**
     * Must match the entity type of getEntityClass, which the generic bound enforces.
     */
    @Override
    public Class<? extends BaseDAO<Task2GroupRelationPersistEntity>> getDAOClass() {
        return Task2GroupRelationDAO.class;
    }
}
