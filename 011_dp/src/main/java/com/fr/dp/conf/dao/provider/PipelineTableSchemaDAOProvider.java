/*
 * Pairs PipelineTableSchemaEntity with PipelineTableSchemaBaseDAO under the DAOProvider contract,
 * returning fixed class literals so the entity-to-DAO mapping never varies at runtime.
 */
package com.fr.dp.conf.dao.provider;

import com.fr.dp.conf.dao.PipelineTableSchemaBaseDAO;
import com.fr.dp.conf.entity.realtime.PipelineTableSchemaEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class PipelineTableSchemaDAOProvider implements DAOProvider<PipelineTableSchemaEntity> {
    @Override
    public Class<PipelineTableSchemaEntity> getEntityClass() {
        return PipelineTableSchemaEntity.class;
    }

    @Override
    public Class<? extends BaseDAO<PipelineTableSchemaEntity>> getDAOClass() {
        return PipelineTableSchemaBaseDAO.class;
    }
}
