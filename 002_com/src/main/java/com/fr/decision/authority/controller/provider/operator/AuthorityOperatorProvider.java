package com.fr.decision.authority.controller.provider.operator;

import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.session.controller.ControllerSession;

/**
 * 注册一类权限实体: 类型值、实体类、控制器接口和控制器的创建
 */
public interface AuthorityOperatorProvider<T extends BaseAuthority> {

    /**
     * @return 权限实体类型值, 全局唯一
     */
    int getAuthorityEntityType();

    /**
     * @return 按此接口可以取到控制器
     */
    Class<? extends AuthorityController<T>> getControllerInterfaceClass();

    /**
     * @return 权限实体类
     */
    Class<T> getAuthorityDataClass();

    /**
     * @return 绑定到给定会话的控制器
     */
    AuthorityController<T> createAuthorityController(ControllerSession controllerSession, PersonnelController personnelController);
}
