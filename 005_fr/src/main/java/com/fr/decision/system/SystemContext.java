/*
 * Lazily builds, once per process, one set of system data controllers bound to a single DAOSession
 * from the decision database, plus a DBAccessor for transactions. getBackupNodeController and
 * getMessageController wrap a controller in a new dynamic proxy on every call. The proxy runs the
 * outermost call on each thread inside runDMLAction and lets nested calls through directly,
 * tracked by a thread-local flag. unWrap hands out the bare implementation for any of the four
 * registered interfaces.
 */
package com.fr.decision.system;

import com.fr.decision.db.DecisionDBEnv;
import com.fr.decision.label.controller.LabelController;
import com.fr.decision.label.controller.LabelControllerImpl;
import com.fr.decision.label.controller.LabelIndexController;
import com.fr.decision.label.controller.LabelIndexControllerImpl;
import com.fr.decision.label.entity.LabelEntity;
import com.fr.decision.label.entity.LabelIndexEntity;
import com.fr.decision.system.controller.BackupNodeController;
import com.fr.decision.system.controller.BackupNodeControllerImpl;
import com.fr.decision.system.controller.MessageController;
import com.fr.decision.system.controller.MessageControllerImpl;
import com.fr.decision.system.entity.BackupNodeEntity;
import com.fr.decision.system.entity.message.MessageEntity;
import com.fr.decision.system.entity.message.ProcessMessageEntity;
import com.fr.stable.db.accessor.DBAccessor;
import com.fr.stable.db.accessor.DBAccessorImpl;
import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.session.DAOSessionStore;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 平台系统数据(备份记录、消息、标签)的上下文: 在平台业务库上创建各控制器。
 * get 方法返回的控制器每次调用在一个事务中执行, unWrap 返回不开事务的控制器, 供已在事务中的调用方使用
 */
public class SystemContext {

    /**
     * 需要登记到平台业务库的表实体
     */
    public static final Class<?>[] ENTITY_CLASSES = {
            BackupNodeEntity.class, MessageEntity.class, ProcessMessageEntity.class,
            LabelEntity.class, LabelIndexEntity.class
    };

    private static final SystemContext INSTANCE = new SystemContext();

    /**
     * 当前线程是否已在一个事务中
     */
    private static final ThreadLocal<Boolean> IN_TRANSACTION = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /**
     * Volatile, so a thread that sees the field non-null under double-checked locking also sees
     * the fully built Controllers.
     */
    private volatile Controllers controllers;

    private SystemContext() {
    }

    public static SystemContext getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a new proxy on each call; all of these proxies share the same target and the same
     * thread-local flag.
     */
    public BackupNodeController getBackupNodeController() {
        return transactional(BackupNodeController.class);
    }

    public MessageController getMessageController() {
        return transactional(MessageController.class);
    }

    /**
     * @return 不开事务的控制器
     */
    public <T> T unWrap(Class<T> controllerInterface) {
        // Only BackupNodeController, MessageController, LabelController and LabelIndexController
        // are registered; any other interface is refused.
        Object controller = controllers().raw.get(controllerInterface);
        if (controller == null) {
            throw new IllegalArgumentException("No system controller registered for " + controllerInterface.getName());
        }
        return controllerInterface.cast(controller);
    }

    private Controllers controllers() {
        // The first caller builds Controllers from DecisionDBEnv.getDBContext() at that moment,
        // under the lock, and every later caller reuses the same instance.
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

    @SuppressWarnings("unchecked")
    private <T> T transactional(Class<T> controllerInterface) {
        Controllers c = controllers();
        Object target = unWrap(controllerInterface);
        InvocationHandler handler = (proxy, method, args) -> {
            // A call made while this thread's flag is set runs directly, inside the transaction
            // that is already open.
            if (IN_TRANSACTION.get()) {
                return invoke(target, method, args);
            }
            // Set before runDMLAction so that proxied calls made from within the action see it;
            // finally clears the flag even when the action throws.
            IN_TRANSACTION.set(Boolean.TRUE);
            try {
                return c.accessor.runDMLAction(context -> invoke(target, method, args));
            } finally {
                IN_TRANSACTION.set(Boolean.FALSE);
            }
        };
        return (T) Proxy.newProxyInstance(controllerInterface.getClassLoader(), new Class<?>[]{controllerInterface}, handler);
    }

    /**
     * Unwraps InvocationTargetException so callers get the controller's own exception; when the
     * cause is an Error, the wrapper is thrown as it is.
     */
    private static Object invoke(Object target, java.lang.reflect.Method method, Object[] args) throws Exception {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            throw e;
        }
    }

    /**
     * 绑定到平台业务库会话的控制器
     */
    private static class Controllers {

        private final DBAccessor accessor;
        /**
         * Maps each interface to its implementation and is filled once, in the constructor.
         */
        private final Map<Class<?>, Object> raw = new ConcurrentHashMap<>();

        Controllers() {
            DAOSessionStore sessionStore = new DAOSessionStore(DecisionDBEnv.getDBContext());
            DAOContext daoContext = new DAOContext() {
                @Override
                public <T> T getDAO(Class<T> daoClass) {
                    return null;
                }
            };
            accessor = new DBAccessorImpl(sessionStore, daoContext);
            // This single session is handed to all four controllers.
            DAOSession session = sessionStore.getDAOSession();
            raw.put(BackupNodeController.class, new BackupNodeControllerImpl(session));
            raw.put(MessageController.class, new MessageControllerImpl(session));
            raw.put(LabelController.class, new LabelControllerImpl(session));
            raw.put(LabelIndexController.class, new LabelIndexControllerImpl(session));
        }
    }
}
