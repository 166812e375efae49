/*
 * Binds the generic BaseDAO to SoftDataEntity, so inherited operations on the given session read
 * and write fine_soft_data rows.
 */
package com.fr.decision.authority.session.dao;

import com.fr.decision.authority.entity.SoftDataEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * 已删除对象记录表的访问
 */
public class SoftDataDAO extends BaseDAO<SoftDataEntity> {

    public SoftDataDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<SoftDataEntity> getEntityClass() {
        return SoftDataEntity.class;
    }
}
