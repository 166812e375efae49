/*
 * Extends the shared DataTypes catalogue with error-capable wrappers of nullable primitive types,
 * indices and singletons for extended temporal types, and helpers that build or test error-capable
 * types and error constants. The static initializer registers a cast provider with
 * DataTypeCastProviderFactory when the class is first initialized. Cast typing strips error
 * wrappers from the arguments, delegates to DefaultDataTypeCastProvider and wraps the result
 * again. Type strings of the form Errable(X) are resolved and then wrapped.
 */
package com.lorbenex.polars.hihidata.data.type;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DefaultDataTypeCastProvider;

public class HiDataTypes extends DataTypes {
    // 可能出错的数据类型
    public static final SupportErrorDataType ERRABLE_NULLABLE_DOUBLE = new SupportErrorDataType(NULLABLE_DOUBLE);
    /**
     * Each constant wraps the nullable form of its type, which is the same shape that
     * createErrable produces from a plain type.
     */
    public static final SupportErrorDataType ERRABLE_NULLABLE_BOOL = new SupportErrorDataType(NULLABLE_BOOL);
    public static final SupportErrorDataType ERRABLE_NULLABLE_INT = new SupportErrorDataType(NULLABLE_INT);
    public static final SupportErrorDataType ERRABLE_NULLABLE_LONG = new SupportErrorDataType(NULLABLE_LONG);
    public static final SupportErrorDataType ERRABLE_NULLABLE_STRING = new SupportErrorDataType(NULLABLE_STRING);
    public static final SupportErrorDataType ERRABLE_NULLABLE_TIME = new SupportErrorDataType(NULLABLE_TIME);
    public static final SupportErrorDataType ERRABLE_NULLABLE_TIMESTAMP = new SupportErrorDataType(NULLABLE_TIMESTAMP);
    public static final SupportErrorDataType ERRABLE_NULLABLE_DATE = new SupportErrorDataType(NULLABLE_DATE);


    /**
     * 以下为扩展的时间类型
     */

    public final static int YEAR_WEEK_INDEX = 601;
    /**
     * MonthDayType returns the literal 604 and YearMonthType returns 602 from typeIndex(), so
     * changing these constants does not change what those classes report.
     */
    public final static int YEAR_MONTH_INDEX = 602;
    public final static int YEAR_SEASON_INDEX = 603;
    public final static int MONTH_DAY_INDEX = 604;
    public final static int YEAR_PERIOD_INDEX = 605;

    /**
     * 扩展指标相关
     */
    public final static int LINE_NUMBER_BITMAP_INDEX = 701;
    public final static int WINDOW_SORT_PAIR_INDEX = 801;

    public static final YearWeekType YEAR_WEEK = new YearWeekType();
    public static final YearMonthType YEAR_MONTH = new YearMonthType();
    public static final YearSeasonType YEAR_SEASON = new YearSeasonType();
    public static final MonthDayType MONTH_DAY = new MonthDayType();
    public static final YearPeriodType YEAR_PERIOD = YearPeriodType.IDENTITY_INSTANCE;

    /**
     * 根据传入的类型，是否可能出错，返回新类型
     *
     * @return 传入的类型，如果是可以出错的，返回一个 ErrableDataType
     */
    public static DataType createErrable(DataType inner) {
        // A type that is already error-capable is returned as is, so calling this twice does not
        // wrap twice; otherwise the type is first made nullable and then wrapped.
        if (inner.isErrable()) {
            return inner;
        } else {
            inner = DataTypes.createNullable(inner);
            return new SupportErrorDataType(inner);
        }
    }

    /**
     * 类型是否可能出错
     *
     * @return 是否可能出错
     */
    public static boolean isErrable(DataType dataType) {
        return dataType.isErrable();
    }

    private static boolean isErrable(String typeStr) {
      // The match is case-sensitive and needs both the "Errable(" prefix and a closing parenthesis
      // at the very end.
      return  typeStr.startsWith("Errable(") && typeStr.endsWith(")");
    }


    /**
     * 判断表达式是否是个错值
     */
    public static boolean isErrorConstant(RowExpression expression) {
        // The type test runs first, and the instanceof check comes before the cast, so a
        // non-constant expression returns false without a ClassCastException.
        return isErrable(expression.getType()) && expression instanceof ConstantExpression && ((ConstantExpression) expression).getValue() instanceof ErrorValueType;
    }

    public static ErrorValueType getErrorValueType(RowExpression expression) {
        // The value is cast without checking, so callers must first confirm the expression with
        // isErrorConstant.
        return (ErrorValueType) ((ConstantExpression) expression).getValue();
    }


    static {
        //Cast(@Value, Errable(@Type))
        DataTypeCastProviderFactory.register(new DataTypeCastProvider() {
            @Override
            public DataType cast(DataType... types) {
                // An empty argument list is rejected before any unwrapping.
                if (types.length == 0) {
                    throw new IllegalArgumentException("types length must be greater than 0");
                }
                boolean errable = false;
                for (int i = 0; i < types.length; i++) {
                    // 70: 可能出错类型的 typeIndex
                    if (types[i].getTypeIndex() == 70) {
                        errable = true;
                        // The varargs array is updated in place, so the default provider sees only
                        // the unwrapped inner types.
                        types[i] = types[i].getInnerDataType();
                    }
                }
                DataType answer = DefaultDataTypeCastProvider.INSTANCE.cast(types);
                // If any argument was error-capable, the combined type is wrapped again through
                // createErrable, which also makes it nullable; otherwise the default result is
                // returned unchanged.
                return errable ? HiDataTypes.createErrable(answer) : answer;
            }

            @Override
            public DataType expandFromString(String typeStr) {
                if (HiDataTypes.isErrable(typeStr)) {
                    try {
                        // Takes the text between the first "(" and the last ")", so
                        // "Errable(Nullable(Int))" yields "Nullable(Int)" with its nested
                        // parentheses kept, then resolves and wraps it.
                        return HiDataTypes.createErrable(DataTypes.resolveDataTypeFromString(typeStr.substring(typeStr.indexOf("(") + 1, typeStr.lastIndexOf(")"))));
                    } catch (Exception e) {
                        // Any failure in resolving the inner type string becomes a
                        // RuntimeException with this fixed message.
                        throw new RuntimeException("解析CAST公式Type出错");
                    }
                }
                // Strings without the Errable(...) form are refused here, with the string itself
                // as the message.
                throw new UnsupportedOperationException(typeStr);
            }
        });
    }


}
