/*
 * Supplies the platform scaffold with controllers. Each getter ignores its userId and returns the
 * same shared instance to every caller. Authentication is delegated to
 * CommonAuthenticController.KEY.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.webservice.v10.login.controller.CommonAuthenticController;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;

/**
 * 平台的控制器工厂: 平台用户都用平台的登录认证, 用户、权限和部门控制器在平台权限库上按管理员或分级管理范围工作
 */
public class DecisionControllerFactory implements PlatformScaffoldConfiguration.ControllerFactoryProvider {

    /**
     * These controllers have no fields, so one instance of each is created once and shared. They
     * look up platform services on each call.
     */
    private static final UserController USER_CONTROLLER = new DecisionUserController();

    private static final PrivilegeController PRIVILEGE_CONTROLLER = new DecisionPrivilegeController();

    private static final DepartmentController DEPARTMENT_CONTROLLER = new DecisionDepartmentController();

    @Override
    public UserController getUserController(String userId) {
        return USER_CONTROLLER;
    }

    @Override
    public AuthenticController getAuthenticController(String userId) {
        // Unlike the other controllers, this one comes from the login package's shared KEY
        // instance.
        return CommonAuthenticController.KEY;
    }

    @Override
    public PrivilegeController getPrivilegeController(String userId) {
        return PRIVILEGE_CONTROLLER;
    }

    @Override
    public DepartmentController getDepartmentController(String userId) {
        return DEPARTMENT_CONTROLLER;
    }
}
