/*
 * Starts a Polars master and a combined monitor/worker as local subprocesses, watches them, and
 * then connects a direct-mode driver to the master. start() runs in a fixed order: logging is
 * rerouted first, then ports and role names are read, then the optional alive-detect RPC server is
 * started, because its id and port are written into every role's properties. Each role's
 * Properties is built from its own fresh copy of the default and environment configuration. A
 * background thread later polls both processes and restarts them. close() tears things down in
 * reverse order.
 */
package com.solberix.adapt.polars.impl.polars;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.subprocess.module.SubProcessBIMasterModule;
import com.lorbenex.polars.subprocess.module.SubProcessBIWorkerModule;
import com.lorbenex.polars.subprocess.module.detector.AliveRpcService;
import com.lorbenex.polars.subprocess.module.detector.SimpleAliveServer;
import com.lorbenex.polars.utils.UUID;
import com.lorbenex.rpc.server.FineRpcServerBuilder;
import com.lorbenex.rpc.server.api.FineRpcServer;
import com.lorbenex.rpc.server.api.RpcServiceClassDefinition;
import com.solberix.adapt.polars.impl.PolarsStart;
import com.solberix.adapt.polars.impl.polars.subprocess.FineLogAppender;
import com.solberix.adapt.polars.impl.polars.subprocess.PolarsMasterProcess;
import com.solberix.adapt.polars.impl.polars.subprocess.PolarsProcessUtils;
import com.solberix.adapt.polars.impl.polars.subprocess.PolarsWorkerProcess;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;
import com.solberix.adapt.utils.PolarsConfigGenerator;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.fr.log.FineLoggerFactory;
import com.fr.third.guava.annotations.VisibleForTesting;
import com.fr.third.guava.base.Preconditions;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.LoggerConfig;

public class LocalSubProcessStart implements PolarsStart {

    /**
     * Set once in start() and shared with the restart thread and close().
     */
    private PolarsMasterProcess masterProcess;
    private PolarsWorkerProcess workerProcess;
    private FineRpcServer aliveDetectServer;

    /**
     * Random id of this alive-detect server; it stays null when alive detection is disabled, and
     * the detector keys are then never written.
     */
    private String id;
    /**
     * Port picked by AliveRpcService.getAvailablePort(); it is only meaningful when alive
     * detection is enabled.
     */
    private int detectAlivePort;
    /**
     * Loopback address used for every role's host, the master address given to the other roles,
     * and the driver connection.
     */
    private String host = "127.0.0.1";
    /**
     * The ports and role names below stay at their defaults until initConfig() runs, so every
     * get*Properties method and initDriver() depend on it running first.
     */
    private int masterPort;
    private int monitorPort;
    private int workerPort;
    private String masterRoleName;
    private String monitorRoleName;
    private String workerRoleName;

    /**
     * Created by dealRestart() after both processes are up; null before that.
     */
    private Thread restartThread;

    /**
     * 以子进程方式启动 polars 的 master 与 monitor/worker，并启动守护线程定时检查进程状态、按需重启。
     */
    @Override
    public void start() {
        // Any Throwable during startup, including a failed process start or driver init, is logged
        // and ends the whole JVM with exit code 1.
        try {
            resetLogger();
            initConfig();
            PolarsStartUtils.printSystemInfo();
            FineLoggerFactory.getLogger().info("start polars in sub process...");
            initAliveDetectRpc();
            // getConfig() is called once per role, so the three Properties objects share no
            // entries. Keys added later overwrite defaults: first the detector keys, then the role
            // keys.
            Properties masterProperties = getMasterProperties(addAliveDetector4Master(getConfig()));
            Properties workerProperties = getWorkerProperties(addAliveDetector4Worker(getConfig()));
            Properties monitorProperties = getMonitorProperties(addAliveDetector4Monitor(getConfig()));
            // The monitor receives VM options derived from the finished worker properties and the
            // configured extra worker VM options.
            monitorProperties.put("polars.server.vm.options", PolarsProcessUtils.defaultWorkerVmOptionsExtra(workerProperties, ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_SUBPROCESS_WORKER_VM_OPTIONS)));
            masterProcess = new PolarsMasterProcess();
            // The worker process object gets both the monitor and the worker properties here,
            // which is why its start() below is given an empty Properties.
            workerProcess = new PolarsWorkerProcess(monitorProperties, workerProperties);
            // With PID recording on, processes recorded earlier are killed before starting (worker
            // first, then master). A failure there is only logged and does not stop startup.
            if(ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.POLARS_OPEN_RECORD_PID)){
                masterProcess.setNeedRecordPid(true);
                masterProcess.setNeedKillRecordPid(true);
                workerProcess.setNeedRecordPid(true);
                workerProcess.setNeedKillRecordPid(true);
                try {
                    workerProcess.killRecordedProcessIfNeeded();
                    masterProcess.killRecordedProcessIfNeeded();
                }catch (Throwable t){
                    FineLoggerFactory.getLogger().error(t, "kill process error");
                }
            }
            FineLoggerFactory.getLogger().info("starting polars master ...");
            long s = System.currentTimeMillis();
            // The master is started before the worker process, whose monitor and worker properties
            // point at the master's host and port.
            masterProcess.start(masterProperties);
            FineLoggerFactory.getLogger().info("start polars master cost: {} ms.", System.currentTimeMillis() - s);
            s = System.currentTimeMillis();
            workerProcess.start(new Properties());
            FineLoggerFactory.getLogger().info("start polars worker cost: {} ms", System.currentTimeMillis() - s);
            // The watchdog starts only after both processes were started, and the driver is
            // created last so that it connects to a running master.
            dealRestart();
            FineLoggerFactory.getLogger().info("start polars sub process finish. init driver.");
            initDriver();
            FineLoggerFactory.getLogger().info("init polars driver finish.");
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().error(t, "start polars subProcess error. Please check error message");
            PolarsStartUtils.printSystemInfo();
            System.exit(1);
        }
    }

    /**
     * Starts an RPC server on a free port and registers an AliveRpcService backed by a
     * SimpleAliveServer carrying a fresh random id. The subprocesses are told this id, host and
     * port by the addAliveDetector4* methods.
     */
    protected void initAliveDetectRpc() throws IOException {
        if (ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.POLARS_SUBPROCESS_ALIVE_OPEN_DETECT)) {
            FineLoggerFactory.getLogger().info("starting polars alive server");
            detectAlivePort = AliveRpcService.getAvailablePort();
            aliveDetectServer = new FineRpcServerBuilder(detectAlivePort).start();
            id = UUID.randomUUID();
            SimpleAliveServer aliveServer = new SimpleAliveServer(id);
            aliveServer.start();
            AliveRpcService service = new AliveRpcService(aliveServer);
            aliveDetectServer.addService(RpcServiceClassDefinition
                    .builder(AliveRpcService.class, service).build());
            FineLoggerFactory.getLogger().info("polars alive server started. id:[{}],port: [{}]", id, detectAlivePort);
        }
    }

    /**
     * Connects in direct mode to the master at host:masterPort, using the configured connection
     * timeout, and hands the Config to SessionBIImpl.
     */
    protected void initDriver() {
        int polarsConnectionTimeout = ClientConfig.INSTANCE.getInt(ClientPropertyKey.POLARS_CONNECTION_TIMEOUT);
        Config config = Config.newBuilder().setDirectMode()
                .setServerIP(host).setServerPreferPort(masterPort)
                .setConnectionTimeout(polarsConnectionTimeout).build();
        SessionBIImpl.init(config);
    }

    /**
     * Adds one started FineLogAppender to every configured log4j logger and to the root logger,
     * keeping each logger's own level and filter, then applies the change with updateLoggers(). If
     * anything fails, such as the context not being a log4j-core LoggerContext, only a line goes
     * to stderr and startup goes on.
     */
    protected void resetLogger() {
        try {
            FineLogAppender appender = new FineLogAppender();
            appender.start();
            LoggerContext context = (LoggerContext) LogManager.getContext(false);
            context.getConfiguration().addAppender(appender);
            Map<String, LoggerConfig> configMap = context.getConfiguration().getLoggers();
            configMap.forEach((k,v)-> v.addAppender(appender, v.getLevel(),v.getFilter()));
            context.getConfiguration().getRootLogger().addAppender(appender, context.getConfiguration().getRootLogger().getLevel(),context.getConfiguration().getRootLogger().getFilter());
            context.updateLoggers();
        }catch (Throwable t){
            System.err.println("log4j is not supported any more!");
        }
    }

    /**
     * Reads the three ports and three role names from ClientConfig. A null value makes
     * Preconditions.checkNotNull throw NullPointerException, which start() turns into a JVM exit.
     */
    protected void initConfig() {
        masterPort = Preconditions.checkNotNull(ClientConfig.INSTANCE.getInt(ClientPropertyKey.POLARS_SUBPROCESS_MASTER_PORT));
        monitorPort = Preconditions.checkNotNull(ClientConfig.INSTANCE.getInt(ClientPropertyKey.POLARS_SUBPROCESS_MONITOR_PORT));
        workerPort = Preconditions.checkNotNull(ClientConfig.INSTANCE.getInt(ClientPropertyKey.POLARS_SUBPROCESS_WORKER_PORT));
        masterRoleName = Preconditions.checkNotNull(ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_SUBPROCESS_MASTER_ROLE_NAME));
        monitorRoleName = Preconditions.checkNotNull(ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_SUBPROCESS_MONITOR_ROLE_NAME));
        workerRoleName = Preconditions.checkNotNull(ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_SUBPROCESS_WORKER_ROLE_NAME));
    }

    @VisibleForTesting
    protected void stopRestartThread() {
        // Dropping the reference after the interrupt makes a later close() skip the interrupt.
        restartThread.interrupt();
        restartThread = null;
    }

    /**
     * Watchdog that checks the processes every 30 s. If the master is alive and not in error but
     * the worker is down, only the monitor/worker is restarted. Otherwise, if either process is
     * down, both are stopped and restarted. For example, a live master in error with a dead worker
     * falls to the second branch and restarts everything. A live master in error with a live
     * worker matches neither branch and is left alone.
     */
    private void dealRestart() {
        restartThread = new Thread(() -> {
            long sleepInterval = 30 * 1000L;
            // The sleep clears the interrupt flag when it throws, so the InterruptedException
            // handler sets it again to make this condition end the loop.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    TimeUnit.MILLISECONDS.sleep(sleepInterval);
                    if (masterProcess.isAlive() && !masterProcess.isError() && !workerProcess.isAlive()) {
                        long current = System.currentTimeMillis();
                        FineLoggerFactory.getLogger().info("polars subprocess in error state. restarting monitor and worker...");
                        PolarsStartUtils.printSystemInfo();
                        // The worker is stopped first so that restartIfTerminated() finds it
                        // terminated and starts it again.
                        workerProcess.stop();
                        workerProcess.restartIfTerminated();
                        FineLoggerFactory.getLogger().info("polars subprocess restart finish. cost: {}ms", System.currentTimeMillis() - current);
                    } else if (!masterProcess.isAlive() || !workerProcess.isAlive()) {
                        long current = System.currentTimeMillis();
                        FineLoggerFactory.getLogger().info("polars subprocess in error state. restarting all...");
                        PolarsStartUtils.printSystemInfo();
                        // The worker is stopped before the master, and the master is restarted
                        // before the worker so that the worker finds its master already running.
                        workerProcess.stop();
                        masterProcess.stop();
                        masterProcess.restartIfTerminated();
                        workerProcess.restartIfTerminated();
                        FineLoggerFactory.getLogger().info("polars subprocess restart finish. cost: {}ms", System.currentTimeMillis() - current);
                    }
                } catch (InterruptedException e) {
                    FineLoggerFactory.getLogger().warn("polars subprocess restart thread is interrupted");
                    Thread.currentThread().interrupt();
                } catch (Throwable t) {
                    FineLoggerFactory.getLogger().error(t, "polars subprocess restart error.");
                    PolarsStartUtils.printSystemInfo();
                }
            }
        });
        restartThread.start();
    }

    /**
     * Master role: its id equals its role name, Spark support is off, and the acceptable worker
     * heartbeat pause is 18000 ms.
     */
    protected Properties getMasterProperties(Properties masterPro) {
        masterPro.put(Keys.CLUSTER_ROLE_NAME.getName(), masterRoleName);
        masterPro.put(Keys.CLUSTER_ROLE_TYPE.getName(), "Master");
        masterPro.put(Keys.CLUSTER_ROLE_ID.getName(), masterRoleName);
        masterPro.put(Keys.CLUSTER_ROLE_NET_HOST.getName(), host);
        masterPro.put(Keys.CLUSTER_ROLE_NET_PORT.getName(), String.valueOf(masterPort));
        masterPro.put(Keys.CORE_HOME.getName(), PolarsProcessUtils.getMasterHome());
        masterPro.put(Keys.SPARK_SUPPORTED.getName(), Boolean.toString(false));
        masterPro.put(Keys.CLUSTER_MASTER_WORKER_ACCEPTABLE_HEARTBEAT_PAUSE_MS.getName(), "18000");
        return masterPro;
    }

    /**
     * Monitor role: it points at the master's host and port and is tagged with component "worker".
     */
    protected Properties getMonitorProperties(Properties monitorPro) {
        monitorPro.put(Keys.CLUSTER_ROLE_NAME.getName(), monitorRoleName);
        monitorPro.put(Keys.CLUSTER_ROLE_TYPE.getName(), "Monitor");
        monitorPro.put(Keys.CLUSTER_ROLE_ID.getName(), monitorRoleName);
        monitorPro.put(Keys.CLUSTER_ROLE_NET_HOST.getName(), host);
        monitorPro.put(Keys.CLUSTER_ROLE_NET_PORT.getName(), String.valueOf(monitorPort));
        monitorPro.put(Keys.CLUSTER_ROLE_COMPONENT.getName(), "worker");
        monitorPro.put(Keys.CLUSTER_MASTER_HOST.getName(), host);
        monitorPro.put(Keys.CLUSTER_MASTER_PORT.getName(), String.valueOf(masterPort));
        monitorPro.put(Keys.CORE_HOME.getName(), PolarsProcessUtils.getMonitorHome());
        return monitorPro;
    }

    /**
     * Worker role: it points at the master by host, port and role name, with a Spark memory ratio
     * of 0.2 and a sync-refresh worker check timeout of 30000 ms.
     */
    protected Properties getWorkerProperties(Properties workerPro) {
        workerPro.put(Keys.CLUSTER_ROLE_NAME.getName(), workerRoleName);
        workerPro.put(Keys.CLUSTER_ROLE_TYPE.getName(), "Worker");
        workerPro.put(Keys.CLUSTER_ROLE_ID.getName(), workerRoleName);
        workerPro.put(Keys.CLUSTER_ROLE_NET_HOST.getName(), host);
        workerPro.put(Keys.CLUSTER_ROLE_NET_PORT.getName(), String.valueOf(workerPort));
        workerPro.put(Keys.CLUSTER_MASTER_HOST.getName(), host);
        workerPro.put(Keys.CLUSTER_MASTER_PORT.getName(), String.valueOf(masterPort));
        workerPro.put(Keys.CLUSTER_MASTER_NAME.getName(), masterRoleName);
        workerPro.put(Keys.CORE_HOME.getName(), PolarsProcessUtils.getWorkerHome());
        workerPro.put(Keys.SPARK_MEMORY_RATIO.getName(), "0.2");
        workerPro.put(Keys.SYNC_REFRESH_WORKER_CHECK_TIMEOUT_MS.getName(), String.valueOf(30 * 1000));
        return workerPro;
    }

    /**
     * Only when alive detection is enabled, this registers the worker extension module and the
     * detector id, host and port. It must run after initAliveDetectRpc(), or the id and port are
     * still unset.
     */
    protected Properties addAliveDetector4Worker(Properties properties) {
        if (ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.POLARS_SUBPROCESS_ALIVE_OPEN_DETECT)) {
            properties.put(Keys.POLARS_EXTEND_MODULE_CLASS.getName(), SubProcessBIWorkerModule.class.getName());
            properties.put("polars.extend.detect.address.id", id);
            properties.put("polars.extend.detect.address.host", host);
            properties.put("polars.extend.detect.address.port", String.valueOf(detectAlivePort));
        }
        return properties;
    }

    protected Properties addAliveDetector4Master(Properties properties) {
        if (ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.POLARS_SUBPROCESS_ALIVE_OPEN_DETECT)) {
            properties.put(Keys.POLARS_EXTEND_MODULE_CLASS.getName(), SubProcessBIMasterModule.class.getName());
            properties.put("polars.extend.detect.address.id", id);
            properties.put("polars.extend.detect.address.host", host);
            properties.put("polars.extend.detect.address.port", String.valueOf(detectAlivePort));
        }
        return properties;
    }

    /**
     * The monitor uses the same worker-side extension module and detector address as the worker.
     */
    protected Properties addAliveDetector4Monitor(Properties properties) {
        return addAliveDetector4Worker(properties);
    }

    /**
     * Loads the defaults, creates the local folders, loads the environment properties, and runs
     * preStart on the defaults before copying them. The environment entries are copied after the
     * defaults, so they win on duplicate keys. Every key and value must be a String or the cast
     * throws ClassCastException.
     */
    protected Properties getConfig() {
        Properties properties = new Properties();
        Properties defaultProperties = PolarsConfigGenerator.getFromDefaultProperties();
        createLocalFolders();
        Properties envProperties = PolarsConfigGenerator.getFromEnvProperties();
        PolarsStartUtils.preStart(defaultProperties);
        defaultProperties.forEach((key, value) -> properties.setProperty((String) key, (String) value));
        envProperties.forEach((key, value) -> properties.setProperty((String) key, (String) value));
        return properties;
    }

    @Override
    public void close() throws IOException {
        // The watchdog is interrupted first so that it does not restart processes that are being
        // closed.
        if(restartThread!=null) {
            restartThread.interrupt();
        }
        // The worker is closed before the master. Each close failure is only logged, so the steps
        // after it still run.
        try {
            workerProcess.close();
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e, "close polars worker error. this may cause worker process still alive.");
        }
        try {
            masterProcess.close();
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e, "close polars master error, this may cause master process still alive");
        }
        if (aliveDetectServer != null) {
            aliveDetectServer.shutdown();
        }
    }
}
