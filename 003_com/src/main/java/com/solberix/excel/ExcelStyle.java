package com.solberix.excel;

import com.fr.third.v2.org.apache.poi.ss.usermodel.CellType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How an exported field's column looks.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ExcelStyle {

    CellType cellType() default CellType.STRING;

    /**
     * "class#method" of a static method that gives the column's header; empty has no header.
     */
    String columnNameSupplier() default "";

    boolean autoSizeColumn() default false;
}
