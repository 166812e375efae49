/*
 * Holds the shared constant vocabulary of the BI code: marker ids, type and operator codes, error
 * and status codes, size limits, and string keys for request parameters, search results, socket
 * events and usage records. Everything sits in nested static classes under one holder. Nothing is
 * computed except HONEYPOT.DEFAULT_URL, read through PropertyLoader, and
 * EncodeSpecialChar.CHARSET, taken from EncodeDictionary; each runs only when its own nested class
 * is first initialized. The static final literals are compile-time constants that javac copies
 * into every class that reads them, so after a value changes, each dependent class must be
 * recompiled or it keeps the old value. Many int families reuse small numbers such as 0, 1, 2 and
 * 3 with unrelated meanings, so a code only makes sense together with the class it came from.
 */
package com.solberix.foundation.constant;

import com.solberix.property.PropertyLoader;
import com.fr.decision.webservice.annotation.EncodeDictionary;

import java.util.Map;

/**
 * Acts purely as a namespace and declares no fields or methods of its own. Its nested classes are
 * static, so loading this outer class does not initialize any of them. Values are reached by
 * qualified names such as BICommonConstants.COMMON.ROOT_GROUP.
 */
public class BICommonConstants {

    public final static class COMMON {
        /**
         * Marker ids here are wrapped in double underscores. Compare them with equals: an id read
         * from a request or from storage is a separate String instance, so == can fail even when
         * the text matches.
         */
        public static final String ROOT_GROUP = "__root_group__";
        public static final String COOP_ROOT_GROUP = "__coop_root_group__";
        public static final String NO_GROUPED = "__no_group__";
        public static final String MY_ANALYSIS_GROUP = "__my_analysis_group__";
        public static final String MY_ANALYSIS = "__my_analysis__";
        public static final String MY_ANALYSIS_SHARE_TO_ME = "__share_me__";
        public static final String NEW_TABLE_ID = "__new_table_id__";
        public static final String CURRENT_TABLE = "__current_table__";
        public static final String EMPTY_FIELD = "__empty_field__";
        public static final String EMPTY_DID = "__empty_dim_id__";
        /**
         * A two-dash text, not an id. It differs from EMPTY_FIELD and EMPTY_DID, which are
         * underscore-wrapped markers, and from NULL and UNDEFINED further down.
         */
        public static final String EMPTY_VALUE = "--";
        //图表中的对象id
        public static final String SUMMARY_DIM_ID = "__summary_dim_id__";
        /**
         * COUNT_FIELD_ID and NEW_COUNT_FIELD_ID, like TARGET_NAME_FIELD_ID and
         * NEW_TARGET_NAME_FIELD_ID below, carry the same words in two spellings,
         * underscore-wrapped and hyphenated. They are different strings, so code that must accept
         * both forms has to test each one.
         */
        public static final String COUNT_FIELD_ID = "__count_field_id__";
        public static final String NEW_COUNT_FIELD_ID = "count-field-id";
        public static final String TARGET_NAME_FIELD_ID = "__target_name_field_id__";
        public static final String NEW_TARGET_NAME_FIELD_ID = "target-name-field-id";
        /**
         * An int step of 100. The same number appears as DEFAULT_EDIT_PREVIEW_COUNT,
         * DEFAULT_PAGE_ROW_SIZE and TREE.TREE_ITEM_COUNT_PER_PAGE, but these are separate fields,
         * so changing one leaves the others at 100.
         */
        public static final int STRING_CONTROL_STEP = 100;
        /**
         * The only long among COMMON's numbers, and it is negative, minus ten. Being long, it
         * widens nothing and needs no cast where a long is expected.
         */
        public static final long DATE_HEADER_EXPIRES = -10;

        public static final int TABLE_DEFAULT_ROW_COUNT = 20;
        public static final int DEFAULT_ROW_COUNT = 5000;
        public static final int DEFAULT_EDIT_PREVIEW_COUNT = 100;
        public static final int DEFAULT_PAGE_ROW_SIZE = 100;
        public static final int DEFAULT_ANALYSIS_FILTER_COUNT = 20000;
        public static final int DEFAULT_ORIGIN_SOURCE_COUNT = 100000;
        /**
         * The largest of COMMON's limits, one million. Integer.MAX_VALUE is 2147483647, so
         * multiplying this limit by 2148 or more in int arithmetic overflows: 1000000 × 2148 =
         * 2148000000. Widen to long before multiplying it by a large count.
         */
        public static final int DEFAULT_MULTI_CHECK_LIMIT = 1000000;
        public static final int DEFAULT_ANALYSIS_GROUP_COUNT = 1000;
        public static final int DEFAULT_DIMENSION_GROUP_COUNT = 1000;
        /**
         * Equals UPDATE.UPDATE_TYPE.FULL, which is also 1. They are separate fields, so changing
         * the FULL code does not move this default.
         */
        public static final int DEFAULT_UPDATE_TYPE = 1;
        /**
         * ENGINE_PATH and WARNING are plain lower-case words. NULL and UNDEFINED on the next lines
         * are the texts null and undefined, not Java null, so a null reference never equals them
         * and a test for either text is separate from a null check.
         */
        public static final String ENGINE_PATH = "path";
        public static final String WARNING = "warning";
        public static final String NULL = "null";
        public static final String UNDEFINED = "undefined";
        /**
         * These BI- prefixed values are matched by their text, not by the field name.
         * SOMEONES_ANALTSIS_GROUP_NAME, for example, must keep the value BI-Analysis_Package
         * however the field is spelled.
         */
        public static final String MENU_DASHBOARD = "BI-Menu_Dashboard";
        public static final String DATA_CONFIG = "BI-Menu_Data_Config";
        public static final String FORWARD_SLASH = "/";
        public static final String MY_ANALYSIS_GROUP_NAME = "BI-My_Analysis";
        public static final String SOMEONES_ANALTSIS_GROUP_NAME = "BI-Analysis_Package";
        public static final String SOMEONES_HANDOVER_GROUP_NAME = "BI-Handover_Table";
        public static final String MY_SHARE_TO_ME_ANALYSIS_PACKAGE = "BI-Basic_Shared_Analysis";
        /**
         * SYSTEM_TIME is a bare upper-case word pair, while SYSTEM_USER_NAME uses the
         * underscore-wrapped marker form, so the two cannot be recognised by one pattern.
         */
        public static final String SYSTEM_TIME = "SYSTEM_TIME";
        public static final String SYSTEM_USER_NAME = "__system_user_name__";
    }

    public static final class TEMPLATE {
        /**
         * Root ids are the strings -1 to -4. Being text, they match only on exact equals, so a
         * variant such as -01 or a value with a trailing space does not match.
         */
        public static final String CREATE_BY_ME_ID = "-1";
        public static final String SHARE_TO_ME_ID = "-2";
        public static final String BI_ROOT_ID = "-3";
        public static final String PLATFORM_ROOT_ID = "-4";
        /**
         * IS_MINE, IS_SHARED and IS_PLATFORM are lowerCamel names, unlike the numeric id strings
         * above them.
         */
        public static final String IS_MINE = "isMine";
        public static final String IS_SHARED = "isShared";
        public static final String IS_PLATFORM = "isPlatform";
    }

    /**
     * Table kinds are numbered 1 to 9 with no gaps. 0 is not assigned, so an int field left at its
     * default of 0 matches no kind.
     */
    public static final class TABLE {
        public final static int DATABASE = 1;
        public final static int SQL = 2;
        public final static int EXCEL = 3;
        public final static int ANALYSIS = 4;
        public final static int SERVER = 5;
        public final static int OLD_ETL = 6;
        public final static int DATA_MINING = 7;
        public final static int JDY = 8;
        public final static int EXTERNAL = 9;

    }

    /**
     * Numbered 1 to 3; as with TABLE, 0 is not assigned, so an unset int matches none of them.
     */
    public final static class MEASURE {
        public final static int NEW = 1;
        public final static int PARAMETER = 2;
        public final static int ORIGIN = 3;
    }

    /**
     * Base column kinds sit on multiples of 16: STRING 16, NUMBER 32, DATE 48, COUNTER 64 and ROW
     * 80. DATE_TIME takes 49, one above DATE, and NONE is 0. From TARGET_NAME at 96, the codes run
     * one by one up to 107.
     */
    public final static class COLUMN {
        public final static int NONE = 0;
        public final static int STRING = 16;
        public final static int NUMBER = 32;
        public final static int DATE = 48;
        public final static int DATE_TIME = 49;
        public final static int COUNTER = 64;
        public final static int ROW = 80;
        public final static int TARGET_NAME = 96;
        /**
         * Values 97 to 107 fall between the multiples 96 and 112. Integer division by 16 therefore
         * gives 6 for all of them and for TARGET_NAME, and 3 for both DATE and DATE_TIME, so these
         * kinds can only be told apart by exact value.
         */
        public final static int CALCULATE = 97;
        public final static int TRANSFORM_FROM_NUMBER = 98;
        public final static int TRANSFORM_FROM_CALC = 99;
        public final static int TRANSFORM_FROM_STRING = 100;
        public final static int TRANSFORM_FROM_DATE = 101;
        public final static int STRING_FROM_AGG_CALC = 102;
        public final static int DATE_FROM_AGG_CALC = 103;
        public final static int STRING_CREATED_BY_CALC = 104;
        public final static int DATE_CREATED_BY_CALC = 105;
        public final static int TRANSFORM_FROM_STRING_CREATED_BY_CALC = 106;
        public final static int TRANSFORM_FROM_DATE_CREATED_BY_CALC = 107;
    }

    /**
     * String, number and date filter operators share one number space. Across
     * ANALYSIS_FILTER_STRING, ANALYSIS_FILTER_NUMBER and ANALYSIS_FILTER_DATE no value repeats, so
     * a single int names both the operator and the field kind it applies to. A new code must avoid
     * every value already taken in all three classes, not just in its own.
     */
    public final static class ANALYSIS_FILTER_STRING {
        public final static int BELONG_VALUE = 1;
        public final static int NOT_BELONG_VALUE = 2;
        public final static int CONTAIN = 3;
        public final static int NOT_CONTAIN = 4;
        public final static int BEGIN_WITH = 5;
        public final static int NOT_BEGIN_WITH = 6;
        public final static int END_WITH = 7;
        public final static int NOT_END_WITH = 8;
        public final static int IS_NULL = 9;
        public final static int NOT_NULL = 10;
        /**
         * String TOP_N and BOTTOM_N are 38 and 39, well away from the 1 to 10 block above. The
         * number and date classes have their own TOP_N values, 19 and 29, so the operator name
         * alone does not give the code.
         */
        public final static int TOP_N = 38;
        public final static int BOTTOM_N = 39;
        /**
         * BELONG_WIDGET_VALUE takes 56 here, 57 in the number class and 58 in the date class, one
         * slot per field kind. The other widget variants follow in blocks: 59 to 67 for strings,
         * 68 to 75 for numbers and 76 to 85 for dates.
         */
        public final static int BELONG_WIDGET_VALUE = 56;
        public final static int NOT_BELONG_WIDGET_VALUE = 59;
        public final static int CONTAIN_WIDGET_VALUE = 60;
        public final static int NOT_CONTAIN_WIDGET_VALUE = 61;
        public final static int BEGIN_WITH_WIDGET_VALUE = 62;
        public final static int END_WITH_WIDGET_VALUE = 63;
        public final static int NOT_BEGIN_WITH_WIDGET_VALUE = 64;
        public final static int NOT_END_WITH_WIDGET_VALUE = 65;
        public final static int TOP_N_WIDGET_VALUE = 66;
        public final static int BOTTOM_N_WIDGET_VALUE = 67;
        /**
         * The pair 88 and 89 follows the number class's 86 and 87, and the date class continues at
         * 90.
         */
        public final static int BELONG_STRING_WIDGET_VALUE = 88;
        public final static int NOT_BELONG_STRING_WIDGET_VALUE = 89;
    }

    public final static class ANALYSIS_FILTER_NUMBER {
        /**
         * Number operators pick up at 11, right after the string block's 10, and run without gaps
         * to 22.
         */
        public final static int BELONG_VALUE = 11;
        public final static int NOT_BELONG_VALUE = 12;
        public final static int EQUAL_TO = 13;
        public final static int NOT_EQUAL_TO = 14;
        public final static int LARGE = 15;
        public final static int SMALL = 16;
        public final static int LARGE_OR_EQUAL = 17;
        public final static int SMALL_OR_EQUAL = 18;
        public final static int TOP_N = 19;
        public final static int BOTTOM_N = 20;
        public final static int IS_NULL = 21;
        public final static int NOT_NULL = 22;
        /**
         * Same-named codes differ between field kinds: BELONG_STRING_VALUE and
         * NOT_BELONG_STRING_VALUE are 54 and 55 here, but 52 and 53 in the date class.
         */
        public final static int BELONG_STRING_VALUE = 54;
        public final static int NOT_BELONG_STRING_VALUE = 55;
        public final static int BELONG_WIDGET_VALUE = 57;
        public final static int EQUAL_TO_WIDGET_VALUE = 68;
        public final static int NOT_EQUAL_TO_WIDGET_VALUE = 69;
        public final static int LARGE_WIDGET_VALUE = 70;
        public final static int SMALL_WIDGET_VALUE = 71;
        public final static int LARGE_OR_EQUAL_WIDGET_VALUE = 72;
        public final static int SMALL_OR_EQUAL_WIDGET_VALUE = 73;
        public final static int TOP_N_WIDGET_VALUE = 74;
        public final static int BOTTOM_N_WIDGET_VALUE = 75;
        public final static int BELONG_STRING_VALUE_WIDGET_VALUE = 86;
        public final static int NOT_BELONG_STRING_VALUE_WIDGET_VALUE = 87;
    }

    /**
     * A two-valued selector whose first option is 0, so an int field left at its Java default
     * reads as SETTLED.
     */
    public final static class ANALYSIS_FILTER_NUMBER_VALUE {
        public final static int SETTLED = 0;
        public final static int AVG = 1;
    }

    /**
     * Codes here are not declared in numeric order. The 40 to 45 widget block is listed after 46
     * to 51, and the DATE_GROUP_ entries jump from 91 to 96. A lookup built from this class should
     * key on the value, not on declaration order.
     */
    public final static class ANALYSIS_FILTER_DATE {
        public final static int BELONG_VALUE = 23;
        public final static int NOT_BELONG_VALUE = 24;
        public final static int LESS_THAN = 25;
        public final static int MORE_THAN = 26;
        public final static int EQUAL_TO = 27;
        public final static int NOT_EQUAL_TO = 28;
        public final static int TOP_N = 29;
        public final static int BOTTOM_N = 30;
        public final static int IS_NULL = 31;
        public final static int NOT_NULL = 32;
        public final static int BEGIN_WITH = 46;
        public final static int NOT_BEGIN_WITH = 47;
        public final static int END_WITH = 48;
        public final static int NOT_END_WITH = 49;
        public final static int CONTAIN = 50;
        public final static int NOT_CONTAIN = 51;
        public final static int BELONG_DATE_WIDGET_VALUE = 40;
        public final static int NOT_BELONG_DATE_WIDGET_VALUE = 41;
        public final static int EQUAL_TO_DATE_WIDGET_VALUE = 42;
        public final static int NOT_EQUAL_TO_DATE_WIDGET_VALUE = 43;
        public final static int LESS_THAN_DATE_WIDGET_VALUE = 44;
        public final static int MORE_THAN_DATE_WIDGET_VALUE = 45;
        public final static int BELONG_STRING_VALUE = 52;
        public final static int NOT_BELONG_STRING_VALUE = 53;
        public final static int BELONG_WIDGET_VALUE = 58;
        public final static int TOP_N_WIDGET_VALUE = 76;
        public final static int BOTTOM_N_WIDGET_VALUE = 77;
        public final static int BEGIN_WITH_WIDGET_VALUE = 78;
        public final static int NOT_BEGIN_WITH_WIDGET_VALUE = 79;
        public final static int END_WITH_WIDGET_VALUE = 80;
        public final static int NOT_END_WITH_WIDGET_VALUE = 81;
        public final static int CONTAIN_WIDGET_VALUE = 82;
        public final static int NOT_CONTAIN_WIDGET_VALUE = 83;
        public final static int BELONG_STRING_VALUE_WIDGET_VALUE = 84;
        public final static int NOT_BELONG_STRING_VALUE_WIDGET_VALUE = 85;
        /**
         * These four reuse the words DATE_GROUP from the separate DATE_GROUP class below. They are
         * filter operator codes in this class's shared number space, not date unit values.
         */
        public final static int DATE_GROUP_BELONG_DATE_WIDGET_VALUE = 90;
        public final static int DATE_GROUP_NOT_BELONG_DATE_WIDGET_VALUE = 91;
        public final static int DATE_GROUP_LESS_THAN_DATE_WIDGET_VALUE = 96;
        public final static int DATE_GROUP_MORE_THAN_DATE_WIDGET_VALUE = 97;
    }

    /**
     * Two tags, 1 and 2. The same numbers appear in WIDGET_FILTER_DATE_TYPE, ENGINE_TYPE and other
     * classes with unrelated meanings.
     */
    public final static class ANALYSIS_CONDITION_TAG {
        public final static int CONSTANT = 1;
        public final static int FORMULA = 2;
    }

    /**
     * The structure codes here, 1 and 33 to 37, are the same numbers as the structure block of
     * AUTH_FILTER. 33 to 37 sit between the date operators ending at 32 and string TOP_N at 38, so
     * they clash with no operator code. NONE at 1 equals ANALYSIS_FILTER_STRING.BELONG_VALUE, so
     * code that reads both kinds from one int must know which slot it is reading.
     */
    public final static class ANALYSIS_FILTER_TYPE {
        public final static int NONE = 1;
        public final static int FORMULA = 33;
        public final static int AND = 34;
        public final static int OR = 35;
        public final static int EMPTY_FORMULA = 36;
        public final static int EMPTY_CONDITION = 37;
    }

    public final static class WIDGET_FILTER_DATE_TYPE {
        public final static int NAME = 1;
        public final static int VALUE = 2;
    }

    /**
     * Region ids are numeric strings and are compared with equals. All three have five digits, so
     * among them, text order matches numeric order.
     */
    public final static class REGION {
        public final static String DIMENSION1 = "10000";
        public final static String DIMENSION2 = "20000";
        public final static String TARGET1 = "30000";
    }

    /**
     * Function categories run 1 to 11 without gaps, and 0 is not assigned.
     */
    public final static class FUNCTION {
        public final static int TEXT = 1;
        public final static int MATH = 2;
        public final static int DATE = 3;
        public final static int ARRAY = 4;
        public final static int LOGIC = 5;
        public final static int OTHER = 6;
        public final static int AGG = 7;
        public final static int COMMON = 8;
        public final static int TABLE_CAL = 9;
        public final static int FIXED_CAL = 10;
        //分析表
        public final static int ANALYSIS = 11;
    }

    /**
     * The two engines are linked to ENGINE_SIMPLE_NAME only by field name: DIRECT is 1 here and D
     * there, SPIDER is 2 here and S there. A conversion between the forms must keep those pairs
     * together.
     */
    public final static class ENGINE_TYPE {
        public final static int DIRECT = 1;
        public final static int SPIDER = 2;
    }

    public final static class ENGINE_SIMPLE_NAME {
        public final static String DIRECT = "D";
        public final static String SPIDER = "S";

    }

    public final static class MODULE_TYPE {
        public final static int PUBLIC_DATABASE = 1;
        public final static int MY_ANALYSIS = 2;
    }

    /**
     * Grouping kinds are not declared in numeric order: MONTH_DAY at 48 comes before NUMBER_GROUP
     * at 26. DATE_GROUP below shares the names HOUR, MINUTE and SECOND but numbers them 8, 7 and
     * 1, against 13, 14 and 15 here, so the two scales are not interchangeable.
     */
    public final static class GROUP {
        //类型定义
        public final static int NO_GROUP = 0;
        //自动分组
        public final static int AUTO_GROUP = 1;
        //自定义分组
        public final static int CUSTOM_GROUP = 2;
        //自定义数字分组
        public final static int CUSTOM_NUMBER_GROUP = 3;
        //自定义日期分组
        public final static int YMD = 5;
        /**
         * Y, S, M, W and D take 6 to 10, and YS through YMDHMS take 16 to 21, with YMD at 5 ahead
         * of them all. ID_GROUP, WEEK_COUNT, HOUR, MINUTE and SECOND fill 11 to 15 in between.
         */
        public final static int Y = 6;
        public final static int S = 7;
        public final static int M = 8;
        public final static int W = 9;
        public final static int D = 10;
        public final static int ID_GROUP = 11;
        public final static int WEEK_COUNT = 12;
        public final static int HOUR = 13;
        public final static int MINUTE = 14;
        public final static int SECOND = 15;
        public final static int YS = 16;
        public final static int YM = 17;
        public final static int YW = 18;
        public final static int YMDH = 19;
        public final static int YMDHM = 20;
        public final static int YMDHMS = 21;
        //新建分组
        public final static int MONTH_DAY = 48;
        /**
         * NUMBER_GROUP at 26 is a separate code from CUSTOM_NUMBER_GROUP at 3, and each has to be
         * matched as its own case.
         */
        public final static int NUMBER_GROUP = 26;

    }

    //日期计算基本单位
    public static class DATE_GROUP {
        /**
         * From YEAR down to WORKDAY, the values fall by one, 6 to 0. HOUR and MINUTE, however, are
         * 8 and 7, above YEAR, so comparing values does not order these units by length. AUTO is
         * -1.
         */
        public static final int YEAR = 6;
        public static final int QUARTER = 5;
        public static final int MONTH = 4;
        public static final int WEEK = 3;
        public static final int DAY = 2;
        public static final int SECOND = 1;
        public static final int WORKDAY = 0;
        public static final int AUTO = -1;
        /**
         * NONE is Integer.MAX_VALUE, 2147483647, so it is greater than every other value here.
         * Adding even 1 to it in int arithmetic wraps to Integer.MIN_VALUE.
         */
        public static final int NONE = Integer.MAX_VALUE;
        public static final int HOUR = 8;
        public static final int MINUTE = 7;
        //=0表示工作日

    }

    /**
     * Summary kinds start at 3 and run to 11 without gaps; 0, 1 and 2 are not assigned in this
     * class.
     */
    public static class SUMMARY_TYPE {
        public static final int SUM = 3;
        public static final int MAX = 4;
        public static final int MIN = 5;
        public static final int AVG = 6;
        public static final int MIDDLE_VALUE = 7;
        public static final int STANDARD_DEVIATION = 8;
        public static final int VARIANCE = 9;
        public static final int DISTINCT_COUNT = 10;
        public static final int RECORD_COUNT = 11;
    }

    /**
     * STATIC, DYNAMIC and EMPTY are 1 to 3. The nested PARAM class numbers its units upward from
     * YEAR at 1 to WORK_DAY at 6, the reverse of DATE_GROUP, where YEAR is 6 and WORKDAY is 0. A
     * unit taken from one scale must be translated by name, not by value.
     */
    public static class DATE_TYPE {
        public static final int STATIC = 1;
        public static final int DYNAMIC = 2;
        public static final int EMPTY = 3;

        public static final class PARAM {
            public static final int YEAR = 1;
            public static final int QUARTER = 2;
            public static final int MONTH = 3;
            public static final int WEEK = 4;
            public static final int DAY = 5;
            public static final int WORK_DAY = 6;
        }

        /**
         * CURRENT, BEGIN and END are 1 to 3, the same numbers DATE_TYPE gives STATIC, DYNAMIC and
         * EMPTY, so the field a value came from decides its meaning.
         */
        public static final class OFFSET {
            public static final int CURRENT = 1;
            public static final int BEGIN = 2;
            public static final int END = 3;
        }
    }

    /**
     * Same relation names as CONCERN_TYPE below, but with different numbers: ONE_TO_ONE is 1 here
     * and 3 there, ONE_TO_MANY is 2 in both, and MANY_TO_ONE is 3 here and 1 there. Passing a
     * value from one class to code that reads the other swaps ONE_TO_ONE and MANY_TO_ONE without
     * any error.
     */
    public static final class RELATION_TYPE {
        public static final int ONE_TO_ONE = 1;
        public static final int ONE_TO_MANY = 2;
        public static final int MANY_TO_ONE = 3;
    }


    /**
     * MANY_TO_MANY sits at 0 ahead of the others, so an int field left unset reads as MANY_TO_MANY
     * under this scale.
     */
    public static final class CONCERN_TYPE {
        public final static int MANY_TO_MANY = 0;
        public final static int MANY_TO_ONE = 1;
        public final static int ONE_TO_MANY = 2;
        public final static int ONE_TO_ONE = 3;
    }

    /**
     * UNKNOWN is -1 and DEFAULT is 0, so a freshly zeroed int reads as DEFAULT, not UNKNOWN. The
     * two positive codes follow.
     */
    public static final class CONCERN_STATUS {
        public final static int UNKNOWN = -1;
        public final static int DEFAULT = 0;
        // 丢字段 (专属于外部传上来的数据关联)
        public final static int MISS_FIELD = 1;
        // 字段类型不符 (专属于外部传上来的数据关联)
        public final static int TYPE_NOT_MATCH = 2;
    }

    public static class SELECTION_TYPE {
        public static final int MULTI = 1;
        public static final int ALL = 2;
    }

    /**
     * AUTO is 0, the value an unset int holds; STRING, NUMBER and DATE follow at 1 to 3.
     */
    public static final class FORMULA_GENERATE_TYPE {
        public final static int AUTO = 0;
        public final static int STRING = 1;
        public final static int NUMBER = 2;
        public final static int DATE = 3;
    }

    /**
     * ALL_PAGE is -1, the same value as ROW_COUNT.ALL and TREE_REQ_TYPE.ALL_DATA. MAX_LINE equals
     * COMMON.DEFAULT_MULTI_CHECK_LIMIT at one million, but it is a separate field.
     */
    public static final class EXPORT {
        public final static int ALL_PAGE = -1;
        public final static int MAX_LINE = 1000000;
    }

    public static final class TREE {
        public static final int TREE_ITEM_COUNT_PER_PAGE = 100;

        /**
         * Request kinds run from -1 to 5, but ADJUST_DATA at 2 is declared after SELECT_DATA at 3.
         * DEFAULT_DATA is 0, the value an unset int holds.
         */
        public static final class TREE_REQ_TYPE {
            public final static int ALL_DATA = -1;
            public static final int DEFAULT_DATA = 0;
            public final static int INIT_DATA = 1;
            public final static int SELECT_DATA = 3;
            public final static int ADJUST_DATA = 2;
            public final static int GET_SELECTED_DATA = 4;
            public static final int UNSELECT_DATA = 5;
        }

    }

    /**
     * POINT is 0, so an int field left at its default reads as POINT rather than INTERVAL.
     */
    public static final class DATE_TIME_TYPE {
        public static final int POINT = 0; //时间点：此时日期加时间
        public static final int INTERVAL = 1;  //时间区间
    }

    /**
     * Status codes are eight-digit strings, not numbers, so they are matched with equals. Most
     * begin with 624, while the quick-analysis and fast ETL codes begin with 613.
     */
    public static final class RES_STATUS {
        public static final String NORMAL = "62400000";
        public static final String ERROR = "62400001";
        public static final String DATA_MISS = "62400002";
        public static final String NO_AUTHORITY = "62400003";
        public static final String NO_DATA = "62400004";
        public static final String INCOMPLETE_DATA = "62400005";
        public static final String TOO_LARGE_DATA = "62400006";
        public static final String EXCEL_OUT_OF_MAX_ROW = "62400007";
        public static final String TOO_LARGE_DATA_FOR_QUICK_ANALYSIS = "61300417";
        public static final String FAST_ETL_OUT_OF_ROW_ERROR = "61300423";
        public static final String FAST_ETL_OUT_OF_MEM_ERROR = "61300424";
        /**
         * The five cache codes run from 62400430 to 62400434 without gaps.
         */
        public static final String CACHE_MISS = "62400430";
        public static final String CACHE_TIME_OUT = "62400431";
        public static final String CACHE_OVER_DISK_LIMIT = "62400432";
        public static final String CACHE_OVER_CONCURRENCY_LIMIT = "62400433";
        public static final String CACHE_OTHER_ERROR = "62400434";

    }

    /**
     * The structure block at the top repeats the values of ANALYSIS_FILTER_TYPE, 1 and 33 to 37,
     * and adds FALSE_CONDITION at 38. The operator classes below use their own ranges: 10 to 29
     * for strings, 48 to 69 for numbers and 70 to 85 for dates. These differ from the
     * ANALYSIS_FILTER codes, so an analysis filter code cannot be passed where an AUTH_FILTER code
     * is read.
     */
    public final static class AUTH_FILTER {
        //结构
        public final static int NONE = 1;
        public final static int FORMULA = 33;
        public final static int AND = 34;
        public final static int OR = 35;
        public final static int EMPTY_FORMULA = 36;
        public final static int EMPTY_CONDITION = 37;
        //false条件
        public final static int FALSE_CONDITION = 38;
        //判断正反向
        public final static int POSITIVE = 1;
        /**
         * POSITIVE and REVERSE, and NORMAL_DATE and DYNAMIC_DATE after them, both use 1 and 2.
         * POSITIVE and NORMAL_DATE also equal NONE, so each value is only meaningful in the field
         * that holds it.
         */
        public final static int REVERSE = 2;
        public final static int NORMAL_DATE = 1;
        public final static int DYNAMIC_DATE = 2;


        /**
         * String operators fill 10 to 29 with no gap. Each _USER variant is its own code, and it
         * is not a fixed offset from its plain twin: CONTAIN is 14 with CONTAIN_USER at 28, while
         * BEGIN_WITH is 18 with BEGIN_WITH_USER at 25.
         */
        public final static class STRING {
            public final static int BELONG_VALUE = 10;
            public final static int BELONG_USER = 11;
            public final static int NOT_BELONG_VALUE = 12;
            public final static int NOT_BELONG_USER = 13;
            public final static int CONTAIN = 14;
            public final static int NOT_CONTAIN = 15;
            public final static int IS_NULL = 16;
            public final static int NOT_NULL = 17;
            public final static int BEGIN_WITH = 18;
            public final static int END_WITH = 19;
            public final static int NOT_BEGIN_WITH = 20;
            public final static int NOT_END_WITH = 21;
            public final static int VAGUE_CONTAIN = 22;
            public final static int NOT_VAGUE_CONTAIN = 23;
            public final static int NOT_BEGIN_WITH_USER = 24;
            public final static int BEGIN_WITH_USER = 25;
            public final static int END_WITH_USER = 26;
            public final static int NOT_END_WITH_USER = 27;
            public final static int CONTAIN_USER = 28;
            public final static int NOT_CONTAIN_USER = 29;
        }

        /**
         * Number operators run 48 to 55 and then 58 to 69; 56 and 57 are not used in this class.
         */
        public final static class NUMBER {
            public final static int EQUAL_TO = 48;
            public final static int NOT_EQUAL_TO = 49;
            public final static int BELONG_VALUE = 50;
            public final static int BELONG_USER = 51;
            public final static int NOT_BELONG_VALUE = 52;
            public final static int NOT_BELONG_USER = 53;
            public final static int IS_NULL = 54;
            public final static int NOT_NULL = 55;
            public final static int LARGE = 58;
            public final static int LARGE_OR_EQUAL = 59;
            public final static int SMALL = 60;
            public final static int SMALL_OR_EQUAL = 61;
            public final static int TOP_N = 62;
            public final static int BOTTOM_N = 63;
            public final static int EQUAL_TO_USER = 64;
            public final static int NOT_EQUAL_TO_USER = 65;
            public final static int LARGE_USER = 66;
            public final static int LARGE_OR_EQUAL_USER = 67;
            public final static int SMALL_USER = 68;
            public final static int SMALL_OR_EQUAL_USER = 69;
        }

        /**
         * Date operators run 70 to 85 with no gap. Among the _USER variants, LATER_THAN_USER at 82
         * comes before EARLY_THAN_USER at 83, the reverse of the plain pair, where EARLY_THAN is
         * 72 and LATER_THAN is 73.
         */
        public final static class DATE {
            public final static int BELONG_VALUE = 70;
            public final static int NOT_BELONG_VALUE = 71;
            public final static int EARLY_THAN = 72;
            public final static int LATER_THAN = 73;
            public final static int EQUAL_TO = 74;
            public final static int NOT_EQUAL_TO = 75;
            public final static int TOP_N = 76;
            public final static int BOTTOM_N = 77;
            public final static int IS_NULL = 78;
            public final static int NOT_NULL = 79;
            public final static int BELONG_VALUE_USER = 80;
            public final static int NOT_BELONG_VALUE_USER = 81;
            public final static int LATER_THAN_USER = 82;
            public final static int EARLY_THAN_USER = 83;
            public final static int EQUAL_TO_USER = 84;
            public final static int NOT_EQUAL_TO_USER = 85;
        }

        /**
         * Uses the same two values as LOGIN_VALUE_TYPE below, DEFAULT 0 and FORMULA 1, so an unset
         * int field reads as DEFAULT in both.
         */
        public final static class FILTER_FIELD_TYPE {
            public final static int DEFAULT = 0;
            public final static int FORMULA = 1;

        }

        public final static class LOGIN_VALUE_TYPE {
            public final static int DEFAULT = 0;
            public final static int FORMULA = 1;
        }


    }

    /**
     * Error codes are eight-digit strings matched with equals. Most start with 6131, while others
     * use different leading digits such as 61300, 6160, 6240 and 2130. Declaration order does not
     * follow numeric order, so a new code has to be checked against the whole class, including the
     * nested ones.
     */
    public static class ErrorCode {
        public static final String CONNECT_REJECT = "61310001";
        public static final String FIELD_ABSENT = "61310002";
        public static final String FIELD_BUSYNESS = "61310003";
        public static final String FIELD_DUPLICATE = "61310004";
        public static final String FIELD_NO_AUTH = "61310005";
        public static final String GROUP_ABSENT = "61310006";
        public static final String GROUP_BUSYNESS = "61310007";
        public static final String GROUP_NO_AUTH = "61310009";
        public static final String PACKAGE_ABSENT = "61310010";
        public static final String PACKAGE_BUSYNESS = "61310011";
        public static final String PACKAGE_DUPLICATE = "61310012";
        public static final String PACKAGE_NO_AUTH = "61310013";
        public static final String TABLE_ABSENT = "61310034";
        public final static String SUBJECT_TABLE_QUANTITY = "61310099";
        public final static String SUBJECT_ABSENT = "61310080";
        public final static String SUBJECT_NO_AUTH = "61310081";
        public final static String SUBJECT_DUPLICATE = "61310082";
        public final static String SUBJECT_LOCKED = "61310083";
        public final static String SUBJECT_PUBLISHED = "61310084";
        public static final String TABLE_BUSYNESS = "61310015";
        public static final String TABLE_DUPLICATE = "61310016";
        public static final String TABLE_NO_AUTH = "61310017";
        public static final String RELATION_ABSENT = "61310018";
        public static final String RELATION_BUSYNESS = "61310019";
        public static final String RELATION_DUPLICATE = "61310020";
        public static final String RELATION_NO_AUTH = "61310021";
        public static final String TABLE_TYPE_UN_SUPPORT = "61310022";
        public static final String SERVICE_UN_SUPPORT = "61310023";
        public static final String INVALID_PARAMETER = "61310024";
        public static final String DUPLICATE_NAME = "61310025";
        public static final String ILLEGAL_RELATION = "61310026";
        public static final String PATH_ABSENT = "61310027";
        public static final String PATH_NO_AUTH = "61310028";
        public static final String TABLE_OPERATION_UN_SUPPORT = "61310029";
        public static final String TABLE_UN_REACHABLE = "61310030";
        public static final String ANALYSIS_OPERATION_UN_SAFE = "61310031";
        public static final String REPORT_DUPLICATE = "61310032";
        public static final String REPORT_ABSENT = "61310033";
        public static final String WIDGET_ABSENT = "61310064";
        public final static String MEASURE_ABSENT = "61310093";
        public final static String WIDGET_AUTH = "61310066";
        //维度关联异常
        public final static String DIMENSION_CONCERN_ERROR = "61310067";
        //N:N字段连接
        public final static String N_N_CONCERN_ERROR = "61310072";
        /**
         * Declared without final, so it is not a compile-time constant. Readers fetch it at run
         * time instead of having the text copied in, and it cannot serve as a case label in a
         * switch on strings.
         */
        public static String GROUP_DUPLICATE = "61310008";
        // 数据组件公式错误，包含条件n组和汇总n组
        public final static String WIDGET_FORMULA_ERROR = "61310071";
        public final static String CROSS_SUBJECT_MULTI_TABLE = "61310069";
        public final static String REPORT_WRITE_FAIL = "61310060";
        public final static String DOC_WRITE_FAIL = "61310073";
        public final static String DOC_ABSENT = "61310074";
        public final static String DOC_NO_AUTH = "61310075";
        public final static String DOC_BUSYNESS = "61310077";
        public final static String REPORT_STYLE_ABSENT = "61310061";
        public final static String REPORT_STYLE_DUPLICATE = "61310062";
        public final static String REPORT_AUTH = "61310065";
        public final static String REPORT_DIR_ABSENT = "61310034";
        public final static String REPORT_NULL_NAME = "61310050";
        public final static String PUBLIC_LINK_SHUTDOWN = "61310051";
        public static final String PUBLIC_LINK_ABSENT = "61310068";
        public final static String PUBLIC_LINK_CHECK_FALSE = "61310054";
        public final static String PUBLIC_LINK_REJECT = "61310055";
        public final static String PUBLIC_TOKEN_VALIDATE = "61310056";
        public final static String PUBLIC_VALIDATE = "61310057";
        public final static String PUBLIC_MOBILE_LOGIN_VALIDATE = "61310058";
        public final static String PUBLIC_MOBILE_TOKEN_TIME_OUT = "61310059";
        public final static String PUBLIC_LINK_AUTH = "61310100";
        public final static String SHARE_SHUTDOWN = "61310052";
        //数据组件类型不支持
        public static final String WIDGET_TYPE_UN_SUPPORT = "61310036";
        public static final String ENGINE_SERVICE_EXCEPTION = "61310037";
        public static final String LIFECYCLE_ERROR = "61310044";
        public static final String REPORT_BUSYNESS = "61310045";
        public static final String REPORT_HANGOUT = "61310046";
        public static final String UNDEFINED_EXCEPTION = "61310048";
        public static final String REPORT_WARNING = "61310070";
        /**
         * These two carry 624 status texts rather than 6131 error codes. They hold the same text
         * as RES_STATUS.NO_DATA and RES_STATUS.NO_AUTHORITY, so equals cannot tell a widget error
         * from the matching status.
         */
        public static final String WIDGET_NO_DATA = "62400004";
        public static final String WIDGET_NO_AUTH = "62400003";
        //数据组件因公式中对某些字段错误引用,导致了字段缺失
        public final static String WIDGET_BUSYNESS = "61310090";
        public static final String SESSION_SHUTDOWN_EXCEPTION = "61310049";
        public static final String SESSION_MISS_EXCEPTION = "61310053";
        // 字段组件循环依赖导致死循环
        public static final String SELF_CIRCLE_INFINITE_LOOP = "61600001";
        public final static String DISK_SPACE_NOT_ENOUGH = "61310157";
        public static final String WIDGET_TABLE_ABNORMAL = "61310158";
        public static final String STRING_SEARCH_OUT_OF_LIMIT = "61310159";
        public static final String GROUP_NUM_OUT_OF_LIMIT = "61310160";
        public static final String TABLE_DATA_NOT_EXIST = "61310161";
        //日期填充时超出最大填充限制
        public static final String DATE_FILL_OUT_OF_MAX_SIZE = "61310731";
        //platform的接口报错
        public static final String PLATFORM_EXCEPTION = "61310732";
        public static final String CONF_NAME_OUT_OF_LIMIT = "61310162";
        public final static String TABLE_PARENT_NO_AUTH = "61310163";
        public final static String FIELD_NAME_DUPLICATE = "61310164";
        public static final String INACTIVE_TABLE_DATA_QUERY = "61310076";
        public static final String CONSANGUINITY_LEVEL_OVER_LIMIT = "62400015";
        public static final String ENGINE_INTERRUPTED = "62400016";
        public static final String CONDITION_OUT_OT_LIMIT = "61300079";
        public static final String SUBJECT_VERSION_LIMIT = "62400018";
        public static final String SUBJECT_CLOSE = "61310095";
        public static final String SESSION_INVALID = "61310096";
        /**
         * Sits between MIGRATION_ERROR_CODE's 21300042 and 21300044, so that range is shared
         * between the two classes.
         */
        public static final String EXCEL_EXPORT_FAIL = "21300043";
        //行权限报错URL被篡改
        public static final String ROW_AUTH_LOGININFO_VALUE_ILLEGAL = "61310501";

        /**
         * This field and the three after it are declared without final. Like GROUP_DUPLICATE, they
         * are read at run time and cannot label a switch case, whereas their final neighbours are
         * copied into readers at compile time.
         */
        public static String MOBILE_VERSION = "61310165";
        //超时提示
        public static String ENGINE_QUERY_TIME_OUT = "61310166";
        //组件公式包含多值
        public static String FORMULA_PARAM_MULTI_VALUE = "61310167";
        //columns超过列上限
        public static String FORMULA_PARAM_OUT_OF_LIMIT = "61310168";
        //in/not in的第一个参数在公式中只能单选
        public static String IN_FIRST_PARAM_INVALID = "61310169";
        //分析表预览时，计算结果数据转化入内存时溢出报错
        public static final String PREVIEW_RESULT_CONVERT_MEMORY_NOT_ENOUGH = "61300080";
        public static final String SUBJECT_OVER_MEMORY_LIMIT = "62400097";
        //已托管息，若要添加请先取消托管
        public static final String TABLE_IS_HOSTED = "61310170";
        //字段{{0}}连接已经存在
        public static final String ADD_CONCERN_ALREADY_EXIST = "61310171";
        // 缓存查询超时
        public static final String CACHE_EXPIRATION = "61310172";
        // 字段已缺失
        public final static String WIN_FIELD_ABSENT = "61310173";
        // windows平台直接型不支持Excel和SQL表
        public final static String WIN_DIRECT_DB_UNSUPPORTED = "61310174";
        //直接型转换为多源型的报错
        public static final String DIRECT_TO_SPIDER_LOCK = "61310102";
        public static final String JDY_CONNECT_ERROR = "61800091";

        public static class DAO_ERROR_CODE {
            public final static String SAVE_ERROR = "61310032";
            public final static String UPDATE_ERROR = "61310033";
            public final static String REMOVE_ERROR = "61310034";
            public final static String SELECT_ERROR = "61310035";
            public static final String SAVE_LENGTH_ERROR = "61300302";
            public static final String TABLE_ENGINE_MODIFY_ERROR = "61310101";
        }

        public static class UPDATE_INFO_CODE {
            public static final String EMPTY_CODE = "61310038";
        }

        public static class EXCEL_ERROR_CODE {
            public final static String SORT_OR_NAME_ERROR = "61310039";
            public final static String TYPE_OR_QUANTITY_ERROR = "61310040";
            public final static String FILE_TYPE_ERROR = "61310041";
            public final static String SHEET_ERROR = "61310042";
            public final static String TABLE_HEADER_ERROR = "61310043";
            public final static String SHEET_OUT_OF_LIMIT = "61310063";
            public final static String EXPORT_ENGINE_ERROR = "61310478";
            public final static String EXPORT_BUILD_ERROR = "61310489";
            public final static String EXPORT_NO_PAINTER = "61310490";
            public final static String FIELD_TYPE_ERROR = "61310491";
            public final static String COLUMN_OUT_OF_LIMIT = "61310492";
            /**
             * From here the codes are ints, not Strings: 401, 410 and 456 to 458. They are matched
             * with == and never equal any of the String codes above, even though the class holds
             * both.
             */
            public final static int EXPORT_NO_AUTH = 401;
            public final static int EXPORT_NO_DATA_AUTH = 410;
            public static final int EXPORT_OUT_OF_MAX_CELL = 456;
            public static final int EXPORT_DISK_SPACE_NOT_ENOUGH = 457;
            public static final int CROSS_EXPORT_COLUMN_OUT_OF_LIMIT = 458;
        }

        public static class SQL_ERROR_CODE {
            public final static String TABLE_SQL_ERROR = "61310047";
        }

        /**
         * NO_DIRECT_ENGINE_LICENSE_EXCEPTION at 61100011 is declared second but numbered after the
         * 61100001 to 61100006 run formed by the others.
         */
        public static class LICENSE_ERROR {
            public final static String NO_SPIDER_ENGINE_LICENSE_EXCEPTION = "61100001";
            public final static String NO_DIRECT_ENGINE_LICENSE_EXCEPTION = "61100011";
            public final static String INCORRENT_SPIDER_ENGINE_ACTIVE_NODES_EXCEPTION = "61100002";
            public final static String NO_DATA_MINE_LICENSE_EXCEPTION = "61100003";
            public final static String NO_CHART_LICENSE_EXCEPTION = "61100004";
            public final static String NO_MAP_LICENSE_EXCEPTION = "61100005";
            public final static String NO_SHOW_MOBILE_REPORT_LICENSE_EXCEPTION = "61100006";

        }

        /**
         * Formula error codes run 61500001 to 61500007 in declaration order, one per field.
         */
        public static class FORMULA_ERROR {
            public final static String COMMON_WRONG_SYNTAX = "61500001";
            public final static String DIS_AGGRESSIVE_FUNCTION_HAS_FIELD_WITH_DETAIL_FILTER = "61500002";
            public final static String AGGRESSIVE_FIELD_STANDING_BESIDES_DIS_AGGRESSIVE_FIELD = "61500003";
            public final static String AGGRESSIVE_FIELD_IN_DEFAULT_AGGRESSIVE_FUNCTION = "61500004";
            public final static String DEFAULT_AGGRESSIVE_FUNCTION_NOT_WITH_ONLY_ONE_CHILD = "61500005";
            public final static String RAPID_CALCULATE_FUNCTION_WITH_NOT_CONSTANT_OPTION = "61500006";
            public final static String RAPID_CALCULATE_FUNCTION_WITH_NOT_AGGRESSIVE_PARAM = "61500007";
        }

        public static class PUBLISH_ERROR_CODE {
            public final static String AUTH_ERROR = "61600001";
            public final static String HANDLE_UNAVAILABLE = "61600002";
            public final static String EXCEPTION = "61600003";
        }

        /**
         * Codes run 61700001 to 61700006 in declaration order. ITEM_DUPLICATE_NAME and
         * ITEM_DUPLICATE_ID are separate codes, ending in 3 and 5.
         */
        public static class RECYCLE_ERROR_CODE {
            public final static String EXCEPTION = "61700001";
            public final static String ITEM_ABSENT = "61700002";
            public final static String ITEM_DUPLICATE_NAME = "61700003";
            public final static String RECYCLE_BACKGROUND_BUSY = "61700004";
            public final static String ITEM_DUPLICATE_ID = "61700005";
            public final static String RESTORE_PARTLY_FAILED = "61700006";
        }

        public static class MIGRATION_ERROR_CODE {
            public final static String UNSUPPORTED_VERSION = "21300041";
            public final static String FILE_LOAD_OOM_WARN = "21300042";
            public final static String UNSUPPORTED_RESOURCE = "21300044";
        }

        public static class RESTRICTION_ERROR_CODE {
            public final static String RESOURCE_ABSENT = "61900001";
            public final static String RESOURCE_DUPLICATE = "61900002";
            public final static String SUBJECT_OVER_LIMIT = "61900003";
            public final static String WIDGET_OVER_LIMIT = "61900004";
            public final static String ITEM_EXCEEDED = "61900005";
        }
    }

    /**
     * Most values are BI- prefixed text keys. DEFAULT_URL is the only field here whose value is
     * produced at run time: reading it runs this class's static initializer. If that initializer
     * throws, the first access fails with ExceptionInInitializerError and later accesses fail with
     * NoClassDefFoundError.
     */
    public static final class HONEYPOT {
        /**
         * Read from PropertyLoader under the name HONEYPOT_DEFAULT_URL once, when HONEYPOT is
         * first initialized. Being final, it then keeps that value for the life of the loaded
         * class.
         */
        public static final String DEFAULT_URL = PropertyLoader.loadAttribute("HONEYPOT_DEFAULT_URL");
        public static final String URL_KEY = "bi.login.point";
        /**
         * A compile-time String constant, so unlike DEFAULT_URL, reading it does not initialize
         * HONEYPOT, and its text is copied into each class that reads it.
         */
        public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApJxGT5Lavckne1+YftQWksXeOLjSn9Y3v3/Y007mGYnWXgOjMR8xcwWdv21HCUoE3VF2ATQF4DA8zGBBkwJrBLbl2JNgUUXVKLpOZTjs9/Jel34OhHPkPbGPtsDWFC+cZcB0zfoIFUosek+NQ+2TRpV+BsqI+k8GDk/KomNSPKhy/O/CAgGWVFZi1xrq5oMe8qLfTG6s9OCWymTegwdoLHBDnxm3L1BW0/sNowOGcyiQKTf7d0jlrsCwa8KUhLyDV5MUJeiWJ0dM3ktMxrdmgV078NFYc3XqyyouO0MI6RcvLq9UUv6Hf9H9k96X8PiDw+SrGkZUPAPpYOyBGT/NnQIDAQAB";
        public static final String REPORT_EXECUTE_RECORD = "BI-Report_Execute_Record";
        public static final String BI_REPORT_EXECUTE_NAME = "BIExecute";
        public static final String NORMALZATION_HONEYPOT = "BI-Normalization_Honeypot";
        public static final String HONEYPOT_NAME = "honeypot";
        public static final String HONEY_POT = "BI-Honeypot";
        public static final String TYPE = "BI-Honeypot_Type";
        public static final String TIME = "BI-Honeypot_Time";
        public static final String USER = "BI-Honeypot_User";
        public static final String USER_TYPE = "BI-Honeypot_User_Type";
        public static final String ADDR = "BI-Honeypot_Ip";
        public static final String TABLE_NAME = "BI-Honeypot_Table_Name";
        public static final String TABLE_TRANSFER_NAME = "BI-Honeypot_Transfer_Name";
        public static final String COUNT = "BI-Honeypot_Count";
        /**
         * Holds BI-Honeypot_Table_Id, while CURRENT_TABLE_ID below holds BI-Honeypot_Table_ID. The
         * two keys differ only in letter case, and String.equals treats them as different.
         */
        public static final String TABLE_ID = "BI-Honeypot_Table_Id";
        public static final String ANALYSIS_TIME = "BI-Analysis_Time";
        public static final String COMPANY_NAME = "BI-Basic_Honeypot_Company_Name";
        public static final String PROJECT_NAME = "BI-Basic_Honeypot_Project_Name";
        public static final String COMPANY_ID = "BI-Basic_Honeypot_Company_ID";
        public static final String VERSION = "BI-Basic_Honeypot_Version";
        public static final String ROLE = "BI-Basic_Honeypot_Role";
        //table useful
        public static final String USE = "BI-Basic_Honeypot_TABLE_USE";
        //param
        public static final String PARAM = "BI-Basic_Honeypot_Param";
        /**
         * PARAMS is the lower-case word param, a different key from PARAM above despite the
         * similar field names.
         */
        public static final String PARAMS = "param";
        public static final String REPORT_WITH_TABLE_RELATION_HONEYPOT = "BI-Report_With_Table_Relation_Honeypot";
        public static final String REPORT_WITH_TABLE_RELATION_NAME = "dashboard";
        //进入大屏资源创建者
        public static final String RESOURCE_SUPER_CREATOR = "BI-Basic_Honeypot_Resource_Super_Creator";
        public static final String CREATOR = "BI-Basic_Creator_Colon";

        public static final String RESOURCE_SUPER = "BI-Basic_Honeypot_Resource_Super";
        public static final String RESOURCE_SUPER_TRANSFER_NAME = "BI-Basic_Honeypot_Resource_Super_Transfer_Name";
        public static final String RESOURCE_SUPER_ORIGIN_NAME = "BI-Basic_Honeypot_Resource_Super_Origin_Name";
        public static final String RESOURCE_SUPER_ID = "BI-Basic_Honeypot_Super_Id";
        public static final String RESOURCE_SUB = "BI-Basic_Honeypot_Resource_Sub";
        public static final String RESOURCE_SUB_TRANSFER_NAME = "BI-Basic_Honeypot_Resource_Sub_Transfer_Name";
        public static final String RESOURCE_SUB_ORIGIN_NAME = "BI-Basic_Honeypot_Resource_Sub_Origin_Name";
        public static final String RESOURCE_SUB_ID = "BI-Basic_Honeypot_Resource_Sub_Id";
        public static final String USED_DATASET_TRANSFER_NAME = "BI-Basic_Honeypot_Used_Dataset_Transfer_Name";
        public static final String USED_DATASET_ORIGIN_NAME = "BI-Basic_Honeypot_Used_Dataset_Origin_Name";
        public static final String USED_DATASET_ID = "BI-Basic_Honeypot_Used_Dataset_Id";
        public static final String USED_DATASET_TYPE = "BI-Basic_Honeypot_Used_Dataset_Type";
        public static final String USED_DATASET_CREATOR = "BI-Basic_Honeypot_Used_Dataset_Creator";
        //log的字段
        public static final String LOG_HONEYPOT = "BI-Basic_Log_Honeypot";
        /**
         * HONEYPOT_NAME and LOG_HONEYPOT_NAME are short lower-case names, honeypot and logpoint,
         * while HONEY_POT and LOG_HONEYPOT are BI- keys.
         */
        public static final String LOG_HONEYPOT_NAME = "logpoint";
        public static final String CURRENT_TABLE_ID = "BI-Honeypot_Table_ID";
        /**
         * Holds the same text as TABLE_TRANSFER_NAME above. A map keyed by these strings keeps one
         * entry for both names, so writing under either one overwrites the other.
         */
        public static final String CURRENT_TABLE_TRANSFER_NAME = "BI-Honeypot_Transfer_Name";
        public static final String CURRENT_TABLE_TYPE = "BI-Honeypot_Table_Type";
        public static final String CURRENT_TABLE_CREATOR = "BI-Honeypot_Table_Creator";
        /**
         * The FATHER_, SON_WIDGET_ and SON_REPORT_ keys repeat the CURRENT_TABLE_ pattern of id,
         * transfer name, type and creator, except that SON_REPORT_ has no type key.
         */
        public static final String FATHER_TABLE_ID = "BI-Honeypot_Father_Table_ID";
        public static final String FATHER_TABLE_TRANSFER_NAME = "BI-Honeypot_Father_Transfer_Name";
        public static final String FATHER_TABLE_TYPE = "BI-Honeypot_Father_Table_Type";
        public static final String FATHER_TABLE_CREATOR = "BI-Honeypot_Father_Table_Creator";
        public static final String SON_WIDGET_ID = "BI-Honeypot_Son_Widget_ID";
        public static final String SON_WIDGET_TRANSFER_NAME = "BI-Honeypot_Son_Widget_Transfer_Name";
        public static final String SON_WIDGET_TYPE = "BI-Honeypot_Son_Widget_Type";
        public static final String SON_WIDGET_CREATOR = "BI-Honeypot_Son_Widget_Creator";
        public static final String SON_REPORT_ID = "BI-Honeypot_Son_Report_ID";
        public static final String SON_REPORT_NAME = "BI-Honeypot_Son_Report_Transfer_Name";
        public static final String SON_REPORT_CREATOR = "BI-Honeypot_Son_Report_Creator";
        public static final String OS_INFO = "OSInfo";
        //用户续费蜜罐
        public static class USER_REMAIN_HONEYPOT {
            /**
             * The field shares its name with its enclosing class, so from outside it is written
             * HONEYPOT.USER_REMAIN_HONEYPOT.USER_REMAIN_HONEYPOT.
             */
            public static final String USER_REMAIN_HONEYPOT = "BI-User_Remain_Honeypot";
            public static final String RECORD_TIME = "BI-Basic_Honeypot_Record_time";
            public static final String MAC_ADDRESS = "BI-Basic_Honeypot_Mac_Address";
            public static final String ACTIVATION_CODE = "BI-Basic_Honeypot_Activation_Code";
            public static final String Flag = "BI-Basic_Honeypot_Flag";

            /**
             * A nested class named TYPE, distinct from the HONEYPOT.TYPE String field; reach it
             * through USER_REMAIN_HONEYPOT.TYPE. Its codes start at 2.
             */
            public static class TYPE {
                //启动
                public static final int START = 2;
                public static final int START_SUCCESS = 3;
            }
        }

        //查询消耗蜜罐
        public static class CONSUME_FIELD {
            public static final String CONSUME = "consume";
            public static final String TABLE_TYPE = "tableType";
            public static final String CLASS = "class";
            public static final String STATUS = "status";
            public static final String RCONSUME = "rConsume";
            public static final String CONSUME_TYPE = "consumeType";
            /**
             * Holds engine, while SEARCH_INFO.ENGINE_TYPE holds engineType: the same field name
             * with different keys.
             */
            public static final String ENGINE_TYPE = "engine";
            public static final String OPERATION_TYPE = "operation";
            public static final String TCERID_CACHE_INFO = "tceridCacheInfo";
            public static final String TCERID_RULES_MATCH_INFO = "tceridRulesMatchInfo";
            public static final String TCERID_FINAL_MATCH_INFO = "tceridFinalMatchInfo";
            public static final String QUERY_TYPE = "queryType";

            /**
             * ANALYSIS is 2 here but 4 in the outer TABLE class, so these two table codes are not
             * interchangeable.
             */
            public static class TABLE_DETAIL_TYPE {
                public static final int DB = 1;
                public static final int ANALYSIS = 2;
            }

            public static class CONSUME_DETAIL_TYPE {
                public static final int PREVIEW = 1;
                public static final int EDIT = 2;
                public static final int GENERATE = 3;
            }

        }
    }

    /**
     * Event names are lowerCamel strings matched by exact text. RELATION_UPDATE_FINISH_LISTENER
     * holds relationUpdateListener, without the word Finish that the value of
     * TABLE_UPDATE_FINISH_LISTENER carries.
     */
    public static final class SOCKET_EVENT {
        public static final String RESOURCE_OPERATION = "resourceOperation";
        public static final String SUBJECT_EDIT_RESOURCE_OPERATION = "subjectEditResourceOperation";
        public static final String TABLE_UPDATE_FINISH = "tableUpdateFinish";
        public static final String TABLE_UPDATE_FINISH_LISTENER = "tableUpdateFinishListener";
        public static final String RELATION_UPDATE_FINISH = "relationUpdateFinish";
        public static final String RELATION_UPDATE_FINISH_LISTENER = "relationUpdateListener";
        public static final String ENGINE_STORE_PATH_CHANGE = "engineStorePathChange";
        public static final String SUBJECT_EDIT_CHANGE = "subjectEditChange";
        public static final String SUBJECT_EDIT_POLARS_CACHE = "subjectEditPolarsCache";
        public static final String SUBJECT_EDIT_CHANGE_LISTENER = "subjectEditChangeListener";
    }

    public static final class EncodeSpecialChar {
        /**
         * Fetched once from EncodeDictionary.getSpecialEncodeCharSet() when EncodeSpecialChar is
         * first used; every reader then shares that one map reference. final fixes the reference,
         * not the contents of the map.
         */
        public static final Map<String, String> CHARSET = EncodeDictionary.getSpecialEncodeCharSet();
    }

    /**
     * Feature keys share the BI-Func_ prefix. DIREACT holds BI-Func_Direct, and the value of
     * DATA_EXPLAIN has no underscore between Data and Explain, unlike DATA_MINE's
     * BI-Func_Data_Mine.
     */
    public static final class LICENSE {
        public static final String DIREACT = "BI-Func_Direct";
        public static final String DISTRIBUTED = "BI-Func_Distributed";
        public static final String DATA_MINE = "BI-Func_Data_Mine";
        public static final String BASIC_DATA_PREPARATION = "BI-Func_Basic_Data_Preparation";
        public static final String DASHBOARD = "BI-Func_Dashboard";
        public static final String CHART = "BI-Func_Chart";
        public static final String BASIC_ANALYSIS_MODULE = "BI-Func_Basic_Analysis_Module";
        public static final String DATA_EXPLAIN = "BI-Func_DataExplain";
    }

    /**
     * These codes are separate from the outer TABLE class: 1 here is MULTI_COLUMN, while
     * TABLE.DATABASE is also 1.
     */
    public static final class TABLE_TYPE {
        public static final int MULTI_COLUMN = 1;
        public static final int TREE = 2;
        public static final int LIST = 3;
    }

    public static final class SEARCH_RESULT {
        public static final String FOLDER_SEARCH_RESULT_KEY = "folderSearchResult";
        public static final String TABLE_SEARCH_RESULT_KEY = "tableSearchResult";
        public static final String SUBJECT_SEARCH_RESULT_KEY = "subjectSearchResult";
        public static final String REPORT_SEARCH_RESULT_KEY = "reportSearchResult";
        public static final String DOC_SEARCH_RESULT_KEY = "docSearchResult";
        public static final String WIDGET_SEARCH_RESULT_KEY = "widgetSearchResult";
        public static final String USER_SEARCH_RESULT_KEY = "userSearchResult";
        public static final String FIND_KEY = "find";
        public static final String MATCH_KEY = "match";
        public static final String COUNT_KEY = "count";
        public static final String PAGE_COUNT_KEY = "pageCount";
    }

    public static final class SEARCH_INFO {
        public static final String KEYWORD = "keyword";
        public static final String PAGE_INDEX = "pageIndex";
        public static final String USER_ID = "userId";
        public static final String CURRENT_TABLE = "currentTable";
        public static final String CURRENT_SUBJECT = "currentSubject";
        public static final String MOVE_FOLDERS = "moveFolders";
        public static final String FILTER_TYPE = "filterType";
        public static final String SEARCH_TYPE = "searchType";
        public static final String ENGINE_TYPE = "engineType";
    }

    /**
     * ALL is 1 and the single kinds follow at 2 to 8. FILTER_TYPE below also starts ALL at 1 but
     * numbers its other kinds differently, so values from the two classes must not be mixed.
     */
    public static final class SEARCH_TYPE {
        public static final int ALL = 1;
        public static final int SUBJECT = 2;
        public static final int TABLE = 3;
        public static final int WIDGET = 4;
        public static final int REPORT = 5;
        public static final int FOLDER = 6;
        public static final int USER = 7;
        public static final int DOC = 8;
    }

    public static final class FILTER_TYPE {
        public static final int ALL = 1;
        public static final int COOPERATION = 2;
        public static final int PUBLISH = 3;
        public static final int SHARE = 4;
        public static final int PUBLIC_LINK = 5;
    }

    /**
     * NOT_MATCH is 0, the value an unset int holds; MATCH is 1 and JUST_CONTAIN is 2.
     */
    public static final class KEYWORD_FIND {
        public final static int NOT_MATCH = 0;
        public final static int MATCH = 1;
        public final static int JUST_CONTAIN = 2;

    }

    /**
     * VIEW is 0, so an int field left at its default reads as VIEW.
     */
    public static final class USER_TYPE {
        public final static int VIEW = 0;
        public final static int DATA_ANALYSIS = 1;
        public final static int DATA_PROCESS = 2;
    }

    public static final class Encrypt {
        public static final String AES = "aes";
    }

    public static final class LOCK {
        public static final String LOCKED_BY = "lockedBy";
    }

    /**
     * 32767 is Short.MAX_VALUE, that is 2 to the 15th power minus one.
     */
    public static final class EXCEL_EXPORT {
        public static final int CELL_LENGTH_MAXINUM = 32767;
    }

    public static final class DETAIL_ERROR_KEY {
        public static final String PACKAGE_NO_AUTH = "PackageNoAuthError";
    }

    public static final class EXCEL_INPUT {
        public static final String BLANK_HEADER_NAME = "BlankHeader";
    }

    /**
     * TIME_OUT_MILLISECONDS works out to 3 × 60 × 1000 = 180000. The product is computed in int
     * arithmetic and then widened to long, which is exact here because 180000 is far below
     * Integer.MAX_VALUE.
     */
    public static final class SQL_PREVIEW {
        //SQL执行的最长时间为3分钟
        public static final long TIME_OUT_MILLISECONDS = 3 * 60 * 1000;
        public static final String SQL_EXECUTOR_SPIDER = "sql-executor-spider";
        public static final String SQL_EXECUTOR_DIRECT = "sql-executor-direct";
    }

    /**
     * Values are extensions including the leading dot, so a suffix test with them needs no extra
     * dot. Matching is case-sensitive, so a name ending in .XLSX does not end with XLSX_FILE_NAME.
     */
    public static final class EXCEL_FILE_NAME {
        public static final String XLS_FILE_NAME = ".xls";
        public static final String XLSX_FILE_NAME = ".xlsx";
        public static final String CSV_FILE_NAME = ".csv";
    }

    public static final class EXCEL_UPLOAD_TYPE {
        public static final int FIRST_UPLOAD = 1;
        public static final int RESET_UPLOAD = 2;
        public static final int ADDITIONAL_UPLOAD = 3;
        public static final int PREVIEW = 4;
    }

    public static final class FIELD_TRANSFER_NAME {
        public static final String PA = "PA";
    }

    /**
     * ALL is -1, NON is 0 and ONLY_ONE is 1, so a count of zero and a request for every row are
     * distinct values.
     */
    public static class ROW_COUNT {
        public final static int ALL = -1;
        public final static int NON = 0;
        public final static int ONLY_ONE = 1;
    }

    /**
     * Field states start at 1; 0 is not assigned, so an unset int matches none of them.
     */
    public static class FIELD_STATE_TYPE {
        public final static int NORMAL = 1;
        public final static int MISS = 2;
        public final static int NO_AUTH = 3;
        public final static int TYPE_CHANGE = 4;

    }

    //非直接数据表更新，当父表字段发生变化时的处理方式
    public static class UPDATE_MODE_TYPE {
        /**
         * Two modes, 1 and 2; 0 is not assigned, so an unset int selects neither.
         */
        public final static int FOLLOW_PARENT_TABLE = 1;
        public final static int DONT_FOLLOW_PARENT_TABLE = 2;
    }

    //关联表更新时的关联分类
    public static class UPDATE_RELATION_TYPE {
        //基础关联
        public final static int BASE_RELATION_TYPE = 3;
        //其他关联
        public final static int OTHER_RELATION_TYPE = 4;
        //继承自上一级的关联
        public final static int INHERIT_RELATION_TYPE = 5;
    }

    /**
     * A long zero, not Java null. A long field never assigned also holds 0, so it equals this
     * value.
     */
    public static final class LAST_UPDATE_TIME {
        public final static long NULL = 0;
    }

    public static class ITEM_COUNT {
        public final static int ZERO = 0;
        public final static int ONE = 1;
    }

    public static class WIDGET_EXPLAIN {
        public final static int PERCENT = 1;
        public final static int TOP = 2;
        public final static int PERIOD_PERCENT = 3;
        public final static int PERIOD_TOP = 4;
    }

    /**
     * These two error codes sit outside ErrorCode, in the 611000 range shared with
     * ErrorCode.LICENSE_ERROR. 61100008 and 61100009 do not collide with any of the license codes.
     */
    public static final class CALCULATE {
        public static final String GLOBAL_MEMORY_INSUFFICIENT = "61100008";
        public static final String SINGLE_CALCULATION_MEMORY_INSUFFICIENT = "61100009";
    }

    public static final class SCENE {
        public static final int WIDGET = 1;
        public static final int TABLE = 2;
    }

    public static final class MOUNT_TYPE {
        public static final int BI = 201;
        public static final int FR = 102;
    }

    public static final class DATABASE_TABLE_MODE {
        public static final int TIMED = 1;
        public static final int REALTIME = 2;
        public static final int SWITCHING = 3;
    }

    /**
     * Four nested classes. LOAD_TYPE, STATUS and UPDATE_TYPE each start at 1, while
     * UPDATE_ERROR_CODE uses six-digit ints.
     */
    public static final class UPDATE {

        public static final class LOAD_TYPE {
            public final static int BASE = 1;
            public final static int ETL = 2;
            public final static int FAST = 3;
            public final static int RELATION = 4;
        }

        /**
         * The values are labels, not a progression. A test such as status > SUCCESS would group
         * PART_SUCCESS, WAITING, WRONG and SKIP together, since they are 3 to 6.
         */
        public static final class STATUS {
            public final static int LOADING = 1;
            public final static int SUCCESS = 2;
            public final static int PART_SUCCESS = 3;
            public final static int WAITING = 4;
            public final static int WRONG = 5;
            public final static int SKIP = 6;
        }

        public static final class UPDATE_TYPE {
            public final static int FULL = 1;
            public final static int INCREASE = 2;
        }

        /**
         * Ints from 100000 to 100025 in unbroken order, one per declared field. Unlike the String
         * codes in ErrorCode, they are compared with ==.
         */
        public static final class UPDATE_ERROR_CODE {
            //父表更新失败，独立于父表更新行为开关的配置错误
            public final static int PARENT_TABLE_FAIL_ERROR_CODE = 100000;
            //追加文件未上传
            public final static int EXCEL_HOLDER_ABSENT_ERROR_CODE = 100001;
            //表对应数据库连接不上
            public final static int DATABASE_CONNECT_ERROR_CODE = 100002;
            //基础关联字段缺失
            public final static int BASE_TABLE_COLUMN_ABSENT_ERROR_CODE = 100003;
            //updateSql不合法
            public final static int INCREASE_LOAD_NOT_SUPPORT_ERROR_CODE = 100004;
            public final static int INCREASE_LOAD_SERVER_NOT_SUPPORT_ERROR_CODE = 100005;
            //服务器文件表使用的数据文件不存在
            public final static int SERVER_TABLE_SOURCE_ERROR_CODE = 100006;
            // 增量更新的sql语句为空
            public final static int INCREASE_LOAD_SQL_IS_EMPTY_ERROR_CODE = 100007;
            // 更新超时被取消
            public final static int UPDATE_TIMEOUT_CANCEL_ERROR_CODE = 100008;
            // 检测到非法更新表
            public final static int ILLEGAL_TABLE_MARKED_ERROR_CODE = 100009;
            // 继承自父表的关联，父表发生笛卡尔积,标记本表的关联笛卡尔积
            public final static int CARTESIAN_PRODUCT_ERROR_CODE = 100010;
            // 关联字段无效，关联的源字段被删除了
            public final static int RELATION_FIELD_INVALID_ERROR_CODE = 100011;
            // 使用了红标字段
            public final static int RELATION_RED_MARK_ERROR_CODE = 100012;
            // 关联的字段包含非唯一字段
            public final static int RELATION_FIELD_NON_UNIQUE_ERROR_CODE = 100013;
            // 关联字段缺失
            public final static int RELATION_FIELD_ABSENT_ERROR_CODE = 100014;
            // 继承自父表的关联，检测到父表关联缺失，被继承的父表关联被删除
            public final static int RELATION_INHERIT_FIELD_ABSENT_ERROR_CODE = 100015;
            // 关联配置缺失
            public final static int RELATION_CONFIG_ABSENT_ERROR_CODE = 100016;
            // 血缘依赖的上游表全都更新失败
            public final static int RELATION_ALL_DEPENDS_UPDATE_FAIL_ERROR_CODE = 100017;
            // 更新队列中因为前方有一个失败，导致接下来数据都没更新
            public final static int UPDATE_CANCEL_ERROR_CODE = 100018;
            // 数据文件配置缺失
            public final static int TABLE_CONFIG_ABSENT_ERROR_CODE = 100019;
            // 关联失效
            public final static int RELATION_INVALID_ERROR_CODE = 100020;
            public final static int UPDATE_RENAME_FAIL_ERROR_CODE = 100021;
            public final static int RELATION_UPDATE_DEFAULT_ERROR_CODE = 100022;
            //父表更新完，判断血缘链接长度
            public final static int UPDATE_CONSANGUINITY_LEVEL_OVER_LIMIT = 100023;
            //可写空间不足
            public final static int USER_DATA_SPACE_NOT_ENOUGH_ERROR_CODE = 100024;
            //湖仓表异常
            public final static int LAKE_TABLE_ERROR = 100025;
        }

    }

    public static final class DIRECT_TO_SPIDER {
        /**
         * One hundred million, held as an int; Integer.MAX_VALUE is about 21.47 times larger.
         * Comparing it with a long row count widens it without loss, but multiplying it by 22 in
         * int arithmetic overflows: 100000000 × 22 = 2200000000.
         */
        public static final int ROW_LIMIT = 100000000;

        public static final class CHECK_TYPE {
            public static final int OVER_LIMIT = 1;
            public static final int CONTAIN_PARAMETER = 2;
            public static final int PUBLISH = 3;
            public static final int RELATED_TABLE = 4;
            public static final int CHILD_TABLES = 5;
            public static final int SUBJECT_EDIT = 6;
            public static final int USER_TABLE = 7;
        }

        public static final class MODIFY {
            public static final String TASK_ID = "directToSpiderTaskId";
            public static final int STATUS_TIMEOUT = 5;
        }

        /**
         * SUCCESS at 5 and FAIL at 6 come before NO_TASK at 7, so a test such as status >= SUCCESS
         * also takes in NO_TASK.
         */
        public static final class TASK_STATUS {
            public static final int START = 1;
            public static final int HANDLE_TABLE = 2;
            public static final int HANDLE_OTHER = 3;
            public static final int COMMIT = 4;
            public static final int SUCCESS = 5;
            public static final int FAIL = 6;
            public static final int NO_TASK = 7;
        }
    }

}
