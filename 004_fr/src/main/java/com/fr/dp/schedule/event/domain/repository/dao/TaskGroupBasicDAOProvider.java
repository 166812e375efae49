/*
 * Links the task group basic persist entity to TaskGroupBasicDAO, so that DAO can be found from
 * the entity type.
 */
package com.fr.dp.schedule.event.domain.repository.dao;

import com.fr.dp.schedule.event.domain.valueobject.TaskGroupBasicPersistEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class TaskGroupBasicDAOProvider implements DAOProvider<TaskGroupBasicPersistEntity> {
    @Override
    public Class<TaskGroupBasicPersistEntity> getEntityClass() {
        return TaskGroupBasicPersistEntity.class;
    }

    /**
     * Must return a DAO typed on the same entity as getEntityClass.
     */
    @Override
    public Class<? extends BaseDAO<TaskGroupBasicPersistEntity>> getDAOClass() {
        return TaskGroupBasicDAO.class;
    }
}
