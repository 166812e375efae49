/*
 * Builds one lazily created set of personnel and authority controllers over the platform database
 * and hands them out as dynamic proxies, so each interface call runs inside a DML transaction
 * opened through DBAccessor. A thread-local flag makes nested calls on the same thread run within
 * the outer transaction instead of opening another. External modules add AuthorityOperatorProvider
 * instances to a static manager. Their controllers are built when the controller set is created,
 * when they register after it exists, or on first lookup. The controller set also serves as the
 * session's resolver, mapping authority data classes to entity type values and parent ids.
 */
package com.fr.decision.authority;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.GradeManagementAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.AuthorityObjectControllerImpl;
import com.fr.decision.authority.controller.CustomRoleController;
import com.fr.decision.authority.controller.CustomRoleControllerImpl;
import com.fr.decision.authority.controller.DepartmentController;
import com.fr.decision.authority.controller.DepartmentControllerImpl;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.controller.GradeAuthorityControllerImpl;
import com.fr.decision.authority.controller.PostController;
import com.fr.decision.authority.controller.PostControllerImpl;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.controller.UserControllerImpl;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.personnel.PersonnelWork;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.decision.authority.entity.SoftDataEntity;
import com.fr.decision.authority.entity.UserEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.db.DecisionDBEnv;
import com.fr.decision.sync.result.SyncResultData;
import com.fr.platform.scaffold.provider.db.AuthorityContextProvider;
import com.fr.stable.db.accessor.DBAccessor;
import com.fr.stable.db.accessor.DBAccessorImpl;
import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.db.session.DAOSessionStore;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 人员与权限数据的上下文: 在平台业务库上创建各控制器, 并让每次调用在一个事务中执行。
 * 外部模块通过 registerExternalAuthorityController 注册自己的权限实体
 */
public class AuthorityContext implements AuthorityContextProvider {

    /**
     * 需要登记到平台业务库的表实体
     */
    public static final Class<?>[] ENTITY_CLASSES = {
            UserEntity.class, DepartmentEntity.class, PostEntity.class, CustomRoleEntity.class,
            DepRoleEntity.class, UserRoleMiddleEntity.class, AuthorityEntity.class,
            AuthorityObjectEntity.class, ExtraPropertyEntity.class, SoftDataEntity.class
    };

    /**
     * The constructor does nothing, so creating the instance before extensibleManager and
     * IN_TRANSACTION are initialized is harmless; the controllers themselves are created later, in
     * controllers().
     */
    private static final AuthorityContext INSTANCE = new AuthorityContext();

    /**
     * 外部注册的权限实体
     */
    private static final ExtensibleManager extensibleManager = new ExtensibleManager();

    /**
     * 当前线程是否已在一个事务中
     */
    private static final ThreadLocal<Boolean> IN_TRANSACTION = ThreadLocal.withInitial(() -> Boolean.FALSE);

    static {
        // Runs once when the class loads, after every static field above is set, so that
        // AuthorityType.fromInteger resolves the values of these three built-in types.
        registerBuiltInType(ViewAuthorityType.TYPE);
        registerBuiltInType(AuthorizeAuthorityType.TYPE);
        registerBuiltInType(GradeManagementAuthorityType.TYPE);
    }

    /**
     * Null until the first call to controllers(); volatile so a thread that sees it non-null also
     * sees the fully built Controllers, which the double-checked locking and the static register
     * and unregister methods rely on.
     */
    private volatile Controllers controllers;

    private AuthorityContext() {
    }

    public static AuthorityContext getInstance() {
        return INSTANCE;
    }

    private static void registerBuiltInType(AuthorityType type) {
        // Registers only when the type's integer does not already resolve to this very instance;
        // an IllegalArgumentException from registerAuthorityType is swallowed so that class
        // loading does not fail here.
        if (AuthorityType.fromInteger(type.toInteger()) != type) {
            try {
                AuthorityType.registerAuthorityType(type);
            } catch (IllegalArgumentException ignore) {
                // 已登记
            }
        }
    }

    /**
     * 注册外部权限实体
     */
    public static void registerExternalAuthorityController(AuthorityOperatorProvider<? extends BaseAuthority> operatorProvider) {
        // The provider goes into the manager first, so a Controllers created later picks it up in
        // its constructor; if the controllers already exist, its controller is built now,
        // replacing any controller stored under the same interface or data class.
        extensibleManager.register(operatorProvider);
        AuthorityContext context = INSTANCE;
        if (context.controllers != null) {
            context.controllers.createExternal(operatorProvider);
        }
    }

    public static void unregisterExternalAuthorityController(AuthorityOperatorProvider<? extends BaseAuthority> operatorProvider) {
        extensibleManager.unregister(operatorProvider);
        // The field is read once into a local so the null check and both removals act on the same
        // Controllers; afterwards getAuthorityController for that interface throws
        // IllegalArgumentException, because raw() finds neither a controller nor a provider.
        Controllers current = INSTANCE.controllers;
        if (current != null) {
            current.rawControllers.remove(operatorProvider.getControllerInterfaceClass());
            current.controllersByDataClass.remove(operatorProvider.getAuthorityDataClass());
        }
    }

    /**
     * 平台业务库就绪后可以调用, 也会在首次使用时自动调用
     */
    public void init() {
        // Calling it is optional: every getter below creates the controllers on first use, and
        // later calls return the same ones.
        controllers();
    }

    private Controllers controllers() {
        // Double-checked locking: if two threads make the first call together, both may read null,
        // but only the first to take the lock builds Controllers; the second re-reads the field
        // inside the lock and returns that same instance.
        Controllers current = controllers;
        if (current == null) {
            synchronized (this) {
                current = controllers;
                if (current == null) {
                    current = new Controllers();
                    controllers = current;
                }
            }
        }
        return current;
    }

    /**
     * @return 控制器共用的数据访问, 调用方需已在事务中
     */
    public ControllerSession getControllerSession() {
        // Unlike the controller getters, no proxy is involved, so nothing here opens a
        // transaction.
        return controllers().session;
    }

    @Override
    public UserController getUserController() {
        // Returns a proxy over the shared UserController: each method call, toString included,
        // passes through inTransaction and gets its own DML transaction unless the thread is
        // already inside one. The three getters below work the same way.
        return getAuthorityController(UserController.class);
    }

    @Override
    public DepartmentController getDepartmentController() {
        return getAuthorityController(DepartmentController.class);
    }

    @Override
    public PostController getPostController() {
        return getAuthorityController(PostController.class);
    }

    @Override
    public CustomRoleController getCustomRoleController() {
        return getAuthorityController(CustomRoleController.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public AuthorityController<Authority> getAuthorityController() {
        Controllers c = controllers();
        // The built-in authority object controller is stored only in controllersByDataClass, not
        // in rawControllers, so it is reached through this getter rather than through
        // getAuthorityController(Class).
        return c.transactional(AuthorityController.class, c.authorityObjectController);
    }

    @Override
    public <T> T getAuthorityController(Class<T> controllerInterface) {
        Controllers c = controllers();
        // raw() runs before the proxy is built, so an unknown interface fails right here with
        // IllegalArgumentException and not on the first method call.
        return c.transactional(controllerInterface, c.raw(controllerInterface));
    }

    @Override
    public <T> T unWrap(Class<T> controllerInterface) {
        // Returns the bare controller, whose calls do not open a transaction of their own.
        return controllers().raw(controllerInterface);
    }

    @Override
    public SoftDataController getSoftDataController() {
        Controllers c = controllers();
        // The lambda is the whole SoftDataController: each call removes the soft-data rows
        // matching the condition through the shared session's DAO inside inTransaction; Work must
        // return a value, hence the null.
        return condition -> c.inTransaction(() -> {
            c.session.getSoftDataDao().remove(condition);
            return null;
        });
    }

    @Override
    public SyncResultData doPersonnelWork(PersonnelWork work) throws Exception {
        Controllers c = controllers();
        // before and execute run in one transaction and both receive the unproxied personnel
        // controller, so the controllers they get from it add no transactions of their own; the
        // result of execute is returned.
        return c.inTransaction(() -> {
            work.before(c.personnelController);
            return work.execute(c.personnelController);
        });
    }

    /**
     * 外部注册的权限实体, 按类型值、实体类和控制器接口索引
     */
    private static class ExtensibleManager {

        /**
         * One provider is indexed three ways: by entity type value, by authority data class and by
         * controller interface. Registering a second provider with an equal key replaces the first
         * in that map only.
         */
        private final Map<Integer, AuthorityOperatorProvider<?>> authorityOperatorProviderMap = new ConcurrentHashMap<>();
        private final Map<Class<?>, AuthorityOperatorProvider<?>> rawAuthorityControllerMap = new ConcurrentHashMap<>();
        private final Map<Class<?>, AuthorityOperatorProvider<?>> authorityInterfaceClassMap = new ConcurrentHashMap<>();

        void register(AuthorityOperatorProvider<?> provider) {
            authorityOperatorProviderMap.put(provider.getAuthorityEntityType(), provider);
            rawAuthorityControllerMap.put(provider.getAuthorityDataClass(), provider);
            authorityInterfaceClassMap.put(provider.getControllerInterfaceClass(), provider);
        }

        void unregister(AuthorityOperatorProvider<?> provider) {
            // Removes whatever entries sit under this provider's keys, even when a later provider
            // registered with the same key now owns them.
            authorityOperatorProviderMap.remove(provider.getAuthorityEntityType());
            rawAuthorityControllerMap.remove(provider.getAuthorityDataClass());
            authorityInterfaceClassMap.remove(provider.getControllerInterfaceClass());
        }
    }

    /**
     * 绑定到平台业务库会话的控制器
     */
    private static class Controllers implements ControllerSession.AuthorityEntityResolver {

        private final DAOSessionStore sessionStore;
        /**
         * Used only for runDMLAction in inTransaction; DAO access goes through session instead.
         */
        private final DBAccessor accessor;
        private final ControllerSession session;
        /**
         * Maps each controller interface to its unproxied controller. It holds the four personnel
         * controllers, the grade controller and the external ones, but not the authority object
         * controller.
         */
        private final Map<Class<?>, Object> rawControllers = new ConcurrentHashMap<>();
        /**
         * Authority data class to controller, read by findParentAuthorityId; holds Authority,
         * GradeAuthority and each external data class.
         */
        private final Map<Class<?>, AuthorityController<?>> controllersByDataClass = new ConcurrentHashMap<>();
        private final AuthorityObjectControllerImpl authorityObjectController;
        /**
         * Hands out the same four raw controllers stored in rawControllers, so work done through
         * it never goes through a proxy.
         */
        private final PersonnelController personnelController;

        Controllers() {
            sessionStore = new DAOSessionStore(DecisionDBEnv.getDBContext());
            // Every DAO lookup through this context yields null; in this class the accessor only
            // runs transactions.
            DAOContext daoContext = new DAOContext() {
                @Override
                public <T> T getDAO(Class<T> daoClass) {
                    return null;
                }
            };
            accessor = new DBAccessorImpl(sessionStore, daoContext);
            // this is passed as the entity resolver before any controller exists; the maps were
            // already created by their field initializers and are filled in by the steps below.
            session = new ControllerSession(sessionStore.getDAOSession(), this);

            UserController userController = new UserControllerImpl(session);
            DepartmentController departmentController = new DepartmentControllerImpl(session);
            PostController postController = new PostControllerImpl(session);
            CustomRoleController customRoleController = new CustomRoleControllerImpl(session);
            rawControllers.put(UserController.class, userController);
            rawControllers.put(DepartmentController.class, departmentController);
            rawControllers.put(PostController.class, postController);
            rawControllers.put(CustomRoleController.class, customRoleController);
            personnelController = new PersonnelController() {
                @Override
                public UserController getUserController() {
                    return userController;
                }

                @Override
                public DepartmentController getDepartmentController() {
                    return departmentController;
                }

                @Override
                public PostController getPostController() {
                    return postController;
                }

                @Override
                public CustomRoleController getCustomRoleController() {
                    return customRoleController;
                }
            };
            // The authority object controller is indexed only by its data class, while the grade
            // controller is indexed by both interface and data class and receives
            // personnelController.
            authorityObjectController = new AuthorityObjectControllerImpl(session);
            controllersByDataClass.put(Authority.class, authorityObjectController);
            GradeAuthorityControllerImpl gradeController = new GradeAuthorityControllerImpl(session, personnelController);
            rawControllers.put(GradeAuthorityController.class, gradeController);
            controllersByDataClass.put(GradeAuthority.class, gradeController);
            // Builds a controller for each provider registered before this Controllers was
            // created; later registrations are handled by registerExternalAuthorityController.
            for (AuthorityOperatorProvider<?> provider : extensibleManager.authorityInterfaceClassMap.values()) {
                createExternal(provider);
            }
        }

        void createExternal(AuthorityOperatorProvider<?> provider) {
            // Each call asks the provider for a new controller over the shared session and
            // personnel controller, overwriting any earlier entry under the same interface or data
            // class.
            AuthorityController<?> controller = provider.createAuthorityController(session, personnelController);
            rawControllers.put(provider.getControllerInterfaceClass(), controller);
            controllersByDataClass.put(provider.getAuthorityDataClass(), controller);
        }

        <T> T raw(Class<T> controllerInterface) {
            // Falls back to a provider that is registered but whose controller is not yet built,
            // builds it and looks again; if there is still nothing, IllegalArgumentException names
            // the interface. cast throws ClassCastException if the stored object does not
            // implement the interface.
            Object controller = rawControllers.get(controllerInterface);
            if (controller == null) {
                AuthorityOperatorProvider<?> provider = extensibleManager.authorityInterfaceClassMap.get(controllerInterface);
                if (provider != null) {
                    createExternal(provider);
                    controller = rawControllers.get(controllerInterface);
                }
            }
            if (controller == null) {
                throw new IllegalArgumentException("No authority controller registered for " + controllerInterface.getName());
            }
            return controllerInterface.cast(controller);
        }

        @SuppressWarnings("unchecked")
        <T> T transactional(Class<T> controllerInterface, Object target) {
            // Every call on the proxy, including equals, hashCode and toString, reaches this
            // handler, which runs the target's method inside inTransaction.
            InvocationHandler handler = (proxy, method, args) -> inTransaction(() -> invoke(target, method, args));
            // The proxy implements only the given interface, loaded through that interface's class
            // loader, so it cannot be cast to the implementation class; unWrap returns that object
            // instead.
            return (T) Proxy.newProxyInstance(controllerInterface.getClassLoader(), new Class<?>[]{controllerInterface}, handler);
        }

        <R> R inTransaction(Work<R> work) throws Exception {
            // Nested calls on the same thread, such as a proxied controller method that calls
            // another proxied controller, find the flag set and run directly within the outer
            // transaction instead of opening a new one.
            if (IN_TRANSACTION.get()) {
                return work.run();
            }
            IN_TRANSACTION.set(Boolean.TRUE);
            try {
                return accessor.runDMLAction(context -> work.run());
            } finally {
                // The flag is cleared even when the work throws, so the thread's next call opens a
                // fresh transaction.
                IN_TRANSACTION.set(Boolean.FALSE);
            }
        }

        private static Object invoke(Object target, Method method, Object[] args) throws Exception {
            try {
                // Unwraps the reflective wrapper so callers see the controller's own exception; a
                // cause that is an Error is not unwrapped, and the InvocationTargetException
                // itself is thrown.
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof Exception) {
                    throw (Exception) cause;
                }
                throw e;
            }
        }

        @Override
        public int getAuthorityEntityType(Class<?> authorityDataClass) {
            // Classes are compared by identity, so a subclass of Authority or GradeAuthority is
            // not matched here; it must be known to the manager, or IllegalArgumentException is
            // thrown.
            if (authorityDataClass == Authority.class) {
                return AuthorityObjectControllerImpl.AUTH_TYPE;
            }
            if (authorityDataClass == GradeAuthority.class) {
                return GradeAuthorityControllerImpl.AUTH_TYPE;
            }
            AuthorityOperatorProvider<?> provider = extensibleManager.rawAuthorityControllerMap.get(authorityDataClass);
            if (provider == null) {
                throw new IllegalArgumentException("Unknown authority data class " + authorityDataClass.getName());
            }
            return provider.getAuthorityEntityType();
        }

        @Override
        public String findParentAuthorityId(String authorityId, Class<?> authorityDataClass) throws Exception {
            // Unlike getAuthorityEntityType, an unknown data class yields null rather than an
            // exception, and a registered provider not yet built gets its controller here.
            // findParent runs on the bare controller, within the caller's transaction if any; a
            // null parent gives a null id.
            AuthorityController<?> controller = controllersByDataClass.get(authorityDataClass);
            if (controller == null) {
                AuthorityOperatorProvider<?> provider = extensibleManager.rawAuthorityControllerMap.get(authorityDataClass);
                if (provider == null) {
                    return null;
                }
                createExternal(provider);
                controller = controllersByDataClass.get(authorityDataClass);
            }
            BaseAuthority parent = controller.findParent(authorityId);
            return parent == null ? null : parent.getId();
        }
    }

    private interface Work<R> {
        /**
         * Like Callable: the unit that inTransaction runs either directly or through runDMLAction.
         */
        R run() throws Exception;
    }
}
