/*
 * Collects string keys and four localised default names as static fields, split by area into nine
 * static nested classes, one of them (DASHBOARD_KEY) inside WEB_KEY. Every nested-class value is a
 * literal or a concatenation of literals. That makes each one a compile-time constant, inlined
 * into every class that reads it, so changing a value means recompiling those readers. The four
 * names at the top are different: they are looked up through the locale provider when the outer
 * class is initialised. Several groups repeat the same text under different field names, so the
 * group a key comes from does not make its text unique.
 */
package com.solberix.foundation.constant;

import com.fr.locale.InterProviderFactory;

public class BIWebKeyConstants {
    /**
     * Each of these four calls getLocText once, while BIWebKeyConstants is initialised, and keeps
     * the returned text in a final field. They are not compile-time constants, so readers fetch
     * the stored value rather than an inlined copy. If the provider throws here, class
     * initialisation fails with ExceptionInInitializerError, and later uses of the class get
     * NoClassDefFoundError.
     */
    public static final String COUNT_DEFAULT_NAME = InterProviderFactory.getProvider().getLocText("BI-Design_Default_Count_Name");
    public static final String TARGET_NAME_DEFAULT_NAME = InterProviderFactory.getProvider().getLocText("BI-Design_Default_Target_Name");
    public static final String NUMBER_CUSTOM_GROUP_NAME = InterProviderFactory.getProvider().getLocText("BI-Basic_Group");
    public static final String NUMBER_CUSTOM_GROUP_OTHER = InterProviderFactory.getProvider().getLocText("BI-Basic_Others");

    /**
     * Reading a field of this nested class does not initialise BIWebKeyConstants, so the locale
     * lookups above do not run when only key constants are accessed.
     */
    public static class WEB_KEY {
        public static final String CURRENT_PACK = "currentPack";
        public static final String TYPE = "type";
        public static final String AGGREGATE = "aggregate";
        public static final String NAME = "name";
        public static final String IS_EDITABLE = "isEditable";
        /**
         * These four are upper-case type labels and a prefix rather than camelCase keys;
         * AGG_FUNCTION_PREFIX is just the three letters, with no separator after them.
         */
        public static final String AGG_FUNCTION_PREFIX = "AGG";
        public static final String TABLE_CAL_FUNCTION_TYPE = "TABLE_CAL";
        public static final String FIXED_FUNCTION_TYPE = "FIXED_CAL";
        public static final String ANALYSIS_FUNCTION_TYPE = "ANALYSIS";
        public static final String FORMULA = "formula";
        /**
         * Concatenation of constants folds before run time: FORMULA supplies "formula", then
         * "JSON" and "s" follow, giving "formulaJSONs", which is still a constant inlined at each
         * use.
         */
        public static final String FORMULA_JSONS = FORMULA + "JSON" + "s";
        public static final String DEF = "def";
        public static final String WIDGET = "widget";
        /**
         * Same text, "widgetId", as DASHBOARD.WIDGET_ID, while WID below is the different key
         * "wId"; string comparison is case-sensitive and exact, so the two never match each other.
         */
        public static final String WIDGETID = "widgetId";
        public static final String CONTENT = "content";
        public static final String KEYWORD = "keyword";
        public static final String RELATIONS = "relations";
        public static final String CONCERNS = "concerns";
        public static final String RELATION = "relation";
        public static final String RELATION_ID = "relationId";
        public static final String OLD_RELATION = "oldRelation";
        public static final String TABLES = "tables";
        public static final String TABLE_UPDATED_MAP = "tableUpdatedMap";
        public static final String TABLE_UPDATE_STATUS = "tableUpdateStatus";
        public static final String TABLE_IDS = "tableIds";
        public static final String PACKS = "packs";
        public static final String SUBJECTS = "subjects";
        public static final String GROUPS = "groups";
        public static final String FLOORS = "floors";
        public static final String NODES = "nodes";
        public static final String ABNORMAL_TABLES = "abnormalTables";
        /**
         * FIELDS and TABLENAME below have the same text as TABLE_PREVIEW.FIELDS and
         * TABLE_PREVIEW.TABLE_NAME, so either reference produces an equal string.
         */
        public static final String FIELDS = "fields";
        public static final String TABLENAME = "tableName";
        public static final String SCHEMA = "schema";
        public static final String TRANSFERNAME = "transferName";
        public static final String PARAMS = "params";
        public static final String LIMIT = "limit";
        public static final String PAGEINDEX = "pageIndex";
        public static final String PAGESIZE = "pageSize";
        public static final String TASK_ID = "taskId";
        public static final String TABLE = "table";
        public static final String ERROR_TABLE = "errorTable";
        public static final String MISS_TABLE = "missTable";
        public static final String ID = "id";
        public static final String IS_PARENT = "isParent";
        public static final String PRE_CAL_COUNT = "previewCalLimit";
        public static final String CIRCLE = "circle";
        public static final String SUCCESS = "success";
        /**
         * These three hold digit text, not numbers: a caller needing the value must parse it, e.g.
         * Integer.parseInt(TWENTY_THOUSAND) gives 20000.
         */
        public static final String TEN_THOUSAND = "10000";
        public static final String TWENTY_THOUSAND = "20000";
        public static final String THIRTY_THOUSAND = "30000";
        public static final String HAS_NEXT = "hasNext";
        public static final String VALUE = "value";
        public static final String SQL = "sql";
        public static final String FLASH = "flash";
        public static final String IMAGE_DATA = "imageData";
        public static final String PID = "pId";
        public static final String PACK_ID = "packId";
        public static final String PACK_NAME = "packName";
        public static final String X = "x";
        public static final String Y = "y";
        public static final String AUTHORITY = "authority";
        public static final String HIDE_FIELDS = "hideFields";
        public static final String USED = "used";
        /**
         * The value is all lower-case, unlike its camelCase neighbours; since String equality is
         * case-sensitive, "searchFolder" would not match it.
         */
        public static final String SEARCH_FOLDER = "searchfolder";
        public static final String UPDATE = "update";
        public static final String ENGINE_TYPE = "engineType";
        public static final String SPACE = "space";
        public static final String SIZE = "size";
        /**
         * The leading underscore is part of the key, so "src" alone does not match.
         */
        public static final String SRC = "_src";
        public static final String IS_NEW = "isNew";
        public static final String CONNECTION_NAME = "connectionName";
        public static final String LENGTH = "length";
        public static final String EQUAL_LENGTH = "equalLength";
        public static final String FIELD_LENGTH = "fieldLength";
        public static final String SELECTED = "selected";
        public static final String PATH = "path";
        public static final String CONNECTIONS = "connections";
        public static final String MEASURES = "measures";
        public static final String HAS_SERVER_DATA_SET_PRIVILEGE = "hasServerDataSetPrivilege";
        public static final String USER = "user";
        public static final String ANALYSIS_TABLE_VIEW_ALLOWED = "analysisTableViewAllowed";
        public static final String SPIDER_CONSANGUINITY_LEVEL_LIMIT = "spiderConsanguinityLevelLimit";
        public static final String DIRECT_CONSANGUINITY_LEVEL_LIMIT = "directConsanguinityLevelLimit";
        public static final String SUBJECT_VERSION_LIMIT = "subjectVersionLimit";
        /**
         * The report widget, new measure and edit-source row limits each have a separate
         * _WHITELIST key beside them; changing or removing one of a pair leaves the other as it
         * is.
         */
        public static final String REPORT_WIDGETS_NUM_LIMIT = "reportWidgetsNumLimit";
        public static final String REPORT_WIDGETS_NUM_LIMIT_WHITELIST = "reportWidgetsNumLimitWhitelist";
        public static final String WIDGET_NEW_MEASURES_NUM_LIMIT = "widgetNewMeasuresNumLimit";
        public static final String WIDGET_NEW_MEASURES_NUM_LIMIT_WHITELIST = "widgetNewMeasuresNumLimitWhitelist";
        public static final String DIRECT_ANALYSIS_TABLE_COMPLEX_CALCULATION_STEPS_LIMIT = "directAnalysisTableComplexCalculationStepsLimit";
        public static final String SCHEDULE_UPDATE_FREQUENCY_LIMIT = "scheduleUpdateFrequencyLimit";
        public static final String EDIT_SOURCE_ROW_LIMIT = "editSourceRowLimit";
        public static final String EDIT_SOURCE_ROW_LIMIT_WHITELIST = "editSourceRowLimitWhitelist";
        public static final String ORIGIN_TABLE_INHERIT_TRIGGER_ENABLE = "originTableInheritTriggerEnable";
        public static final String EXCEL_UPLOAD_FILE_SIZE_LIMIT = "excelUploadFileSizeLimit";
        public static final String DIRECT_TO_SPIDER_ACTIVE = "directToSpiderActive";
        public static final String DIRECT_TO_SPIDER_TABLE_LIMIT = "directToSpiderTableLimit";
        public static final String FRONT_SEED = "frontSeed";
        public static final String FRONT_SM4_KEY = "frontSM4Key";
        public static final String TRANSMISSION_ENCRYPTION = "transmissionEncryption";
        public static final String CLUSTER_MODE = "clusterMode";
        public static final String LICENSE = "license";
        public static final String EXPIRED = "expired";
        public static final String LOCALE = "locale";

        public static final String NEW_NAME = "newName";
        public static final String WIDGET_ID_VALUE_MAP = "widgetIdValueMap";
        public static final String DRILL_DIMENSIONS = "drillDimensions";
        public static final String IS_FIELD_TYPE_ERROR = "isFieldTypeError";
        public static final String IS_PASS_VALUE = "isPassValue";
        public static final String SELECT_TABLE = "selectTable";
        public static final String AVAILABLE_TABLES = "availableTables";
        public static final String ERROR_TABLES = "errorTables";
        public static final String UNAVAILABLE_TABLES = "unavailableTables";
        public static final String CHILD_TABLES = "childTables";
        public static final String DATA_STATUS = "dataStatus";
        public static final String UPDATE_STATUS = "updateStatus";
        public static final String TABLE_COUNT = "tableCount";
        public static final String IS_SUCCEED = "isSucceed";
        public static final String SETTINGS = "settings";
        public static final String FIELD_IDS = "fieldIds";
        public static final String WID = "wId";
        public static final String REPORTS = "reports";
        /**
         * Same text as DASHBOARD.WIDGET_NAME.
         */
        public static final String WIDGET_NAME = "widgetName";
        public static final String ACCESS_TIME = "accessTime";
        public static final String MEMORY = "memory";
        public static final String SHOW_TYPE = "showType";
        public static final String CONF_SESSION_ID = "confSessionId";
        public static final String RESOURCE_INFO = "resourceInfo";
        public static final String BASIC_POOL = "basicPool";

        /**
         * Nested inside WEB_KEY, so it is reached as BIWebKeyConstants.WEB_KEY.DASHBOARD_KEY,
         * apart from the top-level DASHBOARD group below; the two share no key text.
         */
        public static class DASHBOARD_KEY {
            public static final String BIND_PARAMETERS = "bindParameters";
            public static final String USE_PARAMETER = "useParameter";
            public static final String PARAMETER_VALUE = "parameterValue";
            public static final String PARAMETER = "parameter";
            public static final String WIDGET_PARAMETERS = "widgetParameters";
        }
    }

    // new report key
    public static class REPORT_KEY {
        /**
         * TYPE and NAME repeat the text of WEB_KEY.TYPE and WEB_KEY.NAME, and NAME also matches
         * DASHBOARD.NAME, so picking one qualifier over another changes only the reference, not
         * the key.
         */
        public static final String TYPE = "type";
        public static final String NAME = "name";
        public static final String AUTHORIZED = "authorized";
        public static final String SOURCE = "source";
        public static final String TO = "to";
        public static final String HYPERKEY = "hyperlink";
        public static final String DIGITALSIGNATURE = "digitalSignature";
    }


    //web sock key
    public static class WEB_SOCK_KEY {
        /**
         * The same "sessionId" text is defined again as DASHBOARD.SESSION_ID.
         */
        public static final String SESSION_ID = "sessionId";
    }

    // formulate key
    public static class FORMULATE {
        public static final String EXPRESSION = "expression";
        /**
         * FORMULA here equals WEB_KEY.FORMULA, the base that WEB_KEY.FORMULA_JSONS is built from.
         */
        public static final String FORMULA = "formula";
        public static final String FIELDS_MAP = "fieldsMap";
        public static final String VALIDATION = "validation";
        public static final String ERROR_CODE = "errorCode";
        public static final String ERROR_MESSAGE = "errorMessage";
        /**
         * INVALID and VALID are separate keys even though one contains the other as text; only an
         * exact match tells them apart.
         */
        public static final String INVALID = "invalid";
        public static final String VALID = "valid";
        public static final String IS_AGG = "isAgg";
        public static final String HAS_FILTER = "hasFilter";

    }

    //bi web dashboard key
    public static class DASHBOARD {
        /**
         * Most values are camelCase, but AUTH, BI_ENTRY_TYPE and PUB_LINK_TOKEN hold
         * underscore-separated text, and TIMESTAMP is the single letter "t"; each is matched
         * exactly as written.
         */
        public static final String POOL = "pool";
        public static final String TIMESTAMP = "t";
        public static final String REPORT_ENTRY_ID = "reportEntryId";
        /**
         * BASE_POOL is "basePool", a different key from WEB_KEY.BASIC_POOL, which is "basicPool".
         */
        public static final String BASE_POOL = "basePool";
        public static final String AUTH = "fine_auth_token";
        public static final String TOKEN = "token";
        public static final String HOLIDAY = "holiday";
        public static final String ENGINE = "engine";
        public static final String ENGINES = "engines";
        public static final String ENTRY_TYPE = "entryType";
        public static final String WIDGET_ENGINE_INFO = "widgetEngineInfo";
        public static final String BI_ENTRY_TYPE = "bi_entry_type";

        /**
         * SHARE_LINK_ID is "link", a different key from LINK_ID, "linkId", below.
         */
        public static final String SHARE_LINK_ID = "link";

        //id
        public static final String REPORT_ID = "reportId";
        public static final String LINK_ID = "linkId";
        public static final String DOC_ID = "docId";
        public static final String WIDGET_ID = "widgetId";
        public static final String USER_ID = "userId";
        /**
         * USER_NAME and HOME_PAGE below hold all lower-case text, "username" and "homepage", so
         * camelCase spellings of either would not match.
         */
        public static final String USER_NAME = "username";
        public static final String DISPLAY_NAME = "displayName";
        public static final String USER_EXTRA_PROPS = "userExtraProps";
        public static final String CREATION_TYPE = "creationType";
        public static final String HOME_PAGE = "homepage";

        //name
        public static final String REAL_NAME = "realName";

        //auth
        public static final String EXPORT = "exported";
        /**
         * Unlike the is-prefixed flags in DASHBOARD_AUTH, these keys end in "Auth", and EXPORT
         * above holds "exported"; none of them shares text with that group.
         */
        public static final String EDIT_AUTH = "editAuth";
        public static final String MOUNT_FULL_PATH_NAME = "mountFullPathName";
        public static final String SAVE_AUTH = "saveAuth";

        public static final String HIDE_TOP = "hideTop";
        public static final String TIME_ZONE = "timeZone";
        public static final String PLATE_CONFIG = "plateConfig";
        public static final String SYSTEM = "system";
        public static final String COPYRIGHT = "copyright";
        public static final String LOCALHOST = "isLocalHost";
        public static final String PLATE_CHART_COLOR = "plateChartColor";
        public static final String PLATE_STYLE_LIST = "plateStyleList";
        public static final String TEMPLATE_CONFIG = "templateConfig";
        public static final String TEMPLATE_STYLE_LIST = "templateStyleList";
        public static final String USER_STYLE_LIST = "userStyleList";
        public static final String WATERMARK = "watermark";
        public static final String STYLE_TAG = "styleTag";
        public static final String SCRIPT_TAG = "scriptTag";
        public static final String POOL_SCRIPT_TAG = "poolScriptTag";
        public static final String DESIGN_CONFIGURE = "designConfigure";
        public static final String WIDGET_DESIGN_CONFIGURE = "widgetDesignConfigure";
        public static final String DOC_DESIGN_CONFIGURE = "docDesignConfigure";

        public static final String USE_CURRENT_SUBJECT_TABLE = "userCurrentSubjectTable";
        public static final String SUBJECT_ID = "subjectId";

        // Report Name
        public static final String REPORT_NAME = "reportName";
        public static final String DOC_NAME = "docName";

        // Widget Name
        public static final String WIDGET_NAME = "widgetName";

        public static final String START_OF_WEEK = "startOfWeek";
        public static final String USER_INFO = "userInfo";
        public static final String DASHBOARD_CONFIG = "dashboardConfig";
        public static final String SHIELD_FUNCTION = "shieldFunction";
        public static final String PUB_LINK_TOKEN = "public_link_token";
        /**
         * TEMPLATE_THEME holds just "theme", so the field name and key text differ; lookups depend
         * only on the text.
         */
        public static final String TEMPLATE_THEME = "theme";
        public static final String TITLE = "title";
        public static final String SESSION_ID = "sessionId";
        public static final String PERSONAL = "personal";
        /**
         * NAME here is the third field in this file holding "name", with WEB_KEY.NAME and
         * REPORT_KEY.NAME.
         */
        public static final String NAME = "name";
        public static final String USE_CTE = "useCTE";
        public static final String SUBJECT_PUBLISH_RECORD_ID = "subjectPublishRecordId";
        public static final String LOG_DOWNLOAD_OPEN = "logDownloadOpen";
    }

    public static class TABLE_PREVIEW {
        public static final String FIELDS = "fields";
        public static final String PRE_FIELDS = "preFields";
        public static final String IS_GENERATE = "isGenerate";
        public static final String ADDED_FIELDS = "addedFields";
        public static final String MISSED_FIELDS = "missedFields";
        public static final String INVALID_OPERATOR = "invalidOperatorBeanList";
        public static final String DATA = "data";
        public static final String PAGE_INFO = "pageInfo";
        public static final String TABLE_NAME = "tableName";
        public static final String FIELDS_LABEL = "fieldsLabel";
    }

    /**
     * EXPORT here is "isExport", while DASHBOARD.EXPORT is "exported": the same field name gives
     * different keys, so the class qualifier decides which one is read. SAVE_AS alone uses
     * underscore text.
     */
    public static class DASHBOARD_AUTH {
        public static final String EDIT = "isEdit";
        public static final String VIEW = "isView";
        public static final String EXPORT = "isExport";
        public static final String SAVE_AS = "save_as";
    }

    // 权限
    public static class AUTH {
        /**
         * Each of these three key texts appears nowhere else in this file.
         */
        public static final String NO_AUTH_TABLE = "noAuthTables";
        public static final String NO_AUTH_FIELD = "noAuthFields";
        public static final String TABLE_AUTH_LEVEL = "tableAuthLevel";
    }
}
