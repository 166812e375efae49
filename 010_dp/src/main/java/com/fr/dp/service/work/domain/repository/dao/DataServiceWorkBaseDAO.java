/*
 * Binds the platform's generic BaseDAO to DataServiceTaskPersistEntity for one DAOSession. It is
 * marked prototype-scoped, and DataServiceWorkDAO obtains it by class through daoContext.getDAO
 * inside each query or DML action.
 */
package com.fr.dp.service.work.domain.repository.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.service.work.domain.repository.entity.DataServiceTaskPersistEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

@DPBean
@DPScope("prototype")
@DPBaseDAO
public class DataServiceWorkBaseDAO extends BaseDAO<DataServiceTaskPersistEntity> {

    public DataServiceWorkBaseDAO(DAOSession daoSession) {
        super(daoSession);
    }

    @Override
    protected Class<DataServiceTaskPersistEntity> getEntityClass() {
        return DataServiceTaskPersistEntity.class;
    }
}
