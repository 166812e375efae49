/*
 * Single enum instance that starts and stops the Spider runtime. initWithConfig merges the given
 * properties into ClientConfig and registers the connector, cache-hit and stream-creation
 * strategies. It then starts the Polars module, ETL and global managers, and only then marks the
 * runtime started. destroy stops those services and clears the flag, so initWithConfig can run
 * again afterwards. initSpecialConfig is separate: it installs local config DAOs and copies the
 * configured first day of week into the server preferences.
 */
package com.solberix.spider.impl.startup;

import com.solberix.adapt.polars.impl.PolarsStarter;
import com.solberix.adapt.utils.Constants;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.mem.extra.recorder.GlobalManagerFactory;
import com.solberix.selector.api.DefaultSpiderCacheHitService;
import com.solberix.spider.algorithm.function.summary.SummaryService;
import com.solberix.spider.api.ConnectorFactory;
import com.solberix.spider.api.SpiderETLStarter;
import com.solberix.spider.cluster.spark.ContextManager;
import com.solberix.spider.connect.ExtendPredicatedSpiderConnectorFactory;
import com.solberix.spider.impl.etl.DSStreamDataModelCreation;
import com.solberix.spider.impl.fast.engine.SpiderJoinEntityConnector;
import com.solberix.spider.impl.strategy.SourceEntityStreamDataModelCreation;
import com.solberix.spider.impl.strategy.StreamDataModelCreationStrategyFactory;
import com.fr.config.DayOfWeek;
import com.fr.config.ServerPreferenceConfig;
import com.fr.config.dao.DaoContext;
import com.fr.config.dao.impl.LocalClassHelperDao;
import com.fr.config.dao.impl.LocalEntityDao;
import com.fr.config.dao.impl.LocalXmlEntityDao;
import com.fr.log.FineLoggerFactory;

import java.util.Map;

public enum SpiderStarter {
    INSTANCE;

    /**
     * Volatile so that isStarted and destroy, which take no lock, see the value written inside the
     * synchronized init.
     */
    private volatile boolean started = false;

    public synchronized void initWithConfig(Map<String, String> properties) {
        // A repeated call before destroy only warns and returns without running the init again.
        if (started) {
            FineLoggerFactory.getLogger().warn("spider was started");
            return;
        }
        // The merge comes first because later steps read ClientConfig, for example PolarsModule's
        // sort rule and first day of week.
        ClientConfig.INSTANCE.merge(properties);
        this.initExecStrategy();
        new PolarsModule().start();
        SpiderETLStarter.init();
        initPluginsConfig();
        // Set only after every step has returned; if a step throws, the flag stays false and a
        // later call runs the whole init again.
        started = true;
    }

    public void destroy() {
        ContextManager.INSTANCE.stop();
        PolarsStarter.INSTANCE.stop();
        SpiderETLStarter.destroy();
        SummaryService.INSTANCE.shutdown();
        GlobalManagerFactory.stop();
        // Clearing the flag lets a following initWithConfig run the full init again instead of
        // only warning.
        started = false;
    }

    private void initPluginsConfig() {
        GlobalManagerFactory.setUpAndInit();
    }

    public boolean isStarted() {
        return started;
    }

    public synchronized void initSpecialConfig() {
        try {
            // The local DAOs are installed before ServerPreferenceConfig is fetched and changed;
            // any failure in these steps is only logged as a warning.
            DaoContext.setEntityDao(new LocalEntityDao());
            DaoContext.setClassHelperDao(new LocalClassHelperDao());
            DaoContext.setXmlEntityDao(new LocalXmlEntityDao());
            final ServerPreferenceConfig serverPreferenceConfig = ServerPreferenceConfig.getInstance();
            // Uses the same FIRST_DAY_OF_WEEK key that PolarsModule.initFormula reads.
            serverPreferenceConfig.setFirstDayOfWeek(DayOfWeek.of(ClientConfig.INSTANCE.getInt(ClientPropertyKey.FIRST_DAY_OF_WEEK)));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn("Failed to init server preference.", e);
        }
    }

    /**
     * The registered modify-time calculator gets a table's modify time by creating a spider entity
     * for that table in the spider schema, with null as the third argument.
     */
    private void initExecStrategy() {
        //join表默认connector策略
        ExtendPredicatedSpiderConnectorFactory.register(new SpiderJoinEntityConnector());
        //设置时间默认计算策略
        DefaultSpiderCacheHitService.INSTANCE.registerSpiderModifyTimeCalculator(t -> ConnectorFactory.meta()
                .createSpiderEntity(Constants.SPIDER_SCHEMA, t, null)
                .getModifyTime());
        //建立stream strategy
        StreamDataModelCreationStrategyFactory.register(new SourceEntityStreamDataModelCreation());
        // Registers both stream creation strategies, the source entity one before the DS one.
        StreamDataModelCreationStrategyFactory.register(new DSStreamDataModelCreation());
    }
}
