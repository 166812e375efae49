/*
 * Static factories that let code outside this package build the ErrorVal subclasses, whose
 * constructors are package-private. Each value type has two kinds of factory. The of-style factory
 * wraps a plain value and gives isError() false. The err-style factory passes an ErrorValueType's
 * code to ErrorVal's error constructor, where the code is checked against NO_ERROR.
 */
package com.lorbenex.polars.hihidata.data.type.symbol;

import com.lorbenex.polars.hihidata.data.column.ErrorValueType;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * @hidden
 */
public class Err {

    /**
     * The static argument type picks the of overload, so a bare null literal matches several of
     * them and will not compile. A typed null such as (String) null reaches the value constructor
     * and gives a non-error value whose normalValue is null.
     */
    public static ErrorDouble of(double val) {
        return new ErrorDouble(val);
    }

    public static ErrorDouble errDouble(ErrorValueType errorValueType) {
        return new ErrorDouble(errorValueType);
    }

    public static ErrorBool of(boolean val) {
        return new ErrorBool(val);
    }

    /**
     * ofTrue and ofFalse return a new ErrorBool on each call and share no instance, which matters
     * because normalValue is public and can be reassigned.
     */
    public static ErrorBool ofTrue(){
        return of(true);
    }

    public static ErrorBool ofFalse(){
        return of(false);
    }

    public static ErrorBool errBool(ErrorValueType errorValueType) {
        return new ErrorBool(errorValueType);
    }

    public static ErrorString of(String val) {
        return new ErrorString(val);
    }

    public static ErrorString errString(ErrorValueType errorValueType) {
        return new ErrorString(errorValueType);
    }

    public static ErrorDate of(Date val) {
        return new ErrorDate(val);
    }

    public static ErrorDate errDate(ErrorValueType errorValueType) {
        return new ErrorDate(errorValueType);
    }

    public static ErrorTime of(Time val) {
        return new ErrorTime(val);
    }

    public static ErrorTime errTime(ErrorValueType errorValueType) {
        return new ErrorTime(errorValueType);
    }

    public static ErrorTimestamp of(Timestamp val) {
        return new ErrorTimestamp(val);
    }

    public static ErrorTimestamp errTimestamp(ErrorValueType errorValueType) {
        return new ErrorTimestamp(errorValueType);
    }

    /**
     * These factories take two ints, so they carry distinct names: two of(int, int) overloads
     * could not coexist.
     */
    public static ErrorYearMonth ofYearMonth(int year, int month) {
        return new ErrorYearMonth(year, month);
    }

    public static ErrorYearMonth errYearMonth(ErrorValueType errorValueType) {
        return new ErrorYearMonth(errorValueType);
    }

    public static ErrorYearPeriod errYearPeriod(ErrorValueType errorValueType) {
        return new ErrorYearPeriod(errorValueType);
    }

    public static ErrorYearPeriod ofYearPeriod(int year, int period) {
        return new ErrorYearPeriod(year, period);
    }
}
