/*
 * Registers ApiAppMappingPersistEntity with the generic BaseDAO as a prototype-scoped bean bound
 * to one DAOSession. ApiAppMappingDAO gets it from the DAO context to find, add, update and remove
 * mappings.
 */
package com.fr.dp.service.mapping.domain.repository.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.service.mapping.domain.entity.ApiAppMappingPersistEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

@DPBean
@DPScope("prototype")
@DPBaseDAO
public class ApiAppMappingBaseDAO extends BaseDAO<ApiAppMappingPersistEntity> {

    public ApiAppMappingBaseDAO(DAOSession session) {
        super(session);
    }

    /**
     * BaseDAO uses this class to decide which mapped table its queries and writes act on.
     */
    @Override
    protected Class<ApiAppMappingPersistEntity> getEntityClass() {
        return ApiAppMappingPersistEntity.class;
    }

}
