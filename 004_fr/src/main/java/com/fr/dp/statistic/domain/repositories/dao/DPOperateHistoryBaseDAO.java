/*
 * Typed BaseDAO for operate-history entities, built on a DAOSession passed in at construction. It
 * is annotated with prototype scope and is the class DPOperateHistoryDAO looks up for save, find
 * and remove.
 */
package com.fr.dp.statistic.domain.repositories.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.statistic.domain.entities.DPOperateHistoryEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

@DPBean
@DPScope("prototype")
@DPBaseDAO
public class DPOperateHistoryBaseDAO extends BaseDAO<DPOperateHistoryEntity> {

    public DPOperateHistoryBaseDAO(DAOSession daoSession) {
        super(daoSession);
    }

    @Override
    protected Class<DPOperateHistoryEntity> getEntityClass() {
        return DPOperateHistoryEntity.class;
    }
}
