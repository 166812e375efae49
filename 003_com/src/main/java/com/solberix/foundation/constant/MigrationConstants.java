/*
 * Holds file names, lock namespaces, a module id, type codes and export option keys as static
 * constants, with resource, import and field types in nested classes. FDL_ETL and
 * FDL_SCHEDULE_PLAN are defined both at the top and in ResourceType with the same values, 321 and
 * 322, so either reference yields the same int.
 */
package com.solberix.foundation.constant;

public class MigrationConstants {
    public static final String ENTITY_JSON = "entity.json";
    public static final String BI_ENTITY_JSON = "bi_entity.json";
    public static final String VERSION_JSON = "version.json";
    public static final String BI_VERSION_JSON = "bi_version.json";
    public static final String MIGRATION_PLATFORM_MODULE_ID = "decision-management-maintenance-transference";
    /**
     * NULL_USER_ID is an ordinary non-null string; comparing a user id to it needs equals, and a
     * Java null will not match it.
     */
    public static final String NULL_USER_ID = "NULL_USER_ID";
    public static final String LOCK_EXPORT_NAMESPACE = "migration_export";
    public static final String LOCK_IMPORT_NAMESPACE = "migration_import";
    public static final String LOCK_DISPLAY_NAMESPACE = "migration_display";
    public static final int SUB_TEMPLATE = 1201;
    public static final int FR_REPORT = 1000;
    public static final int FDL_ETL = 321;
    public static final int FDL_SCHEDULE_PLAN = 322;

    public static final String TRANSFER_EXPORT_BEAN_TEMPLATE_ID = "templateId";

    public static final class ResourceType {
        public static final int TABLE = 0;
        @Deprecated
        public static final int REPORT = 1;
        @Deprecated
        public static final int WIDGET = 2;
        public static final int RELATION = 3;
        public static final int SUBJECT_MODEL = 7;
        @Deprecated
        public static final int DOC = 8;
        public static final int SUBJECT = 9;
        public static final int CONNECTION = 10;

        public static final int SERVER_DATASET = 20;

        public static final int CATALOG = 30;
        public static final int SUBJECT_CATALOG = 32;

        public static final int FDL_ETL = 321;
        public static final int FDL_SCHEDULE_PLAN = 322;

        public static final int UNKNOWN = -1;
    }

    public static final class ImportType {
        /**
         * ERROR is -1 while the valid modes run 1 to 3, so no import type uses 0.
         */
        public static final int ADDITION = 1;
        public static final int COVERING = 2;
        public static final int BAN = 3;
        public static final int ERROR = -1;
    }

    public static final class FieldType {
        /**
         * Numbering starts at 1, so a default int 0 matches no field type.
         */
        public static final int STRING = 1;
        public static final int INT = 2;
        public static final int FLOAT = 3;
        public static final int LONG = 4;
        public static final int DECIMAL = 5;
        public static final int DOUBLE = 6;
        public static final int DATE = 7;
        public static final int TIMESTAMP = 8;
    }

    public static final class EXPORT_OPTION {
        public static final String EXPORT_RELATED_RESOURCE = "exportRelatedResource";
        public static final String WITH_EXCEL_ATTACHMENT = "withExcelAttachment";
        // 是否将子模板添加到结构文件
        public static final String WITH_SUB_TEMPLATE = "withSubTemplate";
        // 是否导出模板公共连接
        public static final String EXPORT_PUBLIC_LINK = "exportPublicLink";
        // 是否导出调度计划
        public static final String EXPORT_SCHEDULE_JOB = "exportScheduleJob";
        // 是否导出模板的权限
        public static final String WITH_PRIVILEGES = "withPrivileges";

    }
}
