/*
 * Registers the @interval_num_group function on IntervalNumGroup and sets only its result type,
 * which is a string type.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.other;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.IntervalNumGroup;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;

@FunctionName("@interval_num_group")
public class HiIntervalNumberGroup extends IntervalNumGroup {
	public HiIntervalNumberGroup(RowExpression... rowExpressions) {
		super(rowExpressions);
		// The result can carry an error only when the first argument's type is errable; otherwise
		// it is a plain nullable string.
		returnType = HiDataTypes.isErrable(rowExpressions[0].getType()) ? HiDataTypes.ERRABLE_NULLABLE_STRING : HiDataTypes.NULLABLE_STRING;
	}
}
