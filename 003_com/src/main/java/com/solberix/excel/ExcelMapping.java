package com.solberix.excel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Exports a field into a column of a sheet.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ExcelMapping {

    String sheetName();

    /**
     * Zero-based column of the sheet.
     */
    int columnIndex();

    /**
     * Writes a value that reads as a time stamp as a formatted date-time.
     */
    boolean tryFormatDateTime() default false;

    /**
     * "class#method" of a static method that turns the field's value into the cell content; empty
     * writes the value as it is.
     */
    String contentConverter() default "";
}
