/*
 * Registers WorkExecRecordTriggerBaseDAO as the DAO class for WorkExecRecordTriggerPersistEntity,
 * so the DAO framework can pair that entity with its DAO when it is asked for one.
 */
package com.fr.dp.devwork.instance.domain.repositories.dao;

import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordTriggerPersistEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class WorkExecTriggerDAOProvider implements DAOProvider<WorkExecRecordTriggerPersistEntity> {

    @Override
    public Class<WorkExecRecordTriggerPersistEntity> getEntityClass() {
        return WorkExecRecordTriggerPersistEntity.class;
    }

    @Override
    public Class<? extends BaseDAO<WorkExecRecordTriggerPersistEntity>> getDAOClass() {
        return WorkExecRecordTriggerBaseDAO.class;
    }
}
