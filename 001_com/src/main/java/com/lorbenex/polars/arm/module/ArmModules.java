/*
 * Builds a fixed catalogue of the two known modules, then installs the ones named in a
 * comma-separated configuration constant, keyed by module name. init must run before any getter,
 * because each getter checks the started flag and throws otherwise. A module whose init throws is
 * logged and left out, so a lookup for it returns empty. Installed modules are registered with one
 * Closer, so close shuts them all down together.
 */
package com.lorbenex.polars.arm.module;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.utils.Constants;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArmModules implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(ArmModules.class);
    private final Closer closer = Closer.create();
    private final Map<String, ArmModule> moduleMap;
    private final Map<String, ArmModule> installedModules;
    /**
     * volatile so a getter on another thread sees the flag that init set.
     */
    private volatile boolean started = false;

    public ArmModules() {
        DataMapModule dataMapModule = new DataMapModule();
        // The analysis module holds the same data map instance that goes into the catalogue, so
        // both work on one set of plan mappings.
        HistoricalQueryAnalyseModule historicalQueryStashModule = new HistoricalQueryAnalyseModule(dataMapModule);
        moduleMap = ImmutableMap.of(
                dataMapModule.getName(),
                dataMapModule,

                historicalQueryStashModule.getName(),
                historicalQueryStashModule
        );
        installedModules = new ConcurrentHashMap<>();
    }

    public void init(DBManagerService dbManager) {
        String coreArmModuleInstall = Constants.CORE_ARM_MODULE_INSTALL;
        String[] s = coreArmModuleInstall.split(",");
        Set<String> names = ImmutableSet.copyOf(s);
        for (String name : names) {
            name = name.trim();
            ArmModule armModule = moduleMap.get(name);
            // A name not in the catalogue is skipped without a log line.
            if (armModule != null) {
                try {
                    LOGGER.info("Arm module manager try install module:[{}]", name);
                    long t = System.currentTimeMillis();
                    armModule.init(dbManager);
                    installedModules.put(name, armModule);
                    // Registered only after init succeeds, so close never reaches a module that
                    // failed to install.
                    closer.register(armModule);
                    // Elapsed time is integer-divided to whole seconds, so an install under 1000
                    // ms logs 0.
                    LOGGER.info("Arm module manager install module:[{}] successfully,time usage:[{}]s", name, (System.currentTimeMillis() - t) / 1000);
                } catch (Throwable e) {
                    LOGGER.error("Arm module manager install module:[{}] failed", name, e);
                }
            }
        }
        // Set even when some or all installs failed; it only records that init has run.
        started = true;
    }

    public Optional<ArmModule> getDataMapModule() {
        Preconditions.checkState(started, "The arm module manager not start");
        return getInstalledArmModule(DataMapModule.DATA_MAP_MODULE_MAP);
    }

    public Optional<ArmModule> getInstalledArmModule(String name) {
        Preconditions.checkState(started, "The arm module manager not start");
        return Optional.ofNullable(installedModules.get(name));
    }

    public Optional<ArmModule> getHistoricalQueryAnalyseModule() {
        Preconditions.checkState(started, "The arm module manager not start");
        return getInstalledArmModule(HistoricalQueryAnalyseModule.HISTORICAL_QUERY_ANALYSE);
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }
}
