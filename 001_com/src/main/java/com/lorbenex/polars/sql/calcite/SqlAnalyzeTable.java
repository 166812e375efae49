/*
 * Holds a parsed ANALYZE TABLE statement as a Calcite call node and writes it back as SQL. Only
 * the table name is an operand. The optional column names are kept as plain strings and are
 * written, in list order, only when the list is non-null.
 */
package com.lorbenex.polars.sql.calcite;

import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

import org.apache.calcite.sql.SqlCall;
import org.apache.calcite.sql.SqlIdentifier;
import org.apache.calcite.sql.SqlKind;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.SqlOperator;
import org.apache.calcite.sql.SqlSpecialOperator;
import org.apache.calcite.sql.SqlWriter;
import org.apache.calcite.sql.parser.SqlParserPos;

/**
 * ANALYZE TABLE table [(column, ...)].
 */
public class SqlAnalyzeTable extends SqlCall {
    /**
     * One shared operator of kind OTHER, returned by getOperator for every instance.
     */
    public static final SqlOperator OPERATOR = new SqlSpecialOperator("ANALYZE TABLE", SqlKind.OTHER);

    public final SqlIdentifier name;
    /**
     * The columns named, or null when none are, meaning all of them.
     */
    public final List<String> colNames;

    public SqlAnalyzeTable(SqlParserPos pos, SqlIdentifier name, List<String> colNames) {
        super(pos);
        this.name = name;
        this.colNames = colNames;
    }

    @Override
    public SqlOperator getOperator() {
        return OPERATOR;
    }

    @Override
    public List<SqlNode> getOperandList() {
        // The column names are strings, not nodes, so the table name is the only operand.
        return ImmutableList.of(name);
    }

    @Override
    public void unparse(SqlWriter writer, int leftPrec, int rightPrec) {
        writer.keyword("ANALYZE TABLE");
        name.unparse(writer, leftPrec, rightPrec);
        // Only null omits the column list; a non-null list, even an empty one, opens a
        // parenthesized list.
        if (colNames != null) {
            SqlWriter.Frame frame = writer.startList("(", ")");
            for (String colName : colNames) {
                // The writer drops the separator before the first name, so columns a and b unparse
                // as (a, b).
                writer.sep(",");
                writer.identifier(colName, true);
            }
            writer.endList(frame);
        }
    }
}
