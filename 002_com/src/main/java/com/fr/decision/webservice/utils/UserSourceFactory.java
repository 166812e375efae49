/*
 * Singleton that maps a user's creation type to a user source and narrows user queries to users
 * that are currently valid. It also blocks manual changes to relations between synchronized users
 * and synchronized departments, posts or roles. All checkSource overloads share one private check,
 * passing it the target's creation type, or null.
 */
package com.fr.decision.webservice.utils;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.utils.user.source.ManualUserType;
import com.fr.decision.webservice.utils.user.source.SyncUserType;
import com.fr.decision.webservice.utils.user.source.UserSource;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

/**
 * 按用户的创建方式取得用户来源, 并校验手动操作是否会改动同步来的关系
 */
public class UserSourceFactory {

    private static final UserSourceFactory INSTANCE = new UserSourceFactory();

    private UserSourceFactory() {
    }

    public static UserSourceFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @return 该创建方式的用户来源, 同步以外的都按手动处理
     */
    public UserSource getUserSource(OperationType operationType) {
        // Any operation type other than the sync key maps to the manual source, including null.
        return SyncOperationType.KEY.equals(operationType) ? SyncUserType.KEY : ManualUserType.KEY;
    }

    public UserSource getUserSource(User user) {
        // user must not be null, because it is dereferenced directly.
        return getUserSource(user.getCreationType());
    }

    /**
     * 在条件上加上"用户当前有效": 未开启用户同步时, 同步来的用户无效
     *
     * @param condition 原条件, 为null时新建
     * @return 加上限制后的同一个条件
     */
    public QueryCondition createValidUserCondition(QueryCondition condition) {
        // The condition passed in is modified and returned, not copied.
        QueryCondition result = condition == null ? QueryFactory.create() : condition;
        // When user data sync is on, no restriction is added, and synchronized users stay visible.
        if (!PlatformScaffold.getConfigProvider().isUserDataSetTurnOn()) {
            result.addRestriction(RestrictionFactory.neq("creationType", SyncOperationType.KEY));
        }
        return result;
    }

    public void checkSource(User user, CustomRole customRole) throws Exception {
        // A null target passes a null type. A null type never equals the sync key, so the check
        // passes.
        check(user, customRole == null ? null : customRole.getCreationType());
    }

    public void checkSource(User user, Department department) throws Exception {
        check(user, department == null ? null : department.getCreationType());
    }

    public void checkSource(User user, Post post) throws Exception {
        check(user, post == null ? null : post.getCreationType());
    }

    /**
     * 同步来的用户与同步来的部门、职位、角色之间的关系由同步维护, 不能手动修改
     */
    private void check(User user, OperationType targetType) throws Exception {
        // Rejects only when both the user and the target were created by sync. A null user passes,
        // and so does a manual creation on either side.
        if (user != null && SyncOperationType.KEY.equals(user.getCreationType()) && SyncOperationType.KEY.equals(targetType)) {
            throw new NoPrivilegeException(user.getId(), "relation of synchronized user " + user.getUserName() + " can not be modified manually");
        }
    }
}
