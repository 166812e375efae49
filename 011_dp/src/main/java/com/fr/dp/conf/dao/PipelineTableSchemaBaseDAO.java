/*
 * Base DAO for PipelineTableSchemaEntity, built on AbstractDPBaseDAO.
 */
package com.fr.dp.conf.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.conf.entity.realtime.PipelineTableSchemaEntity;
import com.fr.dp.config.domain.repositories.dao.AbstractDPBaseDAO;
import com.fr.stable.db.session.DAOSession;

@DPBean
@DPScope("prototype")
@DPBaseDAO
public class PipelineTableSchemaBaseDAO extends AbstractDPBaseDAO<PipelineTableSchemaEntity> {

    /**
     * Hands the session to AbstractDPBaseDAO, which does the actual work.
     */
    public PipelineTableSchemaBaseDAO(DAOSession session) {
        super(session);
    }

    /**
     * Tells the base class which entity type its queries and writes target.
     */
    protected Class<PipelineTableSchemaEntity> getEntityClass() {
        return PipelineTableSchemaEntity.class;
    }
}
