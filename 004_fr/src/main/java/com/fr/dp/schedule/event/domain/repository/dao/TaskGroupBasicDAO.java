/*
 * Binds the shared BaseDAO to task group basic persist entities and registers it as a bean under
 * the scope value prototype.
 */
package com.fr.dp.schedule.event.domain.repository.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.schedule.event.domain.valueobject.TaskGroupBasicPersistEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

@DPBaseDAO
@DPBean
@DPScope("prototype")
public class TaskGroupBasicDAO extends BaseDAO<TaskGroupBasicPersistEntity> {
    /**
     * Passes the session to BaseDAO; this class adds no state.
     */
    public TaskGroupBasicDAO(DAOSession daoSession) {
        super(daoSession);
    }

    /**
     * Gives BaseDAO the entity class its operations act on.
     */
    @Override
    protected Class<TaskGroupBasicPersistEntity> getEntityClass() {
        return TaskGroupBasicPersistEntity.class;
    }

}
