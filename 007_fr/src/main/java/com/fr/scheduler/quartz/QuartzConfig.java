/*
 * Holds the scheduler's tunable settings as one shared configuration object. Each setting is a
 * Conf holder that is registered under the key in its @Identifier annotation and starts at the
 * value passed to Holders.simple. Every getter and setter reads or writes that holder directly.
 * Callers reach the object through getInstance, which asks ConfigContext for it on first use and
 * then caches it in a static field.
 */
package com.fr.scheduler.quartz;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 定时调度参数类
 */
public class QuartzConfig extends DefaultConfiguration {

    // 默认ClusteredSchedulerInstanceInfo的过期时间 分钟

    public static final int DEFAULT_SCHEDULER_INSTANCE_INFO_EXPIRATION_PERIOD = 15;

    /**
     * Filled lazily by getInstance. It is volatile so that a thread which sees the reference set
     * also sees the object it points to.
     */
    private static volatile QuartzConfig quartzConfig = null;

    //线程数
    @Identifier("threadCount")
    private Conf<Integer> threadCount = Holders.simple(100);

    //最大连接数
    @Identifier("maxConnections")
    private Conf<Integer> maxConnections = Holders.simple(50);

    // ClusteredSchedulerInstanceInfo的过期时间（分钟）
    @Identifier("schedulerInstanceInfoExpirationPeriod")
    private Conf<Integer> schedulerInstanceInfoExpirationPeriod = Holders.simple(DEFAULT_SCHEDULER_INSTANCE_INFO_EXPIRATION_PERIOD);

    //连接属性
    @Identifier("connectionProperties")
    private Conf<String> connectionProperties = Holders.simple("");

    /**
     * The first call fetches the instance from ConfigContext and stores it, and later calls return
     * the cached reference without asking again.
     */
    public static QuartzConfig getInstance() {
        if (quartzConfig == null) {
            quartzConfig = ConfigContext.getConfigInstance(QuartzConfig.class);
        }
        return quartzConfig;
    }

    public int getThreadCount() {
        return this.threadCount.get();
    }

    public void setThreadCount(int threadCount) {
        this.threadCount.set(threadCount);
    }

    public int getMaxConnections() {
        return this.maxConnections.get();
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections.set(maxConnections);
    }

    public int getSchedulerInstanceInfoExpirationPeriod() {
        return this.schedulerInstanceInfoExpirationPeriod.get();
    }

    public void setSchedulerInstanceInfoExpirationPeriod(int schedulerInstanceInfoExpirationPeriod) {
        this.schedulerInstanceInfoExpirationPeriod.set(schedulerInstanceInfoExpirationPeriod);
    }

    public String getConnectionProperties() {
        return this.connectionProperties.get();
    }

    public void setConnectionProperties(String connectionProperties) {
        this.connectionProperties.set(connectionProperties);
    }
}
