/*
 * Framework DAO for WorkDeleteRecordEntity, built on BaseDAO around a DAOSession. It is declared
 * with prototype scope, so each request for the bean gets a new instance. getEntityClass tells the
 * base class which entity it handles.
 */
package com.fr.dp.devwork.work.domain.repositories.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.devwork.work.domain.entities.WorkDeleteRecordEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

@DPBean
@DPScope("prototype")
@DPBaseDAO
public class WorkDeleteRecordBaseDAO extends BaseDAO<WorkDeleteRecordEntity> {

    /**
     * The session is passed straight to BaseDAO, which uses it for all operations on this DAO.
     */
    public WorkDeleteRecordBaseDAO(DAOSession daoSession) {
        super(daoSession);
    }

    @Override
    protected Class<WorkDeleteRecordEntity> getEntityClass() {
        return WorkDeleteRecordEntity.class;
    }
}
