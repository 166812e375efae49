/*
 * Supplies the process-wide Spark context and session, first trying an external context manager
 * found by reflection and otherwise starting its own through SparkContextManager. getSc and
 * getSparkSession rerun init when the current context has stopped, so init must have run before
 * either is called.
 */
package com.fr.dp.etl.spark;

import com.fr.dp.etl.conf.HadoopConfig;
import com.fr.dp.etl.conf.SparkConfigCenter;
import com.fr.dp.etl.util.EscapeUtil;
import com.fr.dp.etl.util.SparkTempCleanUtils;
import com.fr.dp.log.DPLogger;
import com.fr.log.FineLoggerFactory;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.util.Utils;

public enum DPSparkContext {
    INSTANCE;

    private JavaSparkContext sc;
    private SparkSession sparkSession;

    /**
     * Set only on the fallback path, so stop leaves an externally owned context running.
     */
    private static final AtomicBoolean startIndependent = new AtomicBoolean(false);

    public synchronized void init() {
        // 首先检查FineBI中有没有openAPI，没有的话再初始化
        try {
            Class<Enum> clz = (Class<Enum>) Class.forName("com.solberix.spider.cluster.spark.ContextManager");
            Enum[] enumConstants = clz.getEnumConstants();
            Method scMethod = clz.getMethod("getSc");
            Method sessionMethod = clz.getMethod("getSparkSession");

            // The external manager is an enum, and its first constant is the instance both getters
            // are invoked on.
            Enum sparkContextManager = enumConstants[0];
            this.sc = (JavaSparkContext) scMethod.invoke(sparkContextManager);
            this.sparkSession = (SparkSession) sessionMethod.invoke(sparkContextManager);
        } catch (Throwable e) {
            initHadoop();
            initSpark();
            // 清空spark临时文件
            cleanSparkTempAsync();
            startIndependent.set(true);
        }
    }

    private void initHadoop() {
        HadoopConfig.checkAndConfigHadoopHome();
    }

    private void initSpark() {
        SparkConfigCenter.INSTANCE.getConfig();
        SparkContextManager.INSTANCE.init();
        sc = SparkContextManager.INSTANCE.getSc();
        sparkSession = SparkContextManager.INSTANCE.getSparkSession();
    }

    public JavaSparkContext getSc() {
        checkSparkContextStatus();
        return sc;
    }

    public SparkSession getSparkSession() {
        checkSparkContextStatus();
        // Active sessions are per thread, so one is installed only when the calling thread has
        // none.
        if (SparkSession.getActiveSession().isEmpty()) {
            SparkSession.setActiveSession(sparkSession);
        }
        return sparkSession;
    }

    private void checkSparkContextStatus() {
        if (sparkSession.sparkContext().stopped().get()) {
            DPLogger.getLogger().info("[FDL] Original spark context has stopped, reInit spark context");
            init();
        }
    }

    public void stop() {
        if (startIndependent.get()) {
            try {
                SparkContextManager.INSTANCE.stop();
            } catch (Exception ignore) {
            }
        }
    }

    public void setPriorityForThread(TaskPriority taskPriority) {
        // Local properties are per thread, so only jobs submitted from this thread go to the fair
        // scheduler pool named after the constant, e.g. Background.
        sc.sc().setLocalProperty("spark.scheduler.pool", taskPriority.toString());
    }

    public void tryDropView(String viewName) {
        try {
            // Null or empty names are skipped, and any failure while dropping is only logged.
            if (StringUtils.isNotEmpty(viewName)) {
                // 有可能是转义后的名字
                viewName = EscapeUtil.unescapeIfEscaped(viewName);
                sparkSession.catalog().dropTempView(viewName);
            }
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().warn(t, "Failed to drop spark temp view: {}", viewName);
        }
    }

    private void cleanSparkTempAsync() {
        JavaSparkContext sparkContext = SparkContextManager.INSTANCE.getSc();
        // 这里是获取spark设置的临时文件目录
        String[] tempFolders = Utils.getConfiguredLocalDirs(sparkContext.getConf());
        // Runs on a new thread so init does not wait for the deletion.
        new Thread(() -> SparkTempCleanUtils.clean(tempFolders)).start();
    }
}
