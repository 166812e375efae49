package com.lorbenex.polars.api.proto;

/**
 * Scalar operation kinds exchanged as numeric wire values. Numbers are grouped with gaps (5–29,
 * 44–49, 54–69 are unused), and each constant's number must never change or be reused, because
 * encoded messages carry only the number. Declaration order must match the order of values in the
 * enum descriptor, since ordinal() is used as a descriptor index.
 */
public enum ScalarKindProto implements com.lorbenex.polars.protobuf.ProtocolMessageEnum {
  /**
   * <pre>
   * Math
   * </pre>
   *
   * <code>PLUS = 0;</code>
   */
  PLUS(0),
  /**
   * <code>MINUS = 1;</code>
   */
  MINUS(1),
  /**
   * <code>MULTIPLY = 2;</code>
   */
  MULTIPLY(2),
  /**
   * <code>DIVIDE = 3;</code>
   */
  DIVIDE(3),
  /**
   * <code>MOD = 4;</code>
   */
  MOD(4),
  /**
   * <pre>
   * Comparison
   * </pre>
   *
   * <code>OR = 30;</code>
   */
  OR(30),
  /**
   * <code>AND = 31;</code>
   */
  AND(31),
  /**
   * <code>NOT = 32;</code>
   */
  NOT(32),
  /**
   * <code>EQUALS = 33;</code>
   */
  EQUALS(33),
  /**
   * <code>NOT_EQUALS = 34;</code>
   */
  NOT_EQUALS(34),
  /**
   * <code>LESS_THAN = 35;</code>
   */
  LESS_THAN(35),
  /**
   * <code>GREATER_THAN = 36;</code>
   */
  GREATER_THAN(36),
  /**
   * <code>LESS_THAN_OR_EQUAL = 37;</code>
   */
  LESS_THAN_OR_EQUAL(37),
  /**
   * <code>GREATER_THAN_OR_EQUAL = 38;</code>
   */
  GREATER_THAN_OR_EQUAL(38),
  /**
   * <code>IS_NULL = 39;</code>
   */
  IS_NULL(39),
  /**
   * <code>IS_NOT_NULL = 40;</code>
   */
  IS_NOT_NULL(40),
  /**
   * <code>IF = 41;</code>
   */
  IF(41),
  /**
   * <code>IS_DISTINCT_FROM = 42;</code>
   */
  IS_DISTINCT_FROM(42),
  /**
   * <code>IS_NOT_DISTINCT_FROM = 43;</code>
   */
  IS_NOT_DISTINCT_FROM(43),
  /**
   * <pre>
   * Sort
   * </pre>
   *
   * <code>ASC_NULL_FIRST = 50;</code>
   */
  ASC_NULL_FIRST(50),
  /**
   * <code>ASC_NULL_LAST = 51;</code>
   */
  ASC_NULL_LAST(51),
  /**
   * <code>DESC_NULL_FIRST = 52;</code>
   */
  DESC_NULL_FIRST(52),
  /**
   * <code>DESC_NULL_LAST = 53;</code>
   */
  DESC_NULL_LAST(53),
  /**
   * <pre>
   * Date Functions
   * </pre>
   *
   * <code>EXTRACT_YEAR = 70;</code>
   */
  EXTRACT_YEAR(70),
  /**
   * <code>EXTRACT_QUARTER = 71;</code>
   */
  EXTRACT_QUARTER(71),
  /**
   * <code>EXTRACT_MONTH = 72;</code>
   */
  EXTRACT_MONTH(72),
  /**
   * <code>EXTRACT_WEEK_OF_YEAR = 73;</code>
   */
  EXTRACT_WEEK_OF_YEAR(73),
  /**
   * <code>EXTRACT_DAY_OF_YEAR = 74;</code>
   */
  EXTRACT_DAY_OF_YEAR(74),
  /**
   * <code>EXTRACT_DAY_OF_MONTH = 75;</code>
   */
  EXTRACT_DAY_OF_MONTH(75),
  /**
   * <code>EXTRACT_DAY_OF_WEEK = 76;</code>
   */
  EXTRACT_DAY_OF_WEEK(76),
  /**
   * <code>EXTRACT_HOUR = 77;</code>
   */
  EXTRACT_HOUR(77),
  /**
   * <code>EXTRACT_MINUTE = 78;</code>
   */
  EXTRACT_MINUTE(78),
  /**
   * <code>EXTRACT_SECOND = 79;</code>
   */
  EXTRACT_SECOND(79),
  /**
   * <code>TRUNC_YEAR = 80;</code>
   */
  TRUNC_YEAR(80),
  /**
   * <code>TRUNC_QUARTER = 81;</code>
   */
  TRUNC_QUARTER(81),
  /**
   * <code>TRUNC_MONTH = 82;</code>
   */
  TRUNC_MONTH(82),
  /**
   * <code>TRUNC_WEEK = 83;</code>
   */
  TRUNC_WEEK(83),
  /**
   * <code>TRUNC_DAY = 84;</code>
   */
  TRUNC_DAY(84),
  /**
   * <code>TRUNC_HOUR = 85;</code>
   */
  TRUNC_HOUR(85),
  /**
   * <code>TRUNC_MINUTE = 86;</code>
   */
  TRUNC_MINUTE(86),
  /**
   * <code>TRUNC_SECOND = 87;</code>
   */
  TRUNC_SECOND(87),
  /**
   * <code>MONTH_DAY = 88;</code>
   */
  MONTH_DAY(88),
  /**
   * <code>FORMAT_DATE = 89;</code>
   */
  FORMAT_DATE(89),
  /**
   * <code>CURRENT_TIME = 90;</code>
   */
  CURRENT_TIME(90),
  /**
   * <code>YEAR_DIFF = 91;</code>
   */
  YEAR_DIFF(91),
  /**
   * <code>QUARTER_DIFF = 92;</code>
   */
  QUARTER_DIFF(92),
  /**
   * <code>MONTH_DIFF = 93;</code>
   */
  MONTH_DIFF(93),
  /**
   * <code>WEEK_DIFF = 94;</code>
   */
  WEEK_DIFF(94),
  /**
   * <code>DAY_DIFF = 95;</code>
   */
  DAY_DIFF(95),
  /**
   * <code>HOUR_DIFF = 96;</code>
   */
  HOUR_DIFF(96),
  /**
   * <code>MINUTE_DIFF = 97;</code>
   */
  MINUTE_DIFF(97),
  /**
   * <code>SECOND_DIFF = 98;</code>
   */
  SECOND_DIFF(98),
  /**
   * <pre>
   * Like
   * </pre>
   *
   * <code>IN = 99;</code>
   */
  IN(99),
  /**
   * <code>NOT_IN = 100;</code>
   */
  NOT_IN(100),
  /**
   * <code>END_WITH = 101;</code>
   */
  END_WITH(101),
  /**
   * <code>NOT_END_WITH = 102;</code>
   */
  NOT_END_WITH(102),
  /**
   * <code>BEGIN_WITH = 103;</code>
   */
  BEGIN_WITH(103),
  /**
   * <code>NOT_BEGIN_WITH = 104;</code>
   */
  NOT_BEGIN_WITH(104),
  /**
   * <code>CONTAINS = 105;</code>
   */
  CONTAINS(105),
  /**
   * <code>NOT_CONTAINS = 106;</code>
   */
  NOT_CONTAINS(106),
  /**
   * <code>IFS = 107;</code>
   */
  IFS(107),
  /**
   * <pre>
   * 不重复区间组
   * </pre>
   *
   * <code>INTERVAL_NUM_GROUP = 108;</code>
   */
  INTERVAL_NUM_GROUP(108),
  /**
   * <pre>
   * CAST, 数据类型
   * </pre>
   *
   * <code>CAST_INT = 109;</code>
   */
  CAST_INT(109),
  /**
   * <code>CAST_LONG = 110;</code>
   */
  CAST_LONG(110),
  /**
   * <code>CAST_DOUBLE = 111;</code>
   */
  CAST_DOUBLE(111),
  /**
   * <code>CAST_BOOL = 112;</code>
   */
  CAST_BOOL(112),
  /**
   * <code>CAST_DATE = 113;</code>
   */
  CAST_DATE(113),
  /**
   * <code>CAST_TIME = 114;</code>
   */
  CAST_TIME(114),
  /**
   * <code>CAST_TIMESTAMP = 115;</code>
   */
  CAST_TIMESTAMP(115),
  /**
   * <code>CAST_STRING = 116;</code>
   */
  CAST_STRING(116),
  /**
   * <pre>
   * to null
   * </pre>
   *
   * <code>TO_NULL = 117;</code>
   */
  TO_NULL(117),
  /**
   * <pre>
   * 自增
   * </pre>
   *
   * <code>AUTO_INCREMENT = 118;</code>
   */
  AUTO_INCREMENT(118),
  /**
   * <pre>
   * 环比方法
   * </pre>
   *
   * <code>PERIOD_RATE = 119;</code>
   */
  PERIOD_RATE(119),
  /**
   * <code>JSY_JOIN_CODE = 120;</code>
   */
  JSY_JOIN_CODE(120),
  /**
   * <pre>
   * 未找到公式
   * </pre>
   *
   * <code>NOT_FOUND = 121;</code>
   */
  NOT_FOUND(121),
  /**
   * <pre>
   * 桥接udf函数的转换
   * </pre>
   *
   * <code>CAST_TO_UDF = 122;</code>
   */
  CAST_TO_UDF(122),
  /**
   * Sentinel for a wire number this enum does not know. It must stay the last constant so that
   * every real constant's ordinal still equals its index in the descriptor; its -1 is never a
   * valid wire number.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <pre>
   * Math
   * </pre>
   *
   * <code>PLUS = 0;</code>
   */
  public static final int PLUS_VALUE = 0;
  /**
   * <code>MINUS = 1;</code>
   */
  public static final int MINUS_VALUE = 1;
  /**
   * <code>MULTIPLY = 2;</code>
   */
  public static final int MULTIPLY_VALUE = 2;
  /**
   * <code>DIVIDE = 3;</code>
   */
  public static final int DIVIDE_VALUE = 3;
  /**
   * <code>MOD = 4;</code>
   */
  public static final int MOD_VALUE = 4;
  /**
   * <pre>
   * Comparison
   * </pre>
   *
   * <code>OR = 30;</code>
   */
  public static final int OR_VALUE = 30;
  /**
   * <code>AND = 31;</code>
   */
  public static final int AND_VALUE = 31;
  /**
   * <code>NOT = 32;</code>
   */
  public static final int NOT_VALUE = 32;
  /**
   * <code>EQUALS = 33;</code>
   */
  public static final int EQUALS_VALUE = 33;
  /**
   * <code>NOT_EQUALS = 34;</code>
   */
  public static final int NOT_EQUALS_VALUE = 34;
  /**
   * <code>LESS_THAN = 35;</code>
   */
  public static final int LESS_THAN_VALUE = 35;
  /**
   * <code>GREATER_THAN = 36;</code>
   */
  public static final int GREATER_THAN_VALUE = 36;
  /**
   * <code>LESS_THAN_OR_EQUAL = 37;</code>
   */
  public static final int LESS_THAN_OR_EQUAL_VALUE = 37;
  /**
   * <code>GREATER_THAN_OR_EQUAL = 38;</code>
   */
  public static final int GREATER_THAN_OR_EQUAL_VALUE = 38;
  /**
   * <code>IS_NULL = 39;</code>
   */
  public static final int IS_NULL_VALUE = 39;
  /**
   * <code>IS_NOT_NULL = 40;</code>
   */
  public static final int IS_NOT_NULL_VALUE = 40;
  /**
   * <code>IF = 41;</code>
   */
  public static final int IF_VALUE = 41;
  /**
   * <code>IS_DISTINCT_FROM = 42;</code>
   */
  public static final int IS_DISTINCT_FROM_VALUE = 42;
  /**
   * <code>IS_NOT_DISTINCT_FROM = 43;</code>
   */
  public static final int IS_NOT_DISTINCT_FROM_VALUE = 43;
  /**
   * <pre>
   * Sort
   * </pre>
   *
   * <code>ASC_NULL_FIRST = 50;</code>
   */
  public static final int ASC_NULL_FIRST_VALUE = 50;
  /**
   * <code>ASC_NULL_LAST = 51;</code>
   */
  public static final int ASC_NULL_LAST_VALUE = 51;
  /**
   * <code>DESC_NULL_FIRST = 52;</code>
   */
  public static final int DESC_NULL_FIRST_VALUE = 52;
  /**
   * <code>DESC_NULL_LAST = 53;</code>
   */
  public static final int DESC_NULL_LAST_VALUE = 53;
  /**
   * <pre>
   * Date Functions
   * </pre>
   *
   * <code>EXTRACT_YEAR = 70;</code>
   */
  public static final int EXTRACT_YEAR_VALUE = 70;
  /**
   * <code>EXTRACT_QUARTER = 71;</code>
   */
  public static final int EXTRACT_QUARTER_VALUE = 71;
  /**
   * <code>EXTRACT_MONTH = 72;</code>
   */
  public static final int EXTRACT_MONTH_VALUE = 72;
  /**
   * <code>EXTRACT_WEEK_OF_YEAR = 73;</code>
   */
  public static final int EXTRACT_WEEK_OF_YEAR_VALUE = 73;
  /**
   * <code>EXTRACT_DAY_OF_YEAR = 74;</code>
   */
  public static final int EXTRACT_DAY_OF_YEAR_VALUE = 74;
  /**
   * <code>EXTRACT_DAY_OF_MONTH = 75;</code>
   */
  public static final int EXTRACT_DAY_OF_MONTH_VALUE = 75;
  /**
   * <code>EXTRACT_DAY_OF_WEEK = 76;</code>
   */
  public static final int EXTRACT_DAY_OF_WEEK_VALUE = 76;
  /**
   * <code>EXTRACT_HOUR = 77;</code>
   */
  public static final int EXTRACT_HOUR_VALUE = 77;
  /**
   * <code>EXTRACT_MINUTE = 78;</code>
   */
  public static final int EXTRACT_MINUTE_VALUE = 78;
  /**
   * <code>EXTRACT_SECOND = 79;</code>
   */
  public static final int EXTRACT_SECOND_VALUE = 79;
  /**
   * <code>TRUNC_YEAR = 80;</code>
   */
  public static final int TRUNC_YEAR_VALUE = 80;
  /**
   * <code>TRUNC_QUARTER = 81;</code>
   */
  public static final int TRUNC_QUARTER_VALUE = 81;
  /**
   * <code>TRUNC_MONTH = 82;</code>
   */
  public static final int TRUNC_MONTH_VALUE = 82;
  /**
   * <code>TRUNC_WEEK = 83;</code>
   */
  public static final int TRUNC_WEEK_VALUE = 83;
  /**
   * <code>TRUNC_DAY = 84;</code>
   */
  public static final int TRUNC_DAY_VALUE = 84;
  /**
   * <code>TRUNC_HOUR = 85;</code>
   */
  public static final int TRUNC_HOUR_VALUE = 85;
  /**
   * <code>TRUNC_MINUTE = 86;</code>
   */
  public static final int TRUNC_MINUTE_VALUE = 86;
  /**
   * <code>TRUNC_SECOND = 87;</code>
   */
  public static final int TRUNC_SECOND_VALUE = 87;
  /**
   * <code>MONTH_DAY = 88;</code>
   */
  public static final int MONTH_DAY_VALUE = 88;
  /**
   * <code>FORMAT_DATE = 89;</code>
   */
  public static final int FORMAT_DATE_VALUE = 89;
  /**
   * <code>CURRENT_TIME = 90;</code>
   */
  public static final int CURRENT_TIME_VALUE = 90;
  /**
   * <code>YEAR_DIFF = 91;</code>
   */
  public static final int YEAR_DIFF_VALUE = 91;
  /**
   * <code>QUARTER_DIFF = 92;</code>
   */
  public static final int QUARTER_DIFF_VALUE = 92;
  /**
   * <code>MONTH_DIFF = 93;</code>
   */
  public static final int MONTH_DIFF_VALUE = 93;
  /**
   * <code>WEEK_DIFF = 94;</code>
   */
  public static final int WEEK_DIFF_VALUE = 94;
  /**
   * <code>DAY_DIFF = 95;</code>
   */
  public static final int DAY_DIFF_VALUE = 95;
  /**
   * <code>HOUR_DIFF = 96;</code>
   */
  public static final int HOUR_DIFF_VALUE = 96;
  /**
   * <code>MINUTE_DIFF = 97;</code>
   */
  public static final int MINUTE_DIFF_VALUE = 97;
  /**
   * <code>SECOND_DIFF = 98;</code>
   */
  public static final int SECOND_DIFF_VALUE = 98;
  /**
   * <pre>
   * Like
   * </pre>
   *
   * <code>IN = 99;</code>
   */
  public static final int IN_VALUE = 99;
  /**
   * <code>NOT_IN = 100;</code>
   */
  public static final int NOT_IN_VALUE = 100;
  /**
   * <code>END_WITH = 101;</code>
   */
  public static final int END_WITH_VALUE = 101;
  /**
   * <code>NOT_END_WITH = 102;</code>
   */
  public static final int NOT_END_WITH_VALUE = 102;
  /**
   * <code>BEGIN_WITH = 103;</code>
   */
  public static final int BEGIN_WITH_VALUE = 103;
  /**
   * <code>NOT_BEGIN_WITH = 104;</code>
   */
  public static final int NOT_BEGIN_WITH_VALUE = 104;
  /**
   * <code>CONTAINS = 105;</code>
   */
  public static final int CONTAINS_VALUE = 105;
  /**
   * <code>NOT_CONTAINS = 106;</code>
   */
  public static final int NOT_CONTAINS_VALUE = 106;
  /**
   * <code>IFS = 107;</code>
   */
  public static final int IFS_VALUE = 107;
  /**
   * <pre>
   * 不重复区间组
   * </pre>
   *
   * <code>INTERVAL_NUM_GROUP = 108;</code>
   */
  public static final int INTERVAL_NUM_GROUP_VALUE = 108;
  /**
   * <pre>
   * CAST, 数据类型
   * </pre>
   *
   * <code>CAST_INT = 109;</code>
   */
  public static final int CAST_INT_VALUE = 109;
  /**
   * <code>CAST_LONG = 110;</code>
   */
  public static final int CAST_LONG_VALUE = 110;
  /**
   * <code>CAST_DOUBLE = 111;</code>
   */
  public static final int CAST_DOUBLE_VALUE = 111;
  /**
   * <code>CAST_BOOL = 112;</code>
   */
  public static final int CAST_BOOL_VALUE = 112;
  /**
   * <code>CAST_DATE = 113;</code>
   */
  public static final int CAST_DATE_VALUE = 113;
  /**
   * <code>CAST_TIME = 114;</code>
   */
  public static final int CAST_TIME_VALUE = 114;
  /**
   * <code>CAST_TIMESTAMP = 115;</code>
   */
  public static final int CAST_TIMESTAMP_VALUE = 115;
  /**
   * <code>CAST_STRING = 116;</code>
   */
  public static final int CAST_STRING_VALUE = 116;
  /**
   * <pre>
   * to null
   * </pre>
   *
   * <code>TO_NULL = 117;</code>
   */
  public static final int TO_NULL_VALUE = 117;
  /**
   * <pre>
   * 自增
   * </pre>
   *
   * <code>AUTO_INCREMENT = 118;</code>
   */
  public static final int AUTO_INCREMENT_VALUE = 118;
  /**
   * <pre>
   * 环比方法
   * </pre>
   *
   * <code>PERIOD_RATE = 119;</code>
   */
  public static final int PERIOD_RATE_VALUE = 119;
  /**
   * <code>JSY_JOIN_CODE = 120;</code>
   */
  public static final int JSY_JOIN_CODE_VALUE = 120;
  /**
   * <pre>
   * 未找到公式
   * </pre>
   *
   * <code>NOT_FOUND = 121;</code>
   */
  public static final int NOT_FOUND_VALUE = 121;
  /**
   * <pre>
   * 桥接udf函数的转换
   * </pre>
   *
   * <code>CAST_TO_UDF = 122;</code>
   */
  public static final int CAST_TO_UDF_VALUE = 122;


  /**
   * Returns the wire number of this constant.
   */
  public final int getNumber() {
    // UNRECOGNIZED stands for some number that was not kept, so there is no value to hand back;
    // its stored -1 must not leak into an encoded message.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static ScalarKindProto valueOf(int value) {
    // Kept only as a delegate, so both lookups always agree, including returning null for unknown
    // numbers.
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static ScalarKindProto forNumber(int value) {
    // Each case maps exactly one declared number to its constant; a new constant needs a matching
    // case here or it cannot be decoded.
    switch (value) {
      case 0:
        return PLUS;
      case 1:
        return MINUS;
      case 2:
        return MULTIPLY;
      case 3:
        return DIVIDE;
      case 4:
        return MOD;
      case 30:
        return OR;
      case 31:
        return AND;
      case 32:
        return NOT;
      case 33:
        return EQUALS;
      case 34:
        return NOT_EQUALS;
      case 35:
        return LESS_THAN;
      case 36:
        return GREATER_THAN;
      case 37:
        return LESS_THAN_OR_EQUAL;
      case 38:
        return GREATER_THAN_OR_EQUAL;
      case 39:
        return IS_NULL;
      case 40:
        return IS_NOT_NULL;
      case 41:
        return IF;
      case 42:
        return IS_DISTINCT_FROM;
      case 43:
        return IS_NOT_DISTINCT_FROM;
      case 50:
        return ASC_NULL_FIRST;
      case 51:
        return ASC_NULL_LAST;
      case 52:
        return DESC_NULL_FIRST;
      case 53:
        return DESC_NULL_LAST;
      case 70:
        return EXTRACT_YEAR;
      case 71:
        return EXTRACT_QUARTER;
      case 72:
        return EXTRACT_MONTH;
      case 73:
        return EXTRACT_WEEK_OF_YEAR;
      case 74:
        return EXTRACT_DAY_OF_YEAR;
      case 75:
        return EXTRACT_DAY_OF_MONTH;
      case 76:
        return EXTRACT_DAY_OF_WEEK;
      case 77:
        return EXTRACT_HOUR;
      case 78:
        return EXTRACT_MINUTE;
      case 79:
        return EXTRACT_SECOND;
      case 80:
        return TRUNC_YEAR;
      case 81:
        return TRUNC_QUARTER;
      case 82:
        return TRUNC_MONTH;
      case 83:
        return TRUNC_WEEK;
      case 84:
        return TRUNC_DAY;
      case 85:
        return TRUNC_HOUR;
      case 86:
        return TRUNC_MINUTE;
      case 87:
        return TRUNC_SECOND;
      case 88:
        return MONTH_DAY;
      case 89:
        return FORMAT_DATE;
      case 90:
        return CURRENT_TIME;
      case 91:
        return YEAR_DIFF;
      case 92:
        return QUARTER_DIFF;
      case 93:
        return MONTH_DIFF;
      case 94:
        return WEEK_DIFF;
      case 95:
        return DAY_DIFF;
      case 96:
        return HOUR_DIFF;
      case 97:
        return MINUTE_DIFF;
      case 98:
        return SECOND_DIFF;
      case 99:
        return IN;
      case 100:
        return NOT_IN;
      case 101:
        return END_WITH;
      case 102:
        return NOT_END_WITH;
      case 103:
        return BEGIN_WITH;
      case 104:
        return NOT_BEGIN_WITH;
      case 105:
        return CONTAINS;
      case 106:
        return NOT_CONTAINS;
      case 107:
        return IFS;
      case 108:
        return INTERVAL_NUM_GROUP;
      case 109:
        return CAST_INT;
      case 110:
        return CAST_LONG;
      case 111:
        return CAST_DOUBLE;
      case 112:
        return CAST_BOOL;
      case 113:
        return CAST_DATE;
      case 114:
        return CAST_TIME;
      case 115:
        return CAST_TIMESTAMP;
      case 116:
        return CAST_STRING;
      case 117:
        return TO_NULL;
      case 118:
        return AUTO_INCREMENT;
      case 119:
        return PERIOD_RATE;
      case 120:
        return JSY_JOIN_CODE;
      case 121:
        return NOT_FOUND;
      case 122:
        return CAST_TO_UDF;
      default:
        // Any number without a constant, such as 5, 60 or -1, yields null rather than
        // UNRECOGNIZED, so callers must check for null. Numbers 0 through 122 are not all valid
        // because of the gaps between groups.
        return null;
    }
  }

  /**
   * Exposes the number-to-constant lookup as a map object for code that works with enums
   * generically.
   */
  public static com.lorbenex.polars.protobuf.Internal.EnumLiteMap<ScalarKindProto>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Shared, stateless lookup instance; it delegates to forNumber, so it also returns null for
   * unknown numbers.
   */
  private static final com.lorbenex.polars.protobuf.Internal.EnumLiteMap<
      ScalarKindProto> internalValueMap =
        new com.lorbenex.polars.protobuf.Internal.EnumLiteMap<ScalarKindProto>() {
          public ScalarKindProto findValueByNumber(int number) {
            return ScalarKindProto.forNumber(number);
          }
        };

  /**
   * Returns the descriptor entry for this constant.
   */
  public final com.lorbenex.polars.protobuf.Descriptors.EnumValueDescriptor
      getValueDescriptor() {
    // UNRECOGNIZED has no entry in the descriptor, and its ordinal would point past the last real
    // value.
    if (this == UNRECOGNIZED) {
      throw new IllegalStateException(
          "Can't get the descriptor of an unrecognized enum value.");
    }
    // Relies on ordinal() equalling the descriptor's value index. For example, MOD has ordinal 4
    // and is the fifth value declared in the descriptor, even though its wire number is also 4
    // only by coincidence; OR has ordinal 5 but wire number 30.
    return getDescriptor().getValues().get(ordinal());
  }
  public final com.lorbenex.polars.protobuf.Descriptors.EnumDescriptor
      getDescriptorForType() {
    return getDescriptor();
  }
  public static final com.lorbenex.polars.protobuf.Descriptors.EnumDescriptor
      getDescriptor() {
    // This enum is the tenth top-level enum (index 9) declared in the NodeAPIProto file
    // descriptor. Adding or reordering enums ahead of it in that file changes this index.
    return NodeAPIProto.getDescriptor().getEnumTypes().get(9);
  }

  /**
   * values() builds a new array on every call, so a single copy is kept for index lookups. It is
   * private and never handed out, so it cannot be modified from outside.
   */
  private static final ScalarKindProto[] VALUES = values();

  /**
   * Maps a descriptor entry back to its constant by index rather than by number.
   */
  public static ScalarKindProto valueOf(
      com.lorbenex.polars.protobuf.Descriptors.EnumValueDescriptor desc) {
    // Reference comparison: the descriptor must be the very instance returned by getDescriptor(),
    // not just one with the same name.
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException(
        "EnumValueDescriptor is not for this type.");
    }
    // An index of -1 marks a value with no known entry, which maps to the sentinel rather than
    // causing an out-of-range array access.
    if (desc.getIndex() == -1) {
      return UNRECOGNIZED;
    }
    // Index equals ordinal for every real constant; this holds only while the constant order
    // matches the descriptor order.
    return VALUES[desc.getIndex()];
  }

  private final int value;

  /**
   * The wire number is fixed per constant and does not follow the ordinal.
   */
  private ScalarKindProto(int value) {
    this.value = value;
  }
}
