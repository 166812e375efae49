/*
 * Pairs ApiAppMappingPersistEntity with ApiAppMappingBaseDAO for the persistence layer. Both
 * methods return fixed class objects, so the layer can build that DAO for the entity.
 */
package com.fr.dp.service.mapping.domain.repository.dao;

import com.fr.dp.service.mapping.domain.entity.ApiAppMappingPersistEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class ApiAppMappingDAOProvider implements DAOProvider<ApiAppMappingPersistEntity> {

    @Override
    public Class<ApiAppMappingPersistEntity> getEntityClass() {
        return ApiAppMappingPersistEntity.class;
    }

    @Override
    public Class<? extends BaseDAO<ApiAppMappingPersistEntity>> getDAOClass() {
        return ApiAppMappingBaseDAO.class;
    }
}
