/*
 * Fetches a key-value configuration map from remote endpoints in the background and answers
 * lookups by key, falling back to caller defaults or to pluggable transformers. Whether remote
 * access is allowed is a cached flag read from the config module or, in the designer, from a
 * properties file in the temp directory; a config-change listener drops that cache so the next
 * lookup rereads it. While nothing has loaded, lookups call fetch. Fetch runs at most one load
 * task at a time on a single-thread executor, throttled by a limiter that spaces failed attempts
 * and caps their count. A successful load swaps in the parsed map, marks success and shuts the
 * executor down.
 */
package com.fr.general;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.file.FileCommonUtils;
import com.fr.general.http.HttpToolbox;
import com.fr.invoke.Reflect;
import com.fr.invoke.ReflectException;
import com.fr.log.FineLoggerFactory;
import com.fr.module.ModuleContext;
import com.fr.module.ModuleRole;
import com.fr.stable.CodeUtils;
import com.fr.stable.CommonCodeUtils;
import com.fr.stable.CommonUtils;
import com.fr.stable.ProductConstants;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.SiteTransformer;
import com.fr.stable.os.AbstractOperatingSystem;
import com.fr.stable.os.OperatingSystem;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.javax.annotation.Nullable;
import com.fr.third.org.apache.commons.lang3.time.StopWatch;
import com.fr.value.AtomicClearableLazyValue;
import com.fr.value.ClearableLazyValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.AccessController;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;

import org.jetbrains.annotations.NotNull;

import sun.security.action.GetPropertyAction;

public class CloudCenter extends SiteCenter {
    private static final String TAG = "SiteCenter";
    private static final ZoneId UTC_8_ZONE_ID = ZoneId.of("UTC+8");
    private static final DateTimeFormatter DTF = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.CHINA);
    private static final AbstractOperatingSystem os = OperatingSystem.getOperatingSystem();
    /**
     * Lazily computed online flag shared by every lookup. It stays true when neither the config
     * module is running nor the designer has started, and also when reading the setting throws;
     * drop() clears it so the next getValue recomputes.
     */
    private static final ClearableLazyValue<Boolean> isConnectToFineServer = new AtomicClearableLazyValue<Boolean>() {
        @Override
        @NotNull
        protected Boolean compute() {
            boolean isOnline = true;
            try {
                if (ModuleRole.Config.isRunning()) {
                    isOnline = CloudCenterConfig.getInstance().isOnline();
                } else if (ModuleContext.isDesignerStartup()) {
                    isOnline = readOnline();
                }
            } catch (Throwable e) {
                //忽略,连接云中心使用最佳策略，不马上报错
            }
            FineLoggerFactory.getLogger().debug(isOnline
                    ? "CloudCenter is connected to Vendor Service"
                    : "CloudCenter is disconnected to Vendor Service");
            return isOnline;
        }
    };


    /**
     * Holds at most one in-flight load task, under the single key TAG. Its presence blocks new
     * fetches, and the task removes it when it finishes.
     */
    private final ConcurrentHashMap<String, FutureTask<Boolean>> fetchSiteData = new ConcurrentHashMap<String, FutureTask<Boolean>>(1);
    /**
     * A single worker, so load attempts run one after another. loadConfig shuts it down after a
     * success, and fetch shuts it down once the limiter's try count is used up.
     */
    private final ExecutorService es = ModuleContext.getExecutor().newSingleThreadExecutor(new NamedThreadFactory("CloudCenter"));
    private static final String[] SITE_SOURCE = new String[]{
            "https://cloud.vendor.example/config",
            "https://cloud.vendor.example:8443/config"
    };
    /**
     * Must stay below isConnectToFineServer: static fields initialize in text order, and the
     * constructor already reads the online flag through prepare, so moving this line above would
     * read a null field.
     */
    private final static CloudCenter INSTANCE = new CloudCenter();
    /**
     * Replaced wholesale by loadConfig on success; until then it is empty, so lookups of any key
     * return null.
     */
    private Map<String, String> map = new HashMap<String, String>(0);
    /**
     * volatile because the worker thread sets it while caller threads read it to decide whether to
     * fetch again.
     */
    private volatile boolean loadSuccess = false;
    private final StopWatch watch = new StopWatch();
    private final ConfigLoadLimiter limiter = new ConfigLoadLimiterImpl();

    private enum Client {
        SERVER("server"),
        REPORT("report"),
        DESIGNER("designer"),
        BI("bi"),
        UNKNOWN("unknown");
        // 当前客户端（服务运行的地方）
        private final String text;

        Client(final String text) {
            this.text = text;
        }

        /**
         * Probes three classes in fixed order and returns the first one that loads. If none loads,
         * the client counts as SERVER; any other error yields UNKNOWN.
         */
        public static Client parse() {
            try {
                Class clazz = null;
                try {
                    clazz = Reflect.on("com.fr.start.Designer").get();
                } catch (ReflectException ignore) {
                }
                if (clazz != null) {
                    return DESIGNER;
                }
                try {
                    clazz = Reflect.on("com.solberix.web.constant.FineWebConstant").get();
                } catch (ReflectException ignore) {
                }
                if (clazz != null) {
                    return BI;
                }
                try {
                    clazz = Reflect.on("com.fr.report.report.Report").get();
                } catch (ReflectException ignore) {
                }
                if (clazz != null) {
                    return REPORT;
                }
                // 其它都归为server
                return SERVER;
            } catch (Throwable e) {
                return UNKNOWN;
            }
        }

        @Override
        public String toString() {
            // Gives the lowercase label rather than the constant name.
            return this.text;
        }
    }

    /**
     * Number of failed load attempts after which the limiter stops accepting and fetch shuts the
     * executor down.
     */
    private static final int TRY_LIMIT = 5;
    /**
     * 30 * 1000 = 30000 ms, the minimum gap after a failed attempt before another one is accepted.
     */
    private static final long MIN_INTERVAL = 30 * 1000;

    public static CloudCenter getInstance() {
        return INSTANCE;
    }

    private CloudCenter() {
        prepare();
    }

    private void listenConfig() {
        CloudCenterConfig.register(new CloudCenterConfig.Listener() {
            @Override
            public void changeOnline() {
                // 让isConnectToFineServer失效
                isConnectToFineServer.drop();
            }
        });
    }

    private void prepare() {
        // Registered before the offline check so that switching the setting later still drops the
        // cached flag; the constructor itself starts a fetch only when online.
        listenConfig();
        // 更改配置后会使changeOnline()执行，使线上线下状态更新
        if (isDisable()) {
            return;
        }
        if (loadSuccess) {
            return;
        }

        fetch();
    }

    public boolean isDisable() {
        // 当前状态是isOnLine()的反面
        return !isConnectToFineServer.getValue();
    }

    /**
     * Tries each endpoint in order until one returns a non-blank body that parses as a
     * string-to-string map. An IOException from the post or from parsing moves on to the next
     * endpoint; if every endpoint fails it returns false and the map keeps its old contents.
     */
    private boolean loadConfig() {
        // 进入此环节预示着isOnline,无需频繁校验
        watch.reset();
        watch.start();
        for (String url : SITE_SOURCE) {
            String response;
            try {
                final Map<String, Object> map = new HashMap<String, Object>();
                // The token is the MD5 of today's yyyy-MM-dd date in UTC+8, so it changes once a
                // day.
                map.put("token", generateToken());
                map.put("os", os.getType().getName());
                map.put("arch", os.getArch().getName());
                map.put("jdk", CommonUtils.getMajorJavaVersion());
                map.put("client", Client.parse());
                // A missing or unreadable passport file yields empty properties, and absent keys
                // are sent as empty strings.
                final Properties properties = readMarket();
                final String username = properties.getProperty("username");
                map.put("username", username == null ? StringUtils.EMPTY : username);
                final String activeKey = properties.getProperty("activeKey");
                map.put("ak", activeKey == null ? StringUtils.EMPTY : activeKey);
                // The build number is URL-encoded because it goes into the query string; the
                // edition and branch parts come from product constants.
                response = HttpToolbox.post(url + "?edition=" + ProductConstants.VERSION + "&build=" + CommonCodeUtils.encodeURIComponent(GeneralUtils.readBuildNO()) + ProductConstants.BRANCH.toHttpQuery(), map);
            } catch (IOException e) {
                FineLoggerFactory.getLogger().debug(e.getMessage(), e);
                // 失败时打印日志,继续请求下一个地址
                continue;
            }
            if (StringUtils.isNotBlank(response)) {
                try {
                    this.map = new ObjectMapper().readValue(response, new TypeReference<Map<String, String>>(){});
                    loadSuccess = true;
                    watch.stop();
                    // No further fetch is needed after a success, so the worker is released; later
                    // lookups skip fetch because loadSuccess is now set.
                    es.shutdown();
                    FineLoggerFactory.getLogger().info("Load cloud config spend time {} ms", watch.getTime());
                    return true;
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().debug("Parser text error:" + e.getMessage(), e);
                }
            }
        }
        watch.stop();
        return false;
    }

    /**
     * 异步从多个源获取配置
     */
    private void fetch() {
        if (isDisable()) {
            return;
        }

        // Starts a load only when no task is in flight and the limiter accepts. When rejected and
        // the try count has reached TRY_LIMIT, the executor is shut down instead.
        if (fetchSiteData.get(TAG) == null && limiter.accept()) {
            Callable callable = new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    boolean loaded = false;
                    try {
                        // A failed load bumps the limiter's count and timestamp, which starts the
                        // 30 s wait; a success does not. Removing the key in finally lets the next
                        // fetch start a new task even if loadConfig throws.
                        loaded = loadConfig();
                    } finally {
                        if (!loaded) {
                            limiter.increment();
                        }
                        fetchSiteData.remove(TAG);
                    }
                    return true;
                }
            };

            final FutureTask finalConnectionTask = new FutureTask(callable);
            //前一个任务不存在，则进行下一个任务,否则取消直接结束任务
            FutureTask preTask = fetchSiteData.putIfAbsent(TAG, finalConnectionTask);
            if (preTask == null) {
                // 交给线程池执行
                try {
                    es.submit(new Runnable() {
                        @Override
                        public void run() {
                            finalConnectionTask.run();
                        }
                    });
                } catch (RejectedExecutionException e) {
                    // Once the executor is shut down, submit throws, and the task never runs its
                    // finally. Removing it here, only if it is still ours, keeps the key from
                    // blocking every later fetch.
                    fetchSiteData.remove(TAG, finalConnectionTask);
                }
            }
        } else if (limiter.reachedTimesLimit()) {
            es.shutdown();
        }
    }

    @Nullable
    private String acquireByKind(String kind) {
        if (isDisable()) {//设置成离线直接返回空
            return StringUtils.EMPTY;
        }
        // Transformers are checked before the loaded map, so a matching one overrides remote
        // values even before loading finishes. When several match, the pick depends on HashSet
        // iteration order.
        for (SiteTransformer transformer : getTransformers()) {
            if (transformer.match(kind)) {
                return transformer.transform(kind);
            }
        }
        // fetch is asynchronous, so this lookup still reads the old map and may return null.
        if (!loadSuccess) {
            fetch();
        }

        return map.get(kind);
    }

    /**
     * Counts failed attempts and remembers when the last one failed; only increment changes that
     * state.
     */
    public static class ConfigLoadLimiterImpl implements ConfigLoadLimiter {
        private long timeStamp = 0;
        private int tryTimes = 0;

        @Override
        public boolean accept() {
            // 30秒内最多一次云端请求,初次请求不限制
            if (timeStamp + MIN_INTERVAL >= System.currentTimeMillis() && timeStamp != 0) {
                FineLoggerFactory.getLogger().info("No more than one cloud request in " + MIN_INTERVAL + " millisecond.");
                return false;
            }
            // Example: after five failures tryTimes is 5, so accept stays false from then on and
            // reachedTimesLimit turns true.
            return tryTimes < TRY_LIMIT;
        }

        @Override
        public boolean reachedTimesLimit() {
            return tryTimes == TRY_LIMIT;
        }

        @Override
        public void increment() {
            tryTimes++;
            timeStamp = System.currentTimeMillis();
        }
    }

    @Override
    public String acquireUrlByKind(String kind, String defaultUrl) {
        // When offline, this returns an empty string even though a default was passed.
        if (isDisable()) {//设置成离线直接返回空
            return StringUtils.EMPTY;
        }

        String value = acquireByKind(kind);
        // Both null and empty values fall back to the default.
        if(StringUtils.isEmpty(value)){
            return defaultUrl;
        }
        return value;
    }

    @Override
    public String acquireUrlByKind(String kind) {
        //设置成离线时返回空
        String ret = acquireByKind(kind);
        // Blank includes null, so callers get an empty string rather than null.
        if (StringUtils.isBlank(ret)) {
            return StringUtils.EMPTY;
        }
        return ret;
    }

    public String acquireConf(String conf, String defVal) {
        // When offline, only defaults that are online URLs are dropped. Any other default still
        // comes back, because acquireByKind returns empty when offline.
        if (isDisable() && IOUtils.isOnlineUrl(defVal)) {
            return StringUtils.EMPTY;
        }

        String value = acquireByKind(conf);
        if(StringUtils.isEmpty(value)){
            return defVal;
        }
        return value;
    }

    public String acquireConf(String conf) {
        String ret = acquireByKind(conf);
        if (StringUtils.isBlank(ret)) {
            return StringUtils.EMPTY;
        }
        return ret;
    }

    /**
     * Builds a fresh set on each lookup from two registries, so newly registered transformers
     * apply at once, and equal entries found in both are kept only once.
     */
    private Set<SiteTransformer> getTransformers() {
        Set<SiteTransformer> transformers = new HashSet<SiteTransformer>();

        ExtraClassManagerProvider extraClassManager = StableFactory.getExtraClassManager();
        if (extraClassManager != null) {
            transformers.addAll(extraClassManager.getArray("SiteTransformer"));
        }
        SiteTransformer[] siteTransformers = StableFactory.getMarkedObjectsFromCollection("SiteTransformer", SiteTransformer.class);
        Collections.addAll(transformers, siteTransformers);
        return transformers;
    }

    private String generateToken(){
        return CodeUtils.md5Encode(DTF.format(LocalDate.now(UTC_8_ZONE_ID)), StringUtils.EMPTY, "MD5");
    }

    private Properties readMarket(){
        // Reads java.io.tmpdir inside a privileged action so the lookup also works under a
        // security manager.
        File tmpDir = new File(AccessController.doPrivileged(new GetPropertyAction("java.io.tmpdir")));
        return readTmpFile(StableUtils.pathJoin(FileCommonUtils.getAbsolutePath(tmpDir), "market", "passport.properties"));
    }

    private static boolean readOnline() {
        File tmpDir = new File(AccessController.doPrivileged(new GetPropertyAction("java.io.tmpdir")));
        // A missing file or key counts as online, because the default is "true".
        return Boolean.parseBoolean(
                readTmpFile(StableUtils.pathJoin(
                        FileCommonUtils.getAbsolutePath(tmpDir), CloudCenterConfig.CLOUD_CENTER_TMP_DIR, CloudCenterConfig.CLOUD_CENTER_TMP_FILE)
                ).getProperty("online", "true")
        );
    }

    /**
     * Any IOException, such as a missing file, returns empty properties instead of failing.
     */
    private static Properties readTmpFile(String path){
        Properties properties = new Properties();
        try (FileInputStream fis = new FileInputStream(new File(path))) {
            properties.load(fis);
        } catch (IOException ignore) {
        }
        return properties;
    }
}
