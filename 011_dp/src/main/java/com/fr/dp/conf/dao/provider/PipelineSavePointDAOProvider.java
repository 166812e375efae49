/*
 * Pairs PipelineSavePointEntity with PipelineSavePointBaseDAO under the DAOProvider contract; both
 * methods return class literals, so swapping either class means editing this provider as well.
 */
package com.fr.dp.conf.dao.provider;

import com.fr.dp.savepoint.domain.repoositories.dao.PipelineSavePointBaseDAO;
import com.fr.dp.savepoint.domain.repoositories.entity.PipelineSavePointEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class PipelineSavePointDAOProvider implements DAOProvider<PipelineSavePointEntity> {

    @Override
    public Class<PipelineSavePointEntity> getEntityClass() {
        return PipelineSavePointEntity.class;
    }

    @Override
    public Class<? extends BaseDAO<PipelineSavePointEntity>> getDAOClass() {
        return PipelineSavePointBaseDAO.class;
    }
}
