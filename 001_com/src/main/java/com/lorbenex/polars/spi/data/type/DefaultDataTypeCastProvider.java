/*
 * Default widening rule behind DataTypes.autoCastType. It folds the argument list left to right,
 * combining the running result with each next type. Each step tries rules in order: the null type,
 * types equal apart from nullability, string, date-time, numeric, array, bool-with-number and
 * user-defined pairs. A pair that no rule accepts raises TypeNotCompatibleException. The result is
 * nullable when either side of a step was nullable or the null type.
 */
package com.lorbenex.polars.spi.data.type;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.TypeNotCompatibleException;

import static com.lorbenex.polars.spi.data.type.DataTypes.*;

public enum  DefaultDataTypeCastProvider implements DataTypeCastProvider {
    INSTANCE;

    @Override
    public DataType cast(DataType... dataTypes) {
        if(dataTypes.length == 0) {
            throw new IllegalArgumentException("types length must be greater than 0");
        }
        // Example: cast(INT, LONG, NULL) gives LONG after the first step and Nullable(Long) after
        // the second.
        DataType ret = dataTypes[0];
        for(int i = 1; i < dataTypes.length; i ++) {
            DataType type1 = ret;
            DataType type2 = dataTypes[i];
            final boolean nullable = isNullable(type1) || isNullable(type2);
            // Any type met with the null type becomes nullable; two null types stay the null type.
            if(type2.equals(NULL)){
                if(type1.equals(NULL)) {
                    ret = type1;
                }else {
                    ret = createNullable(type1);
                }
            }else if(unwrapNullable(type1).equals(unwrapNullable(type2))) {
                if(nullable) {
                    ret = createNullable(type1);
                }else {
                    ret = type1;
                }
            }else if(type1.equals(NULL)) {
                if(type2.equals(NULL)) {
                    ret = type2;
                }else {
                    ret = createNullable(type2);
                }
            }else {
                ret = null;
                if (!type1.isUserDefine() && !type2.isUserDefine()) {
                    // Order matters: a string on either side wins, so Int with String gives
                    // String, and Date with Time gives Timestamp.
                    if (isString(type1) || isString(type2)) {
                        ret = nullable ? NULLABLE_STRING : STRING;
                    } else if (isDateTime(type1) && isDateTime(type2)) {
                        ret = nullable ? NULLABLE_TIMESTAMP : TIMESTAMP;
                    } else if (isNumber(type1) && isNumber(type2)) {
                        //两个类型都是数值类型,那么一定取原数据中最大的类型
                        if (isDouble(type1) || isDouble(type2)) {
                            // Float with any number widens to DOUBLE, not FLOAT, and Long with Int
                            // gives LONG; numeric pairs matching none of these branches leave ret
                            // null and end in the exception below.
                            ret = nullable ? NULLABLE_DOUBLE : DOUBLE;
                        } else if (isFloat(type1) || isFloat(type2)) {
                            ret = nullable ? NULLABLE_DOUBLE : DOUBLE;
                        } else if (isLong(type1) || isLong(type2)) {
                            ret = nullable ? NULLABLE_LONG : LONG;
                        } else if (isInt(type1) || isInt(type2)) {
                            ret = nullable ? NULLABLE_INT : INT;
                        }
                    } else if (isArray(type1) && isArray(type2)) {
                        // Arrays combine through processArray, which demands equal element types
                        // apart from nullability.
                        ret = processArray(type1, type2);
                    } else if (isBool(type1)) {
                        //bool与数值运算时结果取数值类型
                        if (isNumber(type2)) {
                            // Bool with a number yields the number's type; bool with anything else
                            // leaves ret null.
                            ret = nullable ? createNullable(type2) : unwrapNullable(type2);
                        }
                    } else if (isBool(type2)) {
                        if (isNumber(type1)) {
                            ret = nullable ? createNullable(type1) : unwrapNullable(type1);
                        }
                    }
                } else {
                    //比较复杂，放在最后
                    DataType dataType = processUDFType(type1, type2);
                    // When either side is user-defined, that side decides through autoCastWith,
                    // with type1 checked first, and nullability is reapplied afterwards.
                    ret = nullable ? createNullable(dataType) : dataType;
                }
                if (ret == null) {
                    throw new TypeNotCompatibleException("Bad types: " + type1 + ", " + type2);
                }
            }
        }
        return ret;
    }

    private DataType processUDFType(DataType type1, DataType type2) {
        if(type1.isUserDefine()) {
            return (type1).toUDF().autoCastWith(type2);
        }else {
            return (type2).toUDF().autoCastWith(type1);
        }
    }

    private DataType processArray(DataType type1, DataType type2) {
        Preconditions.checkArgument(isArray(type1) && isArray(type2), "processArray need all array type");
        final boolean isNullable = isNullable(type1) || isNullable(type2);
        // Element nullability is merged separately from the array's own: elements Int and
        // Nullable(Int) give Nullable(Int) elements, and nested arrays recurse through
        // processArrayInnerType.
        DataType dataType = createArray(processArrayInnerType(unwrapNullable(type1).getInnerDataType(), unwrapNullable(type2).getInnerDataType()));
        return isNullable ? createNullable(dataType)  : dataType;
    }

    private DataType processArrayInnerType(DataType type1, DataType type2) {
        if(isArray(type1) && isArray(type2)) {
            return processArray(type1, type2);
        }else {
            final boolean isNullable = isNullable(type1) || isNullable(type2);
            type1 = unwrapNullable(type1);
            type2 = unwrapNullable(type2);
            // Non-array elements must match after unwrapping; Int against Long elements is
            // rejected, because there is no numeric widening inside arrays.
            if(type1.equals(type2)) {
                return isNullable ? createNullable(type1) : type1;
            }
            throw new TypeNotCompatibleException("Bad types: " + type1 + ", " + type2);
        }
    }
}
