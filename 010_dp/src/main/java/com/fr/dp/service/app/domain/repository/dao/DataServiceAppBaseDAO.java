/*
 * Typed BaseDAO over DataServiceAppPersistEntity, declared prototype-scoped and bound to the
 * DAOSession it is constructed with. DataServiceAppDAO gets it through daoContext.getDAO for each
 * query and write.
 */
package com.fr.dp.service.app.domain.repository.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.service.app.domain.entity.DataServiceAppPersistEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

@DPBean
@DPScope("prototype")
@DPBaseDAO
public class DataServiceAppBaseDAO extends BaseDAO<DataServiceAppPersistEntity> {

    public DataServiceAppBaseDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<DataServiceAppPersistEntity> getEntityClass() {
        return DataServiceAppPersistEntity.class;
    }

}
