package com.lorbenex.polars.sql.calcite;

import org.apache.calcite.sql.SqlAggFunction;
import org.apache.calcite.sql.SqlFunctionCategory;
import org.apache.calcite.sql.SqlKind;
import org.apache.calcite.sql.type.OperandTypes;
import org.apache.calcite.sql.type.ReturnTypes;
import org.apache.calcite.util.Optionality;

/**
 * MEDIAN(numeric): the middle value of a group, of the argument's type and null for an empty
 * group.
 */
public class SqlMedianAggFunction extends SqlAggFunction {

    public static final String NAME = "MEDIAN";

    public SqlMedianAggFunction() {
        super(NAME,
                null,
                SqlKind.OTHER_FUNCTION,
                ReturnTypes.ARG0_NULLABLE_IF_EMPTY,
                null,
                OperandTypes.NUMERIC,
                SqlFunctionCategory.NUMERIC,
                false,
                false,
                Optionality.FORBIDDEN);
    }
}
