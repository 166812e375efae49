/*
 * Binds the generic AbstractDPBaseDAO to PipelineExecuteRecordEntity over a DAOSession. It is
 * prototype-scoped and is obtained through daoContext.getDAO by PipelineExecuteRecordDAO.
 */
package com.fr.dp.conf.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.dp.config.domain.repositories.dao.AbstractDPBaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * 执行记录Base dao
 */
@DPBean
@DPScope("prototype")
@DPBaseDAO
public class PipelineExecuteRecordBaseDAO extends AbstractDPBaseDAO<PipelineExecuteRecordEntity> {

    public PipelineExecuteRecordBaseDAO(DAOSession daoSession) {
        super(daoSession);
    }

    /**
     * The base class relies on this entity class to know which table and type it reads and writes.
     */
    protected Class<PipelineExecuteRecordEntity> getEntityClass() {
        return PipelineExecuteRecordEntity.class;
    }

}
