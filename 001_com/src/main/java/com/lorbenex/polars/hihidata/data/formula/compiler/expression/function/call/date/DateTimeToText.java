/*
 * Exposes the formula name DateTime.ToText with exactly the behavior of EXCEL_FORMAT_DATE,
 * forwarding every argument to that constructor unchanged.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName("DateTime.ToText")
public class DateTimeToText extends EXCEL_FORMAT_DATE {
    public DateTimeToText(RowExpression... arguments) {
        super(arguments);
    }
}
