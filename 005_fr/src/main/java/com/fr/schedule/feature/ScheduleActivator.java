/*
 * Wires the scheduling feature into the module lifecycle. prepare adds locale paths and persistent
 * entity classes. start builds the ScheduleContext on the DBContext singleton, then runs a fixed
 * chain of registrations, event listeners, recurring jobs and upgrade steps, and stop tears much
 * of that down again. Listeners on task execution events turn per-job completion events into
 * aggregate CALCULATE_ALL_COMPLETE, RESULT_ALL_COMPLETE and TASK_COMPLETE events by decrementing
 * job counters kept by ScheduleUtils, and the TASK_COMPLETE handler trims stored job states. Two
 * upgrade steps, FTP password encryption and appoint id removal, run under one named lock and are
 * guarded by configuration flags so they take effect once.
 */
package com.fr.schedule.feature;

import com.fr.collections.utils.FineLockUtils;
import com.fr.config.Configuration;
import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.db.DecisionDBEntityKey;
import com.fr.decision.inject.node.impl.DecisionSystemInjectNode;
import com.fr.decision.util.TriggerUtil;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.v10.backup.BackupExcludedEntities;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.intelli.record.scene.MetricKey;
import com.fr.license.metric.ICilInfoCollectorManager;
import com.fr.locale.InterMutableKey;
import com.fr.locale.LocaleMarker;
import com.fr.locale.LocaleScope;
import com.fr.log.FineLoggerFactory;
import com.fr.log.FineLoggerProvider;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.observer.PluginEventType;
import com.fr.schedule.authority.base.constant.type.authority.ScheduleManagementAuthorityType;
import com.fr.schedule.authority.controller.provider.operator.impl.ScheduleAuthorityOperator;
import com.fr.schedule.base.bean.TaskCondition;
import com.fr.schedule.base.bean.condition.impl.AlwaysExecuteTaskConditionPersistence;
import com.fr.schedule.base.bean.condition.impl.DefaultTaskConditionPersistence;
import com.fr.schedule.base.entity.ScheduleMessage;
import com.fr.schedule.base.entity.ScheduleOutputEntity;
import com.fr.schedule.base.entity.ScheduleRecordEntity;
import com.fr.schedule.base.entity.ScheduleResultParamEntity;
import com.fr.schedule.base.entity.ScheduleTaskEntity;
import com.fr.schedule.base.entity.ScheduleTaskExtendEntity;
import com.fr.schedule.base.entity.ScheduleTaskLogEntity;
import com.fr.schedule.base.entity.output.BaseOutputActionEntity;
import com.fr.schedule.base.entity.output.OutputClassEntity;
import com.fr.schedule.base.entity.output.OutputClientNotificationEntity;
import com.fr.schedule.base.entity.output.OutputEmailEntity;
import com.fr.schedule.base.entity.output.OutputFtpEntity;
import com.fr.schedule.base.entity.output.OutputMountEntity;
import com.fr.schedule.base.entity.output.OutputPlatformMSGEntity;
import com.fr.schedule.base.entity.output.OutputPrintEntity;
import com.fr.schedule.base.entity.output.OutputSFtpEntity;
import com.fr.schedule.base.entity.output.OutputSMSEntity;
import com.fr.schedule.base.enums.ScheduleJobCountType;
import com.fr.schedule.base.result.TaskResult;
import com.fr.schedule.base.type.TaskType;
import com.fr.schedule.feature.config.DefaultScheduleConfig;
import com.fr.schedule.feature.config.ScheduleOutputConfig;
import com.fr.schedule.feature.config.ScheduleUpgradeConfig;
import com.fr.schedule.feature.encryption.trigger.FtpEncryptionTrigger;
import com.fr.schedule.feature.encryption.trigger.SFtpEncryptionTrigger;
import com.fr.schedule.feature.event.ClientNotificationEventManager;
import com.fr.schedule.feature.event.ScheduleTaskChangeEvent;
import com.fr.schedule.feature.event.ScheduleTaskExecuteEvent;
import com.fr.schedule.feature.event.ScheduleTaskExecuteInfo;
import com.fr.schedule.feature.job.DefaultTaskType;
import com.fr.schedule.feature.job.usage.ScheduleUsageDataJob;
import com.fr.schedule.feature.log.ScheduleTaskLogCleanJob;
import com.fr.schedule.feature.log.TaskLogUtil;
import com.fr.schedule.feature.migration.ScheduleMigrationRegister;
import com.fr.schedule.feature.provider.ScheduleTaskShowTypeProvider;
import com.fr.schedule.feature.result.DefaultResult;
import com.fr.schedule.feature.type.CustomScheduleTaskShowType;
import com.fr.schedule.feature.util.ScheduleStatusService;
import com.fr.schedule.feature.util.ScheduleTaskShowTypeFactory;
import com.fr.schedule.feature.util.ScheduleUtils;
import com.fr.schedule.webservice.impl.privilege.external.SchedulePrivilegeType;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.scheduler.instance.SchedulerInstanceInfoManager;
import com.fr.scheduler.instance.entity.SchedulerInstanceInfoEntity;
import com.fr.scheduler.tool.FineScheduler;
import com.fr.security.SecurityToolbox;
import com.fr.security.encryption.storage.trigger.EncryptionTriggerManager;
import com.fr.stable.Filter;
import com.fr.stable.StringUtils;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.constant.BaseDBConstant;
import com.fr.stable.db.DBProvider;
import com.fr.third.v2.org.quartz.SimpleScheduleBuilder;
import com.fr.third.v2.org.quartz.Trigger;
import com.fr.third.v2.org.quartz.TriggerBuilder;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;
import com.fr.transaction.WorkerAdaptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ScheduleActivator extends Activator implements Prepare {
    /**
     * Both try blocks only log, so start never throws. The first step that throws skips every
     * later step in the chain. The context is initialised first because handleEncrypt later reads
     * output entities through its task controller.
     */
    @Override
    public void start() {
        try {
            final DBContext dbProvider = this.leftFindSingleton(DBContext.class);
            try {
                // The anonymous Option supplies the context with the database provider found above
                // and with the shared logger.
                ScheduleContext.getInstance().init(new ScheduleContext.Option() {
                    @Override
                    public DBProvider getDBProvider() {
                        return dbProvider;
                    }

                    @Override
                    public FineLoggerProvider getLogger() {
                        return FineLoggerFactory.getLogger();
                    }
                });
                // Methods declared to throw, such as registerTaskType, addScheduleUsageDataJob,
                // scheduleTaskLogPrepare and handleEncrypt, send any exception to the catch below.
                // Everything after the failing call is then left unregistered.
                registerTaskType();
                registerTaskResult();
                registerOutputActionEntityClass();
                registerScheduleAuthority();
                registerScheduleTaskExecuteEvent();
                registerTaskShowType();
                registerEncryption();
                ScheduleMigrationRegister.register(dbProvider);
                addScheduleChangeListener();
                persistClientNotificationAttach();
                registerTaskConditionPersistenceProvider();
                addScheduleUsageDataJob();
                SchedulerInstanceInfoManager.getInstance().start();
                ICilInfoCollectorManager.start();
                scheduleTaskLogPrepare();
                registerBackupExcludedEntities();
                // handleEncrypt and removeAppointId take the same lock key. handleEncrypt releases
                // it in its finally block before removeAppointId acquires it again.
                handleEncrypt();
                removeAppointId();
                registerSystemInjectNode();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Every teardown call runs unconditionally, whatever point start reached. Task type and result
     * are removed with 0, and the context, encryption keys and output entity register are cleared
     * before listeners are detached.
     */
    @Override
    public void stop() {
        com.fr.schedule.base.type.TaskType.removeTaskType(0);
        TaskResult.removeTaskResult(0);
        ScheduleContext.getInstance().stop();
        unRegisterEncryption();
        ScheduleOutputActionEntityRegister.getInstance().reset();
        deleteScheduleChangeListener();
        // Only listeners registered through listenTracked are in this list. The task change
        // listener is detached separately just above.
        for (Listener listener : trackedListeners) {
            EventDispatcher.stopListen(listener);
        }
        // Clearing lets a later start refill the list without still holding listeners that were
        // already detached.
        trackedListeners.clear();
        unregisterTaskConditionPersistenceProvider();
        removeScheduleUsageDataJob();
        SchedulerInstanceInfoManager.getInstance().stop();
        ICilInfoCollectorManager.stop();
        TaskLogUtil.stop();
    }

    /**
     * 注册任务类型
     */
    private void registerTaskType() throws Exception {
        TaskType.registerTaskType(new DefaultTaskType());
    }

    /**
     * 注册任务结果
     */
    private void registerTaskResult() throws Exception {
        TaskResult.registerTaskResult(new DefaultResult());
    }

    /**
     * Registers two i18n resource paths, one in the web scope and one in the server scope. It also
     * adds entity classes under the decision DB key, the metric key and the base entity key. The
     * decision list holds BaseOutputActionEntity plus the same nine concrete output entities that
     * registerOutputActionEntityClass adds at start.
     */
    @Override
    public void prepare() {
        addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/schedule/web/i18n/schedule", LocaleScope.WEB));
        addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/schedule/server/i18n/server", LocaleScope.SERVER));
        addMutable(DecisionDBEntityKey.Key,
                ScheduleTaskEntity.class,
                ScheduleTaskExtendEntity.class,
                ScheduleRecordEntity.class,
                ScheduleTaskLogEntity.class,
                ScheduleOutputEntity.class,
                ScheduleResultParamEntity.class,
                BaseOutputActionEntity.class,
                OutputMountEntity.class,
                OutputClassEntity.class,
                OutputEmailEntity.class,
                OutputFtpEntity.class,
                OutputSFtpEntity.class,
                OutputPlatformMSGEntity.class,
                OutputPrintEntity.class,
                OutputSMSEntity.class,
                OutputClientNotificationEntity.class
        );
        addMutable(MetricKey.KEY, ScheduleMessage.class);
        addMutable(BaseDBConstant.BASE_ENTITY_KEY, SchedulerInstanceInfoEntity.class);
    }

    /**
     * 注册输出表相关的ActionEntity
     */
    private void registerOutputActionEntityClass() {
        // Each concrete output action entity class is added to the shared register. stop calls
        // reset on it to drop them all.
        ScheduleOutputActionEntityRegister.getInstance().addClass(OutputMountEntity.class);
        ScheduleOutputActionEntityRegister.getInstance().addClass(OutputClassEntity.class);
        ScheduleOutputActionEntityRegister.getInstance().addClass(OutputEmailEntity.class);
        ScheduleOutputActionEntityRegister.getInstance().addClass(OutputFtpEntity.class);
        ScheduleOutputActionEntityRegister.getInstance().addClass(OutputSFtpEntity.class);
        ScheduleOutputActionEntityRegister.getInstance().addClass(OutputPlatformMSGEntity.class);
        ScheduleOutputActionEntityRegister.getInstance().addClass(OutputPrintEntity.class);
        ScheduleOutputActionEntityRegister.getInstance().addClass(OutputSMSEntity.class);
        ScheduleOutputActionEntityRegister.getInstance().addClass(OutputClientNotificationEntity.class);
    }

    private void registerBackupExcludedEntities() {
        // Keeps ScheduleRecordEntity rows out of decision backups.
        BackupExcludedEntities.getInstance().add(ScheduleRecordEntity.class);
    }

    /**
     * 注册调度权限
     */
    private void registerScheduleAuthority() {
        // If registering the authority controller fails, only the message is logged, with no stack
        // trace. The privilege type is still registered, so this method never throws to start.
        AuthorityType.registerAuthorityType(ScheduleManagementAuthorityType.TYPE);
        try {
            AuthorityContext.registerExternalAuthorityController(new ScheduleAuthorityOperator());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
        RoleTypePrivilegeProcessFactory.registerExternalPrivilegeType(SchedulePrivilegeType.KEY);
    }

    /**
     * 监听调度任务变更事件
     */
    private void addScheduleChangeListener() {
        // One listener instance from ClientNotificationEventManager serves all three change
        // events. deleteScheduleChangeListener looks up that same instance to stop it.
        Listener scheduleTaskChangeListener = ClientNotificationEventManager.getInstance().getScheduleTaskChangeListener();
        EventDispatcher.listen(ScheduleTaskChangeEvent.ADD, scheduleTaskChangeListener);
        EventDispatcher.listen(ScheduleTaskChangeEvent.UPDATE, scheduleTaskChangeListener);
        EventDispatcher.listen(ScheduleTaskChangeEvent.DELETE, scheduleTaskChangeListener);
    }

    private void deleteScheduleChangeListener() {
        Listener scheduleTaskChangeListener = ClientNotificationEventManager.getInstance().getScheduleTaskChangeListener();
        // stopListen is given only the listener, with no event, for the three subscriptions made
        // in addScheduleChangeListener.
        EventDispatcher.stopListen(scheduleTaskChangeListener);
    }

    /**
     * Runs the client notification image persistence once. If the flag is already set it returns
     * at once. The flag is written only when ScheduleUtils reports that the work ran, so a false
     * result lets it try again on the next start.
     */
    private static void persistClientNotificationAttach() {
        if (DefaultScheduleConfig.getInstance().isOutputClientNotificationImagePersist()) {
            return;
        }
        TaskType taskType = new DefaultTaskType();
        boolean run = ScheduleUtils.persistClientNotificationAttach(taskType);
        if (run) {
            // The flag is written inside a configuration transaction whose targets name
            // DefaultScheduleConfig.
            Configurations.update(new Worker() {
                @Override
                public void run() {
                    DefaultScheduleConfig.getInstance().setOutputClientNotificationImagePersist(true);
                }

                @Override
                public Class<? extends Configuration>[] targets() {
                    return new Class[]{DefaultScheduleConfig.class};
                }
            });
        }
    }

    /**
     * Holds every listener registered through listenTracked, in registration order, so stop can
     * detach each one. Listeners added straight through EventDispatcher are not in it.
     */
    private final List<Listener> trackedListeners = new ArrayList<>();

    /**
     * Subscribes the listener and records it for stop. The same listener object is recorded once
     * per call.
     */
    private void listenTracked(Event event, Listener listener) {
        EventDispatcher.listen(event, listener);
        trackedListeners.add(listener);
    }

    /**
     * Same as the two-argument form, but the dispatcher also receives a filter that decides which
     * events reach the listener.
     */
    private void listenTracked(Event event, Listener listener, Filter filter) {
        EventDispatcher.listen(event, listener, filter);
        trackedListeners.add(listener);
    }

    /**
     * Per-job CALCULATE_COMPLETE and RESULT_COMPLETE events decrement counters keyed by task name
     * and fire mark. Whichever listener sees the last outstanding job finish fires TASK_COMPLETE.
     */
    private void registerScheduleTaskExecuteEvent() {
        listenTracked(ScheduleTaskExecuteEvent.CALCULATE_COMPLETE, new Listener<ScheduleTaskExecuteInfo>() {
            @Override
            public void on(Event event, ScheduleTaskExecuteInfo scheduleTaskExecuteInfo) {
                // The per-user counter is decreased only when the event carries a non-empty user
                // name. The overall calculation counter below is decreased either way.
                if (!StringUtils.isEmpty(scheduleTaskExecuteInfo.getUserName())) {
                    ScheduleUtils.decreaseJobCount(scheduleTaskExecuteInfo, ScheduleJobCountType.SCHEDULE_CALCULATION_JOB_COUNT_USER);
                }

                // Example: three calculation jobs and two result jobs, with both result jobs
                // already done. The third CALCULATE_COMPLETE drops the count from 1 to 0, fires
                // CALCULATE_ALL_COMPLETE, finds the result count at 0, and fires
                // RESULT_ALL_COMPLETE and TASK_COMPLETE. If a result job were still running,
                // TASK_COMPLETE would come from the RESULT_COMPLETE listener instead.
                if (ScheduleUtils.decreaseJobCount(scheduleTaskExecuteInfo, ScheduleJobCountType.SCHEDULE_CALCULATION_JOB_COUNT) == 0) {
                    // Each new info object carries the task name, the fire mark, 0 and the event
                    // name. Events are fired with asyncFire, so their listeners are not run as
                    // part of this call.
                    EventDispatcher.asyncFire(ScheduleTaskExecuteEvent.CALCULATE_ALL_COMPLETE, new ScheduleTaskExecuteInfo(scheduleTaskExecuteInfo.getTaskName(), scheduleTaskExecuteInfo.getFireMark(), 0, ScheduleTaskExecuteEvent.CALCULATE_ALL_COMPLETE.toString()));
                    if (ScheduleUtils.getJobCount(scheduleTaskExecuteInfo.getTaskName(), scheduleTaskExecuteInfo.getFireMark(), ScheduleJobCountType.SCHEDULE_RESULT_JOB_COUNT) == 0) {
                        EventDispatcher.asyncFire(ScheduleTaskExecuteEvent.RESULT_ALL_COMPLETE, new ScheduleTaskExecuteInfo(scheduleTaskExecuteInfo.getTaskName(), scheduleTaskExecuteInfo.getFireMark(), 0, ScheduleTaskExecuteEvent.RESULT_ALL_COMPLETE.toString()));
                        EventDispatcher.asyncFire(ScheduleTaskExecuteEvent.TASK_COMPLETE, new ScheduleTaskExecuteInfo(scheduleTaskExecuteInfo.getTaskName(), scheduleTaskExecuteInfo.getFireMark(), 0, ScheduleTaskExecuteEvent.TASK_COMPLETE.toString()));
                    }
                }
            }
        });

        listenTracked(ScheduleTaskExecuteEvent.RESULT_COMPLETE, new Listener<ScheduleTaskExecuteInfo>() {
            @Override
            public void on(Event event, ScheduleTaskExecuteInfo scheduleTaskExecuteInfo) {
                // This mirrors the calculation listener. When the last result job finishes it
                // fires RESULT_ALL_COMPLETE, then fires TASK_COMPLETE only if the calculation
                // count is zero or below. Here the event names are passed as literal strings.
                if (ScheduleUtils.decreaseJobCount(scheduleTaskExecuteInfo, ScheduleJobCountType.SCHEDULE_RESULT_JOB_COUNT) == 0) {
                    EventDispatcher.asyncFire(ScheduleTaskExecuteEvent.RESULT_ALL_COMPLETE, new ScheduleTaskExecuteInfo(scheduleTaskExecuteInfo.getTaskName(), scheduleTaskExecuteInfo.getFireMark(), 0, "RESULT_ALL_COMPLETE"));
                    if (ScheduleUtils.getJobCount(scheduleTaskExecuteInfo.getTaskName(), scheduleTaskExecuteInfo.getFireMark(), ScheduleJobCountType.SCHEDULE_CALCULATION_JOB_COUNT) <= 0) {
                        EventDispatcher.asyncFire(ScheduleTaskExecuteEvent.TASK_COMPLETE, new ScheduleTaskExecuteInfo(scheduleTaskExecuteInfo.getTaskName(), scheduleTaskExecuteInfo.getFireMark(), 0, "TASK_COMPLETE"));
                    }
                }
            }
        });

        listenTracked(ScheduleTaskExecuteEvent.TASK_COMPLETE, new Listener<ScheduleTaskExecuteInfo>() {
            @Override
            public void on(Event event, ScheduleTaskExecuteInfo scheduleTaskExecuteInfo) {
                // Logs that the run finished, then for each job count type trims the cleanable
                // state entries whose alias is the task name.
                FineLoggerFactory.getLogger().info(
                        "Task " + scheduleTaskExecuteInfo.getTaskName()
                                + " FireMark " + scheduleTaskExecuteInfo.getFireMark() + ": all job finished.");
                try {
                    // Every ScheduleJobCountType name is used as a state hub kind. A failure while
                    // looking up or sorting one kind aborts the remaining kinds through the outer
                    // catch, while a failing single delete is only logged and the loop goes on.
                    for (String jobKind : Arrays.stream(ScheduleJobCountType.values())
                            .map(ScheduleJobCountType::toString).toArray(String[]::new)) {
                        // The keys are copied into a new ArrayList so they can be sorted and
                        // sliced here.
                        List keys = new ArrayList(ScheduleStatusService.getCleanableStateHubService(jobKind)
                                .keysOfSameAlias(scheduleTaskExecuteInfo.getTaskName()));
                        // Five or fewer keys are only counted and logged, and nothing is deleted.
                        if (keys.size() <= 5) {
                            FineLoggerFactory.getLogger().info("Task " + scheduleTaskExecuteInfo.getTaskName()
                                    + " JobKind " + jobKind + " count: " + keys.size());
                        } else {
                            FineLoggerFactory.getLogger().info("Task " + scheduleTaskExecuteInfo.getTaskName()
                                    + " JobKind " + jobKind + " count: " + keys.size());
                            // 只保留最新的5个状态，其余删除
                            Collections.sort(keys);
                            // Example: with 8 keys sorted in natural order, subList(0, 3) selects
                            // the first three for deletion and the last five remain. The sublist
                            // is a view of keys, and keys itself is not changed while it is
                            // iterated.
                            List readyDelete = keys.subList(0, keys.size() - 5);
                            FineLoggerFactory.getLogger().info("Task " + scheduleTaskExecuteInfo.getTaskName()
                                    + " JobKind " + jobKind + " deleting: " + Arrays.toString(readyDelete.toArray()));
                            readyDelete.forEach(key -> {
                                try {
                                    ScheduleStatusService.getCleanableStateHubService(jobKind).delete((String) key);
                                    FineLoggerFactory.getLogger().info("Task " + scheduleTaskExecuteInfo.getTaskName()
                                            + " JobKind " + jobKind + " deleted: " + (String) key);
                                } catch (Exception e) {
                                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        });

        // The two aggregate events only produce log lines. Their real effect is the TASK_COMPLETE
        // chaining above.
        listenTracked(ScheduleTaskExecuteEvent.CALCULATE_ALL_COMPLETE, new Listener<ScheduleTaskExecuteInfo>() {
            @Override
            public void on(Event event, ScheduleTaskExecuteInfo scheduleTaskExecuteInfo) {
                FineLoggerFactory.getLogger().info("Task " + scheduleTaskExecuteInfo.getTaskName()
                        + " FireMark " + scheduleTaskExecuteInfo.getFireMark() + " all calculation job finished.");
            }
        });

        listenTracked(ScheduleTaskExecuteEvent.RESULT_ALL_COMPLETE, new Listener<ScheduleTaskExecuteInfo>() {
            @Override
            public void on(Event event, ScheduleTaskExecuteInfo scheduleTaskExecuteInfo) {
                FineLoggerFactory.getLogger().info("Task " + scheduleTaskExecuteInfo.getTaskName()
                        + " FireMark " + scheduleTaskExecuteInfo.getFireMark() + " all result job finished.");
            }
        });

        // The begin message comes from the Fine-Schedule_Log_Task_Begin text key, with task name
        // and fire mark as its arguments.
        listenTracked(ScheduleTaskExecuteEvent.TASK_BEGIN, new Listener<ScheduleTaskExecuteInfo>() {
            @Override
            public void on(Event event, ScheduleTaskExecuteInfo scheduleTaskExecuteInfo) {
                FineLoggerFactory.getLogger().info(com.fr.schedule.base.util.ScheduleUtils.getLocText("Fine-Schedule_Log_Task_Begin", scheduleTaskExecuteInfo.getTaskName(), scheduleTaskExecuteInfo.getFireMark()));

            }
        });
    }

    /**
     * Show types come from two sources. Providers already in ExtraDecisionClassManager are
     * registered immediately. Providers from plugins are registered when a plugin has run and
     * removed by typeValue before it stops.
     */
    private void registerTaskShowType() {
        for (ScheduleTaskShowTypeProvider provider : (Set<ScheduleTaskShowTypeProvider>) ExtraDecisionClassManager.getInstance().getArray("ScheduleTaskShowTypeProvider")) {
            ScheduleTaskShowTypeFactory.registerShowType(new CustomScheduleTaskShowType(provider.typeValue(), provider.typeClass(), provider.typeActorName()));
        }
        // The filter limits both plugin listeners to plugins whose runtime contains the provider
        // key. Plugins without show types never reach the loops below.
        Filter<PluginContext> pluginFilter = new Filter<PluginContext>() {
            @Override
            public boolean accept(PluginContext pluginContext) {
                return pluginContext.getRuntime().contain("ScheduleTaskShowTypeProvider");
            }
        };
        listenTracked(PluginEventType.AfterRun, new Listener<PluginContext>() {
            @Override
            public void on(Event event, PluginContext pluginContext) {
                // The double cast through a raw Set is unchecked, so each element is used as a
                // ScheduleTaskShowTypeProvider with no type check at this line.
                for (ScheduleTaskShowTypeProvider provider : (Set<ScheduleTaskShowTypeProvider>) (Set) pluginContext.getRuntime().get("ScheduleTaskShowTypeProvider")) {
                    ScheduleTaskShowTypeFactory.registerShowType(new CustomScheduleTaskShowType(provider.typeValue(), provider.typeClass(), provider.typeActorName()));
                }
            }
        }, pluginFilter);
        listenTracked(PluginEventType.BeforeStop, new Listener<PluginContext>() {
            @Override
            public void on(Event event, PluginContext pluginContext) {
                for (ScheduleTaskShowTypeProvider provider : (Set<ScheduleTaskShowTypeProvider>) (Set) pluginContext.getRuntime().get("ScheduleTaskShowTypeProvider")) {
                    ScheduleTaskShowTypeFactory.removeShowType(provider.typeValue());
                }
            }
        }, pluginFilter);
    }

    /**
     * Key 0 maps to the always-execute persistence, and keys 1 and 2 share the one default
     * persistence instance. unregisterTaskConditionPersistenceProvider removes the same three keys
     * in stop.
     */
    private void registerTaskConditionPersistenceProvider() {
        TaskCondition.registerPersistenceProvider(
                0,
                AlwaysExecuteTaskConditionPersistence.INSTANCE);
        TaskCondition.registerPersistenceProvider(
                1,
                DefaultTaskConditionPersistence.INSTANCE);
        TaskCondition.registerPersistenceProvider(
                2,
                DefaultTaskConditionPersistence.INSTANCE);

    }

    private void unregisterTaskConditionPersistenceProvider() {
        TaskCondition.unregisterPersistenceProvider(0);
        TaskCondition.unregisterPersistenceProvider(1);
        TaskCondition.unregisterPersistenceProvider(2);
    }

    /**
     * 增加调度使用数据采集任务
     *
     */
    private void addScheduleUsageDataJob() throws Exception {
        // The job is added only if no job with this name and group exists yet, so repeated starts
        // do not duplicate it.
        if (!ScheduleJobManager.getInstance().checkJobIsExist("usageDataJob", "usageDataGroup")) {
            // Quartz cron fields are seconds, minutes, hours, day of month, month, day of week and
            // year. This expression fires at 05:00:00 on the first day of every month.
            String cron = "0 0 5 1 * ? *";
            Trigger trigger = TriggerUtil.createCronQuartzTrigger(
                    "usageDataJob",
                    "usageDataGroup",
                    cron,
                    1,
                    null,
                    2,
                    null);
            // The job gets an empty description and an empty job data map.
            ScheduleJobManager.getInstance().addJob(
                    "usageDataJob",
                    "usageDataGroup",
                    "",
                    ScheduleUsageDataJob.class,
                    trigger,
                    new HashMap());
        }
    }

    /**
     * 任务日志准备
     *
     */
    private void scheduleTaskLogPrepare() throws Exception {
        // TaskLogUtil is prepared before the clean job is scheduled. stop calls TaskLogUtil.stop
        // to undo it.
        TaskLogUtil.prepare();
        //加入调度任务清理相关的JOB
        if (!ScheduleJobManager.getInstance().checkJobIsExist("scheduleTaskCleanJob", "scheduleTaskCleanGroup")) {
            // Job and trigger share the same name and group. The trigger starts at once and
            // repeats every two hours without end, and a missed firing runs immediately under the
            // misfire rule.
            TriggerBuilder<Trigger> triggerBuilder = TriggerBuilder.newTrigger();
            triggerBuilder
                    .forJob("scheduleTaskCleanJob", "scheduleTaskCleanGroup")
                    .withIdentity("scheduleTaskCleanJob", "scheduleTaskCleanGroup")
                    .startNow();
            SimpleScheduleBuilder simpleScheduleBuilder = SimpleScheduleBuilder.simpleSchedule();
            simpleScheduleBuilder.withMisfireHandlingInstructionFireNow();
            simpleScheduleBuilder.withIntervalInHours(2);
            simpleScheduleBuilder.repeatForever();
            triggerBuilder.withSchedule(simpleScheduleBuilder);
            // As with the usage job, the clean job is added only when absent.
            ScheduleJobManager.getInstance().addJob("scheduleTaskCleanJob", "scheduleTaskCleanGroup", "schedule task log clean job", ScheduleTaskLogCleanJob.class, triggerBuilder.build(), new HashMap());
        }
    }

    /**
     * Called from stop. It checks existence first, so a start that never added the job still stops
     * without error.
     */
    private void removeScheduleUsageDataJob() {
        if (ScheduleJobManager.getInstance().checkJobIsExist("usageDataJob", "usageDataGroup")) {
            ScheduleJobManager.getInstance().removeJob("usageDataJob", "usageDataGroup");
        }
    }

    /**
     * Named lock shared by handleEncrypt and removeAppointId, so the two upgrade steps never run
     * at the same time.
     */
    private static final String HANDLE_ENCRYPT_LOCK_KEY = "handleEncrypt";

    /**
     * One-time step guarded by isFtpEncrypted. Under the named lock it encrypts each FTP and SFTP
     * output entity's plain password into its secure password, saves the lists, then sets the
     * flag. Because the flag is written last, an earlier exception leaves it false so the work
     * runs again on the next start. That exception also propagates to start and skips the steps
     * after it.
     */
    private void handleEncrypt() throws Exception {
        try {
            FineLockUtils.lockViaFineLock(HANDLE_ENCRYPT_LOCK_KEY);
            if (ScheduleOutputConfig.getInstance().isFtpEncrypted() == false) {
                //加密FTP和SFTP的密码
                List<OutputFtpEntity> ftpEntityList = (List) ScheduleContext.getInstance().getScheduleTaskController().getOutputEntity(OutputFtpEntity.class);
                // A null list is skipped, and the flag is still set afterwards.
                if (ftpEntityList != null) {
                    for (OutputFtpEntity ftpEntity : ftpEntityList) {
                        ftpEntity.setSecurePassword(SecurityToolbox.encrypt(ftpEntity.getPassword()));
                    }
                    ScheduleContext.getInstance().getScheduleTaskController().updateOutputEntities(ftpEntityList);
                }
                List<OutputSFtpEntity> sftpEntityList = (List) ScheduleContext.getInstance().getScheduleTaskController().getOutputEntity(OutputSFtpEntity.class);
                if (sftpEntityList != null) {
                    for (OutputSFtpEntity sftpEntity : sftpEntityList) {
                        sftpEntity.setSecurePassword(SecurityToolbox.encrypt(sftpEntity.getPassword()));
                    }
                    ScheduleContext.getInstance().getScheduleTaskController().updateOutputEntities(sftpEntityList);
                }
                // WorkerAdaptor names ScheduleOutputConfig as the target of the configuration
                // transaction that stores the flag.
                Configurations.update(new WorkerAdaptor(ScheduleOutputConfig.class) {
                    @Override
                    public void run() {
                        ScheduleOutputConfig.getInstance().setFtpEncrypted(true);
                    }
                });
            }
        } finally {
            // Released in finally so an exception from the encryption or the save does not keep
            // the lock held.
            FineLockUtils.unlockViaFineLock(HANDLE_ENCRYPT_LOCK_KEY);
        }
    }

    private void registerEncryption() {
        EncryptionTriggerManager.getInstance().register(FtpEncryptionTrigger.KEY);
        EncryptionTriggerManager.getInstance().register(SFtpEncryptionTrigger.KEY);
    }

    private void unRegisterEncryption() {
        EncryptionTriggerManager.getInstance().unRegister(FtpEncryptionTrigger.KEY);
        EncryptionTriggerManager.getInstance().unRegister(SFtpEncryptionTrigger.KEY);
    }

    /**
     * Runs once, gated by the ScheduleUpgradeConfig flag. It sets the appoint id of every
     * scheduler trigger to null, passing the trigger's current id and its key name and group.
     * Unlike handleEncrypt, it catches and logs its own exceptions, so start still goes on to
     * registerSystemInjectNode.
     */
    private void removeAppointId() {
        try {
            FineLockUtils.lockViaFineLock(HANDLE_ENCRYPT_LOCK_KEY);
            if (ScheduleUpgradeConfig.getInstance().isRemoveAppointId() == false) {
                FineScheduler.getInstance().getTriggers().forEach(trigger -> FineScheduler.getInstance().getScheduler()
                        .changeAppointId(trigger.getAppointId(), null, trigger.getKey().getName(), trigger.getKey().getGroup()));
                // The flag is set only after every trigger has been changed. An exception inside
                // the loop leaves it false, so the next start tries again.
                ScheduleUpgradeConfig.getInstance().setRemoveAppointId(true);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("remove appoint id  fail", e);
        } finally {
            FineLockUtils.unlockViaFineLock(HANDLE_ENCRYPT_LOCK_KEY);
        }
    }

    /**
     * Name under which the schedule log switch is registered with the decision system inject node.
     */
    private static final String IGNORE_LOG = "ignoreScheduleTreeLog";

    /**
     * The inner lambda reads isDisableScheduleLog each time it is called, so later configuration
     * changes are seen without registering again.
     */
    private void registerSystemInjectNode() {
        DecisionSystemInjectNode.KEY.registerSystemInjectInfo(IGNORE_LOG, builder -> {
            return () -> {
                return DefaultScheduleConfig.getInstance().isDisableScheduleLog();
            };
        });
    }
}
