/*
 * Single-instance facade whose methods each forward to the DecisionUserServiceProvider registered
 * with DecisionServiceManager and return its result unchanged. The provider is looked up on every
 * call rather than cached, so a newly registered implementation is used from the next call on.
 */
package com.fr.decision.webservice.v10.user;

import com.fr.decision.authority.data.User;
import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.webservice.bean.user.UserBean;

import javax.servlet.http.HttpServletRequest;
import java.util.List;

/**
 * 用户服务的静态入口, 转交给已注册的用户服务实现
 */
public class UserService {

    private static final UserService INSTANCE = new UserService();

    public static UserService getInstance() {
        return INSTANCE;
    }

    private DecisionUserServiceProvider<?, ?, ?> provider() {
        // Called once per facade method, so every method depends on a provider being registered at
        // the moment it runs.
        return DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class);
    }

    public boolean isAdmin(String userId) {
        // Unlike the other methods here, this one declares no checked exception.
        return provider().isAdmin(userId);
    }

    public List<String> getAdminUserIdList() throws Exception {
        return provider().getAdminUserIdList();
    }

    public List<User> getAdminUserList() throws Exception {
        return provider().getAdminUserList();
    }

    public List<String> getAdminUserNameList() throws Exception {
        return provider().getAdminUserNameList();
    }

    public String getCurrentUserId(HttpServletRequest req) throws Exception {
        return provider().getCurrentUserId(req);
    }

    /**
     * @param username 用户名
     * @return 用户id
     */
    public String getCurrentUserId(String username) throws Exception {
        // This overload takes a username instead of a request; resolving it to an id is left
        // entirely to the provider.
        return provider().getCurrentUserId(username);
    }

    public String getCurrentUserIdFromCookie(HttpServletRequest req) throws Exception {
        return provider().getCurrentUserIdFromCookie(req);
    }

    public UserBean getUser(String userId) throws Exception {
        return provider().getUser(userId);
    }

    public User getUserByRequest(HttpServletRequest req) throws Exception {
        return provider().getUserByRequest(req);
    }

    public User getUserByUserId(String userId) throws Exception {
        return provider().getUserByUserId(userId);
    }

    public User getUserByUserName(String username) throws Exception {
        return provider().getUserByUserName(username);
    }
}
