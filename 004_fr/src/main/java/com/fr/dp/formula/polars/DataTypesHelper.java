/*
 * Static predicates that classify one or more Polars DataTypes, used to decide how operands are
 * treated. The "Then" methods test an ordered pair. The "With" methods accept either order by
 * calling the ordered test twice with the arguments swapped. The "All" methods require every
 * argument to match, while hasString needs at least one match.
 */
package com.fr.dp.formula.polars;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.Arrays;

public class DataTypesHelper {
    public static boolean isNullType(DataType dataType) {
        return DataTypes.isNull(dataType);
    }

    /**
     * Example: (INT, DATE) passes through the first call and (DATE, INT) through the swapped one.
     */
    public static boolean isDateWithNumber(DataType left, DataType right) {
        return isNumberThenDate(left, right) || isNumberThenDate(right, left);
    }

    public static boolean isDateWithBool(DataType left, DataType right) {
        return isBoolThenDate(left, right) || isBoolThenDate(right, left);
    }

    public static boolean isNumberWithArray(DataType left, DataType right) {
        return isNumberThenArray(left, right) || isNumberThenArray(right, left);
    }
    public static boolean isBoolWithArray(DataType left, DataType right) {
        return isBoolThenArray(left, right) || isBoolThenArray(right, left);
    }
    public static boolean isDateTimeWithArray(DataType left, DataType right) {
        return isDateTimeThenArray(left, right) || isDateTimeThenArray(right, left);
    }
    public static boolean isNullWithArray(DataType left, DataType right) {
        return isNullThenArray(left, right) || isNullThenArray(right, left);
    }

    /**
     * allMatch over no arguments returns true, so an empty call counts as all boolean; the same
     * holds for isAllNumber, isAllDate and isAllString.
     */
    public static boolean isAllBoolean(DataType... args) {
        return Arrays.stream(args).allMatch(DataTypes::isBool);
    }

    public static boolean isAllNumber(DataType... args) {
        return Arrays.stream(args).allMatch(DataTypes::isNumber);
    }

    public static boolean isAllDate(DataType... args) {
        return Arrays.stream(args).allMatch(DataTypes::isDateTime);
    }

    public static boolean isAllString(DataType... args) {
        return Arrays.stream(args).allMatch(DataTypes::isString);
    }

    /**
     * Ordered: boolean on the left, string on the right. It calls instance methods, so a null left
     * throws NullPointerException.
     */
    public static boolean isBoolean2String(DataType left, DataType right) {
        return left.isBool() && right.isString();
    }

    /**
     * The number is the left argument and the date-time the right.
     */
    public static boolean isNumberThenDate(DataType left, DataType right) {
        return DataTypes.isDateTime(right) && DataTypes.isNumber(left);
    }

    public static boolean isBoolThenDate(DataType left, DataType right) {
        return DataTypes.isDateTime(right) && DataTypes.isBool(left);
    }

    /**
     * Here the array is the left argument and the number the right, the reverse of
     * isNumberThenDate's order; the next three array checks keep this order.
     */
    public static boolean isNumberThenArray(DataType left, DataType right){
        return  DataTypes.isNumber(right)&& DataTypes.isArray(left);
    }

    public static boolean isBoolThenArray(DataType left, DataType right){
        return  DataTypes.isBool(right) && DataTypes.isArray(left);
    }

    public static boolean isDateTimeThenArray(DataType left, DataType right){
        return  DataTypes.isDateTime(right) && DataTypes.isArray(left);
    }

    public static boolean isNullThenArray(DataType left, DataType right){
        return  DataTypes.isNull(right) && DataTypes.isArray(left);
    }

    /**
     * Mirror of isNumberThenDate: date-time on the left, number on the right.
     */
    public static boolean isDateThenNumber(DataType left, DataType right) {
        return DataTypes.isDateTime(left) && DataTypes.isNumber(right);
    }

    public static boolean isDateThenBool(DataType left, DataType right) {
        return DataTypes.isDateTime(left) && DataTypes.isBool(right);
    }

    /**
     * True if at least one type is a string; false when called with no arguments.
     */
    public static boolean hasString(DataType... types) {
        return Arrays.stream(types).anyMatch(DataTypes::isString);
    }

    /**
     * String on the left, date-time on the right; the reverse order returns false.
     */
    public static boolean isStringThenDate(DataType left, DataType right) {
        return DataTypes.isString(left) && DataTypes.isDateTime(right);
    }

}
