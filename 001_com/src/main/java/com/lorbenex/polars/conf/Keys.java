/*
 * Declares the engine's configuration keys as static Key constants, each built through Key.Builder
 * from a dotted name string plus, where given, a default value, a description and sometimes a
 * modify type of IMMUTABLE or RESTART. Every default passed here is text: numbers and booleans go
 * through String.valueOf or are written as literals. Some defaults are templates that embed
 * another key's name inside ${...}, or backtick-quoted arithmetic over a processor-count variable.
 * Those templates name other keys by literal string rather than by field, so renaming a key string
 * means finding every template that mentions it. Static initializers run in textual order, so the
 * map field declared first already exists when each key is built.
 */
package com.lorbenex.polars.conf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holder of every key constant; it has no instance state, and callers refer to the static fields
 * directly, for example Keys.CORE_HOME.
 */
public class Keys {
	/**
	 * Concurrent map from String to Key, visible to subclasses and the package; like any
	 * ConcurrentHashMap it rejects null keys and null values, and it is initialized before any Key
	 * field below because it is declared first.
	 */
	protected final static Map<String, Key> DEFAULT_KEYS_MAP = new ConcurrentHashMap<>();
	/**
	 * 默认资源空间内存大小
	 */
	public static final Key CORE_DEFAULT_RES_MEM = new Key.Builder("polars.core.default.res.mem")
			.setDefaultValue("0")
			.setDescription("默认资源空间内存大小")
			.build();

	/**
	 * polars当前使用的home
	 */
	public static final Key CORE_HOME = new Key.Builder("polars.core.home")
			.setDefaultValue("/usr/local/polars")
			.setDescription("Polars的根路径")
			.setModifyType(Key.ModifyType.IMMUTABLE)
			.build();

	/**
	 * conf的路径
	 */
	public static final Key CORE_CONF_DIR = new Key.Builder("polars.core.conf.dir")
			.setDefaultValue(String.format("${%s}/conf", "polars.core.home"))
			.setDescription("配置文件存放路径")
			.build();

	/**
	 * polars的缓存目录
	 */
	public static final Key CORE_TMP_DIR = new Key.Builder("polars.core.tmp.dir")
			.setDefaultValue(String.format("${%s}/tmp", "polars.core.home"))
			.setDescription("临时文件存放路径")
			.build();

	/**
	 * polars的日志缓存目录
	 */
	public static final Key CORE_JOURNAL_DIR = new Key.Builder("polars.core.journal.path")
			.setDefaultValue(String.format("${%s}/journal", "polars.core.home"))
			.setModifyType(Key.ModifyType.RESTART)
			.setDescription("系统日志文件存放路径")
			.build();

	/**
	 * 是否开启xdb的journal
	 */
	public static final Key ENABLE_XDB_JOURNAL = new Key.Builder("polars.core.journal.xdb.enable")
			.setModifyType(Key.ModifyType.RESTART)
			.setDefaultValue("false")
			.setDescription("开启xdb系统日志,默认关闭")
			.build();

	/**
	 * 是否开启planNode的journal
	 */
	public static final Key ENABLE_PLAN_NODE_JOURNAL = new Key.Builder("polars.core.journal.plan.enable")
			.setModifyType(Key.ModifyType.RESTART)
			.setDefaultValue("false")
			.setDescription("开启planNode系统日志,默认关闭")
			.build();

	/**
	 * 日志配置文件路径
	 */
	public static final Key CORE_CONF_LOG_PATH = new Key.Builder("polars.core.conf.log.path")
			.setDefaultValue(String.format("${%s}/polars_log.xml", "polars.core.conf.dir"))
			.setDescription("日志配置文件的路径")
			.build();

	/**
	 * 单个任务可用内存的容量
	 */
	public static final Key CORE_TASK_MEM_CAPACITY = new Key.Builder("polars.core.task.mem.capacity")
			.setDefaultValue(String.valueOf(2L * 1024 * 1024 * 1024))
			.setDescription("单个任务可用内存的容量")
			.build();

	/**
	 * The default is the literal "true", which is the same text String.valueOf(true) produces for
	 * the keys that use that form.
	 */
	public static final Key ENABLE_PRE_CALCULATOR = new Key.Builder("polars.core.pre.calculator.enable")
			.setDefaultValue("true")
			.setDescription("是否开启PreCalculator")
			.build();

	/**
	 * 任务内存安全空间百分比
	 */
	public static final Key CORE_TASK_SAFE_PERCENT = new Key.Builder("polars.core.task.safe.percent")
			.setDefaultValue(String.valueOf(1.4))
			.setDescription("内存空闲情况单个任务下可用最大内存的与内存容量的比值。此值得到的内存大小是在内存域处于安全情况（比较空闲）任务内存可以超量使用的上限")
			.build();

	/**
	 * The field name says MEM but the key string says safe.percent, so search by the string when
	 * tracing uses. With a 10 GiB domain, 0.6 puts the line at 6 GiB. By the description, below
	 * that line a task may grow past its capacity up to CORE_TASK_SAFE_PERCENT times it: with the
	 * defaults, 1.4 × 2147483648 is about 3006477107 bytes.
	 */
	public static final Key CORE_SUPER_MEM_PERCENT = new Key.Builder("polars.core.super.safe.percent")
			.setDefaultValue(String.valueOf(0.6))
			.setDescription("内存域最大的安全内存与域内存容量的比值，小于该值说明内存安全可进行任务内存超量使用，反之则不行")
			.build();

	/**
	 * 是否开启column的cache
	 */
	public static final Key CORE_DC_CACHE_TURN_ON = new Key.Builder("polars.core.super.cache.dc.on")
			.setDefaultValue(String.valueOf(true))
			.setDescription("是否开启column数据的cache")
			.build();

	/**
	 * column的cache可占用总堆内内存的比，如0.25，表示占堆内最大内存的四分之一用来做cache
	 */
	public static final Key CORE_DC_CACHE_PERCENT = new Key.Builder("polars.core.super.cache.dc.percent")
			.setDefaultValue(String.valueOf(0.25))
			.setDescription("column数据cache占总内存的比例")
			.build();

	/**
	 * 是否开启storage的cache
	 */
	public static final Key CORE_VFS_CACHE_TURN_ON = new Key.Builder("polars.core.super.cache.vfs.on")
			.setDefaultValue(String.valueOf(false))
			.setDescription("是否开启storage的chunk数据块的cache")
			.build();

	/**
	 * 是否开启并发join
	 */
	public static final Key CORE_MULTI_JOIN = new Key.Builder("polars.core.multi.join")
			.setDefaultValue(String.valueOf(false))
			.setDescription("是否开启并发join")
			.build();

	/**
	 * common table expression能嵌套的层数上限
	 */
	public static final Key CTE_MAX_DEPTH = new Key.Builder("polars.core.cte.max.depth")
			.setDefaultValue(String.valueOf(10))
			.setDescription("common table expression能嵌套的层数上限")
			.build();

	/**
	 * aurora的磁盘位置是否独立
	 */
	public static final Key CORE_AURORA_DISK_PATH_STANDALONE = new Key.Builder("polars.core.aurora.disk.path.standalone")
			.setDefaultValue(String.valueOf(false))
			.setDescription("Aurora系统的磁盘位置是否独立。如果独立必须提供一个准确且存在的磁盘位置，否则继承db的位置")
			.setModifyType(Key.ModifyType.IMMUTABLE)
			.build();

	/**
	 * aurora的独立磁盘位置
	 */
	public static final Key CORE_AURORA_DISK_PATH = new Key.Builder("polars.core.aurora.disk.path")
			.setDefaultValue(String.format("${%s}/aurora", "polars.core.home"))
			.setDescription("Aurora系统的磁盘位置")
			.setModifyType(Key.ModifyType.IMMUTABLE)
			.build();

	/**
	 * The whole plugin list is one string, bracketed, comma-separated with no spaces, each entry a
	 * fully qualified name ending in ".class". Setting this key replaces that entire text, so
	 * keeping the two built-in plugins means listing them again. By the description, plugins given
	 * here override existing formulas of the same name.
	 */
	public static final Key FORMULA_PLUGINS = new Key.Builder("polars.formula.plugins")
			.setDefaultValue("[com.lorbenex.polars.formula.compiler.expression.function.PolarsBuiltinFunctionPlugin.class,com.lorbenex.polars.formula.compiler.expression.function.PolarsCallFunctionPlugin.class]")
			.setDescription("额外公式拓展，会覆盖掉已有同名公式")
			.build();

	/**
	 * Selects which function translator the formula layer uses; by the description, different
	 * businesses map to different translators, and "polars" is the default choice.
	 */
	public static final Key FORMULA_TRANSLATOR = new Key.Builder("polars.formula.translator")
			.setDefaultValue("polars")
			.setDescription("不同业务的公式实现走不同的FunctionTranslator")
			.build();

	/**
	 * Parser switch; when true, "==" is accepted in formulas as well as the other comparison
	 * forms.
	 */
	public static final Key FORMULA_SUPPORT_DOUBLE_EQUALS = new Key.Builder("polars.formula.parser.support_double_equals")
			.setDefaultValue(String.valueOf(true))
			.setDescription("是否支持 ==")
			.build();

	/**
	 * Parser switch for positional column references written as a dollar sign and a number, such
	 * as $1; on by default.
	 */
	public static final Key FORMULA_SUPPORT_DOLLAR_NUM_REF = new Key.Builder("polars.formula.parser.support_dollar_num_ref")
			.setDefaultValue(String.valueOf(true))
			.setDescription("是否支持 $1 列号索引")
			.build();

	/**
	 * Parser switch for column references by name inside ${...}, such as ${a}; on by default,
	 * alongside the positional form above.
	 */
	public static final Key FORMULA_SUPPORT_DOLLAR_BRACES_REF = new Key.Builder("polars.formula.parser.support_dollar_braces_ref")
			.setDefaultValue(String.valueOf(true))
			.setDescription("是否支持 ${a} 列名索引")
			.build();

	/**
	 * Only "sunday" or "monday" is described as valid; the default makes Monday the first day for
	 * week-based formula functions.
	 */
	public static final Key FORMULA_WEEK_FIRST_DAY = new Key.Builder("polars.formula.week.first.day")
			.setDefaultValue("monday")
			.setDescription("每周第一天的配置，仅支持sunday/monday，参数默认monday")
			.build();

	/**
	 * Parser switch for bare column names such as a without ${}; on by default.
	 */
	public static final Key FORMULA_SUPPORT_COLUMN_NAME_REF = new Key.Builder("polars.formula.parser.support_column_name_ref")
			.setDefaultValue(String.valueOf(true))
			.setDescription("是否支持 a 列名索引")
			.build();

	/**
	 * Parser switch for function names written with a leading @; off by default, unlike the four
	 * reference switches above.
	 */
	public static final Key FORMULA_SUPPORT_FUNCTION_AT = new Key.Builder("polars.formula.parser.support_function_at")
			.setDefaultValue(String.valueOf(false))
			.setDescription("是否支持@方法名")
			.build();

	/**
	 * Parser switch allowing a '.' inside function names; off by default.
	 */
	public static final Key FORMULA_SUPPORT_FUNCTION_POINT = new Key.Builder("polars.formula.parser.support_function_point")
			.setDefaultValue(String.valueOf(false))
			.setDescription("是否支持方法名包含'.'")
			.build();

	/**
	 * Chooses what the & operator means in formulas: "and" (logical) or "concat" (string join),
	 * with "and" as the default.
	 */
	public static final Key FORMULA_AND_SIGN_DEFINITION = new Key.Builder("polars.formula.parser.and_sign_definition")
			.setDefaultValue("and")
			.setDescription("&符号的含义, 可选项and/concat，默认and")
			.build();

	/**
	 * Defaults to case-sensitive SQL parsing; the value is the text "true" produced by
	 * String.valueOf.
	 */
	public static final Key SQL_CASE_SENSITIVE = new Key.Builder("polars.sql.case.sensitive")
			.setDefaultValue(String.valueOf(true))
			.setDescription("sql解析是否大小写敏感")
			.build();

	/**
	 * The SQL quoting character; the description allows only a backtick or a double quote, and the
	 * Java literal here holds a single backtick.
	 */
	public static final Key SQL_PARSER_QUOTING = new Key.Builder("polars.sql.parser.quoting")
			.setDefaultValue("`")
			.setDescription("sql解析的转义符，仅支持[`]、[\"]")
			.build();

	/**
	 * Upper bound on aggregate functions, stored as the text "500".
	 */
	public static final Key AGGREGATE_FUNCTION_LIMIT = new Key.Builder("polars.aggregate.function.limit")
			.setDefaultValue("500")
			.setDescription("汇总函数个数限制")
			.build();

	/**
	 * Upper bound on grouping set size, stored as the text "4096".
	 */
	public static final Key AGGREGATE_GROUPING_SET_LIMIT = new Key.Builder("polars.aggregate.grouping_set.limit")
			.setDefaultValue("4096")
			.setDescription("分组大小限制")
			.build();

	/**
	 * Applies to both aggregate and windowbi summary functions: when true, they skip nulls by
	 * default.
	 */
	public static final Key AGGREGATE_DEFAULT_IGNORENULLS = new Key.Builder("polars.aggregate.default.ignorenulls")
			.setDefaultValue(String.valueOf(true))
			.setDescription("aggregate和windowbi的汇总函数默认是否忽略null")
			.build();

	/**
	 * Gate for optimizer rules described as unstable; off by default, so those rules are only used
	 * when this is set to true.
	 */
	public static final Key EXPERIMENTAL_USING_UNSTABLE_RULES = new Key.Builder("polars.experimental.using_unstable_rules")
			.setDefaultValue(String.valueOf(false))
			.setDescription("是否使用不稳定的优化规则")
			.build();

	/**
	 * Turns on the rule that rewrites a standard window into windowBI; off by default.
	 */
	public static final Key WINDOW_TO_WINDOWBI_ENABLE = new Key.Builder("polars.window.to.windowbi.enable")
			.setDefaultValue(String.valueOf(false))
			.setDescription("采用将标准window转化为windowBI的优化规则")
			.build();

	/**
	 * Two models are described: "common" shares one pool sized by TASK_PARALLEL_EXECUTE_MAX_SIZE,
	 * while "strict" gives query, ETL and aurora work their own pools sized by LIGHT_CORE_SIZE,
	 * HEAVY_CORE_SIZE and AURORA_CORE_SIZE. Changing the model therefore changes which of those
	 * size keys matter.
	 */
	public static final Key TASK_RUNNER_THREAD_POOL_MODEL = new Key.Builder("polars.core.task.runner.thread.pool.model")
			.setDefaultValue("common")
			.setDescription("任务执行线程池模型，目前可选项common/strict\n" +
					"common: 所有任务共用一个线程池，线程池数量由TASK_PARALLEL_EXECUTE_MAX_SIZE配置决定\n" +
					"strict: 各种任务线程分离。query线程池数量由LIGHT_CORE_SIZE配置决定;etl线程池数量由HEAVY_CORE_SIZE配置决定;aurora线程池数量由AURORA_CORE_SIZE配置决定")
			.build();

	/**
	 * 重量级线程池数量
	 */
	public static final Key HEAVY_CORE_SIZE = new Key.Builder("polars.core.heavy.core.size")
			.setDefaultValue(String.format("`(${%s}+2)/3`", "polars.common.var.jvm.processor.size"))
			.setDescription("重量线程池数量")
			.build();

	/**
	 * 缓存线程池数量
	 */
	public static final Key AURORA_CORE_SIZE = new Key.Builder("polars.core.aurora.core.size")
			.setDefaultValue(String.format("`(${%s}+2)/3`", "polars.common.var.jvm.processor.size"))
			.setDescription("缓存线程池数量")
			.build();

	/**
	 * 轻量级线程池数量
	 */
	public static final Key LIGHT_CORE_SIZE = new Key.Builder("polars.core.light.core.size")
			.setDefaultValue(String.format("`(${%s}+2)/3`", "polars.common.var.jvm.processor.size"))
			.setDescription("轻量线程池数量")
			.build();

	/**
	 * 计算的线程数量
	 */
	public static final Key SLAVE_THREAD_SIZE = new Key.Builder("polars.core.thread.size")
			.setDefaultValue("16")
			.setDescription("slave线程数，每个任务能申请到的一个线程池的线程数")
			.build();

	/**
	 * 默认行数
	 */
	public static final Key CORE_BLOCK_ROW_SIZE = new Key.Builder("polars.core.block.row.size")
			.setDefaultValue(String.valueOf(64 * 1024))
			.setDescription("block的最大行数")
			.build();

	/**
	 * 优化超时终止计算
	 */
	public static final Key OPTIMIZE_TIMEOUT_STOP = new Key.Builder("optimize.timeout.stop")
			.setDefaultValue("true")
			.setDescription("优化超时后是否计算中止")
			.build();

	/**
	 * spark计算配置
	 */
	public static final Key SPARK_SUPPORTED = new Key.Builder("polars.spark.supported")
			.setDefaultValue("false")
			.setDescription("是否使用Spark")
			.setModifyType(Key.ModifyType.RESTART)
			.build();

	/**
	 * Share of the heap that Polars assumes it has, the size set by CORE_SYSTEM_MAX_MEMORY_SIE,
	 * given to Spark once it is loaded. For example, 0.4 of a 10 GiB setting is 4 GiB. It takes
	 * effect only after a restart.
	 */
	public static final Key SPARK_MEMORY_RATIO = new Key.Builder("polars.spark.memory.ratio")
			.setDefaultValue("0.4")
			.setDescription("加载Spark计算引擎后，Spark占Polars认为的堆内内存的比例。Polars认为的堆内内存，由CORE_SYSTEM_MAX_MEMORY_SIE配置")
			.setModifyType(Key.ModifyType.RESTART)
			.build();

	/**
	 * The default is the processor-count variable alone in ${...}, with no backtick arithmetic, so
	 * Spark's local thread count tracks the processor count one to one; it takes effect after a
	 * restart.
	 */
	public static final Key SPARK_LOCAL_THREAD_SIZE = new Key.Builder("polars.spark.local.thread.size")
			.setDescription("Spark进程内启动的线程数量")
			.setDefaultValue(String.format("${%s}", "polars.common.var.jvm.processor.size"))
			.setModifyType(Key.ModifyType.RESTART)
			.build();

	/**
	 * Comma-separated module names to install; the empty default names none. Restart type.
	 */
	public static final Key CORE_ARM_MODULE_INSTALL = new Key.Builder("polars.core.arm.modules.install")
			.setDefaultValue("")
			.setDescription("提供需要安装的arm模块名，用逗号分隔")
			.setModifyType(Key.ModifyType.RESTART)
			.build();

	/**
	 * Comma-separated class names of extension modules; empty by default, and read only at
	 * restart.
	 */
	public static final Key POLARS_EXTEND_MODULE_CLASS = new Key.Builder("polars.extends.modules.class")
			.setDefaultValue("")
			.setDescription("扩展的模块类名，用逗号分隔")
			.setModifyType(Key.ModifyType.RESTART)
			.build();

	/**
	 * Decides whether joins during updates are split; off by default and restart-only.
	 */
	public static final Key CORE_ETL_JOIN_DIVIDE = new Key.Builder("polars.core.etl.join.divide")
			.setDefaultValue("false")
			.setDescription("更新时，Join是否走切割")
			.setModifyType(Key.ModifyType.RESTART)
			.build();

	/**
	 * Join reordering switch; off by default, and a change needs a restart.
	 */
	public static final Key CORE_REORDER_JOINS_ENABLED = new Key.Builder("polars.core.reorder.joins.enabled")
			.setDefaultValue("false")
			.setDescription("是否进行Join重排")
			.setModifyType(Key.ModifyType.RESTART)
			.build();

	/**
	 * Switch for removing Cartesian products from plans; off by default and restart-only.
	 */
	public static final Key CORE_ELIMINATE_CROSS_JOIN_ENABLED = new Key.Builder("polars.core.eliminate.cross.join.enabled")
			.setDefaultValue("false")
			.setDescription("是否去除笛卡尔积")
			.setModifyType(Key.ModifyType.RESTART)
			.build();

	/**
	 * Text ordering rule; the described choices are pinyin, custom, bytes and chars, and the
	 * default "bytes" compares raw bytes.
	 */
	public static final Key CORE_TEXT_SORT_RULE = new Key.Builder("polars.core.text.sort.rule")
			.setDefaultValue("bytes")
			.setDescription("文本排序时使用什么规则，支持pinyin/custom/bytes/chars")
			.build();

	/**
	 * Path of a character dictionary file in which characters are listed in ascending order; empty
	 * by default.
	 */
	public static final Key CORE_TEXT_SORT_PATH = new Key.Builder("polars.core.text.sort.character.path")
			.setDefaultValue("")
			.setDescription("文本字符字典的文件路径，字符顺序按大小依次罗列")
			.build();

	/**
	 * Identifier of this node, "localhost" unless configured.
	 */
	public static final Key CORE_NODE_ID = new Key.Builder("polars.core.node.id")
			.setDefaultValue("localhost")
			.setDescription("节点id")
			.build();

	/**
	 * The default text is 9223372036854775807, the largest long, so off-heap memory has no
	 * practical cap unless this is lowered.
	 */
	public static final Key CORE_DIRECT_MEM_MAX = new Key.Builder("polars.core.max.direct.mem")
			.setDefaultValue(String.valueOf(Long.MAX_VALUE))
			.setDescription("最大堆外内存值")
			.build();

	/**
	 * 用于开关是否需要用rocksDb来存储Meta
	 */
	@Deprecated
	public static final Key USE_ROCKS_DB = new Key.Builder("polars.core.use.rocksdb")
			.setDefaultValue(String.valueOf(true))
			.setDescription("使用rocksdb作为meta存储")
			.build();

	/**
	 * RocksDB statistics detail; the described options are default, except_detailed_timers,
	 * except_time_for_mutex and all, with "all" as the default.
	 */
	public static final Key ROCKS_DB_LOG_LEVEL = new Key.Builder("polars.core.rocksdb.log.level")
			.setDefaultValue("all")
			.setDescription("RocksDb日志输出等级，可选项 default;except_detailed_timers;except_time_for_mutex;all")
			.build();

	/**
	 * 50 × 1024 × 1024 × 2 = 104857600 bytes (100 MiB); the product fits in an int, so no long
	 * arithmetic is needed here.
	 */
	public static final Key CORE_DICTIONARY_STORE_CACHE_SIZE = new Key.Builder("polars.core.dictionary.store.cache.size")
			.setDefaultValue(String.valueOf(50 * 1024 * 1024 * 2))
			.setDescription("dictionaryStore缓存大小")
			.build();

	/**
	 * Role of this process in the cluster; "standalone" unless set. The cluster keys that follow
	 * describe the master, monitor and worker roles.
	 */
	public static final Key CLUSTER_ROLE_TYPE = new Key.Builder("polars.cluster.role.type")
			.setDefaultValue("standalone")
			.setDescription("当前此polars进程的角色")
			.build();

	/**
	 * Role name of this node, empty by default. CORE_CONF_AUTO_SYNC_NODE embeds this key's name in
	 * its default, so that default follows this value.
	 */
	public static final Key CLUSTER_ROLE_NAME = new Key.Builder("polars.cluster.role.name")
			.setDefaultValue("")
			.setDescription("当前此polars的节点角色名称")
			.build();

	/**
	 * Unique role ID for this node; empty by default.
	 */
	public static final Key CLUSTER_ROLE_ID = new Key.Builder("polars.cluster.role.id")
			.setDefaultValue("")
			.setDescription("当前此polars的节点角色唯一ID")
			.build();

	/**
	 * Components this process starts; by the description a monitor starts a worker when given
	 * "worker". Empty by default.
	 */
	public static final Key CLUSTER_ROLE_COMPONENT = new Key.Builder("polars.cluster.role.component")
			.setDefaultValue("")
			.setDescription("当前此polars需要启动的组件,monitor启动worker'worker'")
			.build();

	/**
	 * When true, the monitor watches the worker and exits after the worker exits; off by default.
	 */
	public static final Key CLUSTER_MONITOR_AUTO_STOP = new Key.Builder("polars.cluster.monitor.auto.stop")
			.setDefaultValue("false")
			.setDescription("monitor是否需要监听worker状态实现worker退出后自动退出")
			.build();

	/**
	 * How often, in milliseconds, the monitor checks that its worker is alive: every 3000 ms by
	 * default.
	 */
	public static final Key CLUSTER_MONITOR_DETECT_WORKER_LIFE_INTERVAL_MS = new Key.Builder("polars.cluster.monitor.detect.worker.life.interval.ms")
			.setDefaultValue("3000")
			.setDescription("monitor定时检测worker存活状态的时间间隔")
			.build();

	/**
	 * Caps how many messages one heartbeat from this node carries, 1000 by default.
	 */
	public static final Key CLUSTER_ROLE_HEARTBEAT_PACKAGE_LIMIT_COUNT = new Key.Builder("polars.cluster.role.heartbeat.package.limit.count")
			.setDefaultValue("1000")
			.setDescription("当前此polars节点单次心跳发送的消息最大个数")
			.build();

	/**
	 * Set on the master and fetched by monitors at startup, so monitors take their heartbeat
	 * interval from the master rather than from their own configuration. The default is 3000 ms.
	 */
	public static final Key CLUSTER_MASTER_MONITOR_HEARTBEAT_INTERVAL_MS = new Key.Builder("polars.cluster.master.monitor.heartbeat.interval.ms")
			.setDefaultValue("3000")
			.setDescription("用于当前是master节点，其配置的monitor的心跳间隔值，monitor节点启动主动获取其值")
			.build();

	/**
	 * Pause the master tolerates between monitor heartbeats; 6000 ms is two default intervals of
	 * 3000 ms.
	 */
	public static final Key CLUSTER_MASTER_MONITOR_ACCEPTABLE_HEARTBEAT_PAUSE_MS = new Key.Builder("polars.cluster.master.monitor.heartbeat.acceptable.pause.ms")
			.setDefaultValue("6000")
			.setDescription("用于当前是master节点，其配置的monitor的心跳暂停允许间隔")
			.build();

	/**
	 * Lets a node watch its own heartbeat thread once heartbeats are running; off by default.
	 */
	public static final Key CLUSTER_HEARTBEAT_WATCHDOG = new Key.Builder("polars.cluster.heartbeat.watchdog")
			.setDefaultValue(String.valueOf(false))
			.setDescription("开启心跳线程后,当前节点是否监听自身心跳线程")
			.build();
	/**
	 * Timeout for that self-watch, 9000 ms by default: three default heartbeat intervals of 3000
	 * ms.
	 */
	public static final Key CLUSTER_HEARTBEAT_WATCHDOG_ALLOW_TIMEOUT = new Key.Builder("polars.cluster.heartbeat.watchdog.allow.timeout")
			.setDefaultValue("9000")
			.setDescription("开启心跳线程监听后,当前节点监听自身心跳超时时间")
			.build();
	/**
	 * Comma-separated actions the watchdog takes; the default runs both "log" and "thread_info".
	 */
	public static final Key CLUSTER_HEARTBEAT_WATCHDOG_HANDLE = new Key.Builder("polars.cluster.heartbeat.watchdog.handle")
			.setDefaultValue("log,thread_info")
			.setDescription("开启心跳线程监听后,监听线程处理事件的策略")
			.build();

	/**
	 * Where watchdog output is written. The default embeds the home key's name, so with the home
	 * at /usr/local/polars the text points to /usr/local/polars/heartbeat.
	 */
	public static final Key CLUSTER_HEARTBEAT_WATCHDOG_LOG_HOME = new Key.Builder("polars.cluster.heartbeat.watchdog.log.home")
			.setDefaultValue(String.format("${%s}/heartbeat", "polars.core.home"))
			.setDescription("开启心跳线程监听后，监听线程输出落盘位置")
			.build();

	/**
	 * How the master handles monitor state; the described strategies are "recover" and "simple",
	 * with "simple" as the default.
	 */
	public static final Key CLUSTER_MASTER_MONITOR_STRATEGY_NAME = new Key.Builder("polars.cluster.master.monitor.strategy.name")
			.setDefaultValue("simple")
			.setDescription("表示当前master在处理monitor节点状态的策略，目前可用策略[recover,simple]")
			.build();

	/**
	 * Worker counterpart of the monitor interval above: set on the master, 3000 ms by default.
	 */
	public static final Key CLUSTER_MASTER_WORKER_HEARTBEAT_INTERVAL_MS = new Key.Builder("polars.cluster.master.worker.heartbeat.interval.ms")
			.setDefaultValue("3000")
			.setDescription("用于当前是master节点，其配置的worker的心跳间隔值，monitor节点启动主动获取其值")
			.build();

	/**
	 * Pause tolerated between worker heartbeats, 6000 ms by default: twice the worker interval.
	 */
	public static final Key CLUSTER_MASTER_WORKER_ACCEPTABLE_HEARTBEAT_PAUSE_MS = new Key.Builder("polars.cluster.master.worker.heartbeat.acceptable.pause.ms")
			.setDefaultValue("6000")
			.setDescription("用于当前是master节点，其配置的worker的心跳暂停允许间隔")
			.build();

	/**
	 * No default is set, so non-master nodes need this configured to reach the master by name.
	 */
	public static final Key CLUSTER_MASTER_NAME = new Key.Builder("polars.cluster.single.master.name")
			.setDescription("集群的master的名称,用于非master的节点去访问master")
			.build();

	/**
	 * Chooses whether non-master nodes reach the master by "hostname" or "ip"; defaults to
	 * hostname.
	 */
	public static final Key CLUSTER_MASTER_HOST_TYPE = new Key.Builder("polars.cluster.single.master.host.type")
			.setDescription("集群的master的主机host类型，用于非master的节点去访问master，可选[hostname,ip]")
			.setDefaultValue("hostname")
			.build();

	/**
	 * Master host with no default; CORE_CONF_CENTER_HOSTNAME embeds this key's name, so the config
	 * center host follows it too.
	 */
	public static final Key CLUSTER_MASTER_HOST = new Key.Builder("polars.cluster.single.master.host")
			.setDescription("集群的master的主机host,用于非master的节点去访问master")
			.build();

	/**
	 * Master port with no default; CORE_CONF_CENTER_PORT defaults to this key through a ${...}
	 * template.
	 */
	public static final Key CLUSTER_MASTER_PORT = new Key.Builder("polars.cluster.single.master.port")
			.setDescription("集群的master的主机端口,用于非master的节点去访问master")
			.build();

	/**
	 * Comma-separated storage tiers for chunks, "s3" then "vcs" by default.
	 */
	public static final Key CLUSTER_UBS_TIERS = new Key.Builder("polars.cluster.ubs.tiers")
			.setDefaultValue("s3,vcs")
			.setDescription("集群分层存储层级chunk的配置")
			.build();

	/**
	 * Root for UBS storage under the home; the VCS and meta store paths below build on this key's
	 * name.
	 */
	public static final Key CLUSTER_UBS_HOME = new Key.Builder("polars.cluster.ubs.home")
			.setDefaultValue(String.format("${%s}/ubs", "polars.core.home"))
			.setDescription("集群的Ubs存储根路径")
			.build();

	/**
	 * Two-level template: it names the UBS home key, which in turn names the core home, so with
	 * default values the text leads to /usr/local/polars/ubs/vcs.
	 */
	public static final Key CLUSTER_UBS_VCS_PATH = new Key.Builder("polars.cluster.ubs.local.vcs.path")
			.setDefaultValue(String.format("${%s}/vcs", "polars.cluster.ubs.home"))
			.setDescription("集群的Virtual Chunk Store存储")
			.build();

	/**
	 * Same chaining as the VCS path, giving /usr/local/polars/ubs/meta_data when the homes keep
	 * their defaults.
	 */
	public static final Key CLUSTER_UBS_META_STORE_PATH = new Key.Builder("polars.cluster.ubs.meta.store")
			.setDefaultValue(String.format("${%s}/meta_data", "polars.cluster.ubs.home"))
			.setDescription("集群的UBS存储的元数据")
			.build();

	/**
	 * When true, a separate meta store is attempted at the configured path; otherwise, by the
	 * description, one RocksDB object is shared using different column families.
	 */
	public static final Key CLUSTER_UBS_META_STORE_EXCLUSIVE = new Key.Builder("polars.cluster.ubs.meta.exclusive")
			.setDefaultValue("false")
			.setDescription("是否独立集群的UBS存储的元数据，是的话会在配置的路径下尝试独立的meta，否则使用同一个的rocksdb对象的不同cf")
			.build();

	/**
	 * S3 endpoint; this and the access key, secret key and bucket keys below all default to empty
	 * text and must be set for S3 use.
	 */
	public static final Key CLUSTER_UBS_S3_ENDPOINT = new Key.Builder("polars.cluster.ubs.s3.endpoint")
			.setDefaultValue("")
			.setDescription("集群的S3存储endpoint")
			.build();

	/**
	 * S3 access key, empty unless configured.
	 */
	public static final Key CLUSTER_UBS_S3_ACCESS_KEY = new Key.Builder("polars.cluster.ubs.s3.accessKey")
			.setDefaultValue("")
			.setDescription("集群的S3存储accessKey")
			.build();

	/**
	 * S3 secret key, empty unless configured.
	 */
	public static final Key CLUSTER_UBS_S3_SECRET_KEY = new Key.Builder("polars.cluster.ubs.s3.secretKey")
			.setDefaultValue("")
			.setDescription("集群的S3存储secretKey")
			.build();

	/**
	 * S3 bucket name, empty unless configured.
	 */
	public static final Key CLUSTER_UBS_S3_BUCKET_NAME = new Key.Builder("polars.cluster.ubs.s3.bucketName")
			.setDefaultValue("")
			.setDescription("集群的S3存储bucketName")
			.build();

	/**
	 * Inbound metadata cap for links between nodes: 1600000000 bytes, about 1.49 GiB, which still
	 * fits below the int maximum of 2147483647.
	 */
	public static final Key CLUSTER_NODE_CONNECTION_INBOUND_METADATA_SIZE = new Key.Builder("polars.cluster.connection.max.inbound.metadata.size")
			.setDefaultValue("1600000000")
			.setDescription("集群之间连接的元数据上限大小")
			.build();

	/**
	 * Inbound message cap for links between nodes, using the same 1600000000 figure as the
	 * metadata cap.
	 */
	public static final Key CLUSTER_NODE_CONNECTION_INBOUND_MESSAGE_SIZE = new Key.Builder("polars.cluster.connection.max.inbound.message.size")
			.setDefaultValue("1600000000")
			.setDescription("集群之间连接的消息数据上限大小")
			.build();

	/**
	 * Connection timeout between nodes, 60000 ms (one minute).
	 */
	public static final Key CLUSTER_NODE_CONNECTION_TIMEOUT_MS = new Key.Builder("polars.cluster.connection.timeout")
			.setDefaultValue("60000")
			.setDescription("集群之间连接超时时间")
			.build();

	/**
	 * Zero-copy transfer between nodes; off by default.
	 */
	public static final Key CLUSTER_NODE_CONNECTION_ZERO_COPY_ENABLE = new Key.Builder("polars.cluster.connection.zero.copy.enable")
			.setDefaultValue("false")
			.setDescription("集群之间连接是否开启zero copy")
			.build();

	/**
	 * Back-pressure control on links between nodes; off by default.
	 */
	public static final Key CLUSTER_NODE_CONNECTION_BACK_PRESSURE_CONTROL_ENABLE = new Key.Builder("polars.cluster.connection.back.pressure.control.enable")
			.setDefaultValue("false")
			.setDescription("集群之间连接是否开启反压")
			.build();

	/**
	 * Main modules the node's module manager loads at startup; "default" unless changed.
	 */
	public static final Key CLUSTER_SERVER_NODE_STARTUP_MAIN_MODULE_FACTORIES = new Key.Builder("polars.cluster.server.node.startup.main.module_factories")
			.setDefaultValue("default")
			.setDescription("集群node的module manager在启动时候默认加载的主module")
			.build();

	/**
	 * Mount point of shared storage on this machine; there is no default, and the description says
	 * it must be set.
	 */
	public static final Key CLUSTER_UBS_NAS_DISK_PATH = new Key.Builder("polars.cluster.ubs.nas.disk.path")
			.setDescription("当前机器共享存储挂载的位置,无默认值必须设置")
			.build();

	/**
	 * Base host type for this node's communication, "hostname" or "ip". Each expose.*.host.type
	 * key below defaults to this key's name, so setting it once changes every role-facing host
	 * type left unset.
	 */
	public static final Key CLUSTER_ROLE_NET_HOST_TYPE = new Key.Builder("polars.cluster.role.net.host.type")
			.setDescription("当前节点通讯使用的host类型，可选hostname或ip")
			.setDefaultValue("hostname")
			.build();

	/**
	 * Base host with no default. The expose.*.host keys for client, master, worker and monitor all
	 * default to this key, so all of them stay empty until this or they are set.
	 */
	public static final Key CLUSTER_ROLE_NET_HOST = new Key.Builder("polars.cluster.role.net.host")
			.setDescription("当前节点自身默认的host")
			.build();

	/**
	 * Base port with no default; every expose.*.meta.port and expose.*.data.port key below falls
	 * back to it through a ${...} template.
	 */
	public static final Key CLUSTER_ROLE_NET_PORT = new Key.Builder("polars.cluster.role.net.port")
			.setDescription("当前节点自身默认的port")
			.build();

	/**
	 * IP the service binds to; with no default, the description says no IP is bound.
	 */
	public static final Key CLUSTER_ROLE_NET_BIND_IP = new Key.Builder("polars.cluster.role.net.bind.ip")
			.setDescription("当前节点服务绑定的ip，配置生效，默认不绑定ip。")
			.build();

	/**
	 * Host type shown to clients; it inherits the base host type unless set on its own.
	 */
	public static final Key CLUSTER_ROLE_NET_EXPOSE_CLIENT_HOST_TYPE = new Key.Builder("polars.cluster.role.net.expose.client.host.type")
			.setDescription("当前节点暴露给client通讯使用的host类型，可选hostname或ip")
			.setDefaultValue(String.format("${%s}", "polars.cluster.role.net.host.type"))
			.build();

	/**
	 * Client-facing host, inheriting the base host.
	 */
	public static final Key CLUSTER_ROLE_NET_EXPOSE_CLIENT_HOST = new Key.Builder("polars.cluster.role.net.expose.client.host")
			.setDefaultValue(String.format("${%s}", "polars.cluster.role.net.host"))
			.setDescription("当前节点暴露给client的host")
			.build();

	/**
	 * Client-facing port for meta traffic; with nothing set it equals the base port, so meta and
	 * data share one port by default.
	 */
	public static final Key CLUSTER_ROLE_NET_EXPOSE_CLIENT_META_PORT = new Key.Builder("polars.cluster.role.net.expose.client.meta.port")
			.setDefaultValue(String.format("${%s}", "polars.cluster.role.net.port"))
			.setDescription("当前节点暴露给client的用于传递meta的端口")
			.build();

	/**
	 * Client-facing data port; it also inherits the base port, the same as the meta port above.
	 */
	public static final Key CLUSTER_ROLE_NET_EXPOSE_CLIENT_DATA_PORT = new Key.Builder("polars.cluster.role.net.expose.client.data.port")
			.setDefaultValue(String.format("${%s}", "polars.cluster.role.net.port"))
			.setDescription("当前节点暴露给client的用于传递data的端口")
			.build();

	/**
	 * Master-facing host type; inherits the base host type.
	 */
	public static final Key CLUSTER_ROLE_NET_EXPOSE_MASTER_HOST_TYPE = new Key.Builder("polars.cluster.role.net.expose.master.host.type")
			.setDescription("当前节点暴露给master通讯使用的host类型，可选hostname或ip")
			.setDefaultValue(String.format("${%s}", "polars.cluster.role.net.host.type"))
			.build();

	/**
	 * Host shown to the master; inherits the base host.
	 */
	public static final Key CLUSTER_ROLE_NET_EXPOSE_MASTER_HOST = new Key.Builder("polars.cluster.role.net.expose.master.host")
			.setDefaultValue(String.format("${%s}", "polars.cluster.role.net.host"))
			.setDescription("当前节点暴露给master的ip地址")
			.build();

	/**
	 * Master-facing meta port, inheriting the base port.
	 */
	public static final Key CLUSTER_ROLE_NET_EXPOSE_MASTER_META_PORT = new Key.Builder("polars.cluster.role.net.expose.master.meta.port")
			.setDefaultValue(String.format("${%s}", "polars.cluster.role.net.port"))
			.setDescription("当前节点暴露给master的用于传递meta的端口")
			.build();

	/**
	 * Master-facing data port; by default the same base port as the master meta port.
	 */
	public static final Key CLUSTER_ROLE_NET_EXPOSE_MASTER_DATA_PORT = new Key.Builder("polars.cluster.role.net.expose.master.data.port")
			.setDefaultValue(String.format("${%s}", "polars.cluster.role.net.port"))
			.setDescription("当前节点暴露给master的用于传递data的端口")
			.build();

	/**
	 * Host type shown to workers; inherits the base host type.
	 */
	public static final Key CLUSTER_ROLE_NET_EXPOSE_WORKER_HOST_TYPE = new Key.Builder("polars.cluster.role.net.expose.worker.host.type")
			.setDescription("当前节点暴露给worker通讯使用的host类型，可选hostname或ip")
			.setDefaultValue(String.format("${%s}", "polars.cluster.role.net.host.type"))
			.build();

	/**
	 * Worker-facing host, falling back to the base host.
	 */
	public static final Key CLUSTER_ROLE_NET_EXPOSE_WORKER_HOST = new Key.Builder("polars.cluster.role.net.expose.worker.host")
			.setDefaultValue(String.format("${%s}", "polars.cluster.role.net.host"))
			.setDescription("当前节点暴露给worker的ip地址")
			.build();

	/**
	 * Meta port shown to workers; the base port unless overridden.
	 */
	public static final Key CLUSTER_ROLE_NET_EXPOSE_WORKER_META_PORT = new Key.Builder("polars.cluster.role.net.expose.worker.meta.port")
			.setDefaultValue(String.format("${%s}", "polars.cluster.role.net.port"))
			.setDescription("当前节点暴露给worker的用于传递meta的端口")
			.build();

	/**
	 * Data port shown to workers; the base port unless overridden.
	 */
	public static final Key CLUSTER_ROLE_NET_EXPOSE_WORKER_DATA_PORT = new Key.Builder("polars.cluster.role.net.expose.worker.data.port")
			.setDefaultValue(String.format("${%s}", "polars.cluster.role.net.port"))
			.setDescription("当前节点暴露给worker的用于传递data的端口")
			.build();

	/**
	 * Monitor-facing host type; inherits the base host type.
	 */
	public static final Key CLUSTER_ROLE_NET_EXPOSE_MONITOR_HOST_TYPE = new Key.Builder("polars.cluster.role.net.expose.monitor.host.type")
			.setDescription("当前节点暴露给monitor通讯使用的host类型，可选hostname或ip")
			.setDefaultValue(String.format("${%s}", "polars.cluster.role.net.host.type"))
			.build();

	/**
	 * Host shown to the monitor; inherits the base host.
	 */
	public static final Key CLUSTER_ROLE_NET_EXPOSE_MONITOR_HOST = new Key.Builder("polars.cluster.role.net.expose.monitor.host")
			.setDefaultValue(String.format("${%s}", "polars.cluster.role.net.host"))
			.setDescription("当前节点暴露给monitor的ip地址")
			.build();

	/**
	 * Meta port shown to the monitor, taken from the base port by default.
	 */
	public static final Key CLUSTER_ROLE_NET_EXPOSE_MONITOR_META_PORT = new Key.Builder("polars.cluster.role.net.expose.monitor.meta.port")
			.setDefaultValue(String.format("${%s}", "polars.cluster.role.net.port"))
			.setDescription("当前节点暴露给monitor的用于传递meta的端口")
			.build();

	/**
	 * Value-data cache for spiderInputStream; off by default.
	 */
	public static final Key USE_RELATED_VALUE_CACHE = new Key.Builder("polars.spider.use.related.value.cache")
			.setDefaultValue(String.valueOf(false))
			.setDescription("spiderInputStream使用值数据缓存")
			.build();

	/**
	 * Queueing mode for tasks; "common" by default.
	 */
	public static final Key TASK_SCHEDULE_MODEL = new Key.Builder("polars.task.schedule.model")
			.setDefaultValue("common")
			.setDescription("Task排队使用的模式")
			.build();

	/**
	 * Printing of spaceInfo; off by default.
	 */
	public static final Key USE_SPACE_INFO_PRINTER = new Key.Builder("polars.core.space.info.printer.enable")
			.setDefaultValue(String.valueOf(false))
			.setDescription("spaceInfo是否打印")
			.build();

	/**
	 * Check for compiling the same formula twice; on by default.
	 */
	public static final Key FORMULA_DUPLICATED_CHECK = new Key.Builder("polars.formula.duplicated.check")
			.setDefaultValue(String.valueOf(true))
			.setDescription("公式重复编译检测")
			.build();

	/**
	 * Meta store backend; the described choices are rocksdb, mem, empty and finedb, with "rocksdb"
	 * as the default.
	 */
	public static final Key META_STORE_TYPE = new Key.Builder("polars.core.meta.store.type")
			.setDefaultValue("rocksdb")
			.setDescription("MetaStore的类型，当前有：rocksdb，mem，empty，finedb")
			.build();

	/**
	 * Matters only when the meta store type is finedb: when true a properties file is used, and
	 * when false, the default, an in-memory H2 database is used.
	 */
	public static final Key FINEDB_USE_PROPERTIES = new Key.Builder("polars.core.meta.finedb.use.properties")
			.setDescription("MetaStore为finedb时，是使用配置文件，还是使用h2内存数据库(默认)")
			.setDefaultValue(String.valueOf(false))
			.build();

	/**
	 * Location of that finedb properties file; with no default, it has to be set whenever
	 * FINEDB_USE_PROPERTIES is true.
	 */
	public static final Key FINEDB_PROPERTIES_PATH = new Key.Builder("polars.core.meta.finedb.properties.path")
			.setDescription("MetaStore为finedb，且使用配置文件时，配置文件存储的位置")
			.build();

	/**
	 * How many terminated, unpersisted tasks are kept in memory: 64 × 1024 = 65536.
	 */
	public static final Key TERMINATE_TASK_IN_MEMORY_SIZE = new Key.Builder("polars.task.terminate.memory.size")
			.setDefaultValue(String.valueOf(64 * 1024))
			.setDescription("保留在内存中，未持久化的终止任务").build();

	/**
	 * Maximum wait for an asynchronously run operator: 18000000 ms, which is 5 hours.
	 */
	public static final Key TASK_ASYNC_EXECUTE_WAIT_MAX_TIME_MS = new Key.Builder("polars.task.async.execute.max.waittime.ms")
			.setDefaultValue("18000000")
			.setDescription("polars异步执行的算子等待执行结束的最大时间").build();

	/**
	 * The default text is 2147483647, Integer.MAX_VALUE, which the description treats as no limit
	 * on queued tasks.
	 */
	public static final Key TASK_SCHEDULE_MAX_WAIT_SIZE = new Key.Builder("polars.task.schedule.max.wait.size")
			.setDefaultValue(String.valueOf(Integer.MAX_VALUE))
			.setDescription("Task schedule 允许的排队的最大数量, 默认不做限制").build();

	/**
	 * Backtick arithmetic over the processor-count variable; the text reads as twice the processor
	 * count, so 8 processors give 8*2 = 16 tasks at once. In the "common" pool model this key
	 * sizes the shared pool.
	 */
	public static final Key TASK_PARALLEL_EXECUTE_MAX_SIZE = new Key.Builder("polars.task.parallel.execute.max.size")
			.setDefaultValue(String.format("`${%s}*2`", "polars.common.var.jvm.processor.size"))
			.setDescription("同时能够执行的最大任务数").build();

	/**
	 * Same "*2" form as TASK_PARALLEL_EXECUTE_MAX_SIZE, but limiting concurrent Spark tasks.
	 */
	public static final Key SPARK_TASK_PARALLEL_EXECUTE_MAX_SIZE = new Key.Builder("polars.spark.task.parallel.execute.max.size")
			.setDefaultValue(String.format("`${%s}*2`", "polars.common.var.jvm.processor.size"))
			.setDescription("同时能够执行的spark最大任务数").build();

	/**
	 * Step between task-status checks for computations that do not run block by block; stored as
	 * "8096".
	 */
	public static final Key TASK_STATUS_CHECK_STEP = new Key.Builder("polars.task.status.check.step")
			.setDefaultValue("8096")
			.setDescription("检查任务状态的间隔，有些非单个block的计算需要通过一定的间隔检查任务状态")
			.build();

	/**
	 * Reads as four times the processor count: with 8 processors, 32 tasks may sit between
	 * scheduling and execution, twice the parallel limit above.
	 */
	public static final Key TASK_CONSUMER_SIZE = new Key.Builder("polars.task.consumer.size")
			.setDefaultValue(String.format("`${%s}*4`", "polars.common.var.jvm.processor.size"))
			.setDescription("Task schedule之后,实际执行前的阶段可同时存在的任务数")
			.build();

	/**
	 * Compiled formulas are cut into methods of about this many expression nodes, 10 by default,
	 * so that no single generated method grows large enough to defeat JIT optimization.
	 */
	public static final Key FORMULA_SPLIT_EXPRESSION_NODE_THRESHOLD = new Key.Builder("polars.formula.expression.split.node.threshold")
			.setDefaultValue("10")
			.setDescription("编译公式时候按照给定的节点数量进行切片编译成方法，避免单个方法过大造成的JIT优化失效")
			.build();

	/**
	 * Zipkin tracing of gRPC calls; off by default, and the three keys that follow describe how
	 * the trace is emitted.
	 */
	public static final Key ENABLE_ZIPKIN_TRACE = new Key.Builder("polars.trace.zipkin.enable")
			.setDefaultValue("false")
			.setDescription("是否开启zipkin追踪grpc调用").build();

	/**
	 * Output mode of Zipkin traces: "log", "server" or "localfile", with "log" as the default.
	 */
	public static final Key ZIPKIN_TRACE_MODEL = new Key.Builder("polars.trace.zipkin.model")
			.setDefaultValue("log")
			.setDescription("zipkin追踪结果输出方式,目前提供三种: log server localfile").build();

	/**
	 * URL traces are reported to; empty by default.
	 */
	public static final Key ZIPKIN_REPORT_ADDRESS = new Key.Builder("polars.trace.zipkin.report.address")
			.setDefaultValue("")
			.setDescription("zipkin追踪调用结果写入的url").build();

	/**
	 * Threshold in microseconds: spans faster than 5000 µs (5 ms) are not sent to the server.
	 */
	public static final Key ZIPKIN_TRACE_SPAN_TIME_THRESHOLD = new Key.Builder("polars.trace.zipkin.span.time.threshold")
			.setDefaultValue("5000")
			.setDescription("zipkin追踪时，耗时小于此微秒数的span，不发送到服务器").build();

	/**
	 * Fraction of system memory held back before the rest goes to the memory monitoring framework;
	 * for example, 0.12 of 10 GiB keeps 1.2 GiB and leaves 8.8 GiB.
	 */
	public static final Key CORE_SYSTEM_RESERVE_MEMORY_RADIO = new Key.Builder("polars.core.memory.system.reserve.size.radio")
			.setDefaultValue("0.12").setDescription("为系统预留的内存大小，polars在使用时，会从系统内存中扣除此内存，将剩余的内存分配于内存监控框架")
			.build();

	/**
	 * Defaults to the JVM -Xmx variable named in the template, so Polars assumes the whole heap
	 * unless told otherwise; SPARK_MEMORY_RATIO is taken as a share of this value.
	 */
	public static final Key CORE_SYSTEM_MAX_MEMORY_SIE = new Key.Builder("polars.core.memory.system.max.size")
			.setDefaultValue(String.format("${%s}", "polars.common.var.jvm.memory.xmx"))
			.setDescription("Polars认为的可使用的内存上限 默认单进程的JVM堆内上限").build();

	/**
	 * Row threshold for merging blocks automatically in cross joins; 10000 by default. The
	 * description notes that small groups benefit and that an oversized value backfires.
	 */
	public static final Key CROSS_JOIN_AUTO_MERGE_THRESHOLD = new Key.Builder("polars.cross.join.auto.merge.threshold")
			.setDefaultValue("10000")
			.setDescription("Cross Join自动合并block的阀值,对于小分组会有提升，设置过大会有反作用").build();


	/**
	 * Unit is MB, so 100 means 100 × 1024 × 1024 = 104857600 bytes if MB is read as binary. By the
	 * description, it only takes effect once the reorganize switch in TaskConfig is on.
	 */
	public static final Key OUTPUT_REORGANIZE_BLOCK_MAX_MEMORY = new Key.Builder("polars.output.reorganize.block.max.memory")
			.setDefaultValue("100")
			.setDescription("输出重组时，最大的内存占用，单位MB，需要开启重组开关才生效，位于TaskConfig").build();

	/**
	 * When true, the monitor tries to produce a heap dump as it stops or kills a worker; by the
	 * description, jmap is located through JAVA_HOME, which must point at a JDK.
	 */
	public static final Key ENABLE_MONITOR_GEN_WORKER_DUMP_WHEN_KILL = new Key.Builder("polars.core.monitor.gen.worker.dump.enable")
			.setDescription("在Monitor关闭或者杀死Worker的时候，是否尝试产生dump。注：jmap路径从JAVA_HOME变量获取，需要配置JAVA_HOME变量为jdk路径，如/home/usr/jdk1.8.0_231").setDefaultValue("false")
			.build();

	/**
	 * Where that dump is written; empty by default.
	 */
	public static final Key MONITOR_GEN_WORKER_DUMP_PATH = new Key.Builder("polars.core.monitor.gen.worker.dump.path")
			.setDescription("Monitor关闭或者杀死Worker的时候，产生Dump的路径。注：jmap路径从JAVA_HOME变量获取，需要配置JAVA_HOME变量为jdk路径，如/home/usr/jdk1.8.0_231").setDefaultValue("")
			.build();

	/**
	 * Memory reporting is synchronous by default.
	 */
	public static final Key MEM_SYNC_REPORT = new Key.Builder("polars.mem.sync.report")
			.setDefaultValue(String.valueOf(true))
			.setDescription("polars内存同步汇报，默认同步汇报")
			.build();

	/**
	 * Logical optimization timeout in ms; 2000 ms is 2 seconds.
	 */
	public static final Key PLANNODE_OPTIMIZER_TIME_OUT = new Key.Builder("polars.plannode.optimizer.timeout")
			.setDefaultValue(String.valueOf(2000))
			.setDescription("执行逻辑优化超时时间，默认2s")
			.build();

	/**
	 * Depth limit for relationNode trees, 300 levels.
	 */
	public static final Key RELATIONNODE_DEPTH_LIMIT = new Key.Builder("polars.relationnode.depth.limit")
			.setDefaultValue(String.valueOf(300))
			.setDescription("relationNode的层级限制，默认300")
			.build();

	/**
	 * Row cap on spider source data: the literal 10_000_000 becomes the text "10000000", because
	 * underscores are not kept by String.valueOf.
	 */
	public static final Key SPIDER_SOURCE_LIMIT = new Key.Builder("polars.spider.source.limit")
			.setDefaultValue(String.valueOf(10_000_000))
			.setDescription("spider数据源源头数据量限制，默认10000000")
			.build();

	/**
	 * Root path of the logs; empty by default.
	 */
	public static final Key POLARS_LOG_PATH = new Key.Builder("polars.log.path")
			.setDefaultValue("")
			.setDescription("Polars日志的根路径")
			.build();

	/**
	 * The marker replaced in the log template; its default text is the same as the home key's
	 * name, "polars.core.home".
	 */
	public static final Key POLARS_LOG_TEMPLATE_PATTERN = new Key.Builder("polars.log.template.pattern")
			.setDefaultValue("polars.core.home")
			.setDescription("Polars日志模板的替换标记")
			.build();

	/**
	 * File name of the log template used together with the marker above.
	 */
	public static final Key POLARS_LOG_TEMPLATE_NAME = new Key.Builder("polars.log.template.name")
			.setDefaultValue("polars_log.xml.template")
			.setDescription("Polars日志模板名称")
			.build();

	/**
	 * Use of spider's dictionary; off by default.
	 */
	public static final Key POLARS_USE_SPIDER_DIC = new Key.Builder("polars.use.spider.dic")
			.setDefaultValue("false")
			.setDescription("Polars是否使用spider的字典")
			.build();

	/**
	 * Use of spider's table dictionary; off by default.
	 */
	public static final Key POLARS_USE_SPIDER_TABLE_DIC = new Key.Builder("polars.use.spider.table.dic")
			.setDefaultValue("false")
			.setDescription("Polars是否使用spider的表字典")
			.build();

	/**
	 * How long the monitor waits for a dump while stopping or killing a worker: 10000 ms, after
	 * which it stops dumping and exits.
	 */
	public static final Key MONITOR_GEN_WORKER_DUMP_WAIT_TIME_MS = new Key.Builder("polars.core.monitor.gen.worker.dump.wait.time.ms")
			.setDefaultValue("10000")
			.setDescription("Monitor关闭或者杀死Worker的时候，等待产生dump的时长，如果超时，停止打dump并退出")
			.build();

	/**
	 * Maximum argument count for the IFS function, 200.
	 */
	public static final Key POLARS_IFS_PARA_LIMIT = new Key.Builder("polars.ifs.para.limit")
			.setDefaultValue(String.valueOf(200))
			.setDescription("Polars的IFS函数最大参数量")
			.build();

	/**
	 * Use of spider's custom agg functions; off by default.
	 */
	public static final Key POLARS_USE_SPIDER_AGG = new Key.Builder("polars.use.spider.agg")
			.setDefaultValue("false")
			.setDescription("Polars使用spider定制的agg函数")
			.build();

	/**
	 * Worker kind fixed at startup; the described values are common, datalake and native_engine.
	 */
	public static final Key WORKER_FUNCTION_TYPE = new Key.Builder("polars.worker.function.type")
			.setDefaultValue("common")
			.setDescription("启动时候指定一下worker的类型，用以区分普通worker和datalake写数。可配置为:common/datalake/native_engine")
			.build();

	/**
	 * How often the master's status service checks node status: every 5000 ms.
	 */
	public static final Key NET_STATUS_CHECK_PERIOD_MS = new Key.Builder("polars.core.net.status.check.period.ms")
			.setDefaultValue("5000")
			.setDescription("master状态服务检测状态时间间隔")
			.build();

	/**
	 * Interval at which nodes report to the master, 30000 ms.
	 */
	public static final Key NET_STATUS_REPORT_HEARTBEAT_INTERVAL_MS = new Key.Builder("polars.core.net.status.report.heartbeat.interval.ms")
			.setDefaultValue("30000")
			.setDescription("向master汇报状态时间间隔")
			.build();

	/**
	 * After 100000 ms without a message the master treats a node as lost; with the 30000 ms report
	 * interval, three reports (90000 ms) can be missed before that limit is reached.
	 */
	public static final Key NET_STATUS_CHECK_HEARTBEAT_LIMIT_MS = new Key.Builder("polars.core.net.status.check.heartbeat.limit.ms")
			.setDefaultValue("100000")
			.setDescription("未收到消息master判断状态为丢失的最大时间限制")
			.build();

	/**
	 * After a kill command, the monitor waits 10000 ms for a success reply before forcibly killing
	 * the worker process.
	 */
	public static final Key MONITOR_KILL_WORKER_WAIT_TIME_MS = new Key.Builder("polars.core.monitor.kill.worker.wait.time.ms")
			.setDefaultValue("10000")
			.setDescription("monitor发出kill worker命令后，经过这么多毫秒，如果没收到kill成功结果返回，则强制杀掉worker进程")
			.build();

	/**
	 * MPP module switch; off by default, and a change needs a restart.
	 */
	public static final Key POLARS_MPP_MODULE_ENABLE = new Key.Builder("polars.mpp.module.enable")
			.setDefaultValue("false")
			.setDescription("是否启用MPP的功能模块")
			.setModifyType(Key.ModifyType.RESTART)
			.build();

	/**
	 * Multi-node computation; off by default, and read only at restart.
	 */
	public static final Key POLARS_MULTI_NODE_EXECUTE = new Key.Builder("polars.multi.node.execute")
			.setDefaultValue("false")
			.setDescription("是否启动多节点计算")
			.setModifyType(Key.ModifyType.RESTART)
			.build();


	/**
	 * Gate for the C++ engine; the native.* keys below configure it. Off by default and
	 * restart-only.
	 */
	public static final Key POLARS_NATIVE_SUPPORTED = new Key.Builder("polars.native.supported")
			.setDefaultValue("false")
			.setDescription("是否使用C++计算引擎")
			.setModifyType(Key.ModifyType.RESTART)
			.build();

	/**
	 * How Java and the C++ engine talk: ipc, single-process or debug, with ipc as the default.
	 */
	public static final Key POLARS_NATIVE_SERVICE_MODE = new Key.Builder("polars.native.service.mode")
			.setDefaultValue("ipc")
			.setDescription("C++和java的通信方式(ipc/single-process/debug)")
			.build();

	/**
	 * Address of the C++ engine, the loopback address by default.
	 */
	public static final Key POLARS_NATIVE_HOST = new Key.Builder("polars.native.host")
			.setDefaultValue("127.0.0.1")
			.setDescription("C++计算引擎的ip地址")
			.build();

	/**
	 * Port of the C++ engine, 17080, stored as text through String.valueOf.
	 */
	public static final Key POLARS_NATIVE_PORT = new Key.Builder("polars.native.port")
			.setDefaultValue(String.valueOf(17080))
			.setDescription("C++计算引擎的端口")
			.build();

	/**
	 * C++ engine config file; there is no default.
	 */
	public static final Key POLARS_NATIVE_CONFIG_FILE = new Key.Builder("polars.native.config.file")
			.setDescription("C++计算引擎的config文件路径")
			.build();

	/**
	 * C++ log file path, empty by default.
	 */
	public static final Key POLARS_NATIVE_LOG_FILE = new Key.Builder("polars.native.log.file")
			.setDefaultValue("")
			.setDescription("C++日志文件路径")
			.build();

	/**
	 * Log level of the C++ engine, "info" by default.
	 */
	public static final Key POLARS_NATIVE_LOG_LEVEL = new Key.Builder("polars.native.log.level")
			.setDefaultValue("info")
			.setDescription("C++日志级别")
			.build();

	/**
	 * Despite "force.enable" in its name, the value is a backend type, "llvm", not a boolean.
	 */
	public static final Key POLARS_NATIVE_CODEGEN_BACKEND_FORCE_ENABLE = new Key.Builder("polars.native.codegen.backend.force.enable")
			.setDefaultValue("llvm")
			.setDescription("C++编译后端类型")
			.build();

	/**
	 * Whether the C++ side starts a JVM; off by default, and the two keys below configure that
	 * JVM.
	 */
	public static final Key POLARS_NATIVE_JVM_ENABLE = new Key.Builder("polars.native.jvm.enable")
			.setDefaultValue(String.valueOf(false))
			.setDescription("是否在C++中启用jvm")
			.build();

	/**
	 * Path to libjvm.so or jvm.dll; there is no default.
	 */
	public static final Key POLARS_NATIVE_JVM_LIB_PATH = new Key.Builder("polars.native.jvm.lib.path")
			.setDescription("libjvm.so/jvm.dll的路径")
			.build();

	/**
	 * Options for that embedded JVM, empty by default.
	 */
	public static final Key POLARS_NATIVE_JVM_OPTIONS = new Key.Builder("polars.native.jvm.options")
			.setDefaultValue("")
			.setDescription("C++的jvm的jvm配置")
			.build();

	/**
	 * Memory limit of the C++ engine, "0" by default.
	 */
	public static final Key POLARS_NATIVE_MEMORY_LIMIT = new Key.Builder("polars.native.memory.limit")
			.setDefaultValue(String.valueOf(0))
			.setDescription("C++计算引擎计算内存限制")
			.build();

	/**
	 * Profiling of C++ queries; off by default.
	 */
	public static final Key POLARS_NATIVE_QUERY_PROFILE_ENABLED = new Key.Builder("polars.native.query.profile.enabled")
			.setDefaultValue(String.valueOf(false))
			.setDescription("是否开启C++查询的profile信息")
			.build();

	/**
	 * Multithreaded C++ pipelines; off by default.
	 */
	public static final Key POLARS_NATIVE_QUERY_PIPELINE_ENABLE_PARALLEL = new Key.Builder("polars.native.query.pipeline.enable.parallel")
			.setDefaultValue(String.valueOf(false))
			.setDescription("是否开启C++多线程计算")
			.build();

	/**
	 * Byte cap for deduplicated string concatenation in aggregates: 1000000 bytes.
	 */
	public static final Key AGGREGATE_STRING_APPEND_MAXSIZE = new Key.Builder("polars.aggregate.string.append.maxsize")
			.setDefaultValue("1000000")
			.setDescription("汇总函数去重拼接最大的字节数量")
			.build();


	/**
	 * Memory for the data lake writer module; all three lake memory keys here default to "0".
	 */
	public static final Key LAKE_WRITER_MEMORY_SIZE = new Key.Builder("polars.pdl.catalog.appender.memory.size")
			.setDefaultValue(String.valueOf(0))
			.setDescription("数据湖写数模块使用内存大小")
			.build();

	/**
	 * By the description, a writer claims its format's buffer when it is created, for example a
	 * 128 MB Parquet row group, and can grow further when writing across partitions.
	 */
	public static final Key LAKE_WRITER_MEMORY_RATIO = new Key.Builder("polars.pdl.catalog.writer.memory.ratio")
			.setDefaultValue(String.valueOf(0))
			.setDescription("数据湖写数模块的writer所占用的内存大小上限。与存储格式有关及配置有关。比如Parquet的RowGroupSize为128MB，那么一个Writer在创建时就会申请128MB，在涉及到分Partition时候，写数过程中还会动态扩充占用内存。")
			.build();

	/**
	 * The builder call is split across lines between "Key." and "Builder", which Java accepts; it
	 * is the same Key.Builder as elsewhere.
	 */
	public static final Key LAKE_WRITE_BLOCK_QUEUE_MEMORY_RATIO = new Key.
			Builder("polars.pdl.catalog.write.data.queue.memory.ratio")
			.setDefaultValue(String.valueOf(0))
			.setDescription("数据湖写数模块的内存队列所占用的内存大小上限").build();

	/**
	 * Lets TopNOperatorFactory use TopNOperator; off by default.
	 */
	public static final Key USE_TOPN_SORT = new Key.Builder("polars.use.topn.sort")
			.setDefaultValue("false")
			.setDescription("TopNOperatorFactory使用TopNOperator")
			.build();

	/**
	 * Only queries with a limit up to 10000 can hit TopNOperator, and only when USE_TOPN_SORT is
	 * on.
	 */
	public static final Key TOPN_SORT_LIMIT = new Key.Builder("polars.topn.sort.limit")
			.setDefaultValue("10000")
			.setDescription("开启USE_TOPN_SORT后，能命中TopNOperator的limit上限")
			.build();

	/**
	 * Sort-merge join support; off by default.
	 */
	public static final Key SUPPORT_SORT_MERGE_JOIN = new Key.Builder("polars.join.support.sort.merge.join")
			.setDefaultValue("false")
			.setDescription("join时支持sortMergeJoin")
			.build();

	/**
	 * Prometheus exporter; off by default.
	 */
	public static final Key PROMETHEUS_EXPORTER_ENABLE = new Key.Builder("polars.exporter.prometheus.enable")
			.setDefaultValue("false")
			.setDescription("是否开启普罗米修斯暴露信息")
			.build();

	/**
	 * How the exporter exposes data; "default" unless set to the BI style described.
	 */
	public static final Key PROMETHEUS_EXPORTER_TYPE = new Key.Builder("polars.exporter.prometheus.type")
			.setDefaultValue("default")
			.setDescription("普罗米修斯暴露信息的方式，BI-使用BI的方式暴露")
			.build();

	/**
	 * Exporter port, 13777.
	 */
	public static final Key PROMETHEUS_EXPORTER_PORT = new Key.Builder("polars.exporter.prometheus.port")
			.setDefaultValue("13777")
			.setDescription("普罗米修斯暴露信息的端口")
			.build();

	//S3 settings
	public static final Key S3V2_MAX_CONNECTIONS = new Key.Builder("polars.cluster.ubs.s3.max.connections")
			.setDescription("S3的连接池大小")
			.build();

	/**
	 * Keys from here on use the "polars.ubs.store.s3v2" prefix, not "polars.cluster.ubs.s3". If
	 * every part has the default 8388608 bytes, 10000 parts cover 83886080000 bytes, about 78 GiB
	 * per object.
	 */
	public static final Key S3V2_OBJECT_MAX_PART_INDEX = new Key.Builder("polars.ubs.store.s3v2.obj.part.max")
			.setDefaultValue(String.valueOf(10000))
			.setDescription("S3对象分块传输的最大块index")
			.build();

	/**
	 * Default part size: 8 × 1024 × 1024 = 8388608 bytes (8 MiB).
	 */
	public static final Key S3V2_OBJECT_DEFAULT_PART_SIZE = new Key.Builder("polars.ubs.store.s3v2.obj.part.size")
			.setDefaultValue(String.valueOf(8 * 1024 * 1024))
			.setDescription("S3对象分块传输单块默认大小")
			.build();

	/**
	 * Write stream strategy: PRE_ALLOC_BUF allocates up front and DYNAMIC_ALLOC_BUF allocates on
	 * demand, the latter being the default.
	 */
	public static final Key S3V2_OUTPUT_STREAM_STRATEGY = new Key.Builder("polars.ubs.store.s3v2.outputstream.strategy")
			.setDefaultValue("DYNAMIC_ALLOC_BUF")
			.setDescription("S3写入流策略,支持[PRE_ALLOC_BUF预先分配,DYNAMIC_ALLOC_BUF动态按需分配]")
			.build();
	/**
	 * Read stream strategy: PART reads without reusing a stream, and PARPART does the same
	 * concurrently.
	 */
	public static final Key S3V2_INPUT_STREAM_STRATEGY = new Key.Builder("polars.ubs.store.s3v2.inputstream.strategy")
			.setDefaultValue("PART")
			.setDescription("S3读入流策略,支持[PART不复用流读取,PARPART不复用流并发读取]")
			.build();

	/**
	 * 64 × 1024 × 2 = 131072 rows, two blocks at the default CORE_BLOCK_ROW_SIZE. By the
	 * description, a read of fewer rows fetches one chunk instead of a whole part.
	 */
	public static final Key S3V2_INPUT_PARTREAD_ROW_THRESHOLD = new Key.Builder("polars.ubs.store.s3v2.input.partread.row.threshold")
			.setDefaultValue(String.valueOf(64 * 1024 * 2))
			.setDescription("S3批量读阈值,某次读取行数少于此值时,本次读取选择不读一个part,只读一个chunk")
			.build();

	/**
	 * The example "2,1;8,2" is a list of "size,count" pairs separated by ";". A column sized in
	 * [2,8) triggers a pre-read of 1 following part, and one of 8 or more triggers 2. An empty
	 * default sets no rule.
	 */
	public static final Key S3V2_INPUT_PREREAD_SIZE_EXPRESSION = new Key.Builder("polars.ubs.store.s3v2.input.preread.size.expression")
			.setDefaultValue("")
			.setDescription("S3并发读配置表达式,格式样例: 2,1;8,2" +
					"读取时发现某列数据量足够大,则每次读取触发预读根据格式样例，" +
					"如果列大小=[2B,8B)，则每次读取当前part时触发预读后续1个part，" +
					"如果列大小=[8B,+00)，则每次读取当前part时触发预读2个part")
			.build();

	/**
	 * Cap on the metadata cache: 1024 × 1024 × 1024 = 1073741824 (1 GiB), which still fits in an
	 * int.
	 */
	public static final Key S3V2_META_CACHE_MAX_WEIGHT = new Key.Builder("polars.ubs.store.s3v2.meta.cache.weight")
			.setDefaultValue(String.valueOf(1024 * 1024 * 1024))
			.setDescription("S3元数据缓存内存上限")
			.build();

	/**
	 * Metadata cache time-to-live: 1000 × 60 = 60000 ms, one minute.
	 */
	public static final Key S3V2_META_CACHE_TTL_MS = new Key.Builder("polars.ubs.store.s3v2.meta.cache.ttl")
			.setDefaultValue(String.valueOf(1000 * 60))
			.setDescription("S3元数据缓存ttl")
			.build();

	/**
	 * S3 storage GC interval: 1000 × 60 × 60 = 3600000 ms, one hour.
	 */
	public static final Key S3V2_GC_PERIOD_MS = new Key.Builder("polars.ubs.store.s3v2.gc.period")
			.setDefaultValue(String.valueOf(1000 * 60 * 60))
			.setDescription("S3存储GC时间间隔")
			.build();

	/**
	 * Local cache directory for S3, under the home; /usr/local/polars/s3v2 with the defaults.
	 */
	public static final Key S3V2_LOCAL_HOME = new Key.Builder("polars.ubs.store.s3v2.local.home")
			.setDefaultValue(String.format("${%s}/s3v2", "polars.core.home"))
			.setDescription("S3存储运行时本地缓存磁盘路径")
			.build();

	/**
	 * Fraction of total memory used for the local S3 data cache, 0.1 by default.
	 */
	public static final Key S3V2_DATA_CACHE_PERCENT = new Key.Builder("polars.ubs.store.s3v2.data.cache.percent")
			.setDefaultValue(String.valueOf(0.1))
			.setDescription("S3存储本地数据缓存占整体内存的比例")
			.build();

	/**
	 * Role of that cache: "CACHE" serves as both cache and buffer, while "BUFFER" serves only as a
	 * buffer.
	 */
	public static final Key S3V2_DATA_CACHE_MODE = new Key.Builder("polars.ubs.store.s3v2.data.cache.usage")
			.setDefaultValue("CACHE")
			.setDescription("S3存储本地数据缓存的用途,支持[CACHE作为缓存和缓冲,BUFFER作为缓冲]")
			.build();

	/**
	 * Anonymous S3 connections; off by default.
	 */
	public static final Key S3V2_OPEN_ANONYMOUS = new Key.Builder("polars.ubs.store.s3v2.open.anonymous")
			.setDefaultValue(String.valueOf(false))
			.setDescription("S3连接开启匿名模式")
			.build();

	/**
	 * 5 * 1024 * 1024 = 5242880 bytes (5 MiB) per output buffer.
	 */
	public static final Key S3V2_OUTPUT_DEFAULT_SIZE = new Key.Builder("polars.ubs.store.s3v2.output.default.size")
			.setDefaultValue(String.valueOf(5 * 1024 * 1024))
			.setDescription("S3写入流单个缓冲区默认大小")
			.build();

	/**
	 * If each buffer takes the default size above, two buffers hold 10485760 bytes (10 MiB) per
	 * write stream.
	 */
	public static final Key S3V2_OUTPUT_BUFFER_COUNT = new Key.Builder("polars.ubs.store.s3v2.output.buffer.count")
			.setDefaultValue(String.valueOf(2))
			.setDescription("S3写入流缓冲区个数")
			.build();

	/**
	 * An empty default means no rule. "1:1,2;160000000,4" reads as "min concurrency:size,concurrency;..."
	 * pairs separated by ";".
	 */
	public static final Key S3V2_INPUT_PREREAD_THRESHOLD_SIZE_CONCURRENCY_EXPRESSION = new Key.Builder("polars.ubs.store.s3v2.input.preread.threshold.size.concurrency.expression")
			.setDefaultValue("")
			.setDescription("S3预读取块大小阈值与并行度表达式,格式样例: 1:1,2;160000000,4")
			.build();

	/**
	 * Data splitting for inner joins in data transformation; off by default.
	 */
	public static final Key INNER_JOIN_SPLIT = new Key.Builder("polars.inner.join.split")
			.setDefaultValue(String.valueOf(false))
			.setDescription("数据转换中内连接数据分割")
			.build();

	/**
	 * Rows per block for system tables, 1024, far below the 65536-row CORE_BLOCK_ROW_SIZE.
	 */
	public static final Key SYSTEM_TABLE_BLOCK_ROW_SIZE = new Key.Builder("polars.system.table.block.row.size")
			.setDefaultValue(String.valueOf(1024))
			.setDescription("系统表单个block的行数")
			.build();

	/**
	 * Parallelism of storage GC; 1 by default.
	 */
	public static final Key STORAGE_GC_PARALLEL = new Key.Builder("polars.storage.gc.parallel")
			.setDefaultValue(String.valueOf(1))
			.setDescription("存储GC的并行度")
			.build();

	/**
	 * Custom compilation of special formulas by SplitBlockCalculatorCompiler; off by default.
	 */
	public static final Key SUPPORT_SPECIAL_FOR_SPLIT_BLOCK_CALCULATOR_COMPILER = new Key.Builder("polars.calculator.compiler.splitblock.support.special")
			.setDefaultValue(String.valueOf(false))
			.setDescription("支持SplitBlockCalculatorCompiler自定义编译特殊公式")
			.build();

	/**
	 * Maximum constant-folding passes per optimization, 100.
	 */
	public static final Key CONSTANT_FOLDING_LIMIT = new Key.Builder("polars.constant.folding.limit")
			.setDefaultValue(String.valueOf(100))
			.setDescription("单次优化常量折叠最大次数")
			.build();

	/**
	 * No default. By the description, the named class is loaded when a worker starts, and the
	 * configuration it returns is merged into the worker's.
	 */
	public static final Key WORKER_CONFIG_IMPORT_CODE_CLASS = new Key.Builder("polars.cluster.worker.config.import.class")
			.setDescription("配置对应class，会在worker节点启动的时候加载对应的配置的class，并且merge其class中返回的配置.")
			.build();

	/**
	 * Size of the sync cluster's hot data cache, 160000.
	 */
	public static final Key SYNC_HOTSPOT_SIZE = new Key.Builder("polars.ubs.store.sync.hotspot.size")
			.setDefaultValue(String.valueOf(160000))
			.setDescription("文件同步集群热数据缓存大小")
			.build();

	/**
	 * Where the sync service stores its meta, under the home.
	 */
	public static final Key SYNC_META_STORE_PATH = new Key.Builder("polars.ubs.store.sync.meta.store.path")
			.setDefaultValue(String.format("${%s}/sync_meta_store", "polars.core.home"))
			.setDescription("sync服务的meta存储位置")
			.build();

	/**
	 * A sync worker waits at most 2 × 1000 = 2000 ms when checking that it can reach other
	 * workers.
	 */
	public static final Key SYNC_REFRESH_WORKER_CHECK_TIMEOUT_MS = new Key.Builder("polars.ubs.store.sync.node.refresh.check.timeoutMs")
			.setDefaultValue(String.valueOf(2 * 1000))
			.setDescription("sync服务的worker检测自身与其它worker连通性的最大等等时间")
			.build();

	/**
	 * Chunk sync parallelism; by the description, 0 means serial.
	 */
	public static final Key SYNC_CHUNK_PARALLEL_SIZE = new Key.Builder("polars.ubs.store.sync.chunk.parallel.size")
			.setDefaultValue(String.valueOf(0))
			.setDescription("sync服务同步chunk的并行度,默认0为串行")
			.build();

	/**
	 * Local disk sweep interval: 3600 × 1000 × 12 = 43200000 ms, which is 12 hours and fits in an
	 * int.
	 */
	public static final Key SYNC_DISK_SWEEPER_TASK_PERIOD_MS = new Key.Builder("polars.ubs.store.sync.disk.sweeper.period.ms")
			.setDefaultValue(String.valueOf(3600 * 1000 * 12))
			.setDescription("sync服务本地磁盘清理任务间隔")
			.build();

	/**
	 * Variable substitution in Spark SQL; on by default.
	 */
	public static final Key SPARK_SQL_VARIABLE_SUBSTITUTE = new Key.Builder("polars.spark.sql.variable.substitute")
			.setDefaultValue("true")
			.setDescription("sparksql中是否支持使用变量来指定一些通用的值")
			.build();

	/**
	 * Spark event log directory, /usr/local/polars/logs/eventLog with default homes.
	 */
	public static final Key SPARK_EVENT_LOG_PATH = new Key.Builder("polars.spark.eventLog.dir")
			.setDefaultValue(String.format("${%s}/logs/eventLog", "polars.core.home"))
			.setDescription("spark日志文件的位置")
			.build();

	/**
	 * Size text with a unit suffix, "200m", not a plain number.
	 */
	public static final Key SPARK_EVENTLOG_ROLLING_MAXFILESIZE = new Key.Builder("polars.spark.eventLog.rolling.maxFileSize")
			.setDefaultValue("200m")
			.setDescription("spark日志文件的最大大小")
			.build();

	/**
	 * Compression of the event log; on by default.
	 */
	public static final Key SPARK_EVENTLOG_COMPRESS = new Key.Builder("polars.spark.eventLog.compress")
			.setDefaultValue("true")
			.setDescription("spark日志文件压缩")
			.build();

	/**
	 * Rolling of the event log files; on by default.
	 */
	public static final Key SPARK_EVENTLOG_ROLLING_ENABLED = new Key.Builder("polars.spark.eventLog.rolling.enabled")
			.setDefaultValue("true")
			.setDescription("spark日志滚动")
			.build();

	/**
	 * Master switch for the Spark event log; off by default, so the path, size, compression and
	 * rolling keys above only matter once this is true.
	 */
	public static final Key SPARK_EVENTLOG_ENABLED = new Key.Builder("polars.spark.eventLog.enabled")
			.setDefaultValue("false")
			.setDescription("开启spark日志")
			.build();

	/**
	 * Clearing Spark's temp directory at startup; off by default.
	 */
	public static final Key SPARK_CLEAR_TEMP_WHEN_START = new Key.Builder("polars.spark.clear.temp.when.start")
			.setDefaultValue("false")
			.setDescription("启动spark时，清理临时目录")
			.build();

	/**
	 * Interrupting n:n joins in Spark; off by default, and tuned by the next two keys.
	 */
	public static final Key SPARK_SQL_JOIN_N2N_INTERRUPT_ENABLED = new Key.Builder("polars.spark.sql.join.n2n.interrupt.enabled")
			.setDefaultValue("false")
			.setDescription("spark开启n:n打断")
			.build();

	/**
	 * Base row count for that interrupt, 10000000.
	 */
	public static final Key SPARK_SQL_JOIN_N2N_INTERRUPT_BASEROW = new Key.Builder("polars.spark.sql.join.n2n.interrupt.baseRow")
			.setDefaultValue("10000000")
			.setDescription("sparkn:n打断基础行数")
			.build();

	/**
	 * Expansion factor for n:n joins, 5.
	 */
	public static final Key SPARK_SQL_JOIN_N2N_INTERRUPT_FACTOR = new Key.Builder("polars.spark.sql.join.n2n.interrupt.factor")
			.setDefaultValue("5")
			.setDescription("spark n:n的膨胀系数")
			.build();

	/**
	 * Whether Spark keeps the grouping columns; true by default.
	 */
	public static final Key SPARK_SQL_RETAIN_GROUP_COLUMNS = new Key.Builder("polars.spark.sql.retainGroupColumns")
			.setDefaultValue("true")
			.setDescription("spark是否包含分组列")
			.build();

	/**
	 * Target partition size after merging, written as "200M" with an uppercase unit, unlike the
	 * "200m" above.
	 */
	public static final Key SPARK_SQL_ADAPTIVE_ADVISORY_PARTITION_SIZE_INBYTES = new Key.Builder("polars.spark.sql.adaptive.advisoryPartitionSizeInBytes")
			.setDefaultValue("200M")
			.setDescription("spark合并分区之后,分区的数据量的预期大小")
			.build();

	/**
	 * Depth searched for a fatal error when a Spark task fails; the process stops when one is
	 * found, and 0 turns the check off.
	 */
	public static final Key SPARK_EXECUTOR_KILL_ON_FATAL_ERROR_DEPTH = new Key.Builder("polars.spark.executor.killOnFatalError.depth")
			.setDefaultValue("1")
			.setDescription("spark任务失败时检测fatal error 的最大深度，当检测到fatal error时会停止进程,默认值1, 0 为不检查")
			.build();

	/**
	 * Spark partition count, 200.
	 */
	public static final Key SPARK_SQL_SHUFFLE_PARTITIONS = new Key.Builder("polars.spark.sql.shuffle.partitions")
			.setDefaultValue("200")
			.setDescription("spark对数据进行分区的数量。默认Spark 会将数据分为 200 个分区")
			.build();

	/**
	 * Maximum threads Spark uses for broadcasts, 4096.
	 */
	public static final Key SPARK_SQL_BROADCASTEXCHANGE_MAXTHREADTHRESHOLD = new Key.Builder("polars.spark.sql.broadcastExchange.maxThreadThreshold")
			.setDefaultValue("4096")
			.setDescription("Spark 在广播数据时使用的最大线程数。")
			.build();

	/**
	 * The 800 s keepalive stays below the 900 s idle timeout named in the description, so
	 * keepalive traffic reaches idle connections before that component drops them.
	 */
	public static final Key GRPC_SERVER_KEEP_ALIVE_TIME_SECOND = new Key.Builder("polars.grpc.server.keepalive.time.second")
			.setDefaultValue("800")
			.setDescription("grpc服务端主动发送keepalive心跳包的间隔，防止网络组件将tcp连接释放，这边默认值为800，主要是k8s中的ipvs组件tcp连接未有数据传输时，超时时间为900")
			.build();

	/**
	 * A ping unanswered for 20 seconds counts as timed out; 800 + 20 = 820 s still ends before the
	 * 900 s idle limit.
	 */
	public static final Key GRPC_SERVER_KEEP_ALIVE_TIMEOUT_SECOND = new Key.Builder("polars.grpc.server.keepalive.timeout.second")
			.setDefaultValue("20")
			.setDescription("grpc服务端主动发送keepalive心跳包后多少秒内未回应算超时")
			.build();

	/**
	 * Tasks that have not called shouldStop within 60 s are seen as unresponsive; 0 disables the
	 * watchdog.
	 */
	public static final Key TASK_WATCHDOG_TIMEOUT_SECOND = new Key.Builder("polars.task.watchdog.timeout.second")
			.setDefaultValue("60")
			.setDescription("Watchdog认为超过该时间仍未调用shouldStop的任务为无响应,设为0以禁用Watchdog")
			.build();

	/**
	 * Row cap for the group sort limit operator, 20000000.
	 */
	public static final Key GROUP_SORT_LIMIT_ROW_LIMIT = new Key.Builder("polars.group.sort.limit.row.limit")
			.setDefaultValue("20000000")
			.setDescription("group sort limit算子的最大行数限制").build();

	/**
	 * Minimum free space, in GB, kept on the disk that holds the home; 16 by default.
	 */
	public static final Key ENV_DISK_SPACE_MONITOR_LIMIT_GB = new Key.Builder("polars.env.disk.monitor.space.limit_GB")
			.setDefaultValue("16")
			.setDescription("磁盘监控，当前home所在盘最小可用空间").build();

	/**
	 * Defaults to the master host key, which has no default of its own, so the config center host
	 * stays unset until one of the two is set.
	 */
	public static final Key CORE_CONF_CENTER_HOSTNAME = new Key.Builder("polars.core.conf.center.hostname")
			.setDefaultValue(String.format("${%s}", "polars.cluster.single.master.host"))
			.setDescription("配置中心的hostname，当同步配置功能开启情况下，用于连接配置中心。").build();

	/**
	 * Defaults to the master port through the same kind of template, so setting the master port
	 * also sets the config center port.
	 */
	public static final Key CORE_CONF_CENTER_PORT = new Key.Builder("polars.core.conf.center.port")
			.setDefaultValue(String.format("${%s}", "polars.cluster.single.master.port"))
			.setDescription("配置中心的port，当同步配置功能开启情况下，用于连接配置中心。").build();

	/**
	 * Comma-separated consumer classes; the description requires each to implement the
	 * ConfigurationConsumer interface named there. Read at restart.
	 */
	public static final Key CORE_CONF_CENTER_EXTEND_CONSUMER = new Key.Builder("polars.core.conf.center.extend.consumer")
			.setDefaultValue("")
			.setDescription("配置中心的扩展消费者类。必须是com.lorbenex.polars.conf.auto.ConfigurationConsumer的实现。用逗号分隔。")
			.setModifyType(Key.ModifyType.RESTART)
			.build();

	/**
	 * Automatic config sync toggle; on by default and applied to config consumers.
	 */
	public static final Key CORE_CONF_AUTO_SYNC_TOGGLE = new Key.Builder("polars.core.conf.auto.sync.toggle")
			.setDefaultValue("true")
			.setDescription("主动同步配置功能是否开启,对配置消费者生效。").build();

	/**
	 * When false, the master does not create the config sync center at startup.
	 */
	public static final Key CORE_CONF_CENTER_IN_MASTER = new Key.Builder("polars.core.conf.center.in_master")
			.setDefaultValue("true")
			.setDescription("配置同步中心，是否在master进程内。false的话，master在启动的时候不会创建配置同步中心").build();

	/**
	 * Group this node syncs config with; the default group name is "__wildcard_group".
	 */
	public static final Key CORE_CONF_AUTO_SYNC_GROUP = new Key.Builder("polars.core.conf.auto.sync.group")
			.setDefaultValue("__wildcard_group")
			.setDescription("当前节点，主动同步配置所在分组").build();

	/**
	 * Sync node name defaults to the role name key, which itself defaults to empty text.
	 */
	public static final Key CORE_CONF_AUTO_SYNC_NODE = new Key.Builder("polars.core.conf.auto.sync.node")
			.setDefaultValue(String.format("${%s}", "polars.cluster.role.name"))
			.setDescription("主动同步配置功能是否开启,对配置消费者生效。").build();

	/**
	 * Match ETL transform relations; when they match, the update computation is skipped.
	 */
	public static final Key MATCH_TRANSFORM_ENABLE = new Key.Builder("polars.core.match.transform.enable")
			.setDefaultValue("true")
			.setDescription("对ETL的变化关系进行匹配，匹配通过则会跳过更新计算").build();

	/**
	 * Result cache; off by default, and by the description it needs an extra worker started as a
	 * cache node.
	 */
	public static final Key RESULT_CACHE_ENABLE = new Key.Builder("polars.core.result.cache.enable")
			.setDefaultValue("false")
			.setDescription("是否开启结果缓存，目前的实现需要额外启动一个作为cache节点的worker").build();

	/**
	 * Timeout for analyze, in milliseconds.
	 */
	public static final Key ANALYZE_TIMEOUT = new Key.Builder("polars.analyze.timeout")
			//默认超时时间为1分钟
			.setDefaultValue("60000")
			.setDescription("analyze的超时限制").build();

	/**
	 * Maximum character length when Spark writes to disk.
	 */
	public static final Key SPARK_FILL_CHAR_LIMIT = new Key.Builder("polars.spark.char.limit")
			.setDefaultValue("-1").setDescription("spark落盘时字符最大长度").build();

	/**
	 * Rows scanned per FDB iterator step: 1 << 15 = 32768.
	 */
	public static final Key FDB_ITERATOR_PER_SCAN_LIMIT = new Key.Builder("polars.fdb.iterator.per.scan.limit")
			.setDefaultValue(String.valueOf(1 << 15))
			.setDescription("FDB迭代器扫描数据时，每次扫描的数据量大小").build();

	/**
	 * From here on several names come from constants in Key.Name, so the key string is found there
	 * rather than in a literal. Off by default.
	 */
	public static Key LAMBDA_OPTIMIZER = new Key.Builder(Key.Name.LAMBDA_OPTIMIZER).setDefaultValue("false")
			.setDescription("lambda预计算优化，临时改动正式版本需要删掉").build();

	/**
	 * Display format of metric information, "simple" by default.
	 */
	public static Key METRIC_FORMAT = new Key.Builder(Key.Name.METRIC_FORMAT).setDefaultValue("simple")
			.setDescription("metric信息的结果展示形式").build();

	/**
	 * Transactions idle past 24 × 60 = 1440 minutes (one day) are cleaned up; the description
	 * warns that a shorter value rolls back long business transactions early.
	 */
	public static Key TXN_TIMEOUT_MINUTE = new Key.Builder(Key.Name.TXN_TIMEOUT_MINUTE)
			.setDefaultValue(String.valueOf(24 * 60))
			.setDescription("事务超时清理的分钟数，最好不要小于业务事务持续最长时间，否则会出现事务被提前rollback的情况").build();

	/**
	 * Exact memory measurement in lake writes costs about 10 ms, so it is reported only every 960
	 * × 1024 = 983040 cells; long arithmetic is used.
	 */
	public static Key LAKE_WRITE_MEMORY_REPORT_CELL_NUMBER_INTERVAL = new Key.Builder("polars.lake.write.memory.report.cell.number.interval")
			.setDefaultValue(String.valueOf(960L * 1024L))
			.setDescription("数据湖写入内存精确计算存在10ms左右的耗时，规定上报的间隔").build();

	/**
	 * 用于定位System.exit退出的原因，退出时候打印退出堆栈
	 */
	public static Key ENABLE_DEBUG_SYS_EXIT = new Key.Builder(Key.Name.ENABLE_DEBUG_SYS_EXIT).setDefaultValue("false")
			.setDescription("用于定位System.exit退出的原因，退出时候打印退出堆栈").build();

	/**
	 * Switch for the expired-worker check on the master; off by default, and the next three keys
	 * configure it.
	 */
	public static Key SERVER_PLUGIN_MASTER_EXPIRED_WORKER_TURN_ON = new Key.Builder(Key.Name.SERVER_PLUGIN_MASTER_EXPIRED_WORKER_TURN_ON)
			.setDefaultValue("false").setDescription("是否开启过期worker检测功能").build();

	/**
	 * File that stores the current workers for that check. Its default chains through the tmp dir
	 * key to the home, giving /usr/local/polars/tmp/expired_worker.dat with defaults.
	 */
	public static Key SERVER_PLUGIN_MASTER_EXPIRED_WORKER_PATH = new Key.Builder(Key.Name.SERVER_PLUGIN_MASTER_EXPIRED_WORKER_PATH)
			.setDefaultValue(String.format("${%s}/expired_worker.dat", "polars.core.tmp.dir"))
			.setDescription("过期worker检测功能，保持当期worker的位置").build();

	/**
	 * The full worker list is refreshed every 60000 ms.
	 */
	public static Key SERVER_PLUGIN_MASTER_EXPIRED_WORKER_FRESH_CURRENT_INTERVAL_MS =
			new Key.Builder(Key.Name.SERVER_PLUGIN_MASTER_EXPIRED_WORKER_FRESH_CURRENT_INTERVAL_MS)
					.setDefaultValue(String.valueOf(60000))
					.setDescription("过期worker检测功能，刷新当前全部worker信息的").build();

	/**
	 * Only levels 0 and 1 exist: 0 prints the error, and 1 prints it and exits. The level applies
	 * only when no callback for expired workers is set.
	 */
	public static Key SERVER_PLUGIN_MASTER_EXPIRED_WORKER_ERROR_LEVEL =
			new Key.Builder(Key.Name.SERVER_PLUGIN_MASTER_EXPIRED_WORKER_ERROR_LEVEL)
					.setDefaultValue(String.valueOf(0))
					.setDescription("过期worker检测功能，异常级别。当有过期worker回调没有设置的情况下生效。" +
							"目前只有两个级别，0,1。0级别只输出异常信息，1级别输出异常信息，并且直接退出").build();

	/**
	 * Makes window sorts stable by adding row numbers; off by default.
	 */
	public static Key WINDOW_SORT_STABLE = new Key.Builder("polars.window.sort.stable")
			.setDefaultValue(String.valueOf(false))
			.setDescription("窗口稳定排序，通过添加行号实现").build();

	/**
	 * 是否打印optimizer日志
	 */
	public static Key RULE_TRANSFORM_PRINT = new Key.Builder(Key.Name.RULE_TRANSFORM_PRINT)
			.setDefaultValue(String.valueOf(false))
			.setDescription("打印optimizer日志")
			.build();

}
