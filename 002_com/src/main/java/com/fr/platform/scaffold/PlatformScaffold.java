/*
 * Acts as a process-wide registry that holds one replaceable implementation for each platform
 * service and configuration type, reached through paired static getters and setters. Slots get
 * defaults during class initialization, except the base-config and reflection slots, which stay
 * null until set. Setters swap references without locking or volatile, so replacements are best
 * installed at startup, before other threads read the slots. Three config slots keep a matching
 * Class that their provider setters refresh, and updateConfig hands each change to whichever
 * updater is registered at call time.
 */
package com.fr.platform.scaffold;

import com.fr.data.impl.CheckSqlHelperProvider;
import com.fr.platform.scaffold.provider.PlatformScaffoldBaseConfigProvider;
import com.fr.platform.scaffold.provider.PlatformScaffoldBasicConfigProvider;
import com.fr.platform.scaffold.provider.PlatformScaffoldClusterLockProvider;
import com.fr.platform.scaffold.provider.PlatformScaffoldConfigProvider;
import com.fr.platform.scaffold.provider.PlatformScaffoldReflectionProvider;
import com.fr.platform.scaffold.provider.PlatformScaffoldSeedProvider;
import com.fr.platform.scaffold.provider.authority.PlatformScaffoldAuthorityProvider;
import com.fr.platform.scaffold.provider.collection.PlatformScaffoldCollectionProvider;
import com.fr.platform.scaffold.provider.concurrent.PlatformScaffoldExecutorServiceProvider;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldAPILimitConfigProvider;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldAppearanceConfigProvider;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldAuthorityConfigProvider;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldDecisionSecurityConfigProvider;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldDirectoryConfigProvider;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldIPWhiteListConfigProvider;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldLoginConfigProvider;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldLoginIntegrityCheckConfigProvider;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldLoginLockConfigProvider;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldLoginVerificationConfigProvider;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldOperationTypeEncryptionProvider;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldPassportProvider;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldPasswordStrategyConfigProvider;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldServerPreferenceConfigProvider;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldSyncFuseConfigProvider;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldSyncRemindConfigProvider;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldTenantConfigProvider;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldUserRemindConfigProvider;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldWebSecurityConfigProvider;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldWebSocketConfigProvider;
import com.fr.platform.scaffold.provider.config.PsDecisionOptimizationConfigProvider;
import com.fr.platform.scaffold.provider.config.configuration.PlatformScaffoldConfigurationUpdaterProvider;
import com.fr.platform.scaffold.provider.config.configuration.impl.PlatformScaffoldConfigurationUpdater;
import com.fr.platform.scaffold.provider.config.impl.AbstractPlatformScaffoldAPILimitConfig;
import com.fr.platform.scaffold.provider.config.impl.AbstractPlatformScaffoldAppearanceConfig;
import com.fr.platform.scaffold.provider.config.impl.AbstractPlatformScaffoldAuthorityConfig;
import com.fr.platform.scaffold.provider.config.impl.AbstractPlatformScaffoldDecisionSecurityConfig;
import com.fr.platform.scaffold.provider.config.impl.AbstractPlatformScaffoldDirectoryConfig;
import com.fr.platform.scaffold.provider.config.impl.AbstractPlatformScaffoldIPWhiteListConfig;
import com.fr.platform.scaffold.provider.config.impl.AbstractPlatformScaffoldLoginConfig;
import com.fr.platform.scaffold.provider.config.impl.AbstractPlatformScaffoldLoginIntegrityCheckConfig;
import com.fr.platform.scaffold.provider.config.impl.AbstractPlatformScaffoldLoginLockConfig;
import com.fr.platform.scaffold.provider.config.impl.AbstractPlatformScaffoldLoginVerificationConfig;
import com.fr.platform.scaffold.provider.config.impl.AbstractPlatformScaffoldOperationTypeEncryption;
import com.fr.platform.scaffold.provider.config.impl.AbstractPlatformScaffoldPassport;
import com.fr.platform.scaffold.provider.config.impl.AbstractPlatformScaffoldPasswordStrategyConfig;
import com.fr.platform.scaffold.provider.config.impl.AbstractPlatformScaffoldServerPreferenceConfig;
import com.fr.platform.scaffold.provider.config.impl.AbstractPlatformScaffoldSyncFuseConfig;
import com.fr.platform.scaffold.provider.config.impl.AbstractPlatformScaffoldSyncRemindConfig;
import com.fr.platform.scaffold.provider.config.impl.AbstractPlatformScaffoldTenantConfig;
import com.fr.platform.scaffold.provider.config.impl.AbstractPlatformScaffoldUserRemindConfig;
import com.fr.platform.scaffold.provider.config.impl.AbstractPlatformScaffoldWebSecurityConfig;
import com.fr.platform.scaffold.provider.config.impl.AbstractPlatformScaffoldWebSocketConfig;
import com.fr.platform.scaffold.provider.config.impl.AbstractPsDecisionOptimizationConfig;
import com.fr.platform.scaffold.provider.i18n.PlatformScaffoldI18NProvider;
import com.fr.platform.scaffold.provider.impl.AbstractPlatformScaffoldAttachment;
import com.fr.platform.scaffold.provider.impl.AbstractPlatformScaffoldBasicConfig;
import com.fr.platform.scaffold.provider.impl.AbstractPlatformScaffoldConfig;
import com.fr.platform.scaffold.provider.impl.AbstractPlatformScaffoldLoginController;
import com.fr.platform.scaffold.provider.impl.AbstractPlatformScaffoldLoginDetailInfoController;
import com.fr.platform.scaffold.provider.impl.AbstractPlatformScaffoldLoginRedirectUrlProvider;
import com.fr.platform.scaffold.provider.impl.AbstractPlatformScaffoldMessageService;
import com.fr.platform.scaffold.provider.impl.AbstractPlatformScaffoldMetric;
import com.fr.platform.scaffold.provider.impl.AbstractPlatformScaffoldPasswordChangeLimiter;
import com.fr.platform.scaffold.provider.impl.AbstractPlatformScaffoldSliderImageProvider;
import com.fr.platform.scaffold.provider.impl.AbstractPlatformScaffoldSyncService;
import com.fr.platform.scaffold.provider.impl.AbstractPlatformScaffoldSyncSource;
import com.fr.platform.scaffold.provider.impl.AbstractPlatformScaffoldSystemContext;
import com.fr.platform.scaffold.provider.impl.AbstractPlatformScaffoldSystemService;
import com.fr.platform.scaffold.provider.impl.AbstractPlatformScaffoldUserRemindService;
import com.fr.platform.scaffold.provider.limiter.PlatformScaffoldFineTokenLimiterProvider;
import com.fr.platform.scaffold.provider.login.PlatformScaffoldLoginRedirectUrlProvider;
import com.fr.platform.scaffold.provider.login.PlatformScaffoldSliderImageProvider;
import com.fr.platform.scaffold.provider.metric.PlatformScaffoldMetricProvider;
import com.fr.platform.scaffold.provider.plugin.PlatformScaffoldPluginInterfaceProvider;
import com.fr.platform.scaffold.provider.resource.PlatformScaffoldWebResourceProvider;
import com.fr.platform.scaffold.provider.service.PlatformScaffoldAttachmentProvider;
import com.fr.platform.scaffold.provider.service.PlatformScaffoldConfigServiceProvider;
import com.fr.platform.scaffold.provider.service.PlatformScaffoldLoginControllerProvider;
import com.fr.platform.scaffold.provider.service.PlatformScaffoldLoginDetailInfoControllerProvider;
import com.fr.platform.scaffold.provider.service.PlatformScaffoldMessageServiceProvider;
import com.fr.platform.scaffold.provider.service.PlatformScaffoldPasswordChangeLimiterProvider;
import com.fr.platform.scaffold.provider.service.PlatformScaffoldSyncServiceProvider;
import com.fr.platform.scaffold.provider.service.PlatformScaffoldSystemContextProvider;
import com.fr.platform.scaffold.provider.service.PlatformScaffoldSystemServiceProvider;
import com.fr.platform.scaffold.provider.service.PlatformScaffoldUserRemindServiceProvider;
import com.fr.platform.scaffold.provider.service.PlatformScaffoldWebServiceProvider;
import com.fr.platform.scaffold.provider.sync.PlatformScaffoldSyncSourceProvider;
import com.fr.platform.scaffold.utils.CheckSqlHelper;

//业务脚手架
public class PlatformScaffold {

    // 基础配置
    private static PlatformScaffoldBasicConfigProvider basicConfigProvider = new AbstractPlatformScaffoldBasicConfig();

    // 基本配置
    private static PlatformScaffoldBaseConfigProvider baseConfigProvider;

    // 配置信息
    private static PlatformScaffoldConfigProvider configProvider = new AbstractPlatformScaffoldConfig();

    // 反射提供者
    private static PlatformScaffoldReflectionProvider reflectionProvider;

    // 种子提供者
    private static PlatformScaffoldSeedProvider seedProvider = new PlatformScaffoldSeedProvider() {
    };

    // 权限provider
    private static PlatformScaffoldAuthorityProvider authorityProvider = new PlatformScaffoldAuthorityProvider() {
    };

    // collection provider
    private static PlatformScaffoldCollectionProvider collectionProvider = new PlatformScaffoldCollectionProvider() {
    };

    // executor service provider
    private static PlatformScaffoldExecutorServiceProvider executorServiceProvider = new PlatformScaffoldExecutorServiceProvider() {
    };

    // 配置更新提供者
    private static PlatformScaffoldConfigurationUpdaterProvider updaterProvider = new PlatformScaffoldConfigurationUpdater();

    // api限流provider
    private static PlatformScaffoldAPILimitConfigProvider apiLimitConfigProvider = new AbstractPlatformScaffoldAPILimitConfig();

    // appearance provider
    private static PlatformScaffoldAppearanceConfigProvider appearanceConfigProvider = new AbstractPlatformScaffoldAppearanceConfig();

    // 权限配置provider
    private static PlatformScaffoldAuthorityConfigProvider authorityConfigProvider = new AbstractPlatformScaffoldAuthorityConfig();
    // 权限配置类型
    private static Class<?> authorityConfigClass = AbstractPlatformScaffoldAuthorityConfig.class;

    // 决策安全配置
    private static PlatformScaffoldDecisionSecurityConfigProvider decisionSecurityConfigProvider = new AbstractPlatformScaffoldDecisionSecurityConfig();

    // ip白名单配置provider
    private static PlatformScaffoldIPWhiteListConfigProvider ipWhiteListConfigProvider = new AbstractPlatformScaffoldIPWhiteListConfig();

    // 登录配置provider
    private static PlatformScaffoldLoginConfigProvider loginConfigProvider = new AbstractPlatformScaffoldLoginConfig();
    // 登录配置类型
    private static Class<?> loginConfigClass = AbstractPlatformScaffoldLoginConfig.class;

    // 登录完整性校验provider
    private static PlatformScaffoldLoginIntegrityCheckConfigProvider loginIntegrityCheckConfigProvider = new AbstractPlatformScaffoldLoginIntegrityCheckConfig();

    /**
     * Starts as the default type so it agrees with the default provider.
     * setLoginIntegrityCheckConfigProvider overwrites it with the new provider's runtime class,
     * while setLoginIntegrityCheckConfigClass changes only this value. Calling the class setter on
     * its own therefore leaves the two slots naming different types.
     */
    private static Class<?> loginIntegrityCheckConfigClass = AbstractPlatformScaffoldLoginIntegrityCheckConfig.class;

    // 登录锁定Provider
    private static PlatformScaffoldLoginLockConfigProvider loginLockConfigProvider = new AbstractPlatformScaffoldLoginLockConfig();

    // 登录验证provider
    private static PlatformScaffoldLoginVerificationConfigProvider loginVerificationConfigProvider = new AbstractPlatformScaffoldLoginVerificationConfig();

    // 操作类型加密provider
    private static PlatformScaffoldOperationTypeEncryptionProvider operationTypeEncryptionProvider = new AbstractPlatformScaffoldOperationTypeEncryption();

    // 已认证provider
    private static PlatformScaffoldPassportProvider passportProvider = new AbstractPlatformScaffoldPassport();

    // 密码策略配置提供者
    private static PlatformScaffoldPasswordStrategyConfigProvider passwordStrategyConfigProvider = new AbstractPlatformScaffoldPasswordStrategyConfig();

    // 服务器偏好配置provider
    private static PlatformScaffoldServerPreferenceConfigProvider serverPreferenceConfigProvider = new AbstractPlatformScaffoldServerPreferenceConfig();

    // 同步熔断配置provider
    private static PlatformScaffoldSyncFuseConfigProvider syncFuseConfigProvider = new AbstractPlatformScaffoldSyncFuseConfig();

    // 同步提醒配置provider
    private static PlatformScaffoldSyncRemindConfigProvider syncRemindConfigProvider = new AbstractPlatformScaffoldSyncRemindConfig();

    // 租户配置provider
    private static PlatformScaffoldTenantConfigProvider tenantConfigProvider = new AbstractPlatformScaffoldTenantConfig();

    // 用户提醒配置provider
    private static PlatformScaffoldUserRemindConfigProvider userRemindConfigProvider = new AbstractPlatformScaffoldUserRemindConfig();

    // web安全provider
    private static PlatformScaffoldWebSecurityConfigProvider webSecurityConfigProvider = new AbstractPlatformScaffoldWebSecurityConfig();

    // webSocket provider
    private static PlatformScaffoldWebSocketConfigProvider webSocketConfigProvider = new AbstractPlatformScaffoldWebSocketConfig();

    // 目录配置
    private static PlatformScaffoldDirectoryConfigProvider directoryConfigProvider = new AbstractPlatformScaffoldDirectoryConfig();

    // 决策优化配置provider
    private static PsDecisionOptimizationConfigProvider decisionOptimizationConfigProvider = new AbstractPsDecisionOptimizationConfig();

    // 国际化provider
    private static PlatformScaffoldI18NProvider i18NProvider = new PlatformScaffoldI18NProvider() {
    };

    // fine token limiter provider
    private static PlatformScaffoldFineTokenLimiterProvider fineTokenLimiterProvider = new PlatformScaffoldFineTokenLimiterProvider() {
    };

    // slider image provider
    private static PlatformScaffoldSliderImageProvider sliderImageProvider = new AbstractPlatformScaffoldSliderImageProvider();

    // login redirect url provider
    private static PlatformScaffoldLoginRedirectUrlProvider loginRedirectUrlProvider = new AbstractPlatformScaffoldLoginRedirectUrlProvider();

    // metric provider
    private static PlatformScaffoldMetricProvider metricProvider = new AbstractPlatformScaffoldMetric();

    // 插件接口provider
    private static PlatformScaffoldPluginInterfaceProvider pluginInterfaceProvider = new PlatformScaffoldPluginInterfaceProvider() {

    };

    // web resource provider
    private static PlatformScaffoldWebResourceProvider webResourceProvider = new PlatformScaffoldWebResourceProvider() {
    };

    // 附件provider
    private static PlatformScaffoldAttachmentProvider attachmentProvider = new AbstractPlatformScaffoldAttachment();

    // config service provider
    private static PlatformScaffoldConfigServiceProvider configServiceProvider = new PlatformScaffoldConfigServiceProvider() {
    };

    // login detail info controller provider
    private static PlatformScaffoldLoginDetailInfoControllerProvider loginDetailInfoControllerProvider = new AbstractPlatformScaffoldLoginDetailInfoController();

    // message service provider
    private static PlatformScaffoldMessageServiceProvider messageServiceProvider = new AbstractPlatformScaffoldMessageService();

    // password change limiter provider
    private static PlatformScaffoldPasswordChangeLimiterProvider passwordChangeLimiterProvider = new AbstractPlatformScaffoldPasswordChangeLimiter();

    // sync service provider
    private static PlatformScaffoldSyncServiceProvider syncServiceProvider = new AbstractPlatformScaffoldSyncService();

    // system context provider
    private static PlatformScaffoldSystemContextProvider systemContextProvider = new AbstractPlatformScaffoldSystemContext();

    // system service provider
    private static PlatformScaffoldSystemServiceProvider systemServiceProvider = new AbstractPlatformScaffoldSystemService();

    // user remind service provider
    private static PlatformScaffoldUserRemindServiceProvider userRemindServiceProvider = new AbstractPlatformScaffoldUserRemindService();

    // web service provider
    private static PlatformScaffoldWebServiceProvider webServiceProvider = new PlatformScaffoldWebServiceProvider() {
    };

    // login controller provider
    private static PlatformScaffoldLoginControllerProvider loginControllerProvider = new AbstractPlatformScaffoldLoginController();

    // sync source provider
    private static PlatformScaffoldSyncSourceProvider syncSourceProvider = new AbstractPlatformScaffoldSyncSource();

    //check sql
    private static CheckSqlHelperProvider checkSqlHelperProvider = CheckSqlHelper.getInstance();

    /**
     * Default is an empty anonymous subtype, so until setClusterLockProvider installs another
     * implementation, every lock call runs only what the type itself supplies.
     */
    private static PlatformScaffoldClusterLockProvider clusterLockProvider = new PlatformScaffoldClusterLockProvider() {
    };

    // 更新配置
    public static void updateConfig(PlatformScaffoldConfigurationUpdaterProvider.ConfigUpdate update) {
        // Fetches the updater through the getter on each call rather than caching it, so an
        // updater installed later with setUpdaterProvider handles all later updates. With the
        // default, the update goes to the single PlatformScaffoldConfigurationUpdater created at
        // class initialization.
        PlatformScaffold.getUpdaterProvider().update(update);
    }

    /**
     * This slot has no default, so it returns null until setBaseConfigProvider runs. A caller
     * reading it earlier in startup must handle null rather than assume a registered provider.
     */
    public static PlatformScaffoldBaseConfigProvider getBaseConfigProvider() {
        return baseConfigProvider;
    }

    /**
     * Stores the argument as is, with no null check. Passing null returns the slot to its unset
     * starting state, and later getBaseConfigProvider calls yield null again.
     */
    public static void setBaseConfigProvider(PlatformScaffoldBaseConfigProvider baseConfigProvider) {
        PlatformScaffold.baseConfigProvider = baseConfigProvider;
    }

    /**
     * Hands the same instance to every caller, so any state held inside the provider is shared by
     * all users of the cluster lock until the slot is replaced.
     */
    public static PlatformScaffoldClusterLockProvider getClusterLockProvider() {
        return clusterLockProvider;
    }

    /**
     * Affects only reads made after the assignment. Code that already fetched the old instance
     * into a local or field keeps using it, so swap before any code starts acquiring locks through
     * the provider.
     */
    public static void setClusterLockProvider(PlatformScaffoldClusterLockProvider clusterLockProvider) {
        PlatformScaffold.clusterLockProvider = clusterLockProvider;
    }

    /**
     * Returns the operation-type encryption instance built once during class initialization,
     * unless a setter has replaced it since.
     */
    public static PlatformScaffoldOperationTypeEncryptionProvider getOperationTypeEncryptionProvider() {
        return operationTypeEncryptionProvider;
    }

    /**
     * A null argument is accepted and stored. After that, getOperationTypeEncryptionProvider
     * returns null, and any caller that dereferences it throws NullPointerException.
     */
    public static void setOperationTypeEncryptionProvider(PlatformScaffoldOperationTypeEncryptionProvider operationTypeEncryptionProvider) {
        PlatformScaffold.operationTypeEncryptionProvider = operationTypeEncryptionProvider;
    }

    /**
     * Like the base-config slot, this has no initializer, so it yields null until
     * setReflectionProvider is called.
     */
    public static PlatformScaffoldReflectionProvider getReflectionProvider() {
        return reflectionProvider;
    }

    /**
     * This is the only way to fill the reflection slot, because the class never builds a
     * reflection provider itself. Startup code must call it before anything depends on
     * getReflectionProvider.
     */
    public static void setReflectionProvider(PlatformScaffoldReflectionProvider reflectionProvider) {
        PlatformScaffold.reflectionProvider = reflectionProvider;
    }

    /**
     * Default is an empty anonymous subtype created at class initialization, so seed behavior is
     * whatever the type itself defines until another provider is set.
     */
    public static PlatformScaffoldSeedProvider getSeedProvider() {
        return seedProvider;
    }

    public static void setSeedProvider(PlatformScaffoldSeedProvider seedProvider) {
        PlatformScaffold.seedProvider = seedProvider;
    }

    /**
     * Reads the field afresh each time with no snapshot. Two reads taken around a
     * setTenantConfigProvider call can therefore return different objects, so fetch once when a
     * single operation needs a consistent provider.
     */
    public static PlatformScaffoldTenantConfigProvider getTenantConfigProvider() {
        return tenantConfigProvider;
    }

    /**
     * Takes effect only for reads made after the assignment. Callers that cached the previous
     * tenant provider keep the old object, so replace it before such caching happens.
     */
    public static void setTenantConfigProvider(PlatformScaffoldTenantConfigProvider tenantConfigProvider) {
        PlatformScaffold.tenantConfigProvider = tenantConfigProvider;
    }

    /**
     * The default authority provider is an empty anonymous subtype. This getter exposes it, or
     * whatever setAuthorityProvider last stored, to every caller.
     */
    public static PlatformScaffoldAuthorityProvider getAuthorityProvider() {
        return authorityProvider;
    }

    /**
     * Replaces only the authority provider. The authority config provider and its recorded class
     * are separate slots, and this call leaves them unchanged.
     */
    public static void setAuthorityProvider(PlatformScaffoldAuthorityProvider authorityProvider) {
        PlatformScaffold.authorityProvider = authorityProvider;
    }

    /**
     * The default is a single AbstractPlatformScaffoldConfig made at class initialization and
     * shared by every caller of this getter.
     */
    public static PlatformScaffoldConfigProvider getConfigProvider() {
        return configProvider;
    }

    /**
     * This slot is distinct from the basic-config and base-config slots, so swapping it leaves
     * both of those unchanged.
     */
    public static void setConfigProvider(PlatformScaffoldConfigProvider configProvider) {
        PlatformScaffold.configProvider = configProvider;
    }

    /**
     * The default is one AbstractPlatformScaffoldMetric shared by all callers, so any state it
     * keeps is process-wide.
     */
    public static PlatformScaffoldMetricProvider getMetricProvider() {
        return metricProvider;
    }

    public static void setMetricProvider(PlatformScaffoldMetricProvider metricProvider) {
        PlatformScaffold.metricProvider = metricProvider;
    }

    /**
     * The default is an AbstractPlatformScaffoldSystemContext. The system service slot is
     * separate, so replacing one does not replace the other.
     */
    public static PlatformScaffoldSystemContextProvider getSystemContextProvider() {
        return systemContextProvider;
    }

    public static void setSystemContextProvider(PlatformScaffoldSystemContextProvider systemContextProvider) {
        PlatformScaffold.systemContextProvider = systemContextProvider;
    }

    /**
     * The slot's declared type is PsDecisionOptimizationConfigProvider, so a replacement must be
     * of that type rather than one of the PlatformScaffold-prefixed config provider types.
     */
    public static void setDecisionOptimizationConfigProvider(PsDecisionOptimizationConfigProvider decisionOptimizationConfigProvider) {
        PlatformScaffold.decisionOptimizationConfigProvider = decisionOptimizationConfigProvider;
    }

    public static PsDecisionOptimizationConfigProvider getDecisionOptimizationConfigProvider() {
        return decisionOptimizationConfigProvider;
    }

    /**
     * Returns the login lock provider. Its default is a single
     * AbstractPlatformScaffoldLoginLockConfig built at class initialization.
     */
    public static PlatformScaffoldLoginLockConfigProvider getLoginLockConfigProvider() {
        return loginLockConfigProvider;
    }

    /**
     * Login lock, login verification and login integrity check are independent slots. Replacing
     * this one leaves the other two, and the login config provider, in place.
     */
    public static void setLoginLockConfigProvider(PlatformScaffoldLoginLockConfigProvider loginLockConfigProvider) {
        PlatformScaffold.loginLockConfigProvider = loginLockConfigProvider;
    }

    /**
     * The default passport provider is one AbstractPlatformScaffoldPassport shared by every caller
     * until setPassportProvider replaces it.
     */
    public static PlatformScaffoldPassportProvider getPassportProvider() {
        return passportProvider;
    }

    public static void setPassportProvider(PlatformScaffoldPassportProvider passportProvider) {
        PlatformScaffold.passportProvider = passportProvider;
    }


    /**
     * The default is one AbstractPlatformScaffoldSyncSource. The sync service, sync remind and
     * sync fuse providers are separate slots, each replaced on its own.
     */
    public static PlatformScaffoldSyncSourceProvider getSyncSourceProvider() {
        return syncSourceProvider;
    }

    public static void setSyncSourceProvider(PlatformScaffoldSyncSourceProvider syncSourceProvider) {
        PlatformScaffold.syncSourceProvider = syncSourceProvider;
    }

    /**
     * Returns the password strategy provider, which by default is the
     * AbstractPlatformScaffoldPasswordStrategyConfig made at class initialization.
     */
    public static PlatformScaffoldPasswordStrategyConfigProvider getPasswordStrategyConfigProvider() {
        return passwordStrategyConfigProvider;
    }

    /**
     * This slot is separate from the password change limiter slot. Installing a new strategy does
     * not swap the limiter, so the two can come from different implementations.
     */
    public static void setPasswordStrategyConfigProvider(PlatformScaffoldPasswordStrategyConfigProvider passwordStrategyConfigProvider) {
        PlatformScaffold.passwordStrategyConfigProvider = passwordStrategyConfigProvider;
    }

    /**
     * Default is an empty anonymous subtype built at class initialization, so token limiting
     * behaves as the type's own implementation defines until replaced.
     */
    public static PlatformScaffoldFineTokenLimiterProvider getFineTokenLimiterProvider() {
        return fineTokenLimiterProvider;
    }

    public static void setFineTokenLimiterProvider(PlatformScaffoldFineTokenLimiterProvider fineTokenLimiterProvider) {
        PlatformScaffold.fineTokenLimiterProvider = fineTokenLimiterProvider;
    }

    /**
     * Returns the API limit provider. By default this is one
     * AbstractPlatformScaffoldAPILimitConfig shared process-wide.
     */
    public static PlatformScaffoldAPILimitConfigProvider getApiLimitConfigProvider() {
        return apiLimitConfigProvider;
    }

    public static void setApiLimitConfigProvider(PlatformScaffoldAPILimitConfigProvider apiLimitConfigProvider) {
        PlatformScaffold.apiLimitConfigProvider = apiLimitConfigProvider;
    }

    /**
     * Returns the user remind config provider. Its counterpart, the user remind service, lives in
     * its own slot with its own setter.
     */
    public static PlatformScaffoldUserRemindConfigProvider getUserRemindConfigProvider() {
        return userRemindConfigProvider;
    }

    /**
     * Replacing the remind configuration does not touch getUserRemindServiceProvider, which keeps
     * returning its own instance.
     */
    public static void setUserRemindConfigProvider(PlatformScaffoldUserRemindConfigProvider userRemindConfigProvider) {
        PlatformScaffold.userRemindConfigProvider = userRemindConfigProvider;
    }

    /**
     * Default is an empty anonymous subtype, so plugin-facing behavior is whatever the type itself
     * supplies until setPluginInterfaceProvider installs another.
     */
    public static PlatformScaffoldPluginInterfaceProvider getPluginInterfaceProvider() {
        return pluginInterfaceProvider;
    }

    public static void setPluginInterfaceProvider(PlatformScaffoldPluginInterfaceProvider pluginInterfaceProvider) {
        PlatformScaffold.pluginInterfaceProvider = pluginInterfaceProvider;
    }

    /**
     * Returns the provider instance. Code that needs the implementing type should read
     * getAuthorityConfigClass, which the provider setter keeps in step.
     */
    public static PlatformScaffoldAuthorityConfigProvider getAuthorityConfigProvider() {
        return authorityConfigProvider;
    }

    /**
     * Keeps the provider and its class in step. For example, passing an anonymous subclass of
     * AbstractPlatformScaffoldAuthorityConfig sets authorityConfigClass to that anonymous class,
     * not to AbstractPlatformScaffoldAuthorityConfig.
     */
    public static void setAuthorityConfigProvider(PlatformScaffoldAuthorityConfigProvider authorityConfigProvider) {
        PlatformScaffold.authorityConfigProvider = authorityConfigProvider;
        // Runs after the assignment, so a null argument is stored first. getClass then throws
        // NullPointerException, which leaves the class slot on its previous value.
        PlatformScaffold.authorityConfigClass = authorityConfigProvider.getClass();
    }

    /**
     * The default collection provider is an empty anonymous subtype shared by all callers.
     */
    public static PlatformScaffoldCollectionProvider getCollectionProvider() {
        return collectionProvider;
    }

    public static void setCollectionProvider(PlatformScaffoldCollectionProvider collectionProvider) {
        PlatformScaffold.collectionProvider = collectionProvider;
    }

    /**
     * The default is an empty anonymous subtype. Any executors it hands out come from that
     * implementation, because this class creates none itself.
     */
    public static PlatformScaffoldExecutorServiceProvider getExecutorServiceProvider() {
        return executorServiceProvider;
    }

    /**
     * Only reassigns the reference. Nothing the previous provider created is shut down, and code
     * holding executors from it keeps using them.
     */
    public static void setExecutorServiceProvider(PlatformScaffoldExecutorServiceProvider executorServiceProvider) {
        PlatformScaffold.executorServiceProvider = executorServiceProvider;
    }

    /**
     * Returns the attachment provider, by default one AbstractPlatformScaffoldAttachment built at
     * class initialization.
     */
    public static PlatformScaffoldAttachmentProvider getAttachmentProvider() {
        return attachmentProvider;
    }

    public static void setAttachmentProvider(PlatformScaffoldAttachmentProvider attachmentProvider) {
        PlatformScaffold.attachmentProvider = attachmentProvider;
    }

    /**
     * Returns the slider image provider, which by default is an
     * AbstractPlatformScaffoldSliderImageProvider shared by every caller.
     */
    public static PlatformScaffoldSliderImageProvider getSliderImageProvider() {
        return sliderImageProvider;
    }

    public static void setSliderImageProvider(PlatformScaffoldSliderImageProvider sliderImageProvider) {
        PlatformScaffold.sliderImageProvider = sliderImageProvider;
    }

    /**
     * Returns the login redirect URL provider. Its default instance is created once during class
     * initialization.
     */
    public static PlatformScaffoldLoginRedirectUrlProvider getLoginRedirectUrlProvider() {
        return loginRedirectUrlProvider;
    }

    public static void setLoginRedirectUrlProvider(PlatformScaffoldLoginRedirectUrlProvider loginRedirectUrlProvider) {
        PlatformScaffold.loginRedirectUrlProvider = loginRedirectUrlProvider;
    }

    /**
     * Returns the login verification provider. It is independent of the login config provider and
     * carries no companion Class slot.
     */
    public static PlatformScaffoldLoginVerificationConfigProvider getLoginVerificationConfigProvider() {
        return loginVerificationConfigProvider;
    }

    public static void setLoginVerificationConfigProvider(PlatformScaffoldLoginVerificationConfigProvider loginVerificationConfigProvider) {
        PlatformScaffold.loginVerificationConfigProvider = loginVerificationConfigProvider;
    }

    /**
     * Pairs with getLoginIntegrityCheckConfigClass. Both reflect the last provider setter call
     * unless the class setter ran afterwards.
     */
    public static PlatformScaffoldLoginIntegrityCheckConfigProvider getLoginIntegrityCheckConfigProvider() {
        return loginIntegrityCheckConfigProvider;
    }

    /**
     * Assigns the provider and then records its runtime class, the same two-step pattern used by
     * the authority and login config setters.
     */
    public static void setLoginIntegrityCheckConfigProvider(PlatformScaffoldLoginIntegrityCheckConfigProvider loginIntegrityCheckConfigProvider) {
        PlatformScaffold.loginIntegrityCheckConfigProvider = loginIntegrityCheckConfigProvider;
        // A null argument stops here with NullPointerException, after the provider slot has
        // already been set to null.
        PlatformScaffold.loginIntegrityCheckConfigClass = loginIntegrityCheckConfigProvider.getClass();
    }

    /**
     * Returns the web security provider, by default one AbstractPlatformScaffoldWebSecurityConfig.
     */
    public static PlatformScaffoldWebSecurityConfigProvider getWebSecurityConfigProvider() {
        return webSecurityConfigProvider;
    }

    public static void setWebSecurityConfigProvider(PlatformScaffoldWebSecurityConfigProvider webSecurityConfigProvider) {
        PlatformScaffold.webSecurityConfigProvider = webSecurityConfigProvider;
    }


    /**
     * Returns the appearance provider. Its default is created at class initialization and shared
     * process-wide.
     */
    public static PlatformScaffoldAppearanceConfigProvider getAppearanceConfigProvider() {
        return appearanceConfigProvider;
    }

    public static void setAppearanceConfigProvider(PlatformScaffoldAppearanceConfigProvider appearanceConfigProvider) {
        PlatformScaffold.appearanceConfigProvider = appearanceConfigProvider;
    }

    /**
     * The default config service is an empty anonymous subtype, so its behavior is entirely what
     * the type provides.
     */
    public static PlatformScaffoldConfigServiceProvider getConfigServiceProvider() {
        return configServiceProvider;
    }

    public static void setConfigServiceProvider(PlatformScaffoldConfigServiceProvider configServiceProvider) {
        PlatformScaffold.configServiceProvider = configServiceProvider;
    }

    /**
     * Returns the server preference provider, whose default is one
     * AbstractPlatformScaffoldServerPreferenceConfig.
     */
    public static PlatformScaffoldServerPreferenceConfigProvider getServerPreferenceConfigProvider() {
        return serverPreferenceConfigProvider;
    }

    public static void setServerPreferenceConfigProvider(PlatformScaffoldServerPreferenceConfigProvider serverPreferenceConfigProvider) {
        PlatformScaffold.serverPreferenceConfigProvider = serverPreferenceConfigProvider;
    }

    /**
     * Returns the WebSocket config provider. Its default instance is built when this class
     * initializes.
     */
    public static PlatformScaffoldWebSocketConfigProvider getWebSocketConfigProvider() {
        return webSocketConfigProvider;
    }

    public static void setWebSocketConfigProvider(PlatformScaffoldWebSocketConfigProvider webSocketConfigProvider) {
        PlatformScaffold.webSocketConfigProvider = webSocketConfigProvider;
    }

    /**
     * Returns the IP white list provider, by default one AbstractPlatformScaffoldIPWhiteListConfig
     * shared by every caller.
     */
    public static PlatformScaffoldIPWhiteListConfigProvider getIpWhiteListConfigProvider() {
        return ipWhiteListConfigProvider;
    }

    public static void setIpWhiteListConfigProvider(PlatformScaffoldIPWhiteListConfigProvider ipWhiteListConfigProvider) {
        PlatformScaffold.ipWhiteListConfigProvider = ipWhiteListConfigProvider;
    }

    /**
     * Returns the user remind service. It is separate from the user remind config slot, and each
     * is replaced through its own setter.
     */
    public static PlatformScaffoldUserRemindServiceProvider getUserRemindServiceProvider() {
        return userRemindServiceProvider;
    }

    public static void setUserRemindServiceProvider(PlatformScaffoldUserRemindServiceProvider userRemindServiceProvider) {
        PlatformScaffold.userRemindServiceProvider = userRemindServiceProvider;
    }

    /**
     * Returns the login detail info controller. By default this is one
     * AbstractPlatformScaffoldLoginDetailInfoController.
     */
    public static PlatformScaffoldLoginDetailInfoControllerProvider getLoginDetailInfoControllerProvider() {
        return loginDetailInfoControllerProvider;
    }

    public static void setLoginDetailInfoControllerProvider(PlatformScaffoldLoginDetailInfoControllerProvider loginDetailInfoControllerProvider) {
        PlatformScaffold.loginDetailInfoControllerProvider = loginDetailInfoControllerProvider;
    }

    /**
     * Returns the login config instance. The implementing type is tracked separately and is read
     * through getLoginConfigClass.
     */
    public static PlatformScaffoldLoginConfigProvider getLoginConfigProvider() {
        return loginConfigProvider;
    }

    /**
     * When both setters are used, call this one before setLoginConfigClass. This setter overwrites
     * loginConfigClass, so the reverse order would discard the explicitly set class.
     */
    public static void setLoginConfigProvider(PlatformScaffoldLoginConfigProvider loginConfigProvider) {
        PlatformScaffold.loginConfigProvider = loginConfigProvider;
        // For example, registering an anonymous subclass of AbstractPlatformScaffoldLoginConfig
        // stores that anonymous class here, so getLoginConfigClass returns the subclass rather
        // than the default type.
        PlatformScaffold.loginConfigClass = loginConfigProvider.getClass();
    }

    /**
     * The default web service is an empty anonymous subtype created at class initialization.
     */
    public static PlatformScaffoldWebServiceProvider getWebServiceProvider() {
        return webServiceProvider;
    }

    public static void setWebServiceProvider(PlatformScaffoldWebServiceProvider webServiceProvider) {
        PlatformScaffold.webServiceProvider = webServiceProvider;
    }

    /**
     * Returns the sync remind provider, by default one AbstractPlatformScaffoldSyncRemindConfig.
     */
    public static PlatformScaffoldSyncRemindConfigProvider getSyncRemindConfigProvider() {
        return syncRemindConfigProvider;
    }

    public static void setSyncRemindConfigProvider(PlatformScaffoldSyncRemindConfigProvider syncRemindConfigProvider) {
        PlatformScaffold.syncRemindConfigProvider = syncRemindConfigProvider;
    }

    /**
     * Returns the sync fuse provider. Its default instance is shared by all callers until
     * replaced.
     */
    public static PlatformScaffoldSyncFuseConfigProvider getSyncFuseConfigProvider() {
        return syncFuseConfigProvider;
    }

    public static void setSyncFuseConfigProvider(PlatformScaffoldSyncFuseConfigProvider syncFuseConfigProvider) {
        PlatformScaffold.syncFuseConfigProvider = syncFuseConfigProvider;
    }

    /**
     * updateConfig calls this getter on every update, so it returns the updater that will receive
     * the next ConfigUpdate.
     */
    public static PlatformScaffoldConfigurationUpdaterProvider getUpdaterProvider() {
        return updaterProvider;
    }

    /**
     * Takes effect for the very next updateConfig call. Passing null makes later updateConfig
     * calls throw NullPointerException when they dereference the result.
     */
    public static void setUpdaterProvider(PlatformScaffoldConfigurationUpdaterProvider updaterProvider) {
        PlatformScaffold.updaterProvider = updaterProvider;
    }

    /**
     * Starts as AbstractPlatformScaffoldAuthorityConfig, then follows setAuthorityConfigProvider
     * or setAuthorityConfigClass, whichever ran last.
     */
    public static Class<?> getAuthorityConfigClass() {
        return authorityConfigClass;
    }

    /**
     * Changes only the recorded class and accepts any Class, with no check against the current
     * provider. A later setAuthorityConfigProvider call replaces it again.
     */
    public static void setAuthorityConfigClass(Class<?> authorityConfigClass) {
        PlatformScaffold.authorityConfigClass = authorityConfigClass;
    }

    /**
     * Starts as AbstractPlatformScaffoldLoginConfig, then reflects whichever of
     * setLoginConfigProvider or setLoginConfigClass ran last.
     */
    public static Class<?> getLoginConfigClass() {
        return loginConfigClass;
    }

    /**
     * Leaves the login config provider untouched, so after this call the recorded class and the
     * provider's actual class can differ.
     */
    public static void setLoginConfigClass(Class<?> loginConfigClass) {
        PlatformScaffold.loginConfigClass = loginConfigClass;
    }

    public static Class<?> getLoginIntegrityCheckConfigClass() {
        return loginIntegrityCheckConfigClass;
    }

    /**
     * Accepts any Class, including null, since nothing here inspects the argument.
     */
    public static void setLoginIntegrityCheckConfigClass(Class<?> loginIntegrityCheckConfigClass) {
        PlatformScaffold.loginIntegrityCheckConfigClass = loginIntegrityCheckConfigClass;
    }

    /**
     * The default is one AbstractPlatformScaffoldBasicConfig created at class initialization. This
     * slot is separate from the base-config slot, which starts as null.
     */
    public static PlatformScaffoldBasicConfigProvider getBasicConfigProvider() {
        return basicConfigProvider;
    }

    public static void setBasicConfigProvider(PlatformScaffoldBasicConfigProvider basicConfigProvider) {
        PlatformScaffold.basicConfigProvider = basicConfigProvider;
    }

    /**
     * Returns the decision security provider, whose default is one
     * AbstractPlatformScaffoldDecisionSecurityConfig.
     */
    public static PlatformScaffoldDecisionSecurityConfigProvider getDecisionSecurityConfigProvider() {
        return decisionSecurityConfigProvider;
    }

    public static void setDecisionSecurityConfigProvider(PlatformScaffoldDecisionSecurityConfigProvider decisionSecurityConfigProvider) {
        PlatformScaffold.decisionSecurityConfigProvider = decisionSecurityConfigProvider;
    }

    /**
     * The default web resource provider is an empty anonymous subtype, so its behavior comes from
     * the type alone.
     */
    public static PlatformScaffoldWebResourceProvider getWebResourceProvider() {
        return webResourceProvider;
    }

    public static void setWebResourceProvider(PlatformScaffoldWebResourceProvider webResourceProvider) {
        PlatformScaffold.webResourceProvider = webResourceProvider;
    }

    /**
     * Default is an empty anonymous subtype, so i18n behavior is whatever the type itself defines
     * until setI18NProvider installs another.
     */
    public static PlatformScaffoldI18NProvider getI18NProvider() {
        return i18NProvider;
    }

    public static void setI18NProvider(PlatformScaffoldI18NProvider i18NProvider) {
        PlatformScaffold.i18NProvider = i18NProvider;
    }

    /**
     * Returns the message service, by default one AbstractPlatformScaffoldMessageService shared by
     * every caller.
     */
    public static PlatformScaffoldMessageServiceProvider getMessageServiceProvider() {
        return messageServiceProvider;
    }

    public static void setMessageServiceProvider(PlatformScaffoldMessageServiceProvider messageServiceProvider) {
        PlatformScaffold.messageServiceProvider = messageServiceProvider;
    }

    /**
     * Returns the sync service. This slot is independent of the sync source slot, although both
     * default to instances made at class initialization.
     */
    public static PlatformScaffoldSyncServiceProvider getSyncServiceProvider() {
        return syncServiceProvider;
    }

    public static void setSyncServiceProvider(PlatformScaffoldSyncServiceProvider syncServiceProvider) {
        PlatformScaffold.syncServiceProvider = syncServiceProvider;
    }

    /**
     * Returns the password change limiter. Its default instance is shared process-wide, so any
     * limits it tracks apply across all callers.
     */
    public static PlatformScaffoldPasswordChangeLimiterProvider getPasswordChangeLimiterProvider() {
        return passwordChangeLimiterProvider;
    }

    public static void setPasswordChangeLimiterProvider(PlatformScaffoldPasswordChangeLimiterProvider passwordChangeLimiterProvider) {
        PlatformScaffold.passwordChangeLimiterProvider = passwordChangeLimiterProvider;
    }

    /**
     * Returns the system service. Its default is separate from the system context default.
     */
    public static PlatformScaffoldSystemServiceProvider getSystemServiceProvider() {
        return systemServiceProvider;
    }

    public static void setSystemServiceProvider(PlatformScaffoldSystemServiceProvider systemServiceProvider) {
        PlatformScaffold.systemServiceProvider = systemServiceProvider;
    }

    /**
     * Returns the directory config provider, by default one
     * AbstractPlatformScaffoldDirectoryConfig.
     */
    public static PlatformScaffoldDirectoryConfigProvider getDirectoryConfigProvider() {
        return directoryConfigProvider;
    }

    public static void setDirectoryConfigProvider(PlatformScaffoldDirectoryConfigProvider directoryConfigProvider) {
        PlatformScaffold.directoryConfigProvider = directoryConfigProvider;
    }

    /**
     * This slot is separate from the login detail info controller slot, and each is replaced
     * through its own setter.
     */
    public static PlatformScaffoldLoginControllerProvider getLoginControllerProvider() {
        return loginControllerProvider;
    }

    public static void setLoginControllerProvider(PlatformScaffoldLoginControllerProvider loginControllerProvider) {
        PlatformScaffold.loginControllerProvider = loginControllerProvider;
    }

    /**
     * The default comes from CheckSqlHelper.getInstance(), evaluated once when this class is
     * initialized. Every read returns that stored object, not the result of a fresh call.
     */
    public static CheckSqlHelperProvider getCheckSqlHelperProvider() {
        return checkSqlHelperProvider;
    }

    /**
     * The slot's type is CheckSqlHelperProvider, so any implementation of that type can be
     * installed here, not only CheckSqlHelper.
     */
    public static void setCheckSqlHelperProvider(CheckSqlHelperProvider checkSqlHelperProvider) {
        PlatformScaffold.checkSqlHelperProvider = checkSqlHelperProvider;
    }
}
