/*
 * Static registry of four pluggable providers the platform uses to reach its data: the authority
 * database, key-value stores for login, captcha and other session-like state, the user service and
 * per-user controllers. Three have defaults that look their services up on every call, so nothing
 * is cached here. Each setter replaces the provider for all later callers. The controller factory
 * has no default and stays null until set.
 */
package com.fr.platform.scaffold.configuration;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.webservice.utils.DecisionServiceConstants;
import com.fr.decision.webservice.utils.controller.AuthenticController;
import com.fr.decision.webservice.utils.controller.DepartmentController;
import com.fr.decision.webservice.utils.controller.PrivilegeController;
import com.fr.decision.webservice.utils.controller.UserController;
import com.fr.platform.scaffold.provider.db.AuthorityContextProvider;
import com.fr.platform.scaffold.provider.kv.PlatformScaffoldKV;
import com.fr.store.StateHubManager;

/**
 * 平台业务数据的访问配置: 人员权限库、会话类键值存储和用户服务
 */
public class PlatformScaffoldConfiguration {

    /**
     * 平台业务库
     */
    public interface PlatformScaffoldDBProvider {

        AuthorityContextProvider getAuthorityContextProvider();
    }

    /**
     * 各类会话数据的键值存储
     */
    public interface PlatformScaffoldKVProvider {

        PlatformScaffoldKV loginStatusKV();

        PlatformScaffoldKV captchaStatusKV();

        PlatformScaffoldKV captchaCheckLimitKV();

        PlatformScaffoldKV originUrlStatusKV();

        PlatformScaffoldKV superUserKV();

        PlatformScaffoldKV websocketKV();
    }

    /**
     * 用户服务的创建
     */
    public interface UserServiceProvider {

        DecisionUserServiceProvider createUserService();
    }

    /**
     * 按当前用户给出其身份下的各类控制器
     */
    public interface ControllerFactoryProvider {

        /**
         * Controllers are looked up per user id, so each caller gets the ones for the given
         * identity.
         */
        UserController getUserController(String userId);

        AuthenticController getAuthenticController(String userId);

        PrivilegeController getPrivilegeController(String userId);

        DepartmentController getDepartmentController(String userId);
    }

    /**
     * A method reference, so each call returns whatever AuthorityContext.getInstance gives at that
     * moment rather than an instance captured when the class loads.
     */
    private static PlatformScaffoldDBProvider dbProvider = AuthorityContext::getInstance;

    /**
     * Each method asks StateHubManager for its own service constant on every call; no store is
     * kept here between calls.
     */
    private static PlatformScaffoldKVProvider kvProvider = new PlatformScaffoldKVProvider() {
        @Override
        public PlatformScaffoldKV loginStatusKV() {
            return StateHubManager.applyForService(DecisionServiceConstants.LOGIN_STATUS_SERVICE);
        }

        @Override
        public PlatformScaffoldKV captchaStatusKV() {
            return StateHubManager.applyForService(DecisionServiceConstants.CAPTCHA_STATUS_SERVICE);
        }

        @Override
        public PlatformScaffoldKV captchaCheckLimitKV() {
            return StateHubManager.applyForService(DecisionServiceConstants.CAPTCHA_CHECK_LIMIT_SERVICE);
        }

        @Override
        public PlatformScaffoldKV originUrlStatusKV() {
            return StateHubManager.applyForService(DecisionServiceConstants.ORIGIN_URL_STATUS_SERVICE);
        }

        @Override
        public PlatformScaffoldKV superUserKV() {
            return StateHubManager.applyForService(DecisionServiceConstants.SUPER_USER_SERVICE);
        }

        @Override
        public PlatformScaffoldKV websocketKV() {
            return StateHubManager.applyForService(DecisionServiceConstants.WEB_SOCKET_SERVICE);
        }
    };

    /**
     * Resolves the user service from DecisionServiceManager on each createUserService call, so a
     * service registered later is picked up.
     */
    private static UserServiceProvider userServiceProvider =
            () -> DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class);

    /**
     * 没有默认实现, 需由平台设置
     */
    private static ControllerFactoryProvider controllerFactoryProvider;

    /**
     * Private constructor: only static members are used.
     */
    private PlatformScaffoldConfiguration() {
    }

    public static PlatformScaffoldDBProvider getPlatformScaffoldDBProvider() {
        return dbProvider;
    }

    /**
     * Setters take null without a check; later getters then hand null to their callers.
     */
    public static void setPlatformScaffoldDBProvider(PlatformScaffoldDBProvider provider) {
        dbProvider = provider;
    }

    public static PlatformScaffoldKVProvider getPlatformScaffoldKVProvider() {
        return kvProvider;
    }

    public static void setPlatformScaffoldKVProvider(PlatformScaffoldKVProvider provider) {
        kvProvider = provider;
    }

    public static UserServiceProvider getUserServiceProvider() {
        return userServiceProvider;
    }

    public static void setUserServiceProvider(UserServiceProvider provider) {
        userServiceProvider = provider;
    }

    /**
     * @return 设置的控制器工厂, 未设置时为 null
     */
    public static ControllerFactoryProvider getControllerFactoryProvider() {
        // Callers must check for null here before use.
        return controllerFactoryProvider;
    }

    public static void setControllerFactoryProvider(ControllerFactoryProvider provider) {
        controllerFactoryProvider = provider;
    }
}
