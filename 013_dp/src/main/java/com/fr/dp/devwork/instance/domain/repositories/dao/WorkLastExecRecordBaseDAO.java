/*
 * DAO for WorkLastExecRecordEntity bound to a DAOSession, declared as a prototype-scoped DP bean.
 * WorkLastExecRecordDAOProvider names this class as the DAO for that entity.
 */
package com.fr.dp.devwork.instance.domain.repositories.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.devwork.instance.domain.dataobject.WorkLastExecRecordEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

@DPBean
@DPScope("prototype")
@DPBaseDAO
public class WorkLastExecRecordBaseDAO extends BaseDAO<WorkLastExecRecordEntity> {

    public WorkLastExecRecordBaseDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<WorkLastExecRecordEntity> getEntityClass() {
        return WorkLastExecRecordEntity.class;
    }
}
