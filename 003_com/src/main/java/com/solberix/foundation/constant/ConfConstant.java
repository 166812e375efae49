/*
 * Holds integer codes and string names as static constants in small nested classes, plus four
 * default-name keys stored as raw key text rather than resolved names.
 */
package com.solberix.foundation.constant;

public class ConfConstant {
    /**
     * These hold the key strings themselves; unlike the names at the top of BIWebKeyConstants,
     * nothing here calls the locale provider, so turning them into display text is up to the
     * caller.
     */
    public static final String DEFAULT_ANALYSIS_NAME_KEY = "BI-Basic_Table_Default_Name_Analysis";
    public static final String USER_DEFAULT_ANALYSIS_NAME_KEY = "BI-Basic_Table_Default_Name_User_Analysis";
    public static final String DEFAULT_NEW_EXCEL_TABLE_NAME_KEY = "BI-Basic_Table_Default_Name_Excel";
    public static final String DEFAULT_NEW_SQL_TABLE_NAME_KEY = "BI-Basic_Table_Default_Name_Sql";

    public static final class SortType {
        /**
         * ASC is 1 and DESC is 2, so zero matches neither sort code.
         */
        public static final int ASC = 1;
        public static final int DESC = 2;
    }

    public static final class CIR_CULATOR {
        public static final int ONE_FIELD = 1;
        public static final int TWO_FIELD = 2;
    }

    public static final class SINGLE_TABLE_UPDATE_TYPE {
        /**
         * ALL starts at 0 here, unlike SortType and CIR_CULATOR, which start at 1.
         */
        public static final int ALL = 0;
        public static final int PART = 1;
        public static final int NEVER = 2;
    }

    public static final class REPORT_FIELD {
        public static final String LINKED_WIDGET = "linkedWidget";
        public static final String SOURCE_TEMPLATE_NAME = "sourceTemplateName";
        public static final String CLICKED = "clicked";
        public static final String PARAMETER = "parameter";
        public static final String REPORT_ID = "reportId";
    }

    public static final class SYSTEM_PATH {
        public static final String REPORT = "dashboards";
        public static final String EXT_DATA = "extdata";
        public static final String HOLIDAY_FILE = "holiday.csv";
    }
}
