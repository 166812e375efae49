/*
 * Describes configuration properties as named keys that carry a description, a default value,
 * built-in and hidden flags, a display type and a modify type, and keeps them in the shared
 * name-to-key map Keys.DEFAULT_KEYS_MAP. A property is defined by configuring a Key.Builder and
 * calling build(), which constructs the Key and then registers it, failing if the name is already
 * taken; buildUnregistered() skips registration. isValid, fromString and defaultKeys only read
 * that map, so they see a key only after it is registered and until unregister removes it.
 * Identity is the name alone: equals, hashCode, compareTo and toString all use it. The nested
 * CommonVariables and Name classes only hold property-name strings.
 */
package com.lorbenex.polars.conf;

import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Strings;
import com.lorbenex.polars.report.common.collect.Sets;

import java.util.Collection;
import java.util.Optional;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Key是用于索引属性的类。
 *
 * 如果是外部属性，不推荐直接使用Key类进行调用，可以考虑使用属性的包装类。
 */
@ThreadSafe
public final class Key implements Comparable<Key> {
  private static final Logger LOG = LoggerFactory.getLogger(Key.class);

  /**
   * 属性值的类型
   */
  public enum DisplayType {
    /**
     * DEFAULT is the value Key.Builder uses when setDisplayType is never called.
     */
    DEFAULT,
    /**
     * Within this class the display type is only stored and handed back by getDisplayType; no
     * method here behaves differently for CREDENTIALS.
     */
    CREDENTIALS,
  }

  /**
   * 属性值的修改类型.
   */
  public enum ModifyType {
    /**
     * 启动后，不可修改
     */
    IMMUTABLE,
    /**
     * 重启即可使修改后的属性生效
     */
    RESTART,
    /**
     * 属性值要在重启后生效，但会自动重启
     */
    AUTO_RESTART,
    /**
     * 热加载，即运行中直接修改，不需要重启
     */
    HOT
  }

  /**
   * The only identity a key has. equals, hashCode, compareTo, toString and the registry operations
   * in register and unregister all go through this string, so two keys with the same name are
   * interchangeable wherever keys are compared or kept in sets and maps.
   */
  private final String name;

  /**
   * Never null or empty once constructed, because the constructor substitutes "N/A".
   * Builder.toString shows the builder's raw value instead, which may still be null.
   */
  private final String description;

  /**
   * 是否是系统内置属性
   */
  private final boolean builtin;

  /**
   * 是否是隐藏属性。如果是隐藏属性，则不在配置信息展示中显示
   */
  private final boolean hidden;

  /**
   * Stored as the builder passes it, with no null check, so it is non-null only as long as
   * setDisplayType was never called with null.
   */
  private final DisplayType displayType;

  /**
   * 属性修改的类型
   */
  private final ModifyType modifyType;

  /**
   * 属性的默认值(如果有)。
   */
  private final String defaultValue;

  /**
   * 构造函数
   *
   * @param name 属性名
   * @param description 属性描述，为空时使用"N/A"
   * @param defaultValue 默认值
   * @param isHidden 是否是隐藏属性
   * @param displayType 显示类型
   * @param isBuiltIn 是否是内置属性
   * @param modifyType 修改类型
   */
  private Key(String name, String description, String defaultValue, boolean isHidden, DisplayType displayType,
      boolean isBuiltIn, ModifyType modifyType) {
    // The name is checked before any other field is set because compareTo dereferences it directly
    // and every identity method depends on it. A builder whose name was left or set to null
    // therefore fails here, at construction, and not later when the key is compared or registered.
    this.name = Preconditions.checkNotNull(name, "name");
    // Example: a builder with no setDescription call passes null, and setDescription("") passes an
    // empty string. Both end up as "N/A", so getDescription can be printed or compared without a
    // null check.
    this.description = Strings.isNullOrEmpty(description) ? "N/A" : description;
    this.hidden = isHidden;
    this.displayType = displayType;
    this.builtin = isBuiltIn;
    this.modifyType = modifyType;
    // Left null when the builder never set a default, which is why getDefaultValue is marked
    // @Nullable; callers must handle a missing default themselves.
    this.defaultValue = defaultValue;
  }

  /**
   * Answers whether a key with exactly this name is registered right now. A name listed in Name
   * that was never built into a Key is reported as invalid, and a key removed by unregister stops
   * being valid.
   */
  public static boolean isValid(String input) {
    return Keys.DEFAULT_KEYS_MAP.containsKey(input);
  }

  /**
   * 从输入字符串中获取一个键
   *
   * @param input 输入字符串
   * @return 返回对应的键
   */
  public static Optional<Key> fromString(String input) {
    // The map lookup yields null for an unknown name, and Optional.ofNullable turns that into an
    // empty Optional. A misspelt name therefore gives Optional.empty() rather than an exception or
    // a null.
    return Optional.ofNullable(Keys.DEFAULT_KEYS_MAP.get(input));
  }

  /**
   * 获取默认的所有属性
   *
   * @return 返回默认的所有属性
   */
  public static Collection<? extends Key> defaultKeys() {
    // Collects the registered keys into a set built from the map's values. Because the map is
    // keyed by name and keys are equal by name, each registered name appears once in the result.
    return Sets.newHashSet(Keys.DEFAULT_KEYS_MAP.values());
  }

  /**
   * Adds the key under its own name only if that name is still free, and reports the outcome as a
   * boolean instead of throwing. Builder.build relies on the false result to raise its
   * duplicate-name error.
   */
  @VisibleForTesting
  public static boolean register(Key key) {
    final String name = key.getName();
    // An existing entry is never replaced. Registering a second key named "polars.core.home"
    // returns false and leaves the first key, with its own description and default, in the map.
    if (Keys.DEFAULT_KEYS_MAP.containsKey(name)) {
      return false;
    } else {
      Keys.DEFAULT_KEYS_MAP.put(name, key);
      return true;
    }
  }

  /**
   * Removal is by name, not by instance. A different Key object with the same name, for example
   * one made with buildUnregistered, removes the registered key too. Afterwards isValid and
   * fromString no longer find the name, and it can be registered again.
   */
  @VisibleForTesting
  public static void unregister(Key key) {
    final String name = key.getName();
    Keys.DEFAULT_KEYS_MAP.remove(name);
  }

  @Override
  public boolean equals(Object o) {
    // Same-instance shortcut before the name comparison.
    if (this == o) {
      return true;
    }
    // instanceof is false for null, so equals(null) returns false here without reaching the field
    // access below.
    if (!(o instanceof Key)) {
      return false;
    }
    Key that = (Key) o;
    // Only names are compared. A key from buildUnregistered with another description, default or
    // flags still equals the registered key of the same name.
    return com.lorbenex.polars.report.common.base.Objects.equal(name, that.name);
  }

  @Override
  public int hashCode() {
    // Hashes the name only, matching equals, so keys stay consistent in the HashSet built by
    // defaultKeys and in any other hashed collection.
    return com.lorbenex.polars.report.common.base.Objects.hashCode(name);
  }

  @Override
  public String toString() {
    // Returns the bare property name, so string concatenation or logging of a key prints exactly
    // the text used for registry lookups.
    return name;
  }

  @Override
  public int compareTo(Key o) {
    // Orders keys by String.compareTo on their names, character by character. "polars.core.home"
    // sorts before "polars.core.node.id" because 'h' comes before 'n'. Equal names compare as 0,
    // which is consistent with equals. A null argument throws NullPointerException when o.name is
    // read.
    return name.compareTo(o.name);
  }

  public String getName() {
    return name;
  }


  public String getDescription() {
    return description;
  }

  /**
   * 获取属性值的默认值。如果未设置，则可能返回 null。
   */
  @Nullable
  public String getDefaultValue() {
    return defaultValue;
  }

  /**
   * Null if the builder was given setModifyType(null); isMutable treats that case as mutable.
   */
  public ModifyType getModifyType() {
    return modifyType;
  }

  /**
   * 是否可以修改属性值
   *
   * @return true/false
   */
  public boolean isMutable() {
    // Only IMMUTABLE counts as unmodifiable. RESTART, AUTO_RESTART and HOT all return true, even
    // though the first two take effect only after a restart. A key built with setModifyType(null)
    // also returns true, since null is not IMMUTABLE.
    return modifyType != ModifyType.IMMUTABLE;
  }

  /**
   * 是否是内置属性
   *
   * @return true/false
   */
  public boolean isBuiltIn() {
    return builtin;
  }

  /**
   * 是否是隐藏属性
   *
   * @return true/false
   */
  public boolean isHidden() {
    return hidden;
  }

  public com.lorbenex.polars.conf.Key.DisplayType getDisplayType() {
    return displayType;
  }

  /**
   * key的构建器，辅助key的定义
   */
  public static final class Builder {
    /**
     * Holds values until build or buildUnregistered passes them to the Key constructor. The
     * builder can be reused: each build call creates a separate Key from the fields as they stand
     * at that moment.
     */
    private String defaultValue;
    private String description;
    private String name;
    /**
     * Unless overridden, a key is built-in, visible, HOT-modifiable and of DEFAULT display type;
     * these initial values apply to every key whose builder leaves them alone.
     */
    private boolean builtin = true;
    private boolean hidden = false;
    /**
     * Because of this HOT default, a key built without setModifyType reports isMutable() as true.
     */
    private ModifyType modifyType = ModifyType.HOT;
    private com.lorbenex.polars.conf.Key.DisplayType mDisplayType = com.lorbenex.polars.conf.Key.DisplayType.DEFAULT;

    /**
     * The constructor's name is only a starting value. setName can replace it, and whatever name
     * the builder holds when build runs is the one checked, constructed and registered.
     */
    public Builder(String name) {
      this.name = name;
    }

    public com.lorbenex.polars.conf.Key.Builder setName(String name) {
      this.name = name;
      return this;
    }

    /**
     * No setter validates its argument; nulls are stored as given. The Key constructor replaces
     * only a null or empty description and checks only the name, so other nulls reach the built
     * key unchanged.
     */
    public com.lorbenex.polars.conf.Key.Builder setDefaultValue(String defaultValue) {
      this.defaultValue = defaultValue;
      return this;
    }

    public com.lorbenex.polars.conf.Key.Builder setDescription(String description) {
      this.description = description;
      return this;
    }

    public com.lorbenex.polars.conf.Key.Builder setIsBuiltIn(boolean isBuiltIn) {
      this.builtin = isBuiltIn;
      return this;
    }

    public com.lorbenex.polars.conf.Key.Builder setIsHidden(boolean isHidden) {
      this.hidden = isHidden;
      return this;
    }

    public com.lorbenex.polars.conf.Key.Builder setModifyType(ModifyType modifyType) {
      this.modifyType = modifyType;
      return this;
    }

    public com.lorbenex.polars.conf.Key.Builder setDisplayType(com.lorbenex.polars.conf.Key.DisplayType displayType) {
      this.mDisplayType = displayType;
      return this;
    }

    public com.lorbenex.polars.conf.Key build() {
      // Construction comes first, so a null name fails inside the constructor before the registry
      // is touched; only a successfully constructed key is then offered to register.
      com.lorbenex.polars.conf.Key key = buildUnregistered();
      // If register returns false because the name is taken, checkState raises an error whose
      // message quotes the name, and the new key is not returned. The key already registered stays
      // in place. Example: building "polars.core.home" twice makes the second build call fail.
      Preconditions.checkState(com.lorbenex.polars.conf.Key.register(key), "Cannot register existing key \"%s\"", name);
      return key;
    }

    /**
     * Produces a key that isValid, fromString and defaultKeys do not see, although it still equals
     * any registered key of the same name. It can be added later with Key.register.
     */
    public com.lorbenex.polars.conf.Key buildUnregistered() {
      return new com.lorbenex.polars.conf.Key(name, description, defaultValue, hidden, mDisplayType,
          builtin, modifyType);
    }

    @Override
    public String toString() {
      // Lists only defaultValue, description and name; the built-in and hidden flags, the modify
      // type and the display type are left out of this text.
      return com.lorbenex.polars.report.common.base.MoreObjects.toStringHelper(this)
          .add("defaultValue", defaultValue)
          .add("description", description)
          .add("name", name)
          .toString();
    }
  }

  /**
   * 定义一些通用属性标志位
   */
  @ThreadSafe
  public static final class CommonVariables {
    /**
     * Unlike the Name constants, these three strings sit under the polars.common.var prefix.
     */
    public static final String JVM_MEMORY_XMX =
        "polars.common.var.jvm.memory.xmx";
    public static final String JVM_AVAILABLE_PROCESSORS =
        "polars.common.var.jvm.processor.size";
    public static final String SYSTEM_STARTUP_TIMESTAMP =
        "polars.common.var.startup.timestamp";
  }

  /**
   * 所有功能模块属性Key维护
   */
  @ThreadSafe
  public static final class Name {
    /**
     * key-value对-存储模式
     */
    public static final String META_STORE_TYPE = "polars.core.meta.store.type";

    /**
     * The constants in Name are plain strings, not Key objects. A name listed here is found by
     * Key.fromString or accepted by isValid only after a Key with exactly this text has been built
     * and registered.
     */
    public static final String FINEDB_USE_PROPERTIES = "polars.core.meta.finedb.use.properties";

    public static final String FINEDB_PROPERTIES_PATH = "polars.core.meta.finedb.properties.path";

    /**
     * 匹配规则转换开关
     */
    public static final String MATCH_TRANSFORM_ENABLE = "polars.core.match.transform.enable";
    /**
     * 是否启用查询结果缓存
     */
    public static final String RESULT_CACHE_ENABLE = "polars.core.result.cache.enable";

    /**
     * 源头数据缓存相关配置, 是否开启源头缓存开关
     */
    public static final String CORE_DC_CACHE_TURN_ON = "polars.core.super.cache.dc.on";
    /**
     * 源头数据缓存, 缓存使用内存占内存空间实际使用的比率
     */
    public static final String CORE_DC_CACHE_PERCENT = "polars.core.super.cache.dc.percent";

    /**
     * Like CORE_DC_CACHE_TURN_ON, this switch sits under polars.core.super.cache and ends in .on
     * rather than the .enable used by many other switches, so configuration must use that exact
     * suffix.
     */
    public static final String CORE_VFS_CACHE_TURN_ON = "polars.core.super.cache.vfs.on";
    /**
     * 多线程执行join
     */
    public static final String CORE_MULTI_JOIN = "polars.core.multi.join";

    /**
     * 执行统计器文件存放位置
     */
    public static final String CORE_METRIC_PATH = "polars.core.operator.metric.folder";

    public static final String CORE_TASK_MEM_CAPACITY = "polars.core.task.mem.capacity";

    public static final String ENABLE_PRE_CALCULATOR = "polars.core.pre.calculator.enable";

    public static final String CORE_TASK_SAFE_PERCENT = "polars.core.task.safe.percent";

    /**
     * The key text here is polars.core.super.safe.percent. Lookups match this string, not the
     * constant's name.
     */
    public static final String CORE_SUPER_MEM_PERCENT = "polars.core.super.safe.percent";

    /* 日志记录相关配置 */
    public static final String CORE_JOURNAL_DIR = "polars.core.journal.path";
    /**
     * Both journal switches share the polars.core.journal prefix with CORE_JOURNAL_DIR, whose own
     * text ends in .path.
     */
    public static final String ENABLE_XDB_JOURNAL = "polars.core.journal.xdb.enable";
    public static final String ENABLE_PLAN_NODE_JOURNAL = "polars.core.journal.plan.enable";

    /* 并发线程池控制模式 */
    public static final String TASK_RUNNER_THREAD_POOL_MODEL = "polars.core.task.runner.thread.pool.model";

    /* 线程池控制大小 */
    public static final String HEAVY_CORE_SIZE = "polars.core.heavy.core.size";
    /**
     * The three pool-size keys follow the pattern polars.core.<kind>.core.size, with heavy, aurora
     * and light as the kinds.
     */
    public static final String AURORA_CORE_SIZE = "polars.core.aurora.core.size";
    public static final String LIGHT_CORE_SIZE = "polars.core.light.core.size";

    /**
     * 数据以数据块粒度进行存储和传递。此字段控制数据块的行数
     */
    public static final String CORE_BLOCK_ROW_SIZE = "polars.core.block.row.size";

    /* 优化器超时中止 */
    public static final String OPTIMIZE_TIMEOUT_STOP = "optimize.timeout.stop";

    /* 从节点计算线程数 */
    public static final String SLAVE_THREAD_SIZE = "polars.core.thread.size";

    /* cte递归深度 */
    public static final String CTE_MAX_DEPTH = "polars.core.cte.max.depth";
    /**
     * 统计器存储的文件名
     */
    public static final String CORE_OPERATOR_METRIC_FILE = "polars.core.operator.metric.file";

    /* standalone模式下存储磁盘的上层路径，可以配置多个路径，用逗号分隔 */
    public static final String CORE_AURORA_DISK_PATH_STANDALONE = "polars.core.aurora.disk.path.standalone";

    /**
     * Differs from CORE_AURORA_DISK_PATH_STANDALONE only by the missing .standalone suffix, so the
     * two keys are easy to confuse when configuring disk paths.
     */
    public static final String CORE_AURORA_DISK_PATH = "polars.core.aurora.disk.path";

    /* ARM环境加载模块（联机、离线等）*/
    public static final String CORE_ARM_MODULES_INSTALL = "polars.core.arm.modules.install";

    /* ETL关联的拆分模式 */
    public static final String CORE_ETL_JOIN_DIVIDE = "polars.core.etl.join.divide";

    /* 逻辑优化：重排join次序的开关*/
    public static final String CORE_REORDER_JOINS_ENABLED = "polars.core.reorder.joins.enabled";

    /* 逻辑优化：删除多余cross join的开关*/
    public static final String CORE_ELIMINATE_CROSS_JOIN_ENABLED = "polars.core.eliminate.cross.join.enabled";

    /**
     * 文本排序规则及字符文件路径
     */
    public static final String CORE_TEXT_SORT_RULE ="polars.core.text.sort.rule";
    /**
     * Pairs with CORE_TEXT_SORT_RULE. The path key adds .character.path after the shared
     * polars.core.text.sort prefix.
     */
    public static final String CORE_TEXT_SORT_PATH = "polars.core.text.sort.character.path";
    /**
     * Util Key
     */
    public static final String CORE_NODE_ID = "polars.core.node.id";

    public static final String CORE_CONF_DIR = "polars.core.conf.dir";

    public static final String CORE_TMP_DIR = "polars.core.tmp.dir";

    public static final String CORE_CONF_LOG_PATH = "polars.core.conf.log.path";

    public static final String CORE_HOME = "polars.core.home";

    public static final String FORMULA_PLUGINS = "polars.formula.plugins";

    public static final String FORMULA_TRANSLATOR = "polars.formula.translator";

    /* 公式解析相关配置 */
    public static final String FORMULA_SUPPORT_DOUBLE_EQUALS = "polars.formula.parser.support_double_equals";
    public static final String FORMULA_SUPPORT_DOLLAR_NUM_REF = "polars.formula.parser.support_dollar_num_ref";
    public static final String FORMULA_SUPPORT_COLUMN_NAME_REF = "polars.formula.parser.support_column_name_ref";
    public static final String FORMULA_SUPPORT_FUNCTION_AT = "polars.formula.parser.support_function_at";
    /**
     * Unlike its neighbours, this key is not under polars.formula.parser; its text is
     * polars.formula.week.first.day.
     */
    public static final String FORMULA_WEEK_FIRST_DAY = "polars.formula.week.first.day";
    public static final String FORMULA_SUPPORT_FUNCTION_POINT = "polars.formula.parser.support_function_point";
    /**
     * The text for this key ends in and_sign_definition; configuration must use that string, not
     * one derived from the constant's name.
     */
    public static final String FORMULA_DOLLAR_DEFINITION = "polars.formula.parser.and_sign_definition";

    /**
     * The only key in this class under the polars.experimental prefix.
     */
    public static final String EXPERIMENTAL_USING_UNSTABLE_RULES = "polars.experimental.using_unstable_rules";

    public static final String AGGREGATE_FUNCTION_LIMIT = "polars.aggregate.function.limit";

    /* spark相关配置 */
    public static final String SPARK_SUPPORTED = "polars.spark.supported";

    /** spark动态分配内存比例 */
    public static final String SPARK_MEMORY_RATIO = "polars.spark.memory.ratio";

    public static final String SPARK_LOCAL_THREAD_SIZE = "polars.spark.local.thread.size";

    public static final String POLARS_EXTEND_MODULE_CLASS = "polars.extends.modules.class";

    public static final String CORE_MAX_DIRECT_MEM = "polars.core.max.direct.mem";

    /**
     * 运行能分配的全局最大内存
     */
    public static final String CORE_DEFAULT_RES_MEM = "polars.core.default.res.mem";

    /* ubs相关参数 */
    public static final String CLUSTER_UBS_HOME = "polars.cluster.ubs.home";

    /** 数据字典存储缓存 */
    public static final String CORE_DICTIONARY_STORE_CACHE_SIZE ="polars.core.dictionary.store.cache.size";

    /** ubs的存储层级配置，例如lfu/m2lCache/m2Backend/nodeLeader/m2Backend。 */
    public static final String CLUSTER_UBS_TIERS = "polars.cluster.ubs.tiers";

    /* ubs 配置的vcs路径 */
    public static final String CLUSTER_UBS_VCS_PATH = "polars.cluster.ubs.local.vcs.path";

    /* 是否是ubs元数据库独享 */
    public static final String CLUSTER_UBS_META_STORE_EXCLUSIVE = "polars.cluster.ubs.meta.exclusive";
    /**
     * ubs相关参数, Meta存储相关配置文件路径
     */
    public static final String CLUSTER_UBS_META_STORE_PATH = "polars.cluster.ubs.meta.store";

    /**
     * ubs同步存储相关参数
     */
    public static final String SYNC_HOTSPOT_SIZE = "polars.ubs.store.sync.hotspot.size";
    /**
     * The sync keys use the polars.ubs.store.sync prefix, whereas the CLUSTER_UBS_ constants above
     * use polars.cluster.ubs.
     */
    public static final String SYNC_META_STORE_PATH = "polars.ubs.store.sync.meta.store.path";
    /**
     * The key text mixes dotted parts with the camel-case segment timeoutMs, so it has to be
     * written with exactly that casing.
     */
    public static final String SYNC_REFRESH_WORKER_CHECK_TIMEOUT_MS = "polars.ubs.store.sync.node.refresh.check.timeoutMs";
    public static final String SYNC_CHUNK_PARALLEL_SIZE = "polars.ubs.store.sync.chunk.parallel.size";
    public static final String SYNC_DISK_SWEEPER_TASK_PERIOD_MS = "polars.ubs.store.sync.disk.sweeper.period.ms";

    /* 集群角色相关参数 */
    public static final String CLUSTER_ROLE_TYPE = "polars.cluster.role.type";
    public static final String CLUSTER_ROLE_NAME = "polars.cluster.role.name";
    public static final String CLUSTER_ROLE_ID = "polars.cluster.role.id";
    /* 单次网络传输内最大包裹量 */
    public static final String CLUSTER_ROLE_HEARTBEAT_PACKAGE_LIMIT_COUNT = "polars.cluster.role.heartbeat.package.limit.count";
    /* worker 监控相关策略支持，见 MasterMonitorEnum */
    public static final String CLUSTER_MASTER_MONITOR_STRATEGY_NAME = "polars.cluster.master.monitor.strategy.name";
    /**
     * The monitor and worker heartbeat keys differ only in their monitor or worker segment under
     * polars.cluster.master.
     */
    public static final String CLUSTER_MASTER_MONITOR_HEARTBEAT_INTERVAL_MS = "polars.cluster.master.monitor.heartbeat.interval.ms";
    /* 从节点向主节点心跳的间隔 */
    public static final String CLUSTER_MASTER_WORKER_HEARTBEAT_INTERVAL_MS = "polars.cluster.master.worker.heartbeat.interval.ms";
    public static final String CLUSTER_MASTER_MONITOR_ACCEPTABLE_HEARTBEAT_PAUSE_MS = "polars.cluster.master.monitor.heartbeat.acceptable.pause.ms";
    /* 主节点允许的与从节点最大心跳间隔 */
    public static final String CLUSTER_MASTER_WORKER_ACCEPTABLE_HEARTBEAT_PAUSE_MS = "polars.cluster.master.worker.heartbeat.acceptable.pause.ms";
    public static final String CLUSTER_MONITOR_DETECT_WORKER_LIFE_INTERVAL_MS = "polars.cluster.monitor.detect.worker.life.interval.ms";

    /*启用独立线程池进行心跳扫描*/
    public static final String CLUSTER_HEARTBEAT_WATCHDOG = "polars.cluster.heartbeat.watchdog";
    /*心跳被忽略的允许的次数*/
    public static final String CLUSTER_HEARTBEAT_WATCHDOG_ALLOW_TIMEOUT = "polars.cluster.heartbeat.watchdog.allow.timeout";
    /*不响应心跳后的动作*/
    public static final String CLUSTER_HEARTBEAT_WATCHDOG_HANDLE = "polars.cluster.heartbeat.watchdog.handle";
    /*watchdog的日志路径*/
    public static final String CLUSTER_HEARTBEAT_WATCHDOG_LOG_HOME = "polars.cluster.heartbeat.watchdog.log.home";
    /*环境组件的标示*/
    public static final String CLUSTER_ROLE_COMPONENT = "polars.cluster.role.component";
    /*集群的自动故障检测功能自动关闭*/
    public static final String CLUSTER_MONITOR_AUTO_STOP = "polars.cluster.monitor.auto.stop";
    /* single master architecture*/
    public static final String CLUSTER_MASTER_NAME = "polars.cluster.single.master.name";
    /**
     * Together with CLUSTER_MASTER_NAME, these keys describe the single master under
     * polars.cluster.single.master: host type, host and port.
     */
    public static final String CLUSTER_MASTER_HOST_TYPE = "polars.cluster.single.master.host.type";
    public static final String CLUSTER_MASTER_HOST = "polars.cluster.single.master.host";
    public static final String CLUSTER_MASTER_PORT = "polars.cluster.single.master.port";

    /*S3 cluster mode params*/
    public static final String CLUSTER_UBS_S3_ENDPOINT = "polars.cluster.ubs.s3.endpoint";// s3 service endpoint
    /**
     * The access-key and secret-key constants are only names. Whether a property is hidden or
     * shown as CREDENTIALS comes from the Builder settings used when its Key is built, not from
     * anything in this string.
     */
    public static final String CLUSTER_UBS_S3_ACCESS_KEY = "polars.cluster.ubs.s3.accessKey"; // s3 accessKey
    public static final String CLUSTER_UBS_S3_SECRET_KEY = "polars.cluster.ubs.s3.secretKey"; // s3 secretKey
    public static final String CLUSTER_UBS_S3_BUCKET_NAME = "polars.cluster.ubs.s3.bucketName"; // s3 目录名称
    /**
     * Although named with the S3V2_ prefix, this key lives under polars.cluster.ubs.s3 next to the
     * S3 cluster keys, not under polars.ubs.store.s3v2 like the other S3V2_ constants.
     */
    public static final String S3V2_MAX_CONNECTIONS = "polars.cluster.ubs.s3.max.connections"; // s3 max connection number

    /* RPC 常用参数，可调整*/

    /* 入站元信息的最大大小 */
    public static final String CLUSTER_NODE_CONNECTION_INBOUND_METADATA_SIZE = "polars.cluster.connection.max.inbound.metadata.size";
    /* 入站消息的最大大小 */
    public static final String CLUSTER_NODE_CONNECTION_INBOUND_MESSAGE_SIZE = "polars.cluster.connection.max.inbound.message.size";
    /* 超时时间 */
    public static final String CLUSTER_NODE_CONNECTION_TIMEOUT_MS = "polars.cluster.connection.timeout";
    /* 是否开启零拷贝 */
    public static final String CLUSTER_NODE_CONNECTION_ZERO_COPY_ENABLE = "polars.cluster.connection.zero.copy.enable";
    /*是否打开背压的控制*/
    public static final String CLUSTER_NODE_CONNECTION_BACK_PRESSURE_CONTROL_ENABLE = "polars.cluster.connection.back.pressure.control.enable";
    /**
     * The last segment, module_factories, uses an underscore, unlike the dotted segments around
     * it.
     */
    public static final String CLUSTER_SERVER_NODE_STARTUP_MAIN_MODULE_FACTORIES = "polars.cluster.server.node.startup.main.module_factories";
    public static final String CLUSTER_UBS_NAS_DISK_PATH = "polars.cluster.ubs.nas.disk.path";
    public static final String CLUSTER_UBS_NAS_META_REGION = "polars.cluster.ubs.nas.meta.region";

    /* 环境规范接口，Role对外暴露的地址定义 */
    /* 启动的时候绑定的地址 */
    public static final String CLUSTER_ROLE_NET_HOST_TYPE = "polars.cluster.role.net.host.type";
    /**
     * With CLUSTER_ROLE_NET_HOST_TYPE above, these keys form the host type, host and port triple
     * under polars.cluster.role.net.
     */
    public static final String CLUSTER_ROLE_NET_HOST = "polars.cluster.role.net.host";
    public static final String CLUSTER_ROLE_NET_PORT = "polars.cluster.role.net.port";

    /* 绑定地址的限制ip */
    public static final String CLUSTER_ROLE_NET_BIND_IP = "polars.cluster.role.net.bind.ip";

    /* 以下是对外暴露的地址，主要是为了应对NAT等环境 */
    /* Client对外暴露的地址 */
    public static final String CLUSTER_ROLE_NET_EXPOSE_CLIENT_HOST_TYPE = "polars.cluster.role.net.expose.client.host.type";
    /**
     * The client, master and worker expose groups each have four keys: host type, host, meta port
     * and data port.
     */
    public static final String CLUSTER_ROLE_NET_EXPOSE_CLIENT_HOST = "polars.cluster.role.net.expose.client.host";
    public static final String CLUSTER_ROLE_NET_EXPOSE_CLIENT_META_PORT = "polars.cluster.role.net.expose.client.meta.port";
    public static final String CLUSTER_ROLE_NET_EXPOSE_CLIENT_DATA_PORT = "polars.cluster.role.net.expose.client.data.port";

    /* Master对外暴露的地址 */
    public static final String CLUSTER_ROLE_NET_EXPOSE_MASTER_HOST_TYPE = "polars.cluster.role.net.expose.master.host.type";
    public static final String CLUSTER_ROLE_NET_EXPOSE_MASTER_HOST = "polars.cluster.role.net.expose.master.host";
    public static final String CLUSTER_ROLE_NET_EXPOSE_MASTER_META_PORT = "polars.cluster.role.net.expose.master.meta.port";
    public static final String CLUSTER_ROLE_NET_EXPOSE_MASTER_DATA_PORT = "polars.cluster.role.net.expose.master.data.port";

    /* Worker对外暴露的地址 */
    public static final String CLUSTER_ROLE_NET_EXPOSE_WORKER_HOST_TYPE = "polars.cluster.role.net.expose.worker.host.type";
    public static final String CLUSTER_ROLE_NET_EXPOSE_WORKER_HOST = "polars.cluster.role.net.expose.worker.host";
    public static final String CLUSTER_ROLE_NET_EXPOSE_WORKER_META_PORT = "polars.cluster.role.net.expose.worker.meta.port";
    public static final String CLUSTER_ROLE_NET_EXPOSE_WORKER_DATA_PORT = "polars.cluster.role.net.expose.worker.data.port";

    /* 心跳监控对外暴露的地址 */
    public static final String CLUSTER_ROLE_NET_EXPOSE_MONITOR_HOST_TYPE = "polars.cluster.role.net.expose.monitor.host.type";
    /**
     * The monitor expose group has host type, host and meta port only; there is no data-port key
     * for it.
     */
    public static final String CLUSTER_ROLE_NET_EXPOSE_MONITOR_HOST = "polars.cluster.role.net.expose.monitor.host";
    public static final String CLUSTER_ROLE_NET_EXPOSE_MONITOR_META_PORT = "polars.cluster.role.net.expose.monitor.meta.port";


    /**
     * 是否使用源头关联缓存
     */
    public static final String USE_RELATED_VALUE_CACHE ="polars.spider.use.related.value.cache";


    /**
     * 公式,辅助公式查重
     */
    public static final String FORMULA_DUPLICATED_CHECK = "polars.formula.duplicated.check";

    /**
     * 公式中分割node的阀值
     */
    public static final String FORMULA_SPLIT_EXPRESSION_NODE_THRESHOLD = "polars.formula.expression.split.node.threshold";

    /**
     *
     * 调度模式
     */
    public static final String TASK_SCHEDULE_MODEL ="polars.task.schedule.model";

    /**
     * zipkin分析
     */
    public static final String ENABLE_ZIPKIN_TRACE ="polars.trace.zipkin.enable";
    /* 配置zipkin的跟踪模式 */
    public static final String ZIPKIN_TRACE_MODEL = "polars.trace.zipkin.model";
    /* 需要跟踪的方法最短执行时长 */
    public static final String ZIPKIN_TRACE_SPAN_TIME_THRESHOLD = "polars.trace.zipkin.span.time.threshold";
    /* 跟踪报告地址 */
    public static final String ZIPKIN_REPORT_ADDRESS = "polars.trace.zipkin.report.address";

    /**
     *
     * 是否启动任务持久化上下文到数据库
     */
    public static final String ENABLE_TASK_PERSIST_IN_DATABASE ="polars.task.persist.database.enable";


    /**
     *
     * 任务持久化上下文数据库连接信息
     */
    public static final String TASK_PERSIST_DATABASE_URL ="polars.task.persist.database.url";
    public static final String TASK_PERSIST_DATABASE_USER ="polars.task.persist.database.user";
    /**
     * As with the S3 keys, this is only the property name for the task-persistence database
     * password; the value itself is never held in this class.
     */
    public static final String TASK_PERSIST_DATABASE_PASSWORD ="polars.task.persist.database.password";
    public static final String TASK_PERSIST_DATABASE_TABLE_NAME ="polars.task.persist.database.table.name";


    /**
     * 是否打印内存使用情况
     */
    public static final String USE_SPACE_INFO_PRINTER ="polars.core.space.info.printer.enable";


    /**
     * 任务内存大于某值时，才让其进行swap操作
     */
    public static final String TERMINATE_TASK_IN_MEMORY_SIZE ="polars.task.terminate.memory.size";

    /**
     * 异步任务提交的最大等待时间
     */
    public static final String TASK_ASYNC_EXECUTE_WAIT_MAX_TIME_MS = "polars.task.async.execute.max.waittime.ms";


    /**
     * 任务调度的最大等待队列
     */
    public static final String TASK_SCHEDULE_MAX_WAIT_SIZE ="polars.task.schedule.max.wait.size";


    /**
     * 任务的最大并行执行数量
     */
    public static final String TASK_PARALLEL_EXECUTE_MAX_SIZE = "polars.task.parallel.execute.max.size";

    /**
     * Differs from TASK_PARALLEL_EXECUTE_MAX_SIZE only by the extra spark segment after polars.
     */
    public static final String SPARK_TASK_PARALLEL_EXECUTE_MAX_SIZE = "polars.spark.task.parallel.execute.max.size";

    /**
     * 任务状态监控步长,配置多长时间刷新要退出的任务
     */
    public static final String TASK_STATUS_CHECK_STEP = "polars.task.status.check.step";

    /**
     * 任务消费者的最大线程数量
     */
    public static final String TASK_CONSUMER_SIZE = "polars.task.consumer.size";

    /**
     * 是否使用RocksDB
     */
    public static final String USE_ROCKS_DB = "polars.core.use.rocksdb";

    public static final String ROCKS_DB_LOG_LEVEL = "polars.core.rocksdb.log.level";


    /**
     * CacheSet 相关参数
     */
    public static final String CORE_SYSTEM_RESERVE_MEMORY_RADIO = "polars.core.memory.system.reserve.size.radio";
    /**
     * Both CacheSet keys share the polars.core.memory.system prefix.
     */
    public static final String CORE_SYSTEM_MAX_MEMORY_SIZE = "polars.core.memory.system.max.size";

    /**
     *
     * 交叉拼接 块数量阀值
     *
     */
    public static final String CROSS_JOIN_AUTO_MERGE_THRESHOLD ="polars.cross.join.auto.merge.threshold";

    public static final String OUTPUT_REORGANIZE_BLOCK_MAX_MEMORY = "polars.output.reorganize.block.max.memory";

    // 是否允许在MonitorService检测到Worker down的情况下，在kill worker前触发dump操作
    public static final String ENABLE_MONITOR_GEN_WORKER_DUMP_WHEN_KILL = "polars.core.monitor.gen.worker.dump.enable";

    // Worker的dump文件存放路径
    public static final String MONITOR_GEN_WORKER_DUMP_PATH = "polars.core.monitor.gen.worker.dump.path";

    // MonitorService在dump后等待让子进程完成操作的一段时间
    public static final String MONITOR_GEN_WORKER_DUMP_WAIT_TIME_MS = "polars.core.monitor.gen.worker.dump.wait.time.ms";

    // 汇报内存使用情况的相关参数
    public static final String MEM_SYNC_REPORT = "polars.mem.sync.report";

    /**
     * PlanNode优化超时时间
     */
    public static final String PLANNODE_OPTIMIZER_TIME_OUT = "polars.plannode.optimizer.timeout";

    /*
        RelationNode深度限制
     */
    public static final String RELATIONNODE_DEPTH_LIMIT = "polars.relationnode.depth.limit";

    /*
        数据源数量限制
     */
    public static final String SPIDER_SOURCE_LIMIT = "polars.spider.source.limit";

    /* 自定义日志 */
    public static final String POLARS_LOG_TEMPLATE_NAME = "polars.log.template.name";
    /**
     * The template name and pattern keys share polars.log.template, while POLARS_LOG_PATH sits
     * directly under polars.log.
     */
    public static final String POLARS_LOG_TEMPLATE_PATTERN = "polars.log.template.pattern";
    public static final String POLARS_LOG_PATH = "polars.log.path";

    /*  是否使用预计算字典 */
    public static final String POLARS_USE_SPIDER_DIC= "polars.use.spider.dic";

    /*  是否使用预计算表字典 */
    public static final String POLARS_USE_SPIDER_TABLE_DIC= "polars.use.spider.table.dic";

    public static final String POLARS_IFS_PARA_LIMIT = "polars.ifs.para.limit";

    /*  是否使用聚合预算 */
    public static final String POLARS_USE_SPIDER_AGG= "polars.use.spider.agg";

    /* worker类型 */
    public static final String WORKER_FUNCTION_TYPE = "polars.worker.function.type";

    /*  检测网络状态的间隔 */
    public static final String NET_STATUS_CHECK_PERIOD_MS = "polars.core.net.status.check.period.ms";
    /*  汇报网络状态的间隔 */
    public static final String NET_STATUS_REPORT_HEARTBEAT_INTERVAL_MS = "polars.core.net.status.report.heartbeat.interval.ms";
    /*  超过这个时间单台机器没有汇报网络状态将断开连接 */
    public static final String NET_STATUS_CHECK_HEARTBEAT_LIMIT_MS = "polars.core.net.status.check.heartbeat.limit.ms";
    /*  kill worker时的等待时间 */
    public static final String MONITOR_KILL_WORKER_WAIT_TIME_MS = "polars.core.monitor.kill.worker.wait.time.ms";

    /* MPP模式开关 */
    public static final String POLARS_MPP_MODULE_ENABLE = "polars.mpp.module.enable";

    /* 是否启用多节点执行 */
    public static final String POLARS_MULTI_NODE_EXECUTE = "polars.multi.node.execute";

    /* 是否启动Native组件 */
    public static final String POLARS_NATIVE_SUPPORTED = "polars.native.supported";

    /** Native 服务，内部、外部 */
    public static final String POLARS_NATIVE_SERVICE_MODE = "polars.native.service.mode";

    /** 如果是要暴露native的服务，需要配置要暴露的地址端口 */
    public static final String POLARS_NATIVE_HOST = "polars.native.host";
    /**
     * Pairs with POLARS_NATIVE_HOST to give the address under polars.native.
     */
    public static final String POLARS_NATIVE_PORT = "polars.native.port";

    /** Native的配置文件 */
    public static final String POLARS_NATIVE_CONFIG_FILE = "polars.native.config.file";

    /** Native日志路径 */
    public static final String POLARS_NATIVE_LOG_FILE = "polars.native.log.file";

    /** Native日志级别 */
    public static final String POLARS_NATIVE_LOG_LEVEL = "polars.native.log.level";

    /** 是否强制开启Native的codegen后端 */
    public static final String POLARS_NATIVE_CODEGEN_BACKEND_FORCE_ENABLE = "polars.native.codegen.backend.force.enable";

    /* 是否启动Native的JVM模块 */
    public static final String POLARS_NATIVE_JVM_ENABLE = "polars.native.jvm.enable";

    /* Native的JVM模块依赖库的相对路径，这里主要是libjvm.so的相对路径 */
    public static final String POLARS_NATIVE_JVM_LIB_PATH = "polars.native.jvm.lib.path";

    /* Native Jvm相关参数 */
    public static final String POLARS_NATIVE_JVM_OPTIONS = "polars.native.jvm.options";

    /* Native使用的内存上限 */
    public static final String POLARS_NATIVE_MEMORY_LIMIT = "polars.native.memory.limit";

    /* 是否打开Native的queryProfile统计信息 */
    public static final String POLARS_NATIVE_QUERY_PROFILE_ENABLED = "polars.native.query.profile.enabled";

    /* Native查询pipeline是否并行 */
    public static final String POLARS_NATIVE_QUERY_PIPELINE_ENABLE_PARALLEL = "polars.native.query.pipeline.enable.parallel";

    /**
     *
     * 湖存储写入的的内存大小
     */
    public static final String POLARS_LAKE_WRITER_MEMORY_SIZE = "polars.pdl.catalog.appender.memory.size";

    /**
     *
     * 湖存储写入的的内存占比
     */
    public static final String LAKE_WRITER_MEMORY_RATIO = "polars.pdl.catalog.writer.memory.ratio";

    // 最大堆内存的多少可以用于湖写入时block分组队列
    public static final String LAKE_WRITE_BLOCK_QUEUE_MEMORY_RATIO = "polars.pdl.catalog.write.data.queue.memory.ratio";

    /**
     * 多少个单元格汇报一次内存
     */
    public static final String LAKE_WRITE_MEMORY_REPORT_CELL_NUMBER_INTERVAL = "polars.lake.write.memory.report.cell.number.interval";

    /* prometheus 输出指标开关 */
    public static final String PROMETHEUS_EXPORTER_ENABLE = "polars.exporter.prometheus.enable";

    /* prometheus 服务输出类型, http 或 udp*/
    public static final String PROMETHEUS_EXPORTER_TYPE = "polars.exporter.prometheus.type";

    /* prometheus 服务输出端口*/
    public static final String PROMETHEUS_EXPORTER_PORT = "polars.exporter.prometheus.port";

    /* gRPC Keepalive参数*/
    public static final String GRPC_SERVER_KEEP_ALIVE_TIME_SECOND = "polars.grpc.server.keepalive.time.second";
    /**
     * The keepalive keys differ only in their time or timeout segment before .second.
     */
    public static final String GRPC_SERVER_KEEP_ALIVE_TIMEOUT_SECOND = "polars.grpc.server.keepalive.timeout.second";

    /**
     * 单个任务执行的最大时间限制
     */
    public static final String TASK_WATCHDOG_TIMEOUT_SECOND = "polars.task.watchdog.timeout.second";

    /**
     * 是否使用TopN排序
     */
    public static final String USE_TOPN_SORT = "polars.use.topn.sort";

    /**
     * TopN排序的上限
     */
    public static final String TOPN_SORT_LIMIT = "polars.topn.sort.limit";

    /* S3V2 */
    public static final String S3V2_OBJECT_MAX_PART_INDEX = "polars.ubs.store.s3v2.obj.part.max";
    /**
     * The S3V2 store keys share the prefix polars.ubs.store.s3v2. The strings for
     * S3V2_META_CACHE_TTL_MS and S3V2_GC_PERIOD_MS end at ttl and period, with no unit segment.
     */
    public static final String S3V2_OBJECT_DEFAULT_PART_SIZE = "polars.ubs.store.s3v2.obj.part.size";
    public static final String S3V2_META_CACHE_WEIGHT = "polars.ubs.store.s3v2.meta.cache.weight";
    public static final String S3V2_META_CACHE_TTL_MS = "polars.ubs.store.s3v2.meta.cache.ttl";
    public static final String S3V2_GC_PERIOD_MS = "polars.ubs.store.s3v2.gc.period";
    public static final String S3V2_LOCAL_HOME = "polars.ubs.store.s3v2.local.home";
    public static final String S3V2_DATA_CACHE_PERCENT = "polars.ubs.store.s3v2.data.cache.percent";
    /**
     * The key text for this constant ends in data.cache.usage.
     */
    public static final String S3V2_DATA_CACHE_MODE = "polars.ubs.store.s3v2.data.cache.usage";
    public static final String S3V2_OPEN_ANONYMOUS = "polars.ubs.store.s3v2.open.anonymous";
    public static final String S3V2_OUTPUT_STREAM_STRATEGY = "polars.ubs.store.s3v2.outputstream.strategy";
    public static final String S3V2_INPUT_STREAM_STRATEGY = "polars.ubs.store.s3v2.inputstream.strategy";
    public static final String S3V2_INPUT_PARTREAD_ROW_THRESHOLD = "polars.ubs.store.s3v2.input.partread.row.threshold";
    /**
     * The last part of this key text is size.expression, following the input.preread segment.
     */
    public static final String S3V2_INPUT_PREREAD_SIZE_EXPRESSION = "polars.ubs.store.s3v2.input.preread.size.expression";

    /**
     * 表达式转换成代码时，代码行数的上界，用于切分代码块。
     **/
    public static final String EXPRESSION_NUMBER_LIMIT = "polars.expression.number.limit";

    /**
     * CalculatorCodeCompiler中，需要对一些特殊情况进行处理
     **/
    public static final String SUPPORT_SPECIAL_FOR_SPLIT_BLOCK_CALCULATOR_COMPILER = "polars.calculator.compiler.splitblock.support.special";

    /**
     * 常数折叠的上限
     */
    public static final String CONSTANT_FOLDING_LIMIT = "polars.constant.folding.limit";

    public static final String SUPPORT_SORT_MERGE_JOIN = "polars.join.support.sort.merge.join";

    /**
     * 配置启动时调用的自定义startBean类
     */
    public static final String WORKER_CONFIG_IMPORT_CODE_CLASS = "polars.cluster.worker.config.import.class";

    // 分组排序limit row阈值
    public static final String GROUP_SORT_LIMIT_ROW_LIMIT = "polars.group.sort.limit.row.limit";


    // Spark 配置参数
    public static final String SPARK_SQL_VARIABLE_SUBSTITUTE = "polars.spark.sql.variable.substitute";

    /**
     * The Spark event-log keys keep camel-case segments such as eventLog and maxFileSize inside
     * the key text, so casing must match exactly.
     */
    public static final String SPARK_EVENTLOG_COMPRESS = "polars.spark.eventLog.compress";

    public static final String SPARK_EVENT_LOG_PATH = "polars.spark.eventLog.dir";

    public static final String SPARK_EVENTLOG_ROLLING_MAXFILESIZE = "polars.spark.eventLog.rolling.maxFileSize";

    public static final String SPARK_EVENTLOG_ROLLING_ENABLED = "polars.spark.eventLog.rolling.enabled";

    public static final String SPARK_EVENTLOG_ENABLED = "polars.spark.eventLog.enabled";

    public static final String SPARK_CLEAR_TEMP_WHEN_START = "polars.spark.clear.temp.when.start";

    // Spark Join n to n 中断相关参数
    public static final String SPARK_SQL_JOIN_N2N_INTERRUPT_ENABLED = "polars.spark.sql.join.n2n.interrupt.enabled";
    /**
     * The three join interrupt keys share polars.spark.sql.join.n2n.interrupt, ending in enabled,
     * baseRow and factor.
     */
    public static final String SPARK_SQL_JOIN_N2N_INTERRUPT_BASEROW = "polars.spark.sql.join.n2n.interrupt.baseRow";
    public static final String SPARK_SQL_JOIN_N2N_INTERRUPT_FACTOR = "polars.spark.sql.join.n2n.interrupt.factor";

    public static final String SPARK_SQL_RETAIN_GROUP_COLUMNS = "polars.spark.sql.retainGroupColumns";

    /**
     * Like other Spark keys, this text keeps the camel-case segment advisoryPartitionSizeInBytes.
     */
    public static final String SPARK_SQL_ADAPTIVE_ADVISORY_PARTITION_SIZE_INBYTES = "polars.spark.sql.adaptive.advisoryPartitionSizeInBytes";

    public static final String SPARK_EXECUTOR_KILL_ON_FATAL_ERROR_DEPTH = "polars.spark.executor.killOnFatalError.depth";

    public static final String SPARK_SQL_SHUFFLE_PARTITIONS = "polars.spark.sql.shuffle.partitions";

    /**
     * The last part keeps the camel-case segments broadcastExchange and maxThreadThreshold.
     */
    public static final String SPARK_SQL_BROADCASTEXCHANGE_MAXTHREADTHRESHOLD = "polars.spark.sql.broadcastExchange.maxThreadThreshold";

    /**
     * SQL解析开关, 解析时是否区分大小写
     */
    public static final String SQL_CASE_SENSITIVE = "polars.sql.case.sensitive";

    /**
     * SQL解析时, identifier的Quoting
     */
    public static final String SQL_PARSER_QUOTING = "polars.sql.parser.quoting";

    /* 聚合相关配置 */
    public static final String AGGREGATE_GROUPING_SET_LIMIT = "polars.aggregate.grouping_set.limit";
    /**
     * Together with AGGREGATE_GROUPING_SET_LIMIT, these keys form the polars.aggregate group.
     */
    public static final String AGGREGATE_STRING_APPEND_MAXSIZE = "polars.aggregate.string.append.maxsize";
    public static final String AGGREGATE_DEFAULT_IGNORENULLS = "polars.aggregate.default.ignorenulls";

    public static final String WINDOW_TO_WINDOWBI_ENABLE = "polars.window.to.windowbi.enable";
    
    /**
    * 公式解析时，support dollar brace ref
    */
    public static final String FORMULA_SUPPORT_DOLLAR_BRACES_REF = "polars.formula.parser.support_dollar_braces_ref";

   /**
    * 磁盘空间监控的限制，单位GB
    */
   public static final String ENV_DISK_SPACE_MONITOR_LIMIT_GB="polars.env.disk.monitor.space.limit_GB";

    // 配置中心客户端配置

    /**
     * 配置中心服务器 hostname
     *
     */
    public static final String CORE_CONF_CENTER_HOSTNAME = "polars.core.conf.center.hostname";

    /**
     * 配置中心服务器 port
     */
    public static final String CORE_CONF_CENTER_PORT = "polars.core.conf.center.port";

    /**
     * 配置中心服务器是否开放在Master上
     */
    public static final String CORE_CONF_CENTER_IN_MASTER = "polars.core.conf.center.in_master";

    /**
     * 配置中心扩展消费者
     */
    public static final String CORE_CONF_CENTER_EXTEND_CONSUMER = "polars.core.conf.center.extend.consumer";

    /**
     * 配置自动同步的开关
     */
    public static final String CORE_CONF_AUTO_SYNC_TOGGLE = "polars.core.conf.auto.sync.toggle";


    /**
     * 配置自动同步需要的同步分组名称
     */
    public static final String CORE_CONF_AUTO_SYNC_GROUP = "polars.core.conf.auto.sync.group";


    /**
     * 配置自动同步需要的Node名称
     */
    public static final String CORE_CONF_AUTO_SYNC_NODE = "polars.core.conf.auto.sync.node";

    /**
     * 分析模块的超时时间
     */
    public static final String ANALYZE_TIMEOUT = "polars.analyze.timeout";

    /**
     * fdb迭代器单次扫描的数量上限
     */
    public static final String FDB_ITERATOR_PER_SCAN_LIMIT = "polars.fdb.iterator.per.scan.limit";

    /**
     * Sits under polars.spark although it is declared among general keys.
     */
    public static final String POLARS_SPARK_CHAR_LIMIT = "polars.spark.char.limit";
    
    /**
    * 窗口排序前置算子，决定排序字段值相同情况下，所属分块对应的顺序是否需要保持相对不变
    */
    public static final String WINDOW_SORT_STABLE = "polars.window.sort.stable";
    /**
     * 特制列切除模式开关
     */
    public static String LIMIT_COlUMN_CUT = "polars.limit.column.cut";

    /**
     * txn事务超时时间
     */
    public static String TXN_TIMEOUT_MINUTE = "polars.txn.timeout.minute";

    /**
     * 统计信息的输出格式
     */
    public static String METRIC_FORMAT = "polars.metric.format";

    // 配置是否使用新编译策略
    public static String LAMBDA_OPTIMIZER="polars.lambda.optimizer";

    /**
     * 配置规则执行过程打印结果
     */
    public static String RULE_TRANSFORM_PRINT = "polars.rule.transform.print";

    // SystemExit调试功能的开关
    public static String ENABLE_DEBUG_SYS_EXIT = "polars.system.exit.debug.enable";

    /**
     * These four keys share the prefix polars.env.server.plugin.master.expired.worker.
     */
    public static String SERVER_PLUGIN_MASTER_EXPIRED_WORKER_TURN_ON = "polars.env.server.plugin.master.expired.worker.on";
    public static String SERVER_PLUGIN_MASTER_EXPIRED_WORKER_PATH = "polars.env.server.plugin.master.expired.worker.path";
    /**
     * The key text ends in fresh.interval.ms, with no segment for the word current in the
     * constant's name.
     */
    public static String SERVER_PLUGIN_MASTER_EXPIRED_WORKER_FRESH_CURRENT_INTERVAL_MS = "polars.env.server.plugin.master.expired.worker.fresh.interval.ms";
    public static String SERVER_PLUGIN_MASTER_EXPIRED_WORKER_ERROR_LEVEL = "polars.env.server.plugin.master.expired.worker.error.level";
  }
}
