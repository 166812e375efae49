/*
 * Static predicates that classify the data types of formula operands. Each With check ignores
 * operand order by running a Then check both ways round. Each Then check fixes which type must be
 * on the left, and the varargs All checks need every type to match.
 */
package com.lorbenex.polars.bi.formula;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.Arrays;

public class DataTypesHelper {
    public static boolean isNullType(DataType dataType) {
        return DataTypes.isNull(dataType);
    }

    /**
     * 是否是时间和数字的计算
     */
    public static boolean isDateWithNumber(DataType leftType, DataType rightType) {
        // True for (number, date) or (date, number), since the second call to isNumberThenDate
        // swaps the operands.
        return isNumberThenDate(leftType, rightType) || isNumberThenDate(rightType, leftType);
    }

    public static boolean isDateWithBool(DataType leftType, DataType rightType) {
        return isBoolThenDate(leftType, rightType) || isBoolThenDate(rightType, leftType);
    }

    /**
     * 数字与Array
     */
    public static boolean isNumberWithArray(DataType leftType, DataType rightType) {
        // Goes through isNumberThenArray, which wants the array on the left, so (array, int)
        // matches on the first call and (int, array) on the swapped one.
        return isNumberThenArray(leftType, rightType) || isNumberThenArray(rightType, leftType);
    }


    /**
     * 布尔与Array
     */
    public static boolean isBoolWithArray(DataType leftType, DataType rightType) {

        return isBoolThenArray(leftType, rightType) || isBoolThenArray(rightType, leftType);
    }


    /**
     * 时间与Array
     */
    public static boolean isDateTimeWithArray(DataType leftType, DataType rightType) {

        return isDateTimeThenArray(leftType, rightType) || isDateTimeThenArray(rightType, leftType);
    }


    /**
     * Null与Array
     */
    public static boolean isNullWithArray(DataType leftType, DataType rightType) {

        return isNullThenArray(leftType, rightType) || isNullThenArray(rightType, leftType);
    }

    /**
     * 全部是布尔
     */
    public static boolean isAllBoolean(DataType... dataTypes) {
        // An empty argument list yields true, because allMatch on an empty stream is true; the
        // same holds for the other All checks.
        return Arrays.stream(dataTypes).allMatch(DataTypes::isBool);
    }

    /**
     * 全部是数字
     */
    public static boolean isAllNumber(DataType... dataTypes) {
        return Arrays.stream(dataTypes).allMatch(DataTypes::isNumber);
    }

    /**
     * 全部是时间
     */
    public static boolean isAllDate(DataType... dataTypes) {
        return Arrays.stream(dataTypes).allMatch(DataTypes::isDateTime);
    }

    /**
     * 全部是字符串
     */
    public static boolean isAllString(DataType... dataTypes) {
        return Arrays.stream(dataTypes).allMatch(DataTypes::isString);
    }

    /**
     * 布尔和字符串
     */
    public static boolean isBoolean2String(DataType leftType, DataType rightType) {
        // Fixed order: boolean left, string right. It calls methods on the types themselves, so a
        // null argument throws NullPointerException.
        return leftType.isBool() && rightType.isString();
    }

    /**
     * 数字//时间
     */
    public static boolean isNumberThenDate(DataType leftType, DataType rightType) {

        // Number must be on the left and date-time on the right; the reverse pair is false.
        return DataTypes.isDateTime(rightType) && DataTypes.isNumber(leftType);
    }

    public static boolean isBoolThenDate(DataType leftType, DataType rightType) {

        return DataTypes.isDateTime(rightType) && DataTypes.isBool(leftType);
    }

    /**
     * Array//数字
     */
    public static boolean isNumberThenArray(DataType leftType, DataType rightType) {

        // Array on the left and number on the right, so (int, array) is false here.
        return DataTypes.isNumber(rightType) && DataTypes.isArray(leftType);
    }

    /**
     * Array//布尔
     */
    public static boolean isBoolThenArray(DataType leftType, DataType rightType) {

        // Array on the left and boolean on the right.
        return DataTypes.isBool(rightType) && DataTypes.isArray(leftType);
    }

    /**
     * Array//时间
     */
    public static boolean isDateTimeThenArray(DataType leftType, DataType rightType) {

        return DataTypes.isDateTime(rightType) && DataTypes.isArray(leftType);
    }

    /**
     * Array//Null
     */
    public static boolean isNullThenArray(DataType leftType, DataType rightType) {

        // Array on the left and null type on the right.
        return DataTypes.isNull(rightType) && DataTypes.isArray(leftType);
    }


    /**
     * 时间//数字
     */
    public static boolean isDateThenNumber(DataType leftType, DataType rightType) {

        // Mirror of isNumberThenDate, with date-time on the left and number on the right.
        return DataTypes.isDateTime(leftType) && DataTypes.isNumber(rightType);
    }

    /**
     * 时间和布尔
     */
    public static boolean isDateThenBool(DataType leftType, DataType rightType) {

        return DataTypes.isDateTime(leftType) && DataTypes.isBool(rightType);
    }

    /**
     * True if at least one type is a string, and false when no types are given.
     */
    public static boolean hasString(DataType... dataTypes) {
        return Arrays.stream(dataTypes).anyMatch(DataTypes::isString);
    }


    /**
     * 字符串和时间
     */
    public static boolean isStringThenDate(DataType leftType, DataType rightType) {
        // String on the left and date-time on the right only.
        return DataTypes.isString(leftType) && DataTypes.isDateTime(rightType);
    }
}
