package com.fr.decision;

import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.service.context.ServiceContextAware;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.module.ModuleContext;
import com.fr.regist.License;
import com.fr.stable.ProductConstants;

import java.lang.reflect.Proxy;
import java.nio.file.Files;

/**
 * Starts once per test run the platform modules of platform-tree.xml (as server-startup.xml joins them, without the
 * web server) on a fresh env.home, and sets the first admin as POST /login/admin does.
 */
public final class PlatformModules {

    public static final String ADMIN = "admin";

    public static final String ADMIN_PASSWORD = "Adm1n#pass";

    private static String adminId;

    private static DecisionUserServiceProvider users;

    private PlatformModules() {
    }

    /**
     * @return the admin's user id
     */
    public static synchronized String start() throws Exception {
        if (adminId == null) {
            System.setProperty(ProductConstants.ENV_HOME_PROPERTY, Files.createTempDirectory("platform").resolve("WEB-INF").toString());
            ModuleContext.parseRoot("platform-tree.xml").start();
            UserBean admin = new UserBean();
            admin.setUsername(ADMIN);
            admin.setPassword(TransmissionTool.encrypt(ADMIN_PASSWORD));
            users = service(DecisionUserServiceProvider.class);
            users.addAdminUser(admin);
            adminId = users.getUserByUserName(ADMIN).getId();
        }
        // other tests put a user service of their own in its place
        DecisionServiceManager.getInstance().registerService(DecisionUserServiceProvider.class, users);
        return adminId;
    }

    public static <T extends ServiceContextAware> T service(Class<T> type) {
        return DecisionServiceManager.getInstance().getService(type);
    }

    /**
     * A request or response of a local client with no headers, cookies or parameters.
     */
    @SuppressWarnings("unchecked")
    public static <T> T web(Class<T> type) {
        return (T) Proxy.newProxyInstance(PlatformModules.class.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getName().equals("getRemoteAddr")) {
                return "127.0.0.1";
            }
            Class<?> r = m.getReturnType();
            if (r == boolean.class) {
                return false;
            }
            return r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
        });
    }

    /**
     * A licence that supports every function point and database type and never expires, for a test (or the test's
     * web program) to set behind the check in its own call.
     */
    public static License licence() {
        return (License) Proxy.newProxyInstance(License.class.getClassLoader(), new Class<?>[]{License.class},
                (proxy, method, a) -> {
                    String name = method.getName();
                    Class<?> type = method.getReturnType();
                    if (name.startsWith("get") && a != null && a.length == 2) {
                        return a[1];
                    }
                    if (name.equals("isOvertime") || name.equals("limitDatabaseType") || name.equals("isTemp") || name.equals("isOnTrial")) {
                        return false;
                    }
                    if (name.equals("deadline")) {
                        return Long.MAX_VALUE;
                    }
                    if (name.equals("equals")) {
                        return proxy == a[0];
                    }
                    if (type == boolean.class) {
                        return true;
                    }
                    if (type == int.class || type == long.class) {
                        return type == int.class ? (Object) 100000 : (Object) 100000L;
                    }
                    if (type == String.class) {
                        return "";
                    }
                    try {
                        return type.isInterface() || type.isPrimitive() ? null : type.getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        return null;
                    }
                });
    }
}
