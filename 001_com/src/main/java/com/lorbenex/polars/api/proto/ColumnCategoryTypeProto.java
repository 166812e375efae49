package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.ProtocolMessageEnum;

/**
 * 列类型
 *
 * Protobuf enum {@code lorbenex.polars.connector.ColumnCategoryTypeProto}
 */
public enum ColumnCategoryTypeProto
    implements ProtocolMessageEnum {
  /**
   * <pre>
   *原始分组
   * </pre>
   *
   * <code>ORIGINAL_CATEGORY = 0;</code>
   */
  ORIGINAL_CATEGORY(0),
  /**
   * <pre>
   *移除列组
   * </pre>
   *
   * <code>DROP_ROW_CATEGORY = 1;</code>
   */
  DROP_ROW_CATEGORY(1),
  /**
   * <code>LOW_CARD_BITMAP_CATEGORY = 2;</code>
   */
  LOW_CARD_BITMAP_CATEGORY(2),
  /**
   * <pre>
   *年
   * </pre>
   *
   * <code>YEAR = 3;</code>
   */
  YEAR(3),
  /**
   * <pre>
   *月
   * </pre>
   *
   * <code>MONTH = 4;</code>
   */
  MONTH(4),
  /**
   * <pre>
   *年+月
   * </pre>
   *
   * <code>YEAR_MONTH = 5;</code>
   */
  YEAR_MONTH(5),
  /**
   * <code>DATE = 6;</code>
   */
  DATE(6),
  /**
   * <code>QUARTER = 7;</code>
   */
  QUARTER(7),
  /**
   * <code>YEAR_QUARTER = 8;</code>
   */
  YEAR_QUARTER(8),
  /**
   * <pre>
   * 周
   * </pre>
   *
   * <code>WEEK = 9;</code>
   */
  WEEK(9),
  /**
   * <pre>
   * 一月的第几天
   * </pre>
   *
   * <code>DAY_OF_MONTH = 10;</code>
   */
  DAY_OF_MONTH(10),
  /**
   * <pre>
   * 一周的第几天
   * </pre>
   *
   * <code>DAY_OF_WEEK = 11;</code>
   */
  DAY_OF_WEEK(11),
  /**
   * <pre>
   * 年月日
   * </pre>
   *
   * <code>COLUMN_MONTH_DAY = 12;</code>
   */
  COLUMN_MONTH_DAY(12),
  /**
   * <pre>
   * 年初开始后的第几周
   * </pre>
   *
   * <code>YEAR_WEEK = 13;</code>
   */
  YEAR_WEEK(13),
  /**
   * Stands for wire numbers with no matching constant. Its -1 is never exposed: getNumber and
   * getValueDescriptor throw for it.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <pre>
   *原始分组
   * </pre>
   *
   * <code>ORIGINAL_CATEGORY = 0;</code>
   */
  public static final int ORIGINAL_CATEGORY_VALUE = 0;
  /**
   * <pre>
   *移除列组
   * </pre>
   *
   * <code>DROP_ROW_CATEGORY = 1;</code>
   */
  public static final int DROP_ROW_CATEGORY_VALUE = 1;
  /**
   * <code>LOW_CARD_BITMAP_CATEGORY = 2;</code>
   */
  public static final int LOW_CARD_BITMAP_CATEGORY_VALUE = 2;
  /**
   * <pre>
   *年
   * </pre>
   *
   * <code>YEAR = 3;</code>
   */
  public static final int YEAR_VALUE = 3;
  /**
   * <pre>
   *月
   * </pre>
   *
   * <code>MONTH = 4;</code>
   */
  public static final int MONTH_VALUE = 4;
  /**
   * <pre>
   *年+月
   * </pre>
   *
   * <code>YEAR_MONTH = 5;</code>
   */
  public static final int YEAR_MONTH_VALUE = 5;
  /**
   * <code>DATE = 6;</code>
   */
  public static final int DATE_VALUE = 6;
  /**
   * <code>QUARTER = 7;</code>
   */
  public static final int QUARTER_VALUE = 7;
  /**
   * <code>YEAR_QUARTER = 8;</code>
   */
  public static final int YEAR_QUARTER_VALUE = 8;
  /**
   * <pre>
   * 周
   * </pre>
   *
   * <code>WEEK = 9;</code>
   */
  public static final int WEEK_VALUE = 9;
  /**
   * <pre>
   * 一月的第几天
   * </pre>
   *
   * <code>DAY_OF_MONTH = 10;</code>
   */
  public static final int DAY_OF_MONTH_VALUE = 10;
  /**
   * <pre>
   * 一周的第几天
   * </pre>
   *
   * <code>DAY_OF_WEEK = 11;</code>
   */
  public static final int DAY_OF_WEEK_VALUE = 11;
  /**
   * <pre>
   * 年月日
   * </pre>
   *
   * <code>COLUMN_MONTH_DAY = 12;</code>
   */
  public static final int COLUMN_MONTH_DAY_VALUE = 12;
  /**
   * <pre>
   * 年初开始后的第几周
   * </pre>
   *
   * <code>YEAR_WEEK = 13;</code>
   */
  public static final int YEAR_WEEK_VALUE = 13;


  /**
   * Only UNRECOGNIZED has no number of its own, so it throws instead of leaking -1. Every other
   * constant returns its declared number.
   */
  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static ColumnCategoryTypeProto valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Maps a wire number to its constant. Unknown numbers, e.g. 14 or -1, give null rather than
   * UNRECOGNIZED, so callers must check for null.
   */
  public static ColumnCategoryTypeProto forNumber(int value) {
    switch (value) {
      case 0: return ORIGINAL_CATEGORY;
      case 1: return DROP_ROW_CATEGORY;
      case 2: return LOW_CARD_BITMAP_CATEGORY;
      case 3: return YEAR;
      case 4: return MONTH;
      case 5: return YEAR_MONTH;
      case 6: return DATE;
      case 7: return QUARTER;
      case 8: return YEAR_QUARTER;
      case 9: return WEEK;
      case 10: return DAY_OF_MONTH;
      case 11: return DAY_OF_WEEK;
      case 12: return COLUMN_MONTH_DAY;
      case 13: return YEAR_WEEK;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<ColumnCategoryTypeProto>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Delegates to forNumber, so unknown numbers also come back as null here.
   */
  private static final Internal.EnumLiteMap<
      ColumnCategoryTypeProto> internalValueMap =
        new Internal.EnumLiteMap<ColumnCategoryTypeProto>() {
          public ColumnCategoryTypeProto findValueByNumber(int number) {
            return ColumnCategoryTypeProto.forNumber(number);
          }
        };

  public final Descriptors.EnumValueDescriptor
      getValueDescriptor() {
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalStateException(
          "Can't get the descriptor of an unrecognized enum value.");
    }
    // Relies on the constants being declared in the same order as the descriptor's values.
    // UNRECOGNIZED is last and excluded, so reordering or inserting constants breaks this lookup.
    return getDescriptor().getValues().get(ordinal());
  }
  public final Descriptors.EnumDescriptor
      getDescriptorForType() {
    return getDescriptor();
  }
  public static final Descriptors.EnumDescriptor
      getDescriptor() {
    // Index 1 ties this enum to the second enum type in MetaAPIProto. Reordering enum types there
    // would point this at the wrong type.
    return com.lorbenex.polars.api.proto.MetaAPIProto.getDescriptor().getEnumTypes().get(1);
  }

  /**
   * Cached once because values() returns a fresh copy on every call.
   */
  private static final ColumnCategoryTypeProto[] VALUES = values();

  public static ColumnCategoryTypeProto valueOf(
      Descriptors.EnumValueDescriptor desc) {
    if (desc.getType() != getDescriptor()) {
      throw new java.lang.IllegalArgumentException(
        "EnumValueDescriptor is not for this type.");
    }
    // An index of -1 marks a value the descriptor doesn't know. It maps to UNRECOGNIZED instead of
    // failing the array access.
    if (desc.getIndex() == -1) {
      return UNRECOGNIZED;
    }
    return VALUES[desc.getIndex()];
  }

  private final int value;

  private ColumnCategoryTypeProto(int value) {
    this.value = value;
  }
}
