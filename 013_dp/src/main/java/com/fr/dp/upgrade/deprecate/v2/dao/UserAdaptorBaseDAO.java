/*
 * Binds the generic BaseDAO to UserAdaptorEntity. UserAdaptorDAO fetches it from a DAO context to
 * find, add and remove user adaptor records.
 */
package com.fr.dp.upgrade.deprecate.v2.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.upgrade.deprecate.v2.UserAdaptorEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

@DPBean
@DPScope("prototype")
@DPBaseDAO
@Deprecated
public class UserAdaptorBaseDAO extends BaseDAO<UserAdaptorEntity> {

    public UserAdaptorBaseDAO(DAOSession daoSession) {
        super(daoSession);
    }

    @Override
    protected Class<UserAdaptorEntity> getEntityClass() {
        // Supplies the entity type that BaseDAO reads and writes.
        return UserAdaptorEntity.class;
    }

}
