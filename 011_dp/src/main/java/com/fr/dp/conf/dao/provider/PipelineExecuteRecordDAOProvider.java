/*
 * Pairs PipelineExecuteRecordEntity with PipelineExecuteRecordBaseDAO under the DAOProvider
 * contract, returning fixed class literals so every caller of this provider gets the same
 * entity-to-DAO mapping.
 */
package com.fr.dp.conf.dao.provider;

import com.fr.dp.conf.dao.PipelineExecuteRecordBaseDAO;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class PipelineExecuteRecordDAOProvider implements DAOProvider<PipelineExecuteRecordEntity> {
    @Override
    public Class<PipelineExecuteRecordEntity> getEntityClass() {
        return PipelineExecuteRecordEntity.class;
    }

    @Override
    public Class<? extends BaseDAO<PipelineExecuteRecordEntity>> getDAOClass() {
        return PipelineExecuteRecordBaseDAO.class;
    }
}
