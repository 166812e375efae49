/*
 * Describes the home-page authority to the decision platform's authority system through four
 * values: an entity type number, the data class HomePageAuthority, the controller interface
 * HomePageAuthDAO, and a factory that builds HomePageAuthDAOImpl. The type number, data class and
 * interface returned here are the same three keys that
 * AuthorityUtils.unRegisterExternalAuthorityController removes from the platform's maps.
 */
package com.fr.dp.auth.domain.homepage.valueobject;

import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.dp.auth.domain.homepage.repository.dao.HomePageAuthDAO;
import com.fr.dp.auth.domain.homepage.repository.dao.HomePageAuthDAOImpl;

/**
 * 注册自定义权限的操作提供者
 * 只有注册了的权限才可以在权限系统中使用
 */
public class FDLHomePageOperator implements AuthorityOperatorProvider<HomePageAuthority> {

    /**
     * Shared instance; its getters return constants, so any caller registering or unregistering
     * gets the same map keys.
     */
    public static final FDLHomePageOperator KEY = new FDLHomePageOperator();

    /**
     * 获取权限类型，这个类型决定了权限在系统中的位置.
     *
     * @return 权限类型
     */
    @Override
    public int getAuthorityEntityType() {
        // The entity type is HomePageAuthorityType's value, 320.
        return HomePageAuthorityType.TYPE.toInteger();
    }

    /**
     * 获取权限item选择列表中实体映射到的权限管控接口类。
     *
     * @return 实体权限控制器接口。
     */
    @Override
    public Class<? extends AuthorityController<HomePageAuthority>> getControllerInterfaceClass() {
        return HomePageAuthDAO.class;
    }

    /**
     * 获取权限映射的实体权限类。
     * 这个类要求必须继承 {@link com.fr.decision.authority.data.BaseAuthority}
     *
     * @return 权限实体类型。
     */
    @Override
    public Class<HomePageAuthority> getAuthorityDataClass() {
        return HomePageAuthority.class;
    }

    /**
     * 新建一个授权控制器。
     *
     * @param controllerSession  控制器的session。
     * @param personnelController 人员控制器
     * @return 授权控制器
     */
    public AuthorityController<HomePageAuthority> createAuthorityController(ControllerSession controllerSession,
                                                                            PersonnelController personnelController) {
        // A new DAO is built on each call, bound to the given controller session.
        return new HomePageAuthDAOImpl(controllerSession);
    }

}
