/*
 * Single entry point to personnel and authority data. It offers controllers for users,
 * departments, posts, custom roles and built-in authorities, a controller for records of deleted
 * objects, and a way to run a PersonnelWork inside one transaction. getAuthorityController(Class)
 * and unWrap(Class) return the same controller interface: the first runs calls in their own
 * transaction, the second does not, and unWrap is meant for code already inside one.
 */
package com.fr.platform.scaffold.provider.db;

import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.CustomRoleController;
import com.fr.decision.authority.controller.DepartmentController;
import com.fr.decision.authority.controller.PostController;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.controller.personnel.PersonnelWork;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.sync.result.SyncResultData;
import com.fr.stable.query.condition.QueryCondition;

/**
 * 人员与权限数据的访问入口
 */
public interface AuthorityContextProvider {

    /**
     * 已删除对象记录的维护
     */
    interface SoftDataController {

        /**
         * Removes the deletion records that match the condition. Any failure surfaces as a checked
         * exception.
         */
        void remove(QueryCondition condition) throws Exception;
    }

    UserController getUserController();

    DepartmentController getDepartmentController();

    PostController getPostController();

    CustomRoleController getCustomRoleController();

    /**
     * @return 平台内置权限实体的控制器
     */
    AuthorityController<Authority> getAuthorityController();

    /**
     * @param controllerInterface 控制器接口
     * @return 在独立事务中执行的控制器
     */
    <T> T getAuthorityController(Class<T> controllerInterface);

    /**
     * @param controllerInterface 控制器接口
     * @return 不另开事务的控制器, 供已在事务中的代码使用
     */
    <T> T unWrap(Class<T> controllerInterface);

    SoftDataController getSoftDataController();

    /**
     * 在一个事务中执行一组人员操作
     */
    SyncResultData doPersonnelWork(PersonnelWork work) throws Exception;
}
