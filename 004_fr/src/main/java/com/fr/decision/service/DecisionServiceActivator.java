/*
 * Module activator for the platform services. In prepare it adds package roots to the server's
 * Spring scan list. start registers eight service implementations with the DecisionServiceManager
 * singleton and hands that manager to AbstractAuthenticController. It then installs the controller
 * factory, base config and reflection providers, and makes sure the super-user role exists. stop
 * clears the three providers and unregisters the eight services, each in the reverse of the order
 * used in start.
 */
package com.fr.decision.service;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.controller.CustomRoleController;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.service.authority.DecisionAuthorityServiceProvider;
import com.fr.decision.service.authority.DecisionDepartmentServiceProvider;
import com.fr.decision.service.authority.DecisionPostServiceProvider;
import com.fr.decision.service.authority.DecisionRoleServiceProvider;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.service.authority.impl.DecisionAuthorityServiceProviderImpl;
import com.fr.decision.service.authority.impl.DecisionDepartmentServiceProviderImpl;
import com.fr.decision.service.authority.impl.DecisionPostServiceProviderImpl;
import com.fr.decision.service.authority.impl.DecisionRoleServiceProviderImpl;
import com.fr.decision.service.authority.impl.DecisionUserServiceProviderImpl;
import com.fr.decision.service.login.DecisionLoginLockServiceProvider;
import com.fr.decision.service.login.DecisionLoginServiceProvider;
import com.fr.decision.service.login.DecisionPasswordServiceProvider;
import com.fr.decision.service.login.impl.DecisionLoginLockServiceProviderImpl;
import com.fr.decision.service.login.impl.DecisionLoginServiceProviderImpl;
import com.fr.decision.service.login.impl.DecisionPasswordServiceProviderImpl;
import com.fr.decision.web.constant.DecCst;
import com.fr.decision.webservice.utils.DecisionBaseConfigProvider;
import com.fr.decision.webservice.utils.controller.DecisionControllerFactory;
import com.fr.decision.webservice.v10.login.controller.AbstractAuthenticController;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.platform.scaffold.provider.PlatformScaffoldReflectionProvider;
import com.fr.startup.ServerStartupKey;

/**
 * 平台服务模块: 登记登录、用户、部门、职位、角色、权限等平台服务, 设置控制器工厂与平台基础信息, 并把平台的登录、数据连接、组织、定时调度和文件接口加入 Spring 扫描。
 * 须排在模块树中 DecisionDB 模块之后
 */
public class DecisionServiceActivator extends Activator implements Prepare {

    @Override
    public void prepare() {
        // Each string is a package root. Classes under them, such as DecisionServiceConfiguration
        // in com.fr.decision.service, are reached by the Spring scan.
        addMutable(ServerStartupKey.SPRING_SCAN_PATH, "com.fr.decision.service", "com.fr.web.controller.decision.api.auth",
                "com.fr.web.controller.decision.api.config", "com.fr.web.controller.decision.api.user",
                "com.fr.web.controller.schedule.web.api", "com.fr.web.controller.common");
    }

    @Override
    public void start() {
        // registerService injects the manager into each implementation before storing it, so once
        // all are registered the services can reach one another through it.
        DecisionServiceManager manager = DecisionServiceManager.getInstance();
        manager.registerService(DecisionLoginLockServiceProvider.class, new DecisionLoginLockServiceProviderImpl());
        manager.registerService(DecisionPasswordServiceProvider.class, new DecisionPasswordServiceProviderImpl());
        manager.registerService(DecisionDepartmentServiceProvider.class, new DecisionDepartmentServiceProviderImpl());
        manager.registerService(DecisionPostServiceProvider.class, new DecisionPostServiceProviderImpl());
        manager.registerService(DecisionRoleServiceProvider.class, new DecisionRoleServiceProviderImpl());
        manager.registerService(DecisionUserServiceProvider.class, new DecisionUserServiceProviderImpl());
        manager.registerService(DecisionAuthorityServiceProvider.class, new DecisionAuthorityServiceProviderImpl());
        manager.registerService(DecisionLoginServiceProvider.class, new DecisionLoginServiceProviderImpl());
        AbstractAuthenticController.setServiceContext(manager);
        PlatformScaffoldConfiguration.setControllerFactoryProvider(new DecisionControllerFactory());
        PlatformScaffold.setBaseConfigProvider(new DecisionBaseConfigProvider());
        // An anonymous instance with no overrides, so only the behaviour its type already has
        // applies.
        PlatformScaffold.setReflectionProvider(new PlatformScaffoldReflectionProvider() {
        });
        // Wrapping the failure in IllegalStateException makes start fail instead of carrying on
        // without the role. Services and providers set above stay in place.
        try {
            addSuperUserRole();
        } catch (Exception e) {
            throw new IllegalStateException("Failed to create the super user role", e);
        }
    }

    @Override
    public void stop() {
        PlatformScaffold.setReflectionProvider(null);
        PlatformScaffold.setBaseConfigProvider(null);
        PlatformScaffoldConfiguration.setControllerFactoryProvider(null);
        DecisionServiceManager manager = DecisionServiceManager.getInstance();
        manager.unregisterService(DecisionLoginServiceProvider.class);
        manager.unregisterService(DecisionAuthorityServiceProvider.class);
        manager.unregisterService(DecisionUserServiceProvider.class);
        manager.unregisterService(DecisionRoleServiceProvider.class);
        manager.unregisterService(DecisionPostServiceProvider.class);
        manager.unregisterService(DecisionDepartmentServiceProvider.class);
        manager.unregisterService(DecisionPasswordServiceProvider.class);
        manager.unregisterService(DecisionLoginLockServiceProvider.class);
    }

    /**
     * 初始管理员加入的超级管理员角色
     */
    private void addSuperUserRole() throws Exception {
        CustomRoleController controller = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider()
                .getAuthorityContextProvider().getCustomRoleController();
        // The role is looked up by id alone and added only when absent. Repeated starts therefore
        // leave an existing role as it is, even one renamed or disabled since.
        if (controller.getById(DecCst.SUPER_USER_ROLE) == null) {
            // Both id and name are DecCst.SUPER_USER_ROLE, both creation and last operation are
            // marked ManualOperationType.KEY, and the role starts enabled.
            controller.add(new CustomRole().id(DecCst.SUPER_USER_ROLE).name(DecCst.SUPER_USER_ROLE)
                    .creationType(ManualOperationType.KEY).lastOperationType(ManualOperationType.KEY).enable(true));
        }
    }
}
