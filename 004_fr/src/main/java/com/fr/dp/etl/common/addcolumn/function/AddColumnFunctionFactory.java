/*
 * Maps a formula type name to one of five shared function instances. The function classes declare
 * no fields, so one instance of each serves every call. getFunction returns the matching function;
 * getResultColumn evaluates one row with it and wraps the value in the matching record column.
 * Both switches use the same grouping: DOUBLE/FLOAT/DECIMAL, INT/LONG, STRING, BOOL and
 * TIMESTAMP/DATE/TIME. Any other name, a lowercase one for example, throws
 * IllegalArgumentException.
 */
package com.fr.dp.etl.common.addcolumn.function;

import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DateColumn;
import com.fr.dp.datasource.record.DoubleColumn;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.etl.common.addcolumn.AddColumnEntity;

public class AddColumnFunctionFactory {

    private static final BoolAddColumnFunction BOOL_FUNCTION = new BoolAddColumnFunction();
    private static final DoubleColumnFunction DOUBLE_FUNCTION = new DoubleColumnFunction();
    private static final LongColumnFunction LONG_FUNCTION =  new LongColumnFunction();
    private static final TimestampAddColumnFunction TIMESTAMP_FUNCTION = new TimestampAddColumnFunction();
    private static final StringAddColumnFunction STRING_FUNCTION = new StringAddColumnFunction();

    public static AddColumnFunction<?> getFunction(String formulaType) {
        // The match is exact and case-sensitive on the Type constant names. A null formulaType
        // throws NullPointerException from the string switch.
        switch (formulaType) {
            case "DOUBLE":
            case "FLOAT":
            case "DECIMAL":
                return DOUBLE_FUNCTION;
            case "INT":
            case "LONG":
                return LONG_FUNCTION;
            case "STRING":
                return STRING_FUNCTION;
            case "BOOL":
                return BOOL_FUNCTION;
            case "TIMESTAMP":
            case "DATE":
            case "TIME":
                return TIMESTAMP_FUNCTION;
            default:
                throw new IllegalArgumentException("Unsupported formula type: " + formulaType);
        }
    }

    public static Column getResultColumn(String formulaType, AddColumnEntity addColumnEntity) {
        switch (formulaType) {
            case "DOUBLE":
            case "FLOAT":
            case "DECIMAL":
                return new DoubleColumn(DOUBLE_FUNCTION.apply(addColumnEntity));
            case "INT":
            case "LONG":
                // LongColumnFunction is typed Object, so this cast expects the long translator to
                // produce a Long; any other runtime type throws ClassCastException.
                return new LongColumn((Long) LONG_FUNCTION.apply(addColumnEntity));
            case "STRING":
                return new StringColumn(STRING_FUNCTION.apply(addColumnEntity));
            case "BOOL":
                return new BoolColumn(BOOL_FUNCTION.apply(addColumnEntity));
            case "TIMESTAMP":
            case "DATE":
            case "TIME":
                // DATE and TIME columns also go through the timestamp function, so their values
                // arrive as java.sql.Timestamp.
                return new DateColumn(TIMESTAMP_FUNCTION.apply(addColumnEntity));
            default:
                throw new IllegalArgumentException("Unsupported formula type: " + formulaType);
        }
    }
}
