/*
 * Binds the generic BaseDAO to DepRoleEntity; AuthorityFullPathCheckerUtils loads and updates
 * department-post rows through it.
 */
package com.fr.decision.authority.session.dao;

import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * 部门职位角色表的访问
 */
public class DepRoleDAO extends BaseDAO<DepRoleEntity> {

    public DepRoleDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<DepRoleEntity> getEntityClass() {
        return DepRoleEntity.class;
    }
}
