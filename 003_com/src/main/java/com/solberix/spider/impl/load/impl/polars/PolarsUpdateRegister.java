/*
 * Installs Polars as the storage engine when the storage config flag is on. It first sets
 * engine-wide static settings from the chosen server mode, then registers Polars or no-op
 * implementations for the load, commit, rollback, statistics and meta strategy factories. The
 * server mode comes from getServerMode, which checks a system property, then an environment
 * variable, then client config. Mode-specific start-up is set only when the process role is
 * "Spider".
 */
package com.solberix.spider.impl.load.impl.polars;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.TableInfo;
import com.solberix.adapt.env.PolarsEnv;
import com.solberix.adapt.polars.impl.PolarsStartManager;
import com.solberix.adapt.polars.impl.polars.LocalMiniProcessStart;
import com.solberix.adapt.polars.impl.polars.LocalSubProcessStart;
import com.solberix.adapt.polars.impl.polars.PolarsDriverAndServerManager;
import com.solberix.adapt.utils.Constants;
import com.solberix.utils.CompareUtils;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.spider.impl.load.TableLoadStrategyFactory;
import com.solberix.spider.impl.load.extension.EmptyTableLoadExtension;
import com.solberix.spider.impl.meta.TableMetaStrategyFactory;
import com.solberix.spider.impl.meta.impl.PolarsTableMetaStrategy;
import com.solberix.spider.impl.statistic.StatisticStrategyFactory;
import com.solberix.spider.impl.statistic.impl.PolarsSpaceStatisticStrategy;
import com.solberix.spider.impl.statistic.impl.PolarsTableStatisticStrategy;
import com.fr.log.FineLoggerFactory;

import java.io.IOException;
import java.util.HashMap;

public class PolarsUpdateRegister {

    /**
     * When the flag is off, neither the static settings nor the factories are touched.
     * setPolarsEnv runs before any registration, so an unsupported mode throws before a single
     * strategy is registered.
     */
    public static void registerIfOpen() throws IOException {
        if (ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.POLARS_STORAGE)) {
            setPolarsEnv();

            TableLoadStrategyFactory.registerExtension(new EmptyTableLoadExtension());
            FineLoggerFactory.getLogger().info("[PolarsLoadRegister] register polars update and exec");
            // Most factories ignore the extension argument they receive; the relation, ETL and
            // delete strategies are built through constructor references that receive it.
            TableLoadStrategyFactory.registerFullStrategy(tableLoadExtension -> new PolarsFullStrategy());
            TableLoadStrategyFactory.registerIncreaseStrategy(tableLoadExtension -> new PolarsIncreaseStrategy());
            TableLoadStrategyFactory.registerDecrementStrategy(tableLoadExtension -> new PolarsDecrementStrategy());
            TableLoadStrategyFactory.registerSourceStrategy(tableLoadExtension -> new PolarsSourceStrategy());
            TableLoadStrategyFactory.registerDecrementAndIncrementStrategy(tableLoadExtension -> new PolarsDecrementAndIncrementStrategy(null, null));
            TableLoadStrategyFactory.registerRelationStrategy(PolarsRelationStrategy::new);
            TableLoadStrategyFactory.registerCommitStrategy(tableLoadExtension -> EmptyCommitStrategy.get());
            TableLoadStrategyFactory.registerRollbackStrategy(tableLoadExtension -> EmptyRollbackStrategy.get());
            TableLoadStrategyFactory.registerFinalReleaseStrategy(tableLoadExtension -> EmptyFinalReleaseStrategy.get());
            // Every table is treated as having updated data, through the always-true strategy.
            TableLoadStrategyFactory.registerIsTableDataUpdateStrategy(tableLoadExtension -> TableDataAlwaysUpdateStrategy.get());
            TableLoadStrategyFactory.registerEtlStrategy(PolarsEtlStrategy::new);
            TableLoadStrategyFactory.registerDeleteTableStrategy(PolarsDeleteTableStrategy::new);
            TableLoadStrategyFactory.registerDeleteRelationStrategy(PolarsDeleteRelationStrategy::new);
            StatisticStrategyFactory.registerTableStatisticStrategy(PolarsTableStatisticStrategy::new);
            StatisticStrategyFactory.registerSpaceStatisticStrategy(PolarsSpaceStatisticStrategy::new);
            TableMetaStrategyFactory.registerTableMetaStrategy(PolarsTableMetaStrategy::new);
        }
    }

    private static void setPolarsEnv() {

        // The schema name is set on every call, whatever the role or mode.
        Constants.SPIDER_SCHEMA = "default_schema";
        //设置polars引擎的类型以及对应模式需要的环境变量
        if ("Spider".equals(PolarsDriverAndServerManager.getRole())) {
            // Lowercasing makes the match case-insensitive, so "SubProcess" or "DIRECT" from
            // config select the same branches.
            String polarsServerMode = getServerMode().toLowerCase();
            FineLoggerFactory.getLogger().info("[PolarsUpdateRegister] startup type : {}", polarsServerMode);
            switch (polarsServerMode) {
                // Local mode registers the "Singleton" role and leaves SERVER_MODE and
                // STORAGE_TYPE at whatever they already hold.
                case "local":
                    //本地模式
                    FineLoggerFactory.getLogger().info("[PolarsUpdateRegister] polars engine local mode");
                    PolarsDriverAndServerManager.registerRoleAndProperties("Singleton", new HashMap<>());
                    break;
                // The mini-cluster, subprocess and direct modes all switch to the "Direct" role
                // with direct server mode and cluster storage; mini-cluster and subprocess also
                // register how the engine process is launched, while direct reads the master host
                // and port from config instead.
                case "minicluster":
                    FineLoggerFactory.getLogger().warn("[PolarsUpdateRegister] polars engine mini mode." +
                            "please ensure that this environment is only used by debugger or tester." +
                            "unless you known what you are doing with this mode." +
                            "please do not use this configuration in product env.");
                    PolarsDriverAndServerManager.registerRoleAndProperties("Direct", new HashMap<>());
                    PolarsStartManager.register(new LocalMiniProcessStart());
                    Constants.SERVER_MODE = Config.ServerMode.DIRECT;
                    Constants.STORAGE_TYPE = TableInfo.StorageType.CLUSTER;
                    FineLoggerFactory.getLogger().info("[PolarsUpdateRegister] polars engine mini mode");
                    break;
                case "subprocess":
                    //子进程启动模式
                    PolarsDriverAndServerManager.registerRoleAndProperties("Direct", new HashMap<>());
                    PolarsStartManager.register(new LocalSubProcessStart());
                    Constants.SERVER_MODE = Config.ServerMode.DIRECT;
                    Constants.STORAGE_TYPE = TableInfo.StorageType.CLUSTER;
                    FineLoggerFactory.getLogger().info("[PolarsUpdateRegister] polars engine subProcess mode");
                    break;

                case "direct":
                    PolarsDriverAndServerManager.registerRoleAndProperties("Direct", new HashMap<>());
                    Constants.SERVER_MODE = Config.ServerMode.DIRECT;
                    Constants.STORAGE_TYPE = TableInfo.StorageType.CLUSTER;
                    PolarsDriverAndServerManager.MASTER_IP = ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_MASTER_HOST);
                    PolarsDriverAndServerManager.MASTER_PORT = ClientConfig.INSTANCE.getInt(ClientPropertyKey.POLARS_MASTER_PORT);
                    FineLoggerFactory.getLogger().info("[PolarsUpdateRegister] polars engine direct mode");
                    break;
                // Any other mode string ends start-up with an UnsupportedOperationException that
                // names the mode received.
                default:
                    throw new UnsupportedOperationException("not support mode: " + polarsServerMode + ", enter local subProcess or direct.");
            }
        }
        // These three engine settings apply for every role, after any mode-specific setup.
        PolarsEnv.setMetaStoreType(ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_META_TYPE));
        PolarsEnv.setCleanBeforeStart(false);
        PolarsEnv.setGlobalSupportFilterPushDown(false);
    }


    /**
     * Chooses the mode by precedence: the startByClientApp system property set to true forces
     * "minicluster"; otherwise a container variable equal to "bi" forces "direct"; otherwise the
     * configured mode is used. Example: an absent property parses as false and an unset variable
     * defaults to "", so a plain process falls through to the config value.
     */
    public static String getServerMode() {
        boolean startByClientApp = Boolean.parseBoolean(System.getProperty("startByClientApp"));
        if (startByClientApp) {
            return "minicluster";
        }
        String nodeType = System.getenv().getOrDefault("BI_CLUSTER_CONTAINER", "");
        if (CompareUtils.isEqual("bi", nodeType)) {
            return "direct";
        } else {
            return ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_SERVER_MODE);
        }
    }

    /**
     * Exposes the same decision under a separate name and adds no behaviour.
     */
    public static String getServerMode4Test(){
        return getServerMode();
    }
}
