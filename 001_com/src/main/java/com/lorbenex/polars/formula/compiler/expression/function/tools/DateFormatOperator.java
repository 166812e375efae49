/*
 * One text date format: its regex, a match test, conversion of matching text to a Long, and its
 * formatter.
 */
package com.lorbenex.polars.formula.compiler.expression.function.tools;

import org.joda.time.format.DateTimeFormatter;

public interface DateFormatOperator {

    String getRegex();

    boolean accept(String str);

    Long transDate(String str);

    DateTimeFormatter getFormatter();
}
