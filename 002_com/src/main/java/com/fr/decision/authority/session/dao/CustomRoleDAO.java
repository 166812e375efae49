/*
 * Binds the generic BaseDAO to CustomRoleEntity, so its inherited operations run against custom
 * role rows on the supplied session.
 */
package com.fr.decision.authority.session.dao;

import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * 自定义角色表的访问
 */
public class CustomRoleDAO extends BaseDAO<CustomRoleEntity> {

    public CustomRoleDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<CustomRoleEntity> getEntityClass() {
        return CustomRoleEntity.class;
    }
}
