/*
 * Gathers the string keys, default sizes, default flags and option names used for chart settings,
 * nested by area: chart attributes, style, image fill, trend fit, border style, measure placement
 * and value-axis sharing. Every member is a static final constant and no method exists, so the
 * file only supplies values. Primitive and String constants set from literals are compile-time
 * constants, which Java copies into each class that reads them, so a changed value reaches other
 * classes only after they are recompiled.
 */
package com.solberix.foundation.constant;

public class BIChartSettingConstants {

    public static final class CHART {
        public static final class ATTR {
            /**
             * The same text recurs in other groups, for example "auto" also in STYLE.BACKGROUND
             * and "text" also in ATTR_TYPE, so a bare string cannot show which group it came from.
             */
            public static final class CHART_TYPE {
                public static final String AUTO = "auto";
                public static final String INTERVAL = "interval";
                public static final String POINT = "point";
                public static final String LINE = "line";
                //热力图
                public static final String HEAT_MAP = "heatMap";
                public static final String AREA = "area";
                public static final String SQUARE = "square";
                public static final String PIE = "pie";
                public static final String TEXT = "text";
                public static final String MAP = "map";
                public static final String FUNNEL = "funnel";
                public static final String GAUGE = "gauge";
                //箱形图
                public static final String BOX = "box";
                public static final String SANKEY = "sankey";
                public static final String CUSTOM_COMPONENT = "customComponent";
            }

            /**
             * The THERMOMENTOR spelling is only in the constant names; the values themselves read
             * "Thermometer".
             */
            public static final class GAUGE_TYPE {
                //仪表盘
                public static final String RING_GAUGE = "ringGauge";
                public static final String SLOT_GAUGE = "slotGauge";
                public static final String POINT_GAUGE = "pointGauge";
                public static final String SEMI_POINT_GAUGE = "semiPointGauge";
                public static final String V_THERMOMENTOR_GAUGE = "vThermometerGauge";
                public static final String H_THERMOMENTOR_GAUGE = "hThermometerGauge";
            }

            /**
             * Several of these values match names of nested classes below, such as LABEL, TOOLTIP,
             * SYMBOL, TEXT and GAUGE_MAX_VALUE, but only as words, since these are plain strings
             * with no link to those classes.
             */
            public static final class ATTR_TYPE {
                public static final String COLOR = "color";
                public static final String LABEL = "label";
                public static final String TOOLTIP = "tooltip";
                public static final String SIZE = "size";
                public static final String SYMBOL = "symbol";
                public static final String GRANULARITY = "granularity";
                public static final String LINE_CONNECT = "lineConnect";
                public static final String PIE_ANGLE = "pieAngle";
                public static final String GAUGE_POINT_NUMBER = "gaugePointNumber";
                //仪表盘的最大值
                public static final String GAUGE_MAX_VALUE = "gaugeMaxValue";
                public static final String TEXT = "text";
                //桑基图节点一一映射属性
                public static final String SANKEY_START = "sankeyStart";
                public static final String SANKEY_END = "sankeyEnd";
            }

            public static final class SIZE_DEFAULT_VALUE {  //范围 0~100
                public static final int SLIDER_MIN = 0;
                public static final int SLIDER_MAX = 100;

                /**
                 * At -1 this lies outside the 0 to 100 slider range, so it cannot be confused with
                 * a real slider position.
                 */
                public static final int UNDEFINED = -1;
                /**
                 * ENTIRE_VALUE and INTERVAL_WIDTH_PERCENT both hold 0.5 but are separate
                 * constants, so changing one leaves the other as it is.
                 */
                public static final double ENTIRE_VALUE = 0.5;
                //柱形图
                public static final double INTERVAL_WIDTH_PERCENT = 0.5;
                /**
                 * At 0.45 the overlapped width is 0.05 smaller than the plain interval width of
                 * 0.5.
                 */
                public static final double INTERVAL_OVERLAPPED_WIDTH_PERCENT = 0.45;
                public static final int INTERVAL_WIDTH_PX = 30;
                //2px 圆角
                public static final int INTERVAL_ROUND_RADIUS_PX= 2;
                //折线图
                public static final class LINE_WIDTH {
                    public static final int EMPTY_DIMS_PX = 2;
                    public static final int NOT_EMPTY_DIMS_PX = 20;
                }

                //点图
                public static final int POINT_RADIUS_NON_FIELD_PX = 11;
                /**
                 * Of the three point radii the forced bubble one is largest at 60 px, against 40
                 * for the other case and 11 without a field.
                 */
                public static final int POINT_RADIUS_FORCE_BUBBLE_PX = 60;
                public static final int POINT_RADIUS_OTHER_PX = 40;
                //热力点
                public static final int HEAT_RADIUS_PX = 40;
                public static final double SQUARE_WIDTH_PERCENT = 0.7;
                public static final int SQUARE_WIDTH_PX = 30;
                public static final double SQUARE_INNER_RADIUS_PERCENT = 0.3;
                public static final double SQUARE_MULTIPIE_RADIUS_PERCENT = 0.85;

                public static final boolean CONVERT_MULTIPIE = false;
                //饼图
                public static final double PIE_RADIUS_PERCENT = 0.7;
                /**
                 * Each _NEW constant sits beside its unsuffixed twin without replacing it: radius
                 * 0.85 against 0.7 and, below, inner radius 0.65 against 0.75.
                 */
                public static final double PIE_RADIUS_PERCENT_NEW = 0.85;
                public static final int PIE_RADIUS_PX = 40;
                public static final boolean PIE_SAME_RADIUS = true;
                public static final double PIE_INNER_RADIUS_PERCENT = 0.75;
                public static final double PIE_INNER_RADIUS_PERCENT_NEW = 0.65;
                //文字
                public static final int TEXT_SIZE_PX = 50;

                /**
                 * The three funnel width fractions are 1, 0.7 and 0.8; the numeric suffix is only
                 * part of the name, as the values do not rise in that order.
                 */
                public static final double FUNNEL_WIDTH_PERCENT_1 = 1;
                public static final double FUNNEL_WIDTH_PERCENT_2 = 0.7;
                public static final double FUNNEL_WIDTH_PERCENT_3 = 0.8;
                public static final int FUNNEL_WIDTH_PX = 40;
                //仪表盘
                public static final double GAUGE_RADIUS_PERCENT = 0.8;
                public static final int GAUGE_RADIUS_PX = 100;
                public static final int GAUGE_LABEL_FONT_SIZE_PX = 18;

                //桑基图
                public static final int SANKEY_WIDTH_PERCENT = 1;
                /**
                 * SANKEY_WIDTH_PERCENT above is declared int, unlike the double percentages in
                 * this class, so it holds whole numbers only; the two widths here are 60 with node
                 * labels and 12 without.
                 */
                public static final int SANKEY_WIDTH_WITH_NODE_LABEL = 60;
                public static final int SANKEY_WIDTH_WITHOUT_NODE_LABEL = 12;
            }

            /**
             * INTERVAL_NUMBER is 5, the same number as MEASURE.COUNT_OF_FIVE below, yet the two
             * are separate constants.
             */
            public static final class COLOR {
                public static final int INTERVAL_NUMBER = 5;
                /**
                 * The boolean GRADIENT and the nested class GRADIENT share a name; where an
                 * expression such as COLOR.GRADIENT could mean either, Java resolves it to this
                 * field.
                 */
                public static final boolean GRADIENT = true;
                public static final int OPACITY = 1;

                public static final class GRADIENT_TYPE {
                    public static final String STEP = "step";
                    public static final String CONTINUOUS = "continuous";
                }

                public static final class GRADIENT {
                    /**
                     * CLOSE is false and OPEN is true, so the default GRADIENT flag of true equals
                     * OPEN.
                     */
                    public static final boolean CLOSE = false;
                    public static final boolean OPEN = true;
                }

                public static final class OVERLAY_EFFECT {
                    public static final boolean NORMAL = false;
                    public static final boolean HIGHLIGHT = true;
                }

                public static final class MEASURE {
                    public static final String NAME = "schema1";
                    /**
                     * Initialized from COLOR.GRADIENT_TYPE.CONTINUOUS, so it holds "continuous"
                     * and takes on any new value given to that constant.
                     */
                    public static final String GRADIENT_TYPE = COLOR.GRADIENT_TYPE.CONTINUOUS;
                    public static final boolean AUTO_INTERVAL = true;
                    public static final int COUNT_OF_FIVE = 5;
                    public static final int COUNT_OF_TWO = 2;
                }

                public static final class GAUGE {
                    //仪表盘
                    public static final String POINT_COLOR = "";
                    public static final String TICK_COLOR = "";
                    public static final String TICK_SLOT_COLOR = "";
                    public static final String HUB_COLOR = "";
                    public static final String HUB_BACKGROUBD_COLOR = "";
                    public static final String BACKGROUND_COLOR = "";
                }
            }

            public static final class LABEL {
                public static final boolean MODIFIED = false;
                public static final boolean VALID = true;
                public static final boolean ALLOWD_OVERLAP = false;

                public static final String CONTENT = "";

                public static final class ADJUST {
                    /**
                     * The nested class and its field share the name, so the value is read as
                     * LABEL.ADJUST.ADJUST.
                     */
                    public static final String ADJUST = "adjust";
                    public static final String HIDE = "hide";
                }

                public static final class SHOW_WAY {
                    public static final String ALL = "all";
                    public static final String EXTREME = "extreme";
                }

                public static final class POSITION {
                    /**
                     * Seven placement names; "center" also appears in IMAGE_DATA_FILL_TYPE, so the
                     * text alone does not tell the groups apart.
                     */
                    public static final String OUTSIDE = "outside";
                    public static final String INSIDE = "inside";
                    public static final String TOP = "top";
                    public static final String BOTTOM = "bottom";
                    public static final String CENTER = "center";
                    public static final String LEFT = "left";
                    public static final String RIGHT = "right";
                }
            }


            public static final class TOOLTIP {
                public static final boolean MODIFIED = false;
                public static final boolean SHARED_VALID = false;
                public static final boolean SHARED = false;

                public static final String CONTENT = "";
                public static final String BORDER_COLOR = "";
            }

            public static final class SYMBOL {
                /**
                 * The ten names run geometry_1 to geometry_10; final fixes only the array
                 * reference, not its elements.
                 */
                public static final String[] SYMBOLS = {"geometry_1", "geometry_2", "geometry_3", "geometry_4", "geometry_5",
                        "geometry_6", "geometry_7", "geometry_8", "geometry_9", "geometry_10"};
                /**
                 * Holds the same text as SYMBOLS[0] but is a separate literal, so changing one
                 * leaves the other unchanged.
                 */
                public static final String SELECTED_SYMBOL = "geometry_1";

                public static final class TYPE {
                    public static final String GEOMETRIC = "geometric";
                    public static final String TREND = "trend";
                    public static final String DETERMINE = "determine";
                    public static final String LIGHT = "light";
                }

                public static final class MEASURE {
                    public static final boolean AUTO_INTERVAL = true;
                }
            }

            public static final class TEXT {
                public static final boolean MODIFIED = false;
                public static final String CONTENT = "";
            }

            public static final class LINE {
                public static final class LINE_TYPE {
                    public static final boolean VALID = true;

                    public static final String NORMAL = "normal";
                    /**
                     * "step" here matches COLOR.GRADIENT_TYPE.STEP, and NULL_PATTERN.CONTINUOUS
                     * below matches COLOR.GRADIENT_TYPE.CONTINUOUS, so these values cannot be told
                     * apart by text.
                     */
                    public static final String STEP = "step";
                    public static final String CURVE = "curve";
                }

                public static final class NULL_PATTERN {
                    public static final String CONTINUOUS = "continuous";
                    public static final String DISCONNECT = "disconnect";
                    public static final String ZERO = "zero";
                }
                public static final class CONVERT_TO_RDAAR {
                    public static final boolean VALID = false;
                    public static final boolean SELECTED = false;
                }
            }

            public static final class GAUGE_MAX_VALUE {
                public static final boolean AUTO = true;
                //没有字段时候的默认最大值
                public static final double NO_FIELD_MAX_VALUE = 100.0;

                public static final class SCALE {
                    public static final boolean AUTO = true;
                    public static final boolean CUSTOMIZE = false;
                }
            }
        }

        public static final class STYLE {
            public static final class BACKGROUND {
                /**
                 * "color" here is also the value of ATTR_TYPE.COLOR.
                 */
                public static final String AUTO = "auto";
                public static final String IMAGE = "image";
                public static final String COLOR = "color";
                public static final String GIS = "gis";
            }

            public static final class ADAPTIVE {
                public static final String STANDARD = "standard";
                public static final String FIT = "fit";
                public static final String FIT_WIDTH = "fitWidth";
                public static final String FIT_HEIGHT = "fitHeight";
            }
        }

        public static final class IMAGE_DATA_FILL_TYPE {
            public static final String STACK = "stack";
            public static final String ADAPTIVE = "adaptive";
            public static final String CENTER = "center";
        }

        public static final class TREND_FIT {
            public static final String EXP = "exp";
            public static final String LINEAR = "linear";
            public static final String LOG = "log";
            public static final String POLY = "poly";
        }

        public static final class BORDER_STYLE {
            public static final String SOLID = "solid";
            public static final String DASHED = "dashed";
        }

        /**
         * These two strings sit directly on CHART; "all" equals LABEL.SHOW_WAY.ALL, while no other
         * constant here holds "none".
         */
        public static final String GEOGRAPHIC_ALL = "all";
        public static final String SELECTED_NONE = "none";

        public static final class MEASURE_TO_GEOMS {
            /**
             * Numbering starts at 1, not 0, so an int left at its default of 0 matches none of
             * NONE, H_AXIS or V_AXIS.
             */
            public static final int NONE = 1;
            public static final int H_AXIS = 2;
            public static final int V_AXIS = 3;
        }

        public static final class SHARE_VALUE_AXIS {
            /**
             * Axis sides are held as the strings "0" and "1", so they compare with equals against
             * strings, not against ints.
             */
            public static final String LEFT = "0";
            public static final String RIGHT = "1";
        }
    }
}
