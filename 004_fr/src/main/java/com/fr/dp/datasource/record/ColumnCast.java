/*
 * Facade over the package-private StringCast, DateCast and BytesCast helpers. It routes
 * column-to-text, text-to-date and text-to-bytes conversions to them. bind pushes one
 * Configuration into all three helpers' static settings, so its effect is global. string2Column
 * builds a column from text and a type name.
 */
package com.fr.dp.datasource.record;

import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Date;

public final class ColumnCast {
    /**
     * Writes shared static formats, time zone and encoding; conversions made before this call use
     * the built-in defaults.
     */
    public static void bind(Configuration configuration) {
        StringCast.init(configuration);
        DateCast.init(configuration);
        BytesCast.init(configuration);
    }

    /**
     * Parses with the configured format; the overload below uses an explicit format.
     */
    public static Date stringColumn2Date(StringColumn column) throws ParseException {
        return StringCast.asDate(column);
    }

    public static Date stringColumn2Date(StringColumn column, String dateFormat) throws ParseException {
        return StringCast.asDate(column, dateFormat);
    }

    public static byte[] stringColumn2Bytes(StringColumn column) throws UnsupportedEncodingException {
        return StringCast.asBytes(column);
    }

    public static String dateColumn2String(DateColumn column){
        return DateCast.asString(column);
    }

    /**
     * Uses the shared encoding; the overload below uses a given one, or the shared encoding if
     * that one is null.
     */
    public static String bytesColumn2String(BytesColumn column) throws UnsupportedEncodingException {
        return BytesCast.asString(column);
    }

    public static String bytesColumn2String(BytesColumn column,String encoding) throws UnsupportedEncodingException {
        return BytesCast.asString(column,encoding);
    }

    /**
     * Reflects the value most recently set by bind, or "yyyy-MM-dd HH:mm:ss" if bind was never
     * called.
     */
    public static String getCommonColumnDatetimeFormat(){
        return DateCast.datetimeFormat;
    }
    /**
     * @param rawData
     * @param type String/Date/Long/Double/Bool/Bytes
     * @return Column, or null for an unknown type
     */
    public static Column string2Column(String rawData, String type) {
        // Any parse or encoding failure is rethrown unchanged, including checked exceptions,
        // without being wrapped.
        try {
            BytesColumn column;
            // The type names are case-sensitive: "string" or "long" fall to the default branch and
            // yield null.
            switch(type) {
                case "String": return new StringColumn(rawData);
                // Text is parsed by StringCast.string2Date using the configured settings before
                // the date column is built.
                case "Date": return new DateColumn(StringCast.string2Date(rawData));
                // strict type
                case "Long": return new LongColumn(rawData);
                case "Double": return new DoubleColumn(rawData);
                case "Bool": return new BoolColumn(rawData);
                case "Bytes": column = new BytesColumn(BytesCast.string2Bytes(rawData));
                              return column;
                // An unknown type name gives null rather than an exception, so callers must check
                // the result.
                default: return null;
            }
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
            // ExceptionUtils.rethrow always throws, so this return is never reached; it only
            // satisfies the compiler.
            return null;
        }
    }

}
