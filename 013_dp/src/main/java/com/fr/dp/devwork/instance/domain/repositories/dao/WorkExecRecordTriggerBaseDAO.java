/*
 * DAO for WorkExecRecordTriggerPersistEntity bound to a DAOSession, declared as a prototype-scoped
 * DP bean. The trigger repository gets it from its DAO context to find, add, update and remove
 * records.
 */
package com.fr.dp.devwork.instance.domain.repositories.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordTriggerPersistEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

@DPBean
@DPScope("prototype")
@DPBaseDAO
public class WorkExecRecordTriggerBaseDAO extends BaseDAO<WorkExecRecordTriggerPersistEntity> {

    public WorkExecRecordTriggerBaseDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<WorkExecRecordTriggerPersistEntity> getEntityClass() {
        return WorkExecRecordTriggerPersistEntity.class;
    }
}
