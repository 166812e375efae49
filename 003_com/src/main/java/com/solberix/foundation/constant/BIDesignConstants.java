/*
 * Collects integer and string codes for a design layer as compile-time constants in static nested
 * holder classes under DESIGN, one class per kind of setting such as widget type, grouping,
 * sorting, summary, quick calculation and icon shape. There is no logic and no mutable state. A
 * code is unique only inside its own holder class: the value 1 means TABLE in WIDGET, AUTO_GROUP
 * in GROUP and SUM in METRIC_TYPE, so a value must always be read together with the class it came
 * from. Several classes leave gaps or list values out of order, so a new code has to be checked
 * against every value already in its class, not just the last line.
 */
package com.solberix.foundation.constant;

/**
 * Outer holder with no members of its own; every constant sits in DESIGN or a class nested in it,
 * so references read as BIDesignConstants.DESIGN.X.
 */
public class BIDesignConstants {
    public static final class DESIGN {
        public static final String TABLE_ATTR_ALL = "all";
        public static final String NO_AUTHORITY = "noAuthority";
        public static final String NO_AUTHORITY_FORMAT_TEXT = "***";
        public static final String ALLOW_SHARE_TO_ME = "allowShareToMe";
        public static final String ALLOW_DASHBOARD = "allowDashBoard";
        public static final String POSITIVE_INFINITY = "\u221e";
        public static final String NEGATIVE_INFINITY = "-\u221e";
        /**
         * Both border defaults are -1 rather than 0, so a default can be told apart from an
         * explicit setting of 0.
         */
        public static final int BORDER_RADIUS_DEFAULT = -1;
        public static final int BORDER_SIZE_DEFAULT = -1;
        /**
         * As a String, this marker has to be matched with equals; == only succeeds when both sides
         * are the same interned literal.
         */
        public static final String NON_SELECT = "_*_";

        /**
         * Theme identifiers share the prefix "bi-theme-" and differ only in the suffix.
         */
        public static final class THEME{
            public static final String DEFAULT = "bi-theme-default";
            public static final String DARK = "bi-theme-dark";

        }

        /**
         * Alignment codes run 0 to 3 with AUTO at 0, which is also the value a Java int field
         * holds before it is set.
         */
        public static final class TEXT_ALIGN{
            public static final int ALIGN_AUTO = 0;
            public static final int ALIGN_LEFT = 1;
            public static final int ALIGN_CENTER = 2;
            public static final int ALIGN_RIGHT = 3;
        }

        /**
         * Widget codes fall in blocks: 1–6, 32–39 and 48–71, with every value in that last range
         * taken; 7–31 and 40–47 are free here. Fields are not in value order (DATE_INTERVAL 48
         * follows DATE_PANE 61), so the whole class has to be scanned before a new code is picked.
         */
        public static final class WIDGET {

            public static final int TABLE = 1;
            public static final int CROSS_TABLE = 2;
            public static final int COMPLEX_TABLE = 3;
            public static final int DETAIL = 4;
            public static final int CHART = 5;
            public static final int CHART_TABLE = 6;

            public static final int STRING = 32;
            public static final int NUMBER = 33;
            public static final int TREE = 34;
            public static final int SINGLE_SLIDER = 35;
            public static final int INTERVAL_SLIDER = 36;
            public static final int STRING_LABEL = 37;
            public static final int TREE_LABEL = 38;
            public static final int NUMBER_DROP_DOWN = 39;
            public static final int STRING_LIST = 59;
            public static final int TREE_LIST = 60;
            public static final int DATE_PANE = 61;

            public static final int DATE_INTERVAL = 48;
            public static final int YEAR = 49;
            public static final int QUARTER = 50;
            public static final int MONTH = 51;
            public static final int DATE = 52;
            public static final int YEAR_MONTH_INTERVAL = 62;

            public static final int QUERY = 53;
            public static final int RESET = 54;
            public static final int CLEAR = 70;
            public static final int CONTENT = 55;
            public static final int IMAGE = 56;
            public static final int WEB = 57;
            public static final int GENERAL_QUERY = 58;
            public static final int TAB = 63;
            public static final int COMBINE = 64;
            public static final int EXCEL_REPORT = 65;
            public static final int DOC_FIELD = 66;

            public static final int FREEZE = 67;

            public static final int TIME_GROUP = 68;
            public static final int STRING_GROUP = 69;
            public static final int CUSTOM_WIDGET = 71;



            /**
             * REQ_GET_DATA_LENGTH is 1, the same value as TABLE above, so a 1 matches both names
             * and only the place it is read decides which one applies.
             */
            public static final int REQ_GET_DATA_LENGTH = 1;
        }

        /**
         * Filter levels run 1 to 4, plus one extra code far outside that range.
         */
        public static final class FILTER_LEVEL{
            public static final int FIRST = 1;
            /**
             * At 101 this code lies outside 1–4, so a range check from FIRST to FORTH does not
             * accept it.
             */
            public static final int ONE_POINT_FIVE_COMPATIBLE = 101;//告警方案用(向前兼容)，等效FIRSt,但不作为过滤条件界面上过滤选项不可见
            public static final int SECOND = 2;
            public static final int THIRD = 3;
            public static final int FORTH = 4;
        }

        /**
         * Parameter codes 96 and 97 lie above every WIDGET code, which tops out at 71.
         */
        public static final class PARAMETER{
            public static final int WIDGET_ID = 96;
            public static final int URL = 97;
        }

        public static final class MODEL{
            public static final int DEFAULT = 0;
            public static final int TABLE = 1;
        }
        /**
         * Only firstOrMinValue (1) and lastOrMaxValue (2) are public; currentValue (0) is private,
         * so code outside this class cannot reference it by name.
         */
        public static final class CONTROLLER_DEFAULT_VALUE {
            private static final int currentValue = 0;
            public static final int firstOrMinValue = 1;
            public static final int lastOrMaxValue = 2;
        }

        /**
         * Calculated-target codes run -1 to 14. For codes 3–14 the RAPID_CALCULATE_TYPE code with
         * the same name is exactly 10 higher (SUM_OF_ALL_SUM 3 → 13, RANK_IN_GROUP_DES 14 → 24),
         * while SUM_OF_ABOVE and SUM_OF_ABOVE_IN_GROUP are only 8 higher (1 → 9, 2 → 10), so no
         * single offset maps one class onto the other.
         */
        public static final class CAL_TARGET {
            /**
             * EMPTY is -1, below every real code, which leaves 0 for FORMULA.
             */
            public static final int EMPTY = -1;
            public static final int FORMULA = 0;
            public static final int SUM_OF_ABOVE = 1;//同维度汇总
            public static final int SUM_OF_ABOVE_IN_GROUP = 2;//同维度同分组汇总
            public static final int SUM_OF_ALL_SUM = 3;//整体求和
            public static final int SUM_OF_ALL_AVG = 4;//整体平均值
            public static final int SUM_OF_ALL_MAX = 5;//整体最大值
            public static final int SUM_OF_ALL_MIN = 6;//整体最小值
            public static final int SUM_OF_ALL_IN_GROUP_SUM = 7;//同分组整体求和
            public static final int SUM_OF_ALL_IN_GROUP_AVG = 8;//同分组整体平均值
            public static final int SUM_OF_ALL_IN_GROUP_MAX = 9;//同分组整体最大值
            public static final int SUM_OF_ALL_IN_GROUP_MIN = 10;//同分组整体最小值
            public static final int RANK_ASC = 11;//升序排名
            public static final int RANK_DES = 12;//降序排名
            public static final int RANK_IN_GROUP_ASC = 13;//同分组升序排名
            public static final int RANK_IN_GROUP_DES = 14;//同分组降序排名
        }

        /**
         * Dimension types run 1 to 17 with 8 left out; the SHOW_AS_PICTURE comment further down
         * refers to TRANSFORM_FROM_STRING, which is code 10.
         */
        public static final class DIMENSION_TYPE{
            public static final int STRING = 1;
            public static final int NUMBER = 2;
            public static final int DATE = 3;
            public static final int COUNTER = 4;
            public static final int CAL_TARGET = 5;
            public static final int TRANSFORM_FROM_NUMBER = 6;
            public static final int TARGET_NAME = 7;
            // 8 被先锋用户地图占用
            public static final int TRANSFORM_FROM_CAL = 9;
            public static final int TRANSFORM_FROM_STRING = 10;
            public static final int TRANSFORM_FROM_DATE = 11;
            public static final int STRING_FROM_AGG_CALC = 12;
            public static final int DATE_FROM_AGG_CALC = 13;
            public static final int STRING_CREATED_BY_CALC = 14;
            public static final int DATE_CREATED_BY_CALC = 15;
            public static final int TRANSFORM_FROM_STRING_CREATED_BY_CALC = 16;
            public static final int TRANSFORM_FROM_DATE_CREATED_BY_CALC = 17;
        }

        /**
         * TARGET_TYPE has only 0 and 1; DATA_MINING_TARGET_TYPE below uses four separate marks, 0
         * to 3.
         */
        public static final class TARGET_TYPE{
            //普通指标
            public final static int NORMAL = 0;
            //挖掘指标
            public final static int DATA_MINING = 1;
        }

        public static final class BELONG_TYPE{
            //不属于 单个指标时用此属性位不显示属于 /不属于，默认不显示
            public final static int NONE = 0;
            //属于
            public final static int BELONG = 1;
            //不属于
            public final static int INVERSE = 2;
        }

        public static final class SHOW_TIME_TYPE{
            //日期筛选控件不显示月日
            public final static int NONE = 0;
            //日期筛选控件显示月日
            public final static int SHOW_TIME = 1;
        }

        public static final class SHOW_DATA_TYPE{
            //展示数据为文字，默认
            public final static int SHOW_AS_TEXT = 0;
            //展示数据为图片或文件，仅TRANSFORM_FROM_STRING生效
            public final static int SHOW_AS_PICTURE = 1;
        }

        /**
         * NORMAL shares 0 with TARGET_TYPE.NORMAL; FORECAST, LOWER and UPPER are 1 to 3 within
         * this class only.
         */
        public static final class DATA_MINING_TARGET_TYPE{
            //普通指标，无任何标记
            public final static int NORMAL = 0;
            //挖掘后指标，标记为预测数据
            public final static int FORECAST = 1;
            //挖掘后指标，标记为预测下界曲线
            public final static int LOWER = 2;
            //挖掘后指标，标记为预测上界领域
            public final static int UPPER = 3;
        }

        // 指标label相关,目前只有表格组件使用
        public static final class TARGET_STYLE{
            public static final class AXIS_FORMAT{
                public static final int AUTO = 1;
                public static final int DIGIT = 2;
                public static final int PERCENT = 3;
            }

            /**
             * Number levels run 1 to 9; the three abbreviated levels, 7, 8 and 9, pair by name
             * with the NUM_ABBR_UNIT suffixes.
             */
            public static final class NUM_LEVEL{
                public static final int NORMAL = 1;
                public static final int TEN_THOUSAND = 2;
                public static final int MILLION = 3;
                public static final int HUNDRED_MILLION = 4;
                public static final int PERCENT = 5;
                //千分制，表格组件不用处理,在公用部分处理即可，前端只做展示
                public static final int THOUSAND = 6;
                public static final int ABBR_THOUSAND = 7;
                public static final int ABBR_MILLION = 8;
                public static final int ABBR_BILLION = 9;
            }

            /**
             * Suffix letters for the abbreviated levels: ABBR_THOUSAND 7 → "K", ABBR_MILLION 8 →
             * "M", ABBR_BILLION 9 → "B". The link is by name only; no field here refers to
             * NUM_LEVEL.
             */
            public static final class NUM_ABBR_UNIT{
                // 简写千
                public static final String ABBR_THOUSAND = "K";
                // 简写百万
                public static final String ABBR_MILLION = "M";
                // 简写十亿
                public static final String ABBR_BILLION = "B";
            }

            /**
             * NORMAL is -1, which leaves 0, 1 and 2 for the other three entries, each equal to the
             * number that begins its name.
             */
            public static final class FORMAT{
                public static final int NORMAL = -1;
                public static final int ZERO2POINT = 0;
                public static final int ONE2POINT = 1;
                public static final int TWO2POINT = 2;
            }
        }

        public static final class FORMULA_FIELD{
            public static final String FORMULA_DIMENSION = "formulaDimension";
            public static final String FORMULA_TARGET = "formulaTarget";
        }

        /**
         * Grouping codes are 0–3 and 5–29 with 4 and 24 unused, plus MONTH_DAY at 48 out of
         * sequence. LONGITUDE 22 and LATITUDE 23 here differ from TARGET_FIELD_GEO, where the same
         * names are 1 and 2.
         */
        public static final class GROUP{
            // 不分组
            public static final int NO_GROUP = 0;
            public static final int AUTO_GROUP = 1;
            public static final int CUSTOM_GROUP = 2;

            public static final int CUSTOM_NUMBER_GROUP = 3;
            public static final int YMD = 5;
            public static final int Y = 6;
            public static final int S = 7;
            public static final int M = 8;
            public static final int W = 9;
            public static final int D = 10;
            public static final int ID_GROUP=11;
            public static final int WEEK_COUNT=12;
            public static final int HOUR = 13;
            public static final int MINUTE = 14;
            public static final int SECOND = 15;
            public static final int YS = 16;
            public static final int YM = 17;
            public static final int YW = 18;
            public static final int YMDH = 19;
            public static final int YMDHM = 20;
            public static final int YMDHMS = 21;
            public static final int MONTH_DAY = 48;
            public static final int LONGITUDE = 22;
            public static final int LATITUDE = 23;
            public static final int GEO_NONE = 25;
            public static final int NUMBER_GROUP = 26;
            public static final int SUMMARY_GROUP = 27;
            public static final int TARGET_NAME_AUTO_GROUP = 28;
            public static final int TARGET_NAME_CUSTOM_GROUP = 29;
        }

        /**
         * Sort codes run 0 to 8, and no single value or range covers every ascending kind: ASC,
         * NUMBER_ASC and FILTER_ASC are 0, 4 and 6.
         */
        public static final class SORT {
            public static final int ASC = 0;
            public static final int DESC = 1;
            public static final int CUSTOM = 2;
            public static final int NONE = 3;
            public static final int NUMBER_ASC = 4;
            public static final int NUMBER_DESC = 5;
            public static final int FILTER_ASC = 6;
            public static final int FILTER_DESC = 7;
            public static final int FILTER_CUSTOM = 8;
        }


        /**
         * ALL_PAGE is -1, outside the operator codes 0 to 6.
         */
        public static class TABLE_PAGE_OPERATOR {
            public static final int ALL_PAGE = -1;
            public static final int REFRESH = 0;
            public static final int COLUMN_PRE = 1;
            public static final int COLUMN_NEXT = 2;
            public static final int ROW_PRE = 3;
            public static final int ROW_NEXT = 4;
            public static final int EXPAND = 5;
            public static final int BIGDATACHART = 6;
        }

        /**
         * Summary codes are -1, 3–11 and PERCENTILE at 27, skipping 0–2 and 12–26. METRIC_TYPE
         * uses a different scale (SUM is 1 there and 3 here, MAX is 3 there and 4 here), so a
         * value cannot move between the two classes without conversion.
         */
        public static class SUMMARY_TYPE {
            public static final int EMPTY = -1;
            public static final int SUM = 3;
            public static final int MAX = 4;
            public static final int MIN = 5;
            public static final int AVG = 6;
            public static final int MIDDLE_VALUE = 7;
            public static final int STANDARD_DEVIATION = 8;
            public static final int VARIANCE = 9;
            public static final int DISTINCT_COUNT = 10;
            public static final int RECORD_COUNT = 11;
            public static final int PERCENTILE = 27;
        }

        /**
         * Quick-calculation codes fill 0 to 44 with no gaps.
         */
        public static class RAPID_CALCULATE_TYPE{
            public static final int NONE = 0;// 关闭快速计算
            public static final int YEAR_ON_YEAR_VALUE = 1;
            public static final int MONTH_ON_MONTH_VALUE = 2;
            public static final int YEAR_ON_YEAR_RATE = 3;
            public static final int MONTH_ON_MONTH_RATE = 4;
            public static final int RANK = 5;
            public static final int RANK_IN_GROUP = 6;
            public static final int SUM_OF_ALL = 7;
            public static final int SUM_OF_ALL_IN_GROUP = 8;
            // 同汇总字段内汇总 - 前端翻译
            public static final int SUM_OF_ABOVE = 9;
            // 同分组内同汇总字段内汇总 - 前端翻译
            public static final int SUM_OF_ABOVE_IN_GROUP = 10;
            public static final int CURRENT_DIMENSION_PERCENT = 11;
            public static final int CURRENT_TARGET_PERCENT = 12;
            public static final int SUM_OF_ALL_SUM = 13;
            public static final int SUM_OF_ALL_AVG = 14;
            public static final int SUM_OF_ALL_MAX = 15;
            public static final int SUM_OF_ALL_MIN = 16;
            public static final int SUM_OF_ALL_IN_GROUP_SUM = 17;
            public static final int SUM_OF_ALL_IN_GROUP_AVG = 18;
            public static final int SUM_OF_ALL_IN_GROUP_MAX = 19;
            public static final int SUM_OF_ALL_IN_GROUP_MIN = 20;
            public static final int RANK_ASC = 21;
            public static final int RANK_DES = 22;
            public static final int RANK_IN_GROUP_ASC = 23;
            public static final int RANK_IN_GROUP_DES = 24;
            /**
             * Periodic variants come in consecutive runs of five in the order year, quarter,
             * month, week, weekday: value 25–29, rate 30–34 and, further down, difference 37–41.
             */
            public static final int YEAR_ON_YEAR_VALUE_YEAR = 25;
            public static final int YEAR_ON_YEAR_VALUE_QUARTER = 26;
            public static final int YEAR_ON_YEAR_VALUE_MONTH = 27;
            public static final int YEAR_ON_YEAR_VALUE_WEEK = 28;
            public static final int YEAR_ON_YEAR_VALUE_WEEKDAY = 29;
            public static final int YEAR_ON_YEAR_RATE_YEAR = 30;
            public static final int YEAR_ON_YEAR_RATE_QUARTER = 31;
            public static final int YEAR_ON_YEAR_RATE_MONTH = 32;
            public static final int YEAR_ON_YEAR_RATE_WEEK = 33;
            public static final int YEAR_ON_YEAR_RATE_WEEKDAY = 34;
            public static final int CURRENT_TARGET_PERCENT_IN_GROUP = 35;
            public static final int CUSTOM_PERIOD = 36;
            public static final int YEAR_ON_YEAR_DIFFERENCE_YEAR = 37;
            public static final int YEAR_ON_YEAR_DIFFERENCE_QUARTER = 38;
            public static final int YEAR_ON_YEAR_DIFFERENCE_MONTH = 39;
            public static final int YEAR_ON_YEAR_DIFFERENCE_WEEK = 40;
            public static final int YEAR_ON_YEAR_DIFFERENCE_WEEKDAY = 41;
            /**
             * The plain difference codes (42, 43) come after the periodic ones, while the plain
             * value and rate codes are 1–4 at the top.
             */
            public static final int YEAR_ON_YEAR_DIFFERENCE = 42;
            public static final int MONTH_ON_MONTH_DIFFERENCE = 43;
            public static final int PERIOD = 44;
        }

        /**
         * Period kinds 1 to 3 match by name the value, rate and difference families in
         * RAPID_CALCULATE_TYPE.
         */
        public static class PERIOD_TYPE{
            public static final int PERIOD_VALUE = 1;
            public static final int PERIOD_RATE = 2;
            // tableWidget 表格选中用
            public static final int PERIOD_DIFFERENCE = 3;
        }

        /**
         * KEY is the String "type", while the format codes 0 to 2 are ints, so this class holds a
         * key next to its values.
         */
        public static class DATE_FORMAT {
            public static final String KEY = "type";
            public static final int SPLIT = 0;
            public static final int CHINESE = 1;
            public static final int SLASH = 2;
        }

        public static class SPECIAL_DISPLAY {
            public static final int ANNOTATION = 0;
            public static final int FLASH = 1;
            public static final int DATA_IMAGE = 2;
        }

        public static class ANALYSIS_HELPER {
            //针对图表的警戒线ID不变
            public static final int CORDON = 0;
            //指标趋势线的ID设置为1
            public static final int TREND_LINE = 1;
        }

        /**
         * Geography levels run 0 to 5 with NONE at 0; GROUP.GEO_NONE is a separate code, 25.
         */
        public static class GEOGRAPHY_LEVEL {
            public static final int NONE = 0;
            public static final int NATION = 1;
            public static final int PROVINCE = 2;
            public static final int CITY = 3;
            public static final int OTHER = 4;
            public static final int CUSTOMIZE_IMAGE = 5;
        }

        public static class WIDGET_NAME_STYLE {
            public static final int AUTO = 1;
            public static final int CUSTOM = 2;
        }

        public static class CONTROL_RANGE_TYPE{
            public static final int DEFAULT = 1;
            public static final int CUSTOMIZE = 2;
        }

        /**
         * Jump types here and jump positions below both start at 1, so 0 matches neither class.
         */
        public static class JUMP_TYPE {
            public static final int ANALYSIS_TEMPLATE = 1;
            public static final int WEB_LINK = 2;
            public static final int FINE_REPORT = 3;
        }

        public static class JUMP_POSITION {
            public static final int NEW_WINDOW = 1;
            public static final int CURRENT_WINDOW = 2;
            public static final int DIALOG = 3 ;
        }

        /**
         * Metric codes run -1 to 8: NONE takes -1 and AUTO takes 0.
         */
        public static class METRIC_TYPE {
            public static final int NONE = -1;
            public static final int AUTO = 0;
            public static final int SUM = 1;
            public static final int AVERAGE = 2;
            public static final int MAX = 3;
            public static final int MIN = 4;
            public static final int MEDIAN = 5;
            public static final int VARIANCE = 6;
            public static final int STANDARD_DEVIATION = 7;
            public static final int HIDE = 8;
        }

        public static class VIEW_ATTR {
            public static final int POLY = 1;
            public static final int PARALLEL = 2;
        }

        /**
         * Shape codes are -1, 1–79 and 101–109; within this class, 80 to 100 are unused.
         */
        public static class SHAPE_TYPE {
            public static final int NONE = -1;
            public static final int MIN_DOT = 1;
            public static final int MID_DOT = 2;
            public static final int MAX_DOT = 3;
            public static final int MIN_ARROW = 4;
            public static final int MID_ARROW = 5;
            public static final int MAX_ARROW = 6;
            public static final int DOT = 7;
            public static final int ARROW = 8;
            public static final int RHOMBUS_SOLID = 9;
            public static final int TRIANGLE_SOLID = 10;
            // 下面ID与公式 shape1\shape2\shape3 去使用有耦合关系
            public static final int CIRCLE_SOLID = 11;
            public static final int RHOMBUS = 12;
            public static final int TRIANGLE = 13;
            public static final int CIRCLE = 14;
            public static final int FLAG = 15;
            public static final int WRONG = 16;
            public static final int EXCLAMATION = 17;
            public static final int CORRECT = 18;
            public static final int CIRCLE_WRONG = 19;
            public static final int CIRCLE_EXCLAMATION = 20;
            public static final int CIRCLE_CORRECT = 21;
            public static final int STAR_0 = 22;
            public static final int STAR_50 = 23;
            public static final int STAR_100 = 24;
            public static final int DOWN = 25;
            public static final int CENTER = 26;
            public static final int UP = 27;
            public static final int FACE_SMILE_LINE = 28;
            public static final int FACE_NORMAL_LINE = 29;
            public static final int FACE_CRY_LINE = 30;
            public static final int FACE_SMILE = 31;
            public static final int FACE_NORMAL = 32;
            public static final int FACE_CRY = 33;
            public static final int CROWN = 34;
            public static final int THUM_UP = 35;
            public static final int CIRCLE_CORRECT_LINE = 36;
            public static final int THUM_DOWN = 37;
            public static final int ARROWS_DOWN = 38;
            public static final int ARROWS_RIGHT = 39;
            public static final int ARROWS_UP = 40;
            public static final int ARROWS_RIGHT_DOWN = 41;
            public static final int ARROWS_RIGHT_UP = 42;
            public static final int SQUARE_CIRCLE = 43;
            /**
             * The PIE, HISTOGRAM and FOUR_GRID runs are consecutive, and their suffix grows with
             * the value: PIE_0 is 44 and PIE_360 is 48.
             */
            public static final int PIE_0 = 44;
            public static final int PIE_90 = 45;
            public static final int PIE_180 = 46;
            public static final int PIE_270 = 47;
            public static final int PIE_360 = 48;
            public static final int HISTOGRAM_0 = 49;
            public static final int HISTOGRAM_1 = 50;
            public static final int HISTOGRAM_2 = 51;
            public static final int HISTOGRAM_3 = 52;
            public static final int HISTOGRAM_4 = 53;
            public static final int FOUR_GRID_0 = 54;
            public static final int FOUR_GRID_1 = 55;
            public static final int FOUR_GRID_2 = 56;
            public static final int FOUR_GRID_3 = 57;
            public static final int FOUR_GRID_4 = 58;

            // 自定义
            public static final int GROUP_1 = 59 ;
            public static final int GROUP_2 = 60;
            public static final int GROUP_3 = 61;
            public static final int GROUP_4 = 62;
            public static final int GROUP_5 = 63;
            public static final int GROUP_6 = 64;
            public static final int GROUP_7 = 65;
            public static final int GROUP_8 = 66;
            public static final int GROUP_9 = 67;
            public static final int GROUP_10 = 68;
            public static final int GROUP_11 = 69;
            public static final int GROUP_12 = 70;
            public static final int GROUP_13 = 71;
            public static final int GROUP_14 = 72;
            public static final int GROUP_15 = 73;
            public static final int GROUP_16 = 74;
            public static final int GROUP_17 = 75;
            public static final int GROUP_18 = 76;
            public static final int GROUP_19 = 77;
            public static final int GROUP_20 = 78;
            public static final int GROUP_21 = 79;


            /**
             * Arrow styles restart at 101 in sets of three per style, always ordered up, right,
             * down: WIDE 101–103, CURVE 104–106, POLYLINE 107–109.
             */
            public static final int WIDE_ARROWS_UP = 101;
            public static final int WIDE_ARROWS_RIGHT = 102;
            public static final int WIDE_ARROWS_DOWN = 103;
            public static final int CURVE_ARROWS_UP = 104;
            public static final int CURVE_ARROWS_RIGHT = 105;
            public static final int CURVE_ARROWS_DOWN = 106;
            public static final int POLYLINE_ARROWS_UP = 107;
            public static final int POLYLINE_ARROWS_RIGHT = 108;
            public static final int POLYLINE_ARROWS_DOWN = 109;


        }

        /**
         * The one key here, "TOTAL_ROWS", is spelled the same as its field name.
         */
        public static class COUNTER_DEP {
            public static final String TOTAL_ROWS = "TOTAL_ROWS";
        }

        /**
         * ROW_COL is 3, which equals ROW | COL (1 | 2); a plain equality test against ROW or COL
         * does not match it.
         */
        public static final class TABLE_AGG_SHOW{
            public static final int NONE = 0;
            public static final int ROW = 1;
            public static final int COL = 2;
            public static final int ROW_COL = 3;
        }

        public static final class TABLE_AGG_TYPE {
            public static final int AUTO = 1;
            public static final int CUSTOM = 2;
        }

        /**
         * Row totals use "top" and "bottom" and column totals use "left" and "right", as strings
         * rather than int codes.
         */
        public static final class TABLE_ROW_SUM_POSITION{
            public static final String TOP = "top";
            public static final String BOTTOM = "bottom";
        }

        public static final class TABLE_COL_SUM_POSITION{
            public static final String LEFT = "left";
            public static final String RIGHT = "right";
        }
        // 用于标记指标	时间格式化的时候支持输出经纬度
        public static class TARGET_FIELD_GEO{
            public static final int NONE = 0;
            public static final int LONGITUDE = 1;
            public static final int LATITUDE = 2;
        }

        /**
         * Date binding kinds run 1 to 3; 0 is not assigned.
         */
        public static class BIND_DATE_TYPE{
            // 同比
            public static final int LAST_SAME_PERIOD = 1;
            // 时间平移 + 裁剪
            public static final int TRANSLATION_AND_TRIM = 2;
            // 时间平移
            public static final int TRANSLATION = 3;
        }

        /**
         * Each prefix ends in an underscore, so appending "x" gives "cal_x". None of the four is a
         * prefix of another, so a startsWith test picks out exactly one kind.
         */
        public static class MEASURE_PREFIX{
            public static final String GROUP_PREFIX = "group_";
            public static final String TARGET_PREFIX = "summary_";
            public static final String CAL_PREFIX = "cal_";
            public static final String COUNT_CAL_PREFIX = "counterDep_";
        }
    }
}
