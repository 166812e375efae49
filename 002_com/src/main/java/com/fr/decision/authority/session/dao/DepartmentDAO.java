/*
 * Binds the generic BaseDAO to DepartmentEntity; AuthorityFullPathCheckerUtils loads every
 * department and writes back corrected paths through it.
 */
package com.fr.decision.authority.session.dao;

import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * 部门表的访问
 */
public class DepartmentDAO extends BaseDAO<DepartmentEntity> {

    public DepartmentDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<DepartmentEntity> getEntityClass() {
        return DepartmentEntity.class;
    }
}
