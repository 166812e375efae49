/*
 * Starts and stops the shared database context for the module lifecycle. start initializes
 * encryption and, only when BaseDBEnv holds no context yet, builds one from the FineDBProperties
 * options and adds the entity classes bound under BASE_ENTITY_KEY. It then runs the context's init
 * on a separate worker thread with a time limit, records an init-time metric, and publishes the
 * context to BaseDBEnv and DBContextManager. prepare binds the validator for that same key, and
 * stop destroys the published context and clears the properties.
 */
package com.fr.config.activator;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.config.BaseDBEnv;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.properties.encryption.EncryptionInitialization;
import com.fr.properties.finedb.FineDBProperties;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.DBContextManager;
import com.fr.stable.db.constant.BaseDBConstant;
import com.fr.stable.db.escape.EscapeHandlers;
import com.fr.stable.db.option.DBOption;
import com.fr.stable.db.tool.EntityChecker;
import com.fr.stable.db.tool.EntityKeyValidator;
import com.fr.stable.lifecycle.ErrorTypeHelper;
import com.fr.stable.lifecycle.FineLifecycleFatalError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class BaseDBActivator extends Activator implements Prepare {
    /**
     * Unit is seconds, since task.get uses TimeUnit.SECONDS, so 1500 allows up to 25 minutes for
     * init.
     */
    private static final int TIMEOUT = 1500;
    /**
     * Recorded as the time label when init reports failure, so the metric separates failures from
     * real durations.
     */
    private static final long ERROR_TIME = -1L;
    private static final String FINE_DB_INIT_ID = "FR-F1003";
    private static final String FINE_DB_INIT = "FineDB init time";
    private static final String TIME = "time";

    @Override
    public void start() {
        DBContext context = BaseDBEnv.getDBContext();
        EncryptionInitialization.getInstance().init();
        // When a context is already present, start does nothing beyond encryption init, so calling
        // it again is harmless.
        if (context == null) {
            final DBContext contextTemp = DBContext.create();
            final DBOption dbOption = FineDBProperties.getInstance().get();
            EscapeHandlers.init(dbOption.getDriverClass());
            // A null list means nothing was bound under the key, and the context is then
            // initialized with no entity classes.
            List<? extends Class<?>> baseEntityList = findMutable(BaseDBConstant.BASE_ENTITY_KEY);
            if (baseEntityList != null) {
                EntityChecker.check(baseEntityList.toArray(new Class[0]));
                for (Class<?> baseEntity : baseEntityList) {
                    contextTemp.addEntityClass(baseEntity);
                }
            }
            // The worker releases this latch as its first step, so the clock below starts only
            // once init is really running, not while the task waits in the executor.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            ExecutorService executors = newSingleThreadExecutor(new NamedThreadFactory("BaseDBActivator"));
            try {
                FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        countDownLatch.countDown();
                        try {
                            // A failed init is logged and turned into false instead of being
                            // thrown, so the caller sees it as a false result rather than an
                            // ExecutionException.
                            contextTemp.init(dbOption);
                        } catch (Exception e) {
                            FineLoggerFactory.getLogger().error(e.getMessage(), e);
                            return false;
                        }
                        return true;
                    }
                });
                executors.submit(task);
                countDownLatch.await();
                long start = System.currentTimeMillis();
                // Blocks until init finishes or the timeout passes; a timeout, an interruption or
                // a false result all end in the catch below.
                if (task.get(TIMEOUT, TimeUnit.SECONDS)) {
                    recordFineDBInit(System.currentTimeMillis() - start);
                } else {
                    recordFineDBInit(ERROR_TIME);
                    throw new IllegalStateException("DBContext init failed");
                }
                // The context is published only after a successful init, so a failed start leaves
                // BaseDBEnv without a context.
                context = contextTemp;
                BaseDBEnv.setDBContext(context);
                DBContextManager.getInstance().registerDBContext(context);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("FineDB is not available!");
                throw new FineLifecycleFatalError("Please check the database service to ensure that it is available " + FineDBProperties.getInstance().get().getUrl(), ErrorTypeHelper.FINEDB, e);
            } finally {
                // shutdown does not interrupt a running task, so after a timeout the init call may
                // still finish on the worker thread.
                executors.shutdown();
            }
        }
    }

    private void recordFineDBInit(long time) {
        // The metric is submitted only when the default database option is in use; in every other
        // case this returns without recording.
        if (!FineDBProperties.getInstance().isUsingDefaultOption()) {
            return;
        }
        Map<String, Object> labels = new HashMap<String, Object>();
        labels.put(TIME, time);
        MetricRegistry.getMetric().submit(
                FocusPoint.create(
                        FINE_DB_INIT_ID,
                        FINE_DB_INIT,
                        Original.EMBED,
                        labels
                )
        );
    }

    @Override
    public void stop() {
        DBContext context = BaseDBEnv.getDBContext();
        if (context != null) {
            context.destroy();
            BaseDBEnv.setDBContext(null);
        }
        // Properties are cleared even when no context existed, so the next start reads them
        // afresh.
        FineDBProperties.getInstance().clear();
    }

    @Override
    public void prepare() {
        // Registers EntityKeyValidator for BASE_ENTITY_KEY, the key whose entity list start later
        // reads.
        bindValidator(BaseDBConstant.BASE_ENTITY_KEY, new EntityKeyValidator());
    }
}
