/*
 * Builds table scan iterators for a SnapTable. The static create overloads pick
 * TableRowScanOperator when no columns are requested and TableScanOperator otherwise. They differ
 * in whether they accept fields, a filter RowExpression, a DataSourceExpression or operator
 * parameters. The instance create always builds a TableScanOperator from the stored schema, table,
 * columns and fields, with no filter and a fresh empty parameter map.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.TableRowScanOperator;
import com.lorbenex.polars.block.operator.TableScanOperator;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

import java.util.HashMap;
import java.util.Map;

public class TableScanOperatorFactory extends OperatorFactoryBase {
    private final Column[] columns;
    private final String schemaName;
    private final SnapTable snapTable;
    private final Field[] fields;

    public TableScanOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, String schemaName, SnapTable snapTable, Column[] columns, Field[] fields) {
        super(queryNode, sources);
        this.columns = columns;
        this.schemaName = schemaName;
        this.snapTable = snapTable;
        this.fields = fields;
    }

    /**
     * With null or empty columns it falls back to TableRowScanOperator, which receives only the
     * schema and the table; otherwise it builds a TableScanOperator with no filter and an empty
     * parameter map.
     */
    public static BlockIterator<Context> create(String schemaName, SnapTable snapTable, Column[] columns, Field[] fields) {
        if (columns == null || columns.length == 0) {
            return new TableRowScanOperator(schemaName, snapTable);
        }
        return new TableScanOperator(schemaName, snapTable, columns, fields, null, new HashMap<>(1));
    }

    /**
     * This overload has no row-scan path, so null or empty columns throw IllegalArgumentException;
     * fields is passed as null and only the expression is given.
     */
    public static BlockIterator<Context> create(String schemaName, SnapTable snapTable, Column[] columns, RowExpression expression) {
        if (columns == null || columns.length == 0) {
            throw new IllegalArgumentException("columns is empty");
        }
        return new TableScanOperator(schemaName, snapTable, columns, null, expression, new HashMap<>(1));
    }

    /**
     * With no columns it uses TableRowScanOperator with the parameters only when there is no
     * filter; a non-null expression is rejected with UnsupportedOperationException. Example: empty
     * columns and a null expression give TableRowScanOperator, while empty columns with an
     * expression throw.
     */
    public static BlockIterator<Context> create(String schemaName, SnapTable snapTable, Column[] columns, Field[] fields, RowExpression expression, Map<String, String> operatorParameter) {
        if (columns == null || columns.length == 0) {
            if (expression == null) {
                return new TableRowScanOperator(schemaName, snapTable, operatorParameter);
            }
            throw new UnsupportedOperationException("Can't support columns is empty with filter push down, expression : " + expression.toString());
        }
        return new TableScanOperator(schemaName, snapTable, columns, fields, expression, operatorParameter);
    }

    /**
     * Uses the same column test as the other overloads, but the DataSourceExpression is passed to
     * whichever operator is chosen, including the row scan.
     */
    public static BlockIterator<Context> create(String schemaName, SnapTable snapTable, Column[] columns, Field[] fields, DataSourceExpression dataSourceExpression) {
        if (columns == null || columns.length == 0) {
            return new TableRowScanOperator(schemaName, snapTable, dataSourceExpression);
        }
        return new TableScanOperator(schemaName, snapTable, columns, fields, dataSourceExpression);
    }

    /**
     * Ignores operatorFactoryContext and never calls createSources. With null or empty columns it
     * still builds a TableScanOperator rather than falling back the way the static overloads do.
     */
    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        return new TableScanOperator(schemaName, snapTable, columns, fields, null, new HashMap<>(1));
    }
}
