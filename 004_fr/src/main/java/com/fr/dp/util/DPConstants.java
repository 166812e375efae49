/*
 * Central constants for the plugin: placeholder delimiters, size and depth limits, filesystem
 * paths, status and response strings, lock names, component identifiers and settings keys. Every
 * path constant is derived from WorkContext.getCurrent().getPath() when the interface is first
 * initialised, so a workspace must be current before any member is read, and later workspace
 * changes do not alter these values. The component display names in ComponentName are likewise
 * resolved once, with whatever locale provider is active at that moment.
 */
package com.fr.dp.util;

import com.fr.locale.InterProviderFactory;
import com.fr.workspace.WorkContext;

import java.io.File;

public interface DPConstants {

    String PLUGIN_ID = "com.fr.plugin.fdp";

    String FR_FORMULA_START = "${";
    String FR_FORMULA_END = "}";
    /**
     * Separator string used verbatim as a joining token; treat it as opaque and keep every reader
     * and writer of it in step if it changes.
     */
    String DP_SEPARATOR = "#2@1!3&";
    String SPARK_SQL_TABLE_START = "$[";
    String SPARK_SQL_TABLE_END = "]";
    /**
     * Shares the same "$[" and "]" delimiters as the Spark SQL table placeholder, so text scanned
     * for one kind will also match the other.
     */
    String PYTHON_SCRIPT_PARAM_START = "$[";
    String PYTHON_SCRIPT_PARAM_END = "]";

    //当前任务动态参数标识
    String CURRENT_DYNAMIC_PARAMETER_IDENTIFIER = "current_dynamic";

    //上游继承动态参数标识
    String INHERITED_DYNAMIC_PARAMETER_IDENTIFIER = "inherited_dynamic";

    //无限制标识
    int NO_LIMIT = -1;

    /**
     * Nesting limit for sub-works, counted in levels.
     */
    int MAX_SUB_WORK_DEPTH = 5;

    /**
     * Size cap for parameter output: 2 * 1024 * 1024 = 2,097,152 bytes (2 MiB).
     */
    int PARAM_OUT_MAX_SIZE_IN_BYTE = 2 * 1024 * 1024;

    String UNKNOWN_ERROR_CODE = "unknown-error";

    //首页两个统计功能的常量

    int HOME_PAGE_SUMMARY_COLLECT_DAYS = 7;

    int HOME_PAGE_LAST_EDIT_COUNT = 10;

    /**
     * Workspace root that every absolute path below is built from; it is evaluated once during
     * interface initialisation.
     */
    final static String DP_ROOT_HOME = WorkContext.getCurrent().getPath();

    /**
     * With a root of R this is R/classes, and DP_CONF and DP_TASK_CONF extend it to R/classes/conf
     * and R/classes/conf/task_conf.
     */
    final static String DP_CLASS_HOME = String.format("%s%s%s", DP_ROOT_HOME, File.separator, "classes");

    final static String DP_CONF = com.fr.third.org.apache.commons.lang3.StringUtils
            .join(new String[]{DP_CLASS_HOME, "conf"}, File.separator);

    final static String DP_TASK_CONF = com.fr.third.org.apache.commons.lang3.StringUtils
            .join(new String[]{DP_CONF, "task_conf"}, File.separator);

    final static String DP_FOLDER = "dpworks";

    final static String FDL_FOLDER_NAME = "fdl";

    /**
     * Starts with a separator, so appending it to FDL_FOLDER_NAME gives the relative
     * fdl/pipeline/temp, and appending it to FDL_FOLDER gives the absolute R/fdl/pipeline/temp.
     */
    final static String PIPELINE_TEMP_RELATIVE_FOLDER = File.separator + "pipeline" + File.separator + "temp";

    final static String FDL_PIPELINE_TEMP_RELATIVE_FOLDER = FDL_FOLDER_NAME + PIPELINE_TEMP_RELATIVE_FOLDER;

    final static String DP_WORK_CATALOG = DP_ROOT_HOME + File.separator + DP_FOLDER;

    final static String FDL_FOLDER = DP_ROOT_HOME + File.separator + FDL_FOLDER_NAME;

    final static String PIPELINE_TEMP_FOLDER = FDL_FOLDER + PIPELINE_TEMP_RELATIVE_FOLDER;

    /**
     * Bare folder name, not joined to any root here.
     */
    final static String SPARK_TEMP_FOLDER = "spark_temp";

    /*表示需要使用的lib路径*/
    final static String DP_LIB_PATH = String.format("%s%s%s", DP_ROOT_HOME, File.separator, "lib");

    public static final String UPGRADE_TEMP_FOLDER = String
            .format("%s%s%s", DP_ROOT_HOME, File.separator, "upgrade_temp");

    /**
     * Upgrade key file under R/classes/conf, while both checksum files below live in
     * R/upgrade_temp.
     */
    public static final String UPGRADE_PUBLIC_KEY = String
            .format("%s%s%s", DP_CONF, File.separator, "upgrade-publickey");

    public static final String UPGRADE_CHECKSUM_FILE = String
            .format("%s%s%s", UPGRADE_TEMP_FOLDER, File.separator, "jarfile-checksum.txt");

    public static final String UPGRADE_CHECKSUM_SIGN_FILE = String
            .format("%s%s%s", UPGRADE_TEMP_FOLDER, File.separator, "jarfile-checksum-sign.txt");

    //简单sql执行时间占sql总任务执行时间的阈值
    final static float SIMPLE_SQL_PERCENTAGE_THRESHOLD = 0.6f;

    //切分sql时，最多能切分的任务数量
    final static int SQL_SLICE_THRESHOLD = 30;

    //默认调度触发者为system
    String SCHEDULE_TRIGGER_BY = "system";

    /**
     * Key names and values for JSON-style responses; EXTRACT_SUCCESS, EXTRACT_FAIL and
     * EXTRACT_RUNNING are the integer states 1, 2 and 3.
     */
    public static interface Response {

        static final String DATA = "data";

        static final String START_TIME = "startTime";

        static final String INTERVAL = "interval";

        static final String INTERVAL_UNIT = "intervalUnit";

        static final String SUCCESS = "success";

        static final String FAIL = "fail";

        /**
         * Date-time pattern in java.text / java.time syntax giving values such as 2000-01-31
         * 13:05:09; HH means a 24-hour clock.
         */
        static final String DATA_FORMAT = "yyyy-MM-dd HH:mm:ss";

        static final String TEMPLATE_NAME = "name";

        static final String TEMPLATE_STATUS = "status";

        static final String TEMPLATE_FINISH_TIME = "time";

        static final String TEMPLATE_LOG = "trace";

        static final int EXTRACT_SUCCESS = 1;

        static final int EXTRACT_FAIL = 2;

        static final int EXTRACT_RUNNING = 3;
    }

    /**
     * Numeric codes carried in responses; getCode returns the number fixed by each constant's
     * constructor argument.
     */
    public static enum ResponseCode {
        SUCCESS(200),
        FAIL(500),
        UNAUTHORIZED(403),
        POPUP(420);

        private final int code;

        private ResponseCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static interface LISTENER_NAME{
        static final String START_JOB_LISTENER = "StartJobListener";
        static final String END_JOB_LISTENER = "EndJobListener";
    }

    public static interface WorkStatus {
        static final String RUNNING = "RUNNING";
        static final String FINISHED = "FINISHED";
    }

    /**
     * Lifecycle states of a work log: build states, then queuing, running and the final states
     * SUCCESS, ERROR and INTERRUPT.
     */
    public static interface WorkLogStatus {
        static final String BUILD_BEGIN = "BUILD_BEGIN";
        static final String BUILDING = "BUILDING";
        static final String BUILD_SUCCESS = "BUILD_SUCCESS";
        static final String BUILD_FAILED = "BUILD_FAILED";
        static final String QUEUING = "QUEUING";
        static final String RUNNING = "RUNNING";
        static final String SUCCESS = "SUCCESS";
        static final String ERROR = "ERROR";
        static final String INTERRUPT = "INTERRUPT";
    }

    /**
     * Lock names, one for each kind of named object and its folder, all sharing a 30-second hold
     * time (LOCK_TIME with LOCK_TIME_UNIT).
     */
    interface Lock {

        final static String FOLDER_NAME_LOCK = "FolderFileNameLock";

        final static String WORK_NAME_LOCK = "WorkFileNameLock";

        final static String PIPELINE_TASK_NAME_LOCK = "PipelineTaskNameLock";

        final static String PIPELINE_FOLDER_NAME_LOCK = "PipelineFolderNameLock";

        final static String SERVICE_FILE_NAME_LOCK = "ServiceNameLock";

        final static String SERVICE_FOLDER_NAME_LOCK = "ServiceFolderNameLock";

        final static String SERVICE_APP_NAME_NAME_LOCK = "ServiceAppNameLock";

        final static String SERVICE_APP_FOLDER_NAME_LOCK = "ServiceAppFolderNameLock";

        final static String PLAN_CALENDAR_NAME_LOCK = "PlanCalendarNameLock";

        final static String PLAN_CALENDAR_FOLDER_NAME_LOCK = "PlanCalendarFolderNameLock";

        final static int LOCK_TIME = 30;

        final static java.util.concurrent.TimeUnit LOCK_TIME_UNIT = java.util.concurrent.TimeUnit.SECONDS;
    }

    interface ComponentName {
        /**
         * Localised once at initialisation, so these names do not follow a later change of locale.
         */
        final static String READER = InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Component_READER");
        final static String WRITER = InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Component_Writer");
        final static String PARAM_OUT = InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Component_Param_Out");
        final static String INPUT_TYPE = "input";
        final static String TRANSFORM_TYPE = "transform";
        final static String PYTHON_TRANSFORM_TYPE = "python_transform";
        final static String OUTPUT_TYPE = "output";
        final static String LOOP_TYPE = "loop";

        final static String STREAM_SOURCE_TYPE = "source";
        final static String STREAM_SINK_TYPE = "sink";

        final static String STREAM_TRANSFORM_TYPE = "stream-transform";
        final static String FILE_TRANS_SOURCE = InterProviderFactory.getProvider().getLocText("FDL_DataDev_File_Transfer_Source");
        final static String FILE_TRANS_TARGET = InterProviderFactory.getProvider().getLocText("FDL_DataDev_File_Transfer_Target");
    }

    interface ComponentTypeId {

        final static String BAT_DEVELOP = "BAT_DEVELOP";

        final static String CONDITION_NODE = "CONDITION_NODE";

        final static String DATA_SYNC = "DATA_SYNC";

        final static String FILE_TRANS = "FILE_TRANS";

        final static String CALL_TASK = "CALL_TASK";

        final static String LOOP_NODE = "LOOP_NODE";

        final static String MESSAGE_NOTIFY = "MESSAGE_NOTIFY";

        final static String PARAM_ASSIGN = "PARAM_ASSIGN";

        final static String PYTHON_DEVELOP = "PYTHON_DEVELOP";

        final static String SHELL_DEVELOP = "SHELL_DEVELOP";

        final static String SQL_DEVELOP = "SQL_DEVELOP";

        final static String VIRTUAL_NODE = "VIRTUAL_NODE";

        final static String DATA_FLOW = "DATA_FLOW";

        final static String UNDEFINED_NODE = "UNDEFINED_NODE";

        final static String STREAM_TASK_NODE = "REALTIME_DATA_FLOW";
    }

    /**
     * Join keywords are lower-case; full outer is spelled as one word, fullouter.
     */
    interface JoinType {
        final static String INNER = "inner";

        final static String LEFT = "left";

        final static String RIGHT = "right";

        final static String FULL_OUTER = "fullouter";

    }

    /**
     * Integer interval units in ascending order from 0 (SECOND) to 4 (WEEK); this is separate from
     * java.util.concurrent.TimeUnit, which Lock uses.
     */
    interface TimeUnit {
        final static int SECOND = 0;

        final static int MINUTE = 1;

        final static int HOUR = 2;

        final static int DAY = 3;

        final static int WEEK = 4;
    }

    /**
     * Default paging is page 1 with 10 rows; pageNum and pageSize are the request parameter names.
     */
    interface PagingQuery {

        final static long defaultPageSize = 10L;

        final static long defaultPageNum = 1L;

        final static String pageNum = "pageNum";

        final static String pageSize = "pageSize";

    }

    /**
     * Property keys come in last.* and current.* pairs of key version, public and private key, and
     * service credentials, which keeps both the previous and the current set.
     */
    interface Secret {

        final static String LAST_KEYVERSION = "last.keyVersion";

        final static String LAST_PUBLICKEY = "last.publicKey";

        final static String LAST_PRIVATEKEY = "last.privateKey";

        final static String LAST_SERVICE_USERNAME = "last.service.username";

        final static String LAST_SERVICE_PASSWORD = "last.service.password";

        final static String CURRENT_KEYVERSION = "current.keyVersion";

        final static String CURRENT_PUBLICKEY = "current.publicKey";

        final static String CURRENT_PRIVATEKEY = "current.privateKey";

        final static String CURRENT_SERVICE_USERNAME = "current.service.username";

        final static String CURRENT_SERVICE_PASSWORD = "current.service.password";

        /**
         * Joined from DP_CLASS_HOME, "conf" and "conf/.secret.properties" with the platform
         * separator.
         */
        final static String SECRET_PATH = com.fr.third.org.apache.commons.lang3.StringUtils
                .join(new String[]{DP_CLASS_HOME, "conf", "conf/.secret.properties"}, File.separator);

    }
}
