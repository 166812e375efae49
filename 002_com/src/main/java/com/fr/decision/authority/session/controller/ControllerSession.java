/*
 * Bundles one DAOSession with ten table DAOs and an AuthorityEntityResolver, so controller code
 * can reach every authority table through a single object. The constructor builds every DAO on
 * that same session, so reads and writes made through different getters all go to that one
 * session. The resolver comes from the caller and is only stored and handed back here.
 */
package com.fr.decision.authority.session.controller;

import com.fr.decision.authority.session.dao.AuthorityDAO;
import com.fr.decision.authority.session.dao.AuthorityObjectDAO;
import com.fr.decision.authority.session.dao.CustomRoleDAO;
import com.fr.decision.authority.session.dao.DepRoleDAO;
import com.fr.decision.authority.session.dao.DepartmentDAO;
import com.fr.decision.authority.session.dao.ExtraPropertyDAO;
import com.fr.decision.authority.session.dao.PostDAO;
import com.fr.decision.authority.session.dao.SoftDataDAO;
import com.fr.decision.authority.session.dao.UserDAO;
import com.fr.decision.authority.session.dao.UserRoleMiddleDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * 控制器使用的数据访问: 同一个数据库会话上的各表DAO
 */
public class ControllerSession {

    /**
     * 按权限实体类查找其类型值和上级实体
     */
    public interface AuthorityEntityResolver {

        /**
         * @param authorityDataClass 权限实体类
         * @return 权限实体类型值
         */
        int getAuthorityEntityType(Class<?> authorityDataClass);

        /**
         * @return 上级实体的id, 没有上级时为null
         */
        String findParentAuthorityId(String authorityId, Class<?> authorityDataClass) throws Exception;
    }

    private final DAOSession daoSession;
    /**
     * Supplied from outside; this class never calls it and only returns it from
     * getAuthorityController.
     */
    private final AuthorityEntityResolver authorityEntityResolver;

    private final UserDAO userDAO;
    private final DepartmentDAO departmentDAO;
    private final PostDAO postDAO;
    private final CustomRoleDAO customRoleDAO;
    private final DepRoleDAO depRoleDAO;
    private final UserRoleMiddleDAO userRoleMiddleDAO;
    private final AuthorityDAO authorityDAO;
    private final AuthorityObjectDAO authorityObjectDAO;
    private final ExtraPropertyDAO extraPropertyDAO;
    private final SoftDataDAO softDataDAO;

    /**
     * Each DAO is created once here and reused, so every getter returns the same instance on each
     * call.
     */
    public ControllerSession(DAOSession daoSession, AuthorityEntityResolver authorityEntityResolver) {
        this.daoSession = daoSession;
        this.authorityEntityResolver = authorityEntityResolver;
        this.userDAO = new UserDAO(daoSession);
        this.departmentDAO = new DepartmentDAO(daoSession);
        this.postDAO = new PostDAO(daoSession);
        this.customRoleDAO = new CustomRoleDAO(daoSession);
        this.depRoleDAO = new DepRoleDAO(daoSession);
        this.userRoleMiddleDAO = new UserRoleMiddleDAO(daoSession);
        this.authorityDAO = new AuthorityDAO(daoSession);
        this.authorityObjectDAO = new AuthorityObjectDAO(daoSession);
        this.extraPropertyDAO = new ExtraPropertyDAO(daoSession);
        this.softDataDAO = new SoftDataDAO(daoSession);
    }

    /**
     * Exposes the underlying session that all ten DAOs were built on.
     */
    public DAOSession getDAOSession() {
        return daoSession;
    }

    /**
     * Returns the resolver passed to the constructor, which callers use to map an entity class to
     * its type value and to find a parent entity id.
     */
    public AuthorityEntityResolver getAuthorityController() {
        return authorityEntityResolver;
    }

    public UserDAO getUserDAO() {
        return userDAO;
    }

    public DepartmentDAO getDepartmentDAO() {
        return departmentDAO;
    }

    public PostDAO getPostDAO() {
        return postDAO;
    }

    public CustomRoleDAO getCustomRoleDAO() {
        return customRoleDAO;
    }

    public DepRoleDAO getDepRoleDAO() {
        return depRoleDAO;
    }

    public UserRoleMiddleDAO getUserRoleMiddleDAO() {
        return userRoleMiddleDAO;
    }

    public AuthorityDAO getAuthorityDAO() {
        return authorityDAO;
    }

    public AuthorityObjectDAO getAuthorityObjectDAO() {
        return authorityObjectDAO;
    }

    public ExtraPropertyDAO getExtraPropertyDAO() {
        return extraPropertyDAO;
    }

    /**
     * Returns the SoftDataDAO; this getter is spelled getSoftDataDao, unlike the other DAO
     * getters.
     */
    public SoftDataDAO getSoftDataDao() {
        return softDataDAO;
    }
}
