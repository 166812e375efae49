/*
 * Keeps resource limits for memory, concurrency, bandwidth and parse and preview counts as
 * persisted configuration values, and pushes derived limits to ResourcesMonitor. getInstance
 * obtains the single instance through ConfigContext and registers it as a listener with the
 * validation manager. Because accept matches only this class, change runs refreshResource when
 * this configuration changes. refreshResource works out the effective memory and concurrency,
 * multiplies the concurrency by per-category percentages and multipliers, hands the results to
 * ResourcesMonitor, then runs every registered callback, all under the instance lock that
 * registerCallback also takes.
 */
package com.fr.dp.config.domain.entities;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.ConfigChangeListener;
import com.fr.config.holder.factory.Holders;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.util.DeployUtil;
import com.fr.dp.util.SystemUtil;
import com.fr.transaction.ValidateProxy;

import java.util.ArrayList;
import java.util.List;

public class DPResourceConfig extends DefaultConfiguration implements ConfigChangeListener {
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static DPResourceConfig self = null;
    /**
     * setBandwidthLimit stores at least this value, so a zero or negative input becomes this tiny
     * positive limit.
     */
    private static final double MIN_BANDWIDTH = 0.000001;
    private static final double MEMORY_RATIO = 0.8;
    /**
     * Fallback for a non-independent deployment when neither memory setting is positive: 1456 MB
     * turned into bytes by SystemUtil.MBToByte.
     */
    private static final long DEFAULT_DEPENDENT_MEM = (long) SystemUtil.MBToByte(1456);

    /**
     * Read only when dpMemoryLimit is unset or not positive and the deployment is not independent;
     * SystemUtil.MBToByte converts it before use.
     */
    @Deprecated
    private final Conf<Double> memoryLimit = Holders.simple(0d);
    /**
     * Compared directly with Runtime.maxMemory, so it is a byte count; zero or less means fall
     * back.
     */
    private final Conf<Long> dpMemoryLimit = Holders.simple(0L);
    /**
     * Base concurrency; zero or less makes getDpConcurrentLimit use the processor count instead.
     */
    private final Conf<Long> dpConcurrentLimit = Holders.simple(0L);
    /**
     * When positive, getDpMemoryLimit returns it as is and skips every other rule, including the
     * JVM heap cap, and logs a warning on each call.
     */
    @Deprecated
    private final Conf<Long> dpFakeMemoryLimit = Holders.simple(0L);
    private final Conf<Double> dataDevelopMemPercentage = Holders.simple(0.05);
    private final Conf<Double> dataPipelineMemPercentage = Holders.simple(0.05);
    private final Conf<Double> dataServiceMemPercentage = Holders.simple(0.05);
    private final Conf<Double> dataStreamMemPercentage = Holders.simple(0.05);
    private final Conf<Double> systemReserveMemPercentage = Holders.simple(0.4);
    private final Conf<Double> systemReservedSparkMemPercentage = Holders.simple(0.75);
    /**
     * Multiplies the base concurrency to form the total passed to ResourcesMonitor.
     */
    private final Conf<Integer> concurrencyTimes = Holders.simple(10);
    private final Conf<Double> dataDevelopConcurrencyPercentage = Holders.simple(0.5);
    private final Conf<Double> dataPipelineConcurrencyPercentage = Holders.simple(0.4);
    private final Conf<Double> dataStreamConcurrencyPercentage = Holders.simple(0.1);
    private final Conf<Double> dataPipelineWriteProcessConcurrencyPercentage = Holders.simple(0.25);
    private final Conf<Boolean> openBandwidthLimit = Holders.simple(false);
    private final Conf<Double> bandwidthLimit = Holders.simple(10d);

    /**
     * Each of these multiplies the data-develop share in refreshResource; at the defaults the SQL
     * executor gets four times what the others get.
     */
    private final Conf<Double> dataflowConcurrencyTimes = Holders.simple(1d);
    private final Conf<Double> scriptConcurrencyTimes = Holders.simple(1d);
    private final Conf<Double> pluginConcurrencyTimes = Holders.simple(1d);
    private final Conf<Double> fullSyncConcurrencyTimes = Holders.simple(1d);
    private final Conf<Double> sqlExecutorConcurrencyTimes = Holders.simple(4d);

    private final Conf<Integer> parseNumber = Holders.simple(5000);
    private final Conf<Integer> previewNumber = Holders.simple(1000);

    /**
     * Guarded by the instance lock; callbacks run in the order they were registered.
     */
    private final List<UpdateCallback> updateCallbacks = new ArrayList<>();

    /**
     * Only the call that creates the instance, inside the lock, registers the listener, so it is
     * registered once.
     */
    public static DPResourceConfig getInstance() {
        if (self == null) {
            synchronized (DPResourceConfig.class) {
                if (self == null) {
                    self = com.fr.config.ConfigContext.getConfigInstance(DPResourceConfig.class);
                    ValidateProxy.getInstance().getValidateManager().registerListener(self);
                }
            }
        }
        return self;
    }

    public void init() {
        refreshResource();
    }

    /**
     * Synchronized so that adding a callback cannot interleave with the loop over callbacks in
     * refreshResource.
     */
    public synchronized void registerCallback(UpdateCallback callback) {
        updateCallbacks.add(callback);
    }

    // 初始化数据节点的并发数和内存配置
    public void refreshResource() {
        // Example: dpConcurrentLimit unset on 8 processors with times 10 gives a total of 80. The
        // data-develop share of 0.5 then gives 40 each for dataflow, script, plugin and full sync
        // and 160 for the SQL executor, and the pipeline write figure is 80 × 0.4 × 0.25 = 8. The
        // int casts drop any fraction.
        synchronized (this) {
            ResourcesMonitor.get().refreshResourceConfig(
                    getDpMemoryLimit(),
                    getDpConcurrentLimit() * getConcurrencyTimes(),
                    getBandwidthLimit(),
                    isOpenBandwidthLimit(),
                    (int) (getDpConcurrentLimit() * getConcurrencyTimes() *
                            getDataDevelopConcurrencyPercentage() * getDataflowConcurrencyTimes()),
                    (int) (getDpConcurrentLimit() * getConcurrencyTimes() *
                            getDataDevelopConcurrencyPercentage() * getScriptConcurrencyTimes()),
                    (int) (getDpConcurrentLimit() * getConcurrencyTimes() *
                            getDataDevelopConcurrencyPercentage() * getPluginConcurrencyTimes()),
                    (int) (getDpConcurrentLimit() * getConcurrencyTimes() *
                            getDataDevelopConcurrencyPercentage() * getFullSyncConcurrencyTimes()),
                    (int) (getDpConcurrentLimit() * getConcurrencyTimes() *
                            getDataDevelopConcurrencyPercentage() * getSqlExecutorConcurrencyTimes()),
                    (int) (getDpConcurrentLimit() * getConcurrencyTimes() *
                            getDataPipelineConcurrencyPercentage() * getDataPipelineWriteProcessConcurrencyPercentage()),
                    getParseNumber(),
                    getPreviewNumber()
            );

            // These callbacks run while the lock is held, so a slow callback holds up any
            // concurrent refresh or registration.
            for (UpdateCallback callback : updateCallbacks) {
                callback.callback();
            }
        }
    }

    /**
     * Resolution order: a positive dpFakeMemoryLimit wins outright. Otherwise a non-independent
     * deployment tries dpMemoryLimit, then memoryLimit in MB, then 1456 MB, and an independent one
     * tries dpMemoryLimit, then the JVM maximum heap. Example: dpMemoryLimit 0, memoryLimit 2048
     * MB and a 1 GB heap give min(2 GB, 1 GB) = 1 GB.
     */
    public long getDpMemoryLimit() {
        if (dpFakeMemoryLimit.get() != null && dpFakeMemoryLimit.get() > 0) {
            DPLogger.getLogger().warn("use dangerous config dpFakeMemoryLimit [{}] ! ", dpFakeMemoryLimit.get());
            return dpFakeMemoryLimit.get();
        }
        Long mem;
        if (!DeployUtil.isIndependence()) {
            mem = dpMemoryLimit.get();
            // The null check must come before the comparison, which unboxes mem.
            if (mem == null || mem <= 0) {
                mem = (long) SystemUtil.MBToByte(memoryLimit.get());
            }
            // A memoryLimit of zero or less converts to zero or less and ends up here.
            if (mem <= 0) {
                mem = DEFAULT_DEPENDENT_MEM;
            }
        } else {
            mem = dpMemoryLimit.get();
            if (mem == null || mem <= 0) {
                mem = Runtime.getRuntime().maxMemory();
            }
        }
        // 实际最大可用内存取设置值和java本身上限的最小值
        return Math.min(mem, Runtime.getRuntime().maxMemory());
    }

    /**
     * A null or non-positive setting falls back to the processor count the JVM reports.
     */
    public long getDpConcurrentLimit() {
        Long concurrent = dpConcurrentLimit.get();
        if (concurrent != null && concurrent > 0) {
            return concurrent;
        }
        return Runtime.getRuntime().availableProcessors();
    }

    public double getDataDevelopMemPercentage() {
        return dataDevelopMemPercentage.get();
    }

    /**
     * Setters here only store values; none of them calls refreshResource.
     */
    public void setDataDevelopMemPercentage(double dataDevelopMemPercentage) {
        this.dataDevelopMemPercentage.set(dataDevelopMemPercentage);
    }

    /**
     * The class has no setter for this value, for systemReserveMemPercentage,
     * dataPipelineWriteProcessConcurrencyPercentage, concurrencyTimes or the per-kind multipliers.
     */
    public double getSystemReservedSparkMemPercentage() {
        return systemReservedSparkMemPercentage.get();
    }

    public double getDataPipelineMemPercentage() {
        return dataPipelineMemPercentage.get();
    }

    public void setDataPipelineMemPercentage(double dataPipelineMemPercentage) {
        this.dataPipelineMemPercentage.set(dataPipelineMemPercentage);
    }

    public double getDataServiceMemPercentage() {
        return dataServiceMemPercentage.get();
    }

    public void setDataServiceMemPercentage(double dataServiceMemPercentage) {
        this.dataServiceMemPercentage.set(dataServiceMemPercentage);
    }

    public double getDataStreamMemPercentage() {
        return dataStreamMemPercentage.get();
    }

    public void setDataStreamMemPercentage(double dataStreamMemPercentage) {
        this.dataStreamMemPercentage.set(dataStreamMemPercentage);
    }

    public double getSystemReserveMemPercentage() {
        return systemReserveMemPercentage.get();
    }

    public double getDataDevelopConcurrencyPercentage() {
        return dataDevelopConcurrencyPercentage.get();
    }

    public void setDataDevelopConcurrencyPercentage(double dataDevelopConcurrencyPercentage) {
        this.dataDevelopConcurrencyPercentage.set(dataDevelopConcurrencyPercentage);
    }

    public double getDataPipelineConcurrencyPercentage() {
        return dataPipelineConcurrencyPercentage.get();
    }

    public void setDataPipelineConcurrencyPercentage(double dataPipelineConcurrencyPercentage) {
        this.dataPipelineConcurrencyPercentage.set(dataPipelineConcurrencyPercentage);
    }

    public double getDataStreamConcurrencyPercentage() {
        return dataStreamConcurrencyPercentage.get();
    }

    public void setDataStreamConcurrencyPercentage(double dataStreamConcurrencyPercentage) {
        this.dataStreamConcurrencyPercentage.set(dataStreamConcurrencyPercentage);
    }

    public double getDataPipelineWriteProcessConcurrencyPercentage() {
        return dataPipelineWriteProcessConcurrencyPercentage.get();
    }

    public int getConcurrencyTimes() {
        return concurrencyTimes.get();
    }

    public boolean isOpenBandwidthLimit() {
        return openBandwidthLimit.get();
    }

    public void setOpenBandwidthLimit(boolean isLimitBandwidth) {
        this.openBandwidthLimit.set(isLimitBandwidth);
    }

    public double getBandwidthLimit() {
        return bandwidthLimit.get();
    }

    public void setBandwidthLimit(double bandwidthLimit) {
        this.bandwidthLimit.set(Math.max(MIN_BANDWIDTH, bandwidthLimit));
    }

    public void setParseNumber(int parseNumber) {
        this.parseNumber.set(parseNumber);
    }

    public void setPreviewNumber(int previewNumber) {
        this.previewNumber.set(previewNumber);
    }

    public double getDataflowConcurrencyTimes() {
        return dataflowConcurrencyTimes.get();
    }

    public double getScriptConcurrencyTimes() {
        return scriptConcurrencyTimes.get();
    }

    public double getPluginConcurrencyTimes() {
        return pluginConcurrencyTimes.get();
    }

    public double getFullSyncConcurrencyTimes() {
        return fullSyncConcurrencyTimes.get();
    }

    public double getSqlExecutorConcurrencyTimes() {
        return sqlExecutorConcurrencyTimes.get();
    }

    public int getParseNumber() {
        return parseNumber.get();
    }

    public int getPreviewNumber() {
        return previewNumber.get();
    }

    @Override
    public boolean accept(Class<? extends Configuration> configClass) {
        return this.getClass().equals(configClass);
    }

    @Override
    public void change() {
        refreshResource();
    }

    @FunctionalInterface
    public interface UpdateCallback {
        void callback();
    }
}
