/*
 * Links the task group line persist entity to TaskGroupLineDAO, so the DAO can be found from the
 * entity type.
 */
package com.fr.dp.schedule.event.domain.repository.dao;

import com.fr.dp.schedule.event.domain.valueobject.TaskGroupLinePersistEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class TaskGroupLineDAOProvider implements DAOProvider<TaskGroupLinePersistEntity> {
    public Class<TaskGroupLinePersistEntity> getEntityClass() {
        return TaskGroupLinePersistEntity.class;
    }

    /**
     * Must return a DAO typed on the same entity as getEntityClass.
     */
    public Class<? extends BaseDAO<TaskGroupLinePersistEntity>> getDAOClass() {
        return TaskGroupLineDAO.class;
    }

}
