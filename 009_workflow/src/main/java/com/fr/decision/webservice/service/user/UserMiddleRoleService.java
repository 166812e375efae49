/*
 * Looks up a user's admin status, custom role ids and department role ids through the shared
 * decision services, using one eager singleton. Each method queries again on every call and keeps
 * no state or cache.
 */
package com.fr.decision.webservice.service.user;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.stable.query.QueryFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户与其部门职位、自定义角色的关系
 */
public class UserMiddleRoleService {

    /**
     * Created at class load; the private constructor keeps this the only instance.
     */
    private static final UserMiddleRoleService INSTANCE = new UserMiddleRoleService();

    private UserMiddleRoleService() {
    }

    public static UserMiddleRoleService getInstance() {
        return INSTANCE;
    }

    public boolean isAdmin(String userId) {
        return DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class).isAdmin(userId);
    }

    /**
     * @return 用户所属的自定义角色id
     */
    public List<String> getCustomRoleIdsByUser(String userId) throws Exception {
        List<String> ids = new ArrayList<>();
        // Passes a fresh query from QueryFactory.create() with no conditions added here. A user
        // with no roles gives an empty list, never null.
        for (CustomRole role : AuthorityContext.getInstance().getCustomRoleController().findByUser(userId, QueryFactory.create())) {
            ids.add(role.getId());
        }
        return ids;
    }

    /**
     * @return 用户所在的部门职位id
     */
    public List<String> getDepRoleIdsByUser(String userId) throws Exception {
        List<String> ids = new ArrayList<>();
        for (DepRole depRole : AuthorityContext.getInstance().getDepartmentController().findDepRoleByUser(userId)) {
            ids.add(depRole.getId());
        }
        return ids;
    }

    /**
     * 同 getDepRoleIdsByUser
     */
    public List<String> getDepRoleIdByUser(String userId) throws Exception {
        // Singular-named alias that returns the same list of ids, not a single id.
        return getDepRoleIdsByUser(userId);
    }
}
