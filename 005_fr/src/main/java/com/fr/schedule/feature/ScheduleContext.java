/*
 * Builds the schedule module's four controllers over one DAO session and hands them out as dynamic
 * proxies that wrap each call in a database action. init must run before any getter; the getters
 * and getLogger throw IllegalStateException until it has, and again after stop clears the fields.
 * A per-thread flag records whether a controller call is already under way on this thread. A
 * controller method that calls another controller therefore joins the outer action instead of
 * opening a second one.
 */
package com.fr.schedule.feature;

import com.fr.log.FineLoggerProvider;
import com.fr.schedule.base.controller.ScheduleRecordController;
import com.fr.schedule.base.controller.ScheduleResultParamController;
import com.fr.schedule.base.controller.ScheduleTaskController;
import com.fr.schedule.base.controller.ScheduleTaskLogController;
import com.fr.schedule.feature.controller.ScheduleRecordControllerImpl;
import com.fr.schedule.feature.controller.ScheduleResultParamControllerImpl;
import com.fr.schedule.feature.controller.ScheduleTaskControllerImpl;
import com.fr.schedule.feature.controller.ScheduleTaskLogControllerImpl;
import com.fr.schedule.feature.session.controller.ControllerSession;
import com.fr.stable.db.DBProvider;
import com.fr.stable.db.accessor.DBAccessor;
import com.fr.stable.db.accessor.DBAccessorImpl;
import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.db.session.DAOSessionStore;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The schedule module's controllers over the platform database. Each controller call runs in a
 * transaction of its own; calls made inside one join it.
 */
public class ScheduleContext {

    private static final ScheduleContext INSTANCE = new ScheduleContext();

    /**
     * Per-thread flag, false by default, that is set only while the outermost proxied controller
     * call on the thread runs.
     */
    private static final ThreadLocal<Boolean> IN_TRANSACTION = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /**
     * What the context is started with.
     */
    public interface Option {

        DBProvider getDBProvider();

        FineLoggerProvider getLogger();
    }

    /**
     * Volatile so the getters, which take no lock, see the values written by the synchronized init
     * and stop.
     */
    private volatile Option option;
    private volatile DBAccessor accessor;
    private volatile ScheduleTaskController scheduleTaskController;
    private volatile ScheduleTaskLogController scheduleTaskLogController;
    private volatile ScheduleResultParamController scheduleResultParamController;
    private volatile ScheduleRecordController scheduleRecordController;

    private ScheduleContext() {
    }

    public static ScheduleContext getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Option option) {
        this.option = option;
        DAOSessionStore sessionStore = new DAOSessionStore(option.getDBProvider());
        this.accessor = new DBAccessorImpl(sessionStore, new DAOContext() {
            @Override
            public <T> T getDAO(Class<T> daoClass) {
                return null;
            }
        });
        // All four controllers share this one session, built from the same store as the accessor.
        ControllerSession session = new ControllerSession(sessionStore.getDAOSession());
        this.scheduleTaskController = transactional(ScheduleTaskController.class, new ScheduleTaskControllerImpl(session));
        this.scheduleTaskLogController = transactional(ScheduleTaskLogController.class, new ScheduleTaskLogControllerImpl(session));
        this.scheduleResultParamController = transactional(ScheduleResultParamController.class, new ScheduleResultParamControllerImpl(session));
        this.scheduleRecordController = transactional(ScheduleRecordController.class, new ScheduleRecordControllerImpl(session));
    }

    public synchronized void stop() {
        this.scheduleTaskController = null;
        this.scheduleTaskLogController = null;
        this.scheduleResultParamController = null;
        this.scheduleRecordController = null;
        this.accessor = null;
        this.option = null;
    }

    public ScheduleTaskController getScheduleTaskController() {
        return check(scheduleTaskController);
    }

    public ScheduleTaskLogController getScheduleTaskLogController() {
        return check(scheduleTaskLogController);
    }

    public ScheduleResultParamController getScheduleResultParamController() {
        return check(scheduleResultParamController);
    }

    public ScheduleRecordController getScheduleRecordController() {
        return check(scheduleRecordController);
    }

    public FineLoggerProvider getLogger() {
        return check(option).getLogger();
    }

    /**
     * Turns a null field, meaning init has not run or stop has cleared it, into an
     * IllegalStateException.
     */
    private static <T> T check(T value) {
        if (value == null) {
            throw new IllegalStateException("Schedule context is not started");
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private <T> T transactional(Class<T> controllerInterface, Object target) {
        InvocationHandler handler = (proxy, method, args) -> {
            // Methods of Object, such as toString, equals and hashCode, go straight to the target
            // without touching the flag or the accessor.
            if (method.getDeclaringClass() == Object.class) {
                return invoke(target, method, args);
            }
            if (IN_TRANSACTION.get()) {
                return invoke(target, method, args);
            }
            // The flag is set before the action starts so that controller calls made from inside
            // it take the branch above.
            IN_TRANSACTION.set(Boolean.TRUE);
            try {
                return accessor.runDMLAction(context -> invoke(target, method, args));
            } finally {
                // Reset in finally, so a call that throws does not leave the thread marked and
                // make later calls skip the action.
                IN_TRANSACTION.set(Boolean.FALSE);
            }
        };
        return (T) Proxy.newProxyInstance(controllerInterface.getClassLoader(), new Class<?>[]{controllerInterface}, handler);
    }

    /**
     * Unwraps the exception thrown by the target so the caller sees the controller's own exception
     * rather than reflection's wrapper; an Error cause is not unwrapped, and the wrapper is thrown
     * instead.
     */
    private static Object invoke(Object target, Method method, Object[] args) throws Exception {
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
}
