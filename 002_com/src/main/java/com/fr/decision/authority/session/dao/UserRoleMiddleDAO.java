/*
 * Binds the generic BaseDAO to UserRoleMiddleEntity, so inherited operations on the given session
 * act on fine_user_role_middle link rows.
 */
package com.fr.decision.authority.session.dao;

import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * 用户与角色关系表的访问
 */
public class UserRoleMiddleDAO extends BaseDAO<UserRoleMiddleEntity> {

    public UserRoleMiddleDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<UserRoleMiddleEntity> getEntityClass() {
        return UserRoleMiddleEntity.class;
    }
}
