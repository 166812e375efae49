/*
 * Supplies application values that can vary by deployment. Name, version parts, contact fields and
 * help links are read from a build.properties resource, each with a default, and branch and
 * release date are parsed from a bibuild.txt resource. Field initializers call loadAttribute
 * during class initialization, and the first call lazily loads the properties file into PROP.
 * Derived strings such as VERSION and PRODUCT_NAME are then built from those values in declaration
 * order. A static block after the fields reads the build-info file and falls back to "unknown".
 * The nested ErrorCode classes hold string codes grouped by area.
 */
package com.solberix.constant;

import com.solberix.utils.StringUtils;
import com.fr.general.IOUtils;
import com.fr.stable.StableUtils;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Properties;

/**
 * 存储上下文常量
 * <p>
 * <p>所谓上下文常量, 即可随做应用背景而改变的常量, 如应该的版本号 此类常量, 即依赖于应用背景, 在不同的背景下可以有不一样的值.
 */
public final class ContextConstants {

    /**
     * Used as the fallback when the properties file gives no usable APP_NAME.
     */
    private static final java.lang.String DEFAULT_APP_NAME = "SolbeRix";

    public static final java.lang.String START_BY_CLIENT_APP = "startByClientApp";
    /**
     * true: 使用并行计算; false: 顺序计算;
     */
    public static boolean USE_CONCURRENT_TASK = true;

    public static final int CROSS_TAB_MAX_SIZE = 100000000;

    public static final int DATAMODEL_MERGE_SLICE_SIZE = 10000;

    public static final int DATAMODEL_MERGE_MAX_ROW_SIZE = 50000000;

    /**
     * These initializers run during class initialization, and each one reaches loadAttribute, so
     * the first of them triggers the one-time load of the properties resource. PROP being declared
     * further down does no harm, because that declaration has no initializer that would reset it.
     */
    public static final java.lang.String APP_NAME = loadAttribute("APP_NAME", DEFAULT_APP_NAME);

    /**
     * The version parts default to "6", "0" and "0" when the properties file gives no value for
     * the key.
     */
    public static final java.lang.String MAIN_VERSION = loadAttribute("Main_Version", "6");
    public static final java.lang.String MINOR_VERSION = loadAttribute("Minor_Version", "0");
    public static final java.lang.String REVISION_VERSION = loadAttribute("Revision_Version", "0");

    public static final java.lang.String BORN = loadAttribute("BORN", "2001");
    public static final java.lang.String COMPANY_NAME = loadAttribute("COMPANY_NAME",
            "Sample Corp");
    /**
     * A literal that is not read from the properties file, unlike the fields around it.
     */
    public static final java.lang.String COMPARE_TELEPHONE = "00-000-000-0000";
    /**
     * The single-argument loadAttribute overload uses "" as its default, so these fields become ""
     * whenever StringUtils.isEmpty rejects the looked-up value.
     */
    public static final java.lang.String SUPPORT_QQ = loadAttribute("SUPPORT_QQ");
    public static final java.lang.String WEBSITE_URL = loadAttribute("WEBSITE_URL");
    public static final java.lang.String SUPPORT_EMAIL = loadAttribute("SUPPORT_EMAIL",
            "support@vendor.example");
    public static final java.lang.String BUSINESS_EMAIL = loadAttribute("BUSINESS_EMAIL",
            "business@vendor.example");
    public static final java.lang.String HELP_URL = loadAttribute("HELP_URL");

    /**
     * Derived values must be declared after the parts they join, because a static field read
     * before its initializer has run still holds null. RELEASE_VERSION places the "." pieces
     * inside the array itself, rather than passing a separator argument as VERSION does.
     */
    public static final java.lang.String VERSION = StableUtils.join(new java.lang.String[]{MAIN_VERSION, MINOR_VERSION}, ".");
    /**
     * Non-final and null at class load, so it holds whatever is assigned to it later at run time.
     */
    public static java.lang.String WEB_APP_NAME = null;
    public static final java.lang.String PRODUCT_NAME = StableUtils.join(new java.lang.String[]{APP_NAME, " ", VERSION});
    public static final java.lang.String RELEASE_VERSION = StableUtils.join(new java.lang.String[]{MAIN_VERSION, ".",MINOR_VERSION, ".", REVISION_VERSION});
    /**
     * Both fields are non-final and are assigned in the static block below, either to parsed
     * values or to "unknown".
     */
    public static java.lang.String BRANCH;
    public static java.lang.String RELEASEDATE;
    /**
     * The end year is the calendar year at class initialization plus two, computed once per JVM.
     * The start year is BORN, which is "2001" unless configured.
     */
    public static final java.lang.String HISTORY = BORN + "-" + (Calendar.getInstance().get(Calendar.YEAR) + 2);

    /**
     * Loaded lazily by loadAttribute. It is volatile so the unlocked null test sees the reference
     * written inside the synchronized block.
     */
    private static volatile Properties PROP;

    private static final java.lang.String BUILDINFO_RESOURCE = "bibuild.txt";

    static {
        // Any exception while reading or parsing the resource is swallowed and leaves branchInfo
        // null, so both fields become "unknown". A parse that returns null has the same effect.
        String[] branchInfo = null;
        try {
            java.lang.String info = IOUtils.inputStream2String(IOUtils.readResource(BUILDINFO_RESOURCE));
            branchInfo = getBranchInfo(info);
        } catch (Exception e) {
        }
        if (branchInfo != null) {
            BRANCH = branchInfo[0];
            RELEASEDATE = branchInfo[1];
        } else {
            BRANCH = "unknown";
            RELEASEDATE = "unknown";
        }
    }

    /**
     * 加载数据
     *
     * @param key 属性
     * @return 属性值
     */
    private static java.lang.String loadAttribute(java.lang.String key) {
        return loadAttribute(key, "");
    }

    /**
     * 加载数据
     *
     * @param key          属性
     * @param defaultValue 默认值
     * @return 属性值
     */
    private static java.lang.String loadAttribute(java.lang.String key, java.lang.String defaultValue) {
        // The outer null test skips the lock once PROP is set. The inner test stops a thread that
        // waited on the lock from loading the file a second time.
        if (PROP == null) {
            synchronized (ContextConstants.class) {
                if (PROP == null) {
                    PROP = new Properties();
                    // Try-with-resources closes the stream. If the resource cannot be opened or
                    // loaded, the exception is swallowed and PROP stays an empty Properties, so
                    // every lookup returns its default.
                    try (InputStream in = IOUtils.readResource("com/solberix/base/constant/build.properties")) {
                        PROP.load(in);
                    } catch (Exception e) {
                        // 如果没有配置文件, 将加载默认配置;
                    }
                }
            }
        }

        // A value that StringUtils.isEmpty rejects is replaced by the default, so a key present
        // with an empty value behaves like an absent one.
        java.lang.String p = PROP.getProperty(key);
        if (StringUtils.isEmpty(p)) {
            p = defaultValue;
        }
        return p;
    }

    static String[] getBranchInfo(java.lang.String info) {
        if (StringUtils.isNotEmpty(info)) {
            // Needs a '#' after at least one character, then splits the rest at its first '-',
            // which must be neither the first nor the last character. Example: "x#dev-r5-b" gives
            // ["dev", "r5-b"]. "#dev-r5" and "x#dev-" both give null, as does any input
            // StringUtils.isNotEmpty rejects.
            int start = info.indexOf('#');
            if (start > 0) {
                info = info.substring(start + 1);
                int ix = info.indexOf('-');
                if (ix > 0 && ix < info.length() - 1) {
                    return new String[]{info.substring(0, ix), info.substring(ix + 1)};
                }
            }
        }
        return null;
    }

    /**
     * Some values repeat across groups. For example, DAO_ERROR_CODE.SAVE_ERROR to REMOVE_ERROR use
     * 61310032 to 61310034, the same values as REPORT_DUPLICATE to REPORT_DIR_ABSENT, so a code
     * value alone does not tell which group it came from.
     */
    public static class ErrorCode {
        public static final java.lang.String CONNECT_REJECT = "61310001";

        public static final java.lang.String FIELD_ABSENT = "61310002";

        public static final java.lang.String FIELD_BUSYNESS = "61310003";

        public static final java.lang.String FIELD_DUPLICATE = "61310004";

        public static final java.lang.String FIELD_NO_AUTH = "61310005";

        public static final java.lang.String GROUP_ABSENT = "61310006";

        public static final java.lang.String GROUP_BUSYNESS = "61310007";

        public static java.lang.String GROUP_DUPLICATE = "61310008";

        public static final java.lang.String GROUP_NO_AUTH = "61310009";

        public static final java.lang.String PACKAGE_ABSENT = "61310010";

        public static final java.lang.String PACKAGE_BUSYNESS = "61310011";

        public static final java.lang.String PACKAGE_DUPLICATE = "61310012";

        public static final java.lang.String PACKAGE_NO_AUTH = "61310013";

        public static final java.lang.String TABLE_ABSENT = "61310014";

        public static final java.lang.String TABLE_BUSYNESS = "61310015";

        public static final java.lang.String TABLE_DUPLICATE = "61310016";

        public static final java.lang.String TABLE_NO_AUTH = "61310017";

        public static final java.lang.String RELATION_ABSENT = "61310018";

        public static final java.lang.String RELATION_BUSYNESS = "61310019";

        public static final java.lang.String RELATION_DUPLICATE = "61310020";

        public static final java.lang.String RELATION_NO_AUTH = "61310021";

        public static final java.lang.String TABLE_TYPE_UN_SUPPORT = "61310022";

        public static final java.lang.String SERVICE_UN_SUPPORT = "61310023";

        public static final java.lang.String INVALID_PARAMETER = "61310024";

        public static final java.lang.String DUPLICATE_NAME = "61310025";

        public static final java.lang.String ILLEGAL_RELATION = "61310026";


        public static final java.lang.String PATH_ABSENT = "61310027";

        public static final java.lang.String PATH_NO_AUTH = "61310028";

        public static final java.lang.String TABLE_OPERATION_UN_SUPPORT = "61310029";

        public static final java.lang.String TABLE_UN_REACHABLE = "61310030";

        public static final java.lang.String ANALYSIS_OPERATION_UN_SAFE = "61310031";

        public static final java.lang.String REPORT_DUPLICATE = "61310032";

        public static final java.lang.String REPORT_ABSENT = "61310033";

        public static final java.lang.String REPORT_DIR_ABSENT = "61310034";

        public static final java.lang.String REPORT_NULL_NAME = "61310050";

        /**
         * 公开链接停用
         */
        public static final java.lang.String PUBLIC_LINK_SHUTDOWN = "61310051";

        /**
         * 分享停用
         */
        public static final java.lang.String SHARE_SHUTDOWN = "61310052";


        public static class DAO_ERROR_CODE {

            public static final java.lang.String SAVE_ERROR = "61310032";

            public static final java.lang.String UPDATE_ERROR = "61310033";

            public static final java.lang.String REMOVE_ERROR = "61310034";

            public static final java.lang.String SELECT_ERROR = "61310035";

            public static final java.lang.String SAVE_LENGTH_ERROR = "61300302";

        }

        public static final java.lang.String WIDGET_TYPE_UN_SUPPORT = "61310036";

        public static final java.lang.String ENGINE_SERVICE_EXCEPTION = "61310037";
        public static final java.lang.String LIFECYCLE_ERROR = "61310044";

        public static final java.lang.String REPORT_BUSYNESS = "61310045";

        public static final java.lang.String REPORT_HANGOUT = "61310046";

        public static final java.lang.String UNDEFINED_EXCEPTION = "61310048";

        public static class UPDATE_INFO_CODE {
            /**
             * code为空
             */
            public static final java.lang.String EMPTY_CODE = "61310038";
        }

        public static class EXCEL_ERROR_CODE {
            public static final java.lang.String SORT_OR_NAME_ERROR = "61310039";

            public static final java.lang.String TYPE_OR_QUANTITY_ERROR = "61310040";

            public static final java.lang.String FILE_TYPE_ERROR = "61310041";

            public static final java.lang.String SHEET_ERROR = "61310042";

            public static final java.lang.String TABLE_HEADER_ERROR = "61310043";

            /**
             * An int, unlike the string codes around it.
             */
            public static final int EXPORT_NO_AUTH = 401;
        }

        public static class SQL_ERROR_CODE {
            public static final java.lang.String TABLE_SQL_ERROR = "61310047";
        }

        public static class LICENSE_ERROR {
            /**
             * The chart and map codes here match ErrorCodeConstant.RUNTIME_ENGINE_CODE by value,
             * e.g. Integer.parseInt("61100004") equals NO_CHART_LICENSE_EXCEPTION there.
             */
            public static final java.lang.String NO_SPIDER_ENGINE_LICENSE_EXCEPTION = "61100001";
            public static final java.lang.String NO_DIRECT_ENGINE_LICENSE_EXCEPTION = "61100011";
            public static final java.lang.String INCORRENT_SPIDER_ENGINE_ACTIVE_NODES_EXCEPTION = "61100002";
            public static final java.lang.String NO_DATA_MINE_LICENSE_EXCEPTION = "61100003";
            public static final java.lang.String NO_CHART_LICENSE_EXCEPTION = "61100004";
            public static final java.lang.String NO_MAP_LICENSE_EXCEPTION = "61100005";
            public static final java.lang.String NO_SHOW_MOBILE_REPORT_LICENSE_EXCEPTION = "61100006";
        }

        public static final java.lang.String SESSION_SHUTDOWN_EXCEPTION = "61310049";
        public static final java.lang.String WIDGET_NO_DATA = "62400004";
        /**
         * The same number as ErrorCodeConstant.ADAPTER_ENGINE_CODE.NO_PACKAGE_PERMISSION,
         * 62400003, but held as a string.
         */
        public static final java.lang.String WIDGET_NO_AUTH = "62400003";

        public static class FORMULA_ERROR{
            public static final java.lang.String COMMON_WRONG_SYNTAX = "61500001";
            public static final java.lang.String DIS_AGGRESSIVE_FUNCTION_HAS_FIELD_WITH_DETAIL_FILTER = "61500002";
            public static final java.lang.String AGGRESSIVE_FIELD_STANDING_BESIDES_DIS_AGGRESSIVE_FIELD = "61500003";
            public static final java.lang.String AGGRESSIVE_FIELD_IN_DEFAULT_AGGRESSIVE_FUNCTION = "61500004";
            public static final java.lang.String DEFAULT_AGGRESSIVE_FUNCTION_NOT_WITH_ONLY_ONE_CHILD = "61500005";
            public static final java.lang.String RAPID_CALCULATE_FUNCTION_WITH_NOT_CONSTANT_OPTION = "61500006";
            public static final java.lang.String RAPID_CALCULATE_FUNCTION_WITH_NOT_AGGRESSIVE_PARAM = "61500007";
        }
    }
}
