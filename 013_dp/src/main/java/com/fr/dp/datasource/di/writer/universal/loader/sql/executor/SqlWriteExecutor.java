/*
 * Holds what every write executor needs: the quoted table names, the dialect, the column lists and
 * the logical-key flag. It also holds the row counts that subclasses fill in during execute.
 * Callers construct a subclass, call execute with an open Statement, then read insertedRows,
 * updatedRows and deletedRows.
 */
package com.fr.dp.datasource.di.writer.universal.loader.sql.executor;

import com.fr.dp.datasource.dialect.DPDialect;

import java.sql.Statement;
import java.util.List;

public abstract class SqlWriteExecutor {

    protected String targetTableWithQuote;
    protected String stagingTableWithQuote;
    protected DPDialect dialect;
    protected List<String> columns;
    protected List<String> pkColumns;
    /**
     * True when pkColumns does not name a real database key; MergeWriteExecutor uses it to decide
     * whether upsert is allowed.
     */
    protected boolean isLogicalPrimaryKey;
    /**
     * Counts stay at their default 0 until a subclass step assigns them, and may be -1 when the
     * driver reports no update count.
     */
    protected int insertedRows;
    protected int updatedRows;
    protected int deletedRows;

    public SqlWriteExecutor(String targetTableWithQuote,
                            String stagingTableWithQuote,
                            DPDialect dialect,
                            List<String> columns,
                            List<String> pkColumns,
                            boolean isLogicalPrimaryKey) {
        this.targetTableWithQuote = targetTableWithQuote;
        this.stagingTableWithQuote = stagingTableWithQuote;
        this.dialect = dialect;
        this.columns = columns;
        this.pkColumns = pkColumns;
        this.isLogicalPrimaryKey = isLogicalPrimaryKey;
    }

    /**
     * Implementations throw an unchecked exception on failure rather than declaring SQLException.
     */
    public abstract void execute(Statement stat);

    public int insertedRows() {
        return insertedRows;
    }

    public int updatedRows() {
        return updatedRows;
    }

    public int deletedRows() {
        return deletedRows;
    }
}
