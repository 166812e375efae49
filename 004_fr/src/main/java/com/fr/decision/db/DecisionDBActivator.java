/*
 * In prepare, registers entity classes from the authority, system and workflow contexts under the
 * entity key, and the platform's own record classes under the metric key. start collects both
 * lists and adds each class to the existing DBContext. It then reloads the context, publishes it
 * in DecisionDBEnv and as a module singleton, and only then hands the record classes to the metric
 * registry. stop removes the classes it added and withdraws the context. start fails fatally when
 * no context was set beforehand.
 */
package com.fr.decision.db;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.log.ExecuteMessage;
import com.fr.decision.record.LockMessage;
import com.fr.decision.record.LoginMessage;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.system.SystemContext;
import com.fr.decision.workflow.util.WorkflowContext;
import com.fr.intelli.record.ConsumePoint;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.scene.MetricKey;
import com.fr.log.FineLoggerFactory;
import com.fr.log.message.EmailMessage;
import com.fr.log.message.SMSMessage;
import com.fr.log.message.TemplateSQLMessage;
import com.fr.message.ErrorMessage;
import com.fr.message.TemplateErrorMessage;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.stable.db.DBContext;
import com.fr.stable.lifecycle.ErrorTypeHelper;
import com.fr.stable.lifecycle.FineLifecycleFatalError;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台业务库模块: 把各模块以 {@link DecisionDBEntityKey} 和 {@link MetricKey} 登记的实体加到平台数据库上下文,
 * 再发布该上下文(单例 DBContext 与 {@link DecisionDBEnv})。须排在模块树中 BaseDB 模块之后、使用业务库的模块之前
 */
public class DecisionDBActivator extends Activator implements Prepare {

    /**
     * Remembers what start added so that stop removes exactly those classes. It is cleared at both
     * ends, so a restart does not add them twice.
     */
    private final List<Class> entityClasses = new ArrayList<>();

    @Override
    public void prepare() {
        addMutable(DecisionDBEntityKey.Key, AuthorityContext.ENTITY_CLASSES);
        addMutable(DecisionDBEntityKey.Key, SystemContext.ENTITY_CLASSES);
        addMutable(DecisionDBEntityKey.Key, WorkflowContext.ENTITY_CLASSES);
        // 平台自身的日志记录
        addMutable(MetricKey.KEY,
                LoginMessage.class, LockMessage.class, OperateMessage.class, ExecuteMessage.class,
                ErrorMessage.class, TemplateErrorMessage.class, TemplateSQLMessage.class,
                EmailMessage.class, SMSMessage.class, FocusPoint.class, ConsumePoint.class);
    }

    @Override
    public void start() {
        // The context must already exist; this activator adds to it but never creates one.
        DBContext context = DecisionDBEnv.getDBContext();
        if (context == null) {
            throw new FineLifecycleFatalError("Decision database is not available", ErrorTypeHelper.FINEDB, new IllegalStateException("No DBContext"));
        }
        // The metric classes are kept apart, as well as added to the entity list, because the
        // registry call after the reload needs only them.
        List<Class> metricClasses = findMutable(MetricKey.KEY);
        entityClasses.clear();
        entityClasses.addAll(findMutable(DecisionDBEntityKey.Key));
        entityClasses.addAll(metricClasses);
        for (Class entityClass : entityClasses) {
            context.addEntityClass(entityClass);
        }
        try {
            // 会话工厂按新的实体集重建, 之后各模块才能访问这些表
            context.reload();
        } catch (Exception e) {
            // A failed reload is fatal, unlike a failed metric step below, which is only logged.
            throw new FineLifecycleFatalError("Failed to register the decision database entities", ErrorTypeHelper.FINEDB, e);
        }
        // Published only after a successful reload, so the context is never exposed without the
        // new entities.
        DecisionDBEnv.setDBContext(context);
        setSingleton(DBContext.class, context);
        try {
            // 登记记录类并写入之前暂存的记录
            MetricRegistry.getMetric().pretreatment(metricClasses);
        } catch (Exception e) {
            // Logged, not rethrown: startup goes on even if the record classes could not be
            // handled.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public void stop() {
        DBContext context = DecisionDBEnv.getDBContext();
        // Null if start never got a context; the list is still cleared and the singleton removed.
        if (context != null) {
            for (Class entityClass : entityClasses) {
                context.removeEntityClass(entityClass);
            }
        }
        entityClasses.clear();
        getContext().removeSingleton(DBContext.class);
        // Cleared last, after the classes were removed from the context it held.
        DecisionDBEnv.setDBContext(null);
    }
}
