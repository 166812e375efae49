package com.fr.decision.webservice.utils.controller;

import com.fr.decision.webservice.v10.login.controller.CommonAuthenticController;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;

/**
 * 平台的控制器工厂: 平台用户都用平台的登录认证
 */
public class DecisionControllerFactory implements PlatformScaffoldConfiguration.ControllerFactoryProvider {

    @Override
    public UserController getUserController(String userId) {
        throw new IllegalStateException("No user controller implementation is registered");
    }

    @Override
    public AuthenticController getAuthenticController(String userId) {
        return CommonAuthenticController.KEY;
    }

    @Override
    public PrivilegeController getPrivilegeController(String userId) {
        throw new IllegalStateException("No privilege controller implementation is registered");
    }

    @Override
    public DepartmentController getDepartmentController(String userId) {
        throw new IllegalStateException("No department controller implementation is registered");
    }
}
