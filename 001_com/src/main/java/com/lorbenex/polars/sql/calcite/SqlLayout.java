/*
 * Represents the LAYOUT clause of a column declaration as a Calcite call node. It carries only the
 * layout name as a plain string, with no operands, and renders back to SQL as the LAYOUT keyword
 * followed by the name.
 */
package com.lorbenex.polars.sql.calcite;

import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

import org.apache.calcite.sql.SqlCall;
import org.apache.calcite.sql.SqlKind;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.SqlOperator;
import org.apache.calcite.sql.SqlSpecialOperator;
import org.apache.calcite.sql.SqlWriter;
import org.apache.calcite.sql.parser.SqlParserPos;

/**
 * The storage layout of a column in a column declaration: LAYOUT name, e.g. LAYOUT dictionary.
 */
public class SqlLayout extends SqlCall {
    public static final SqlOperator OPERATOR = new SqlSpecialOperator("LAYOUT", SqlKind.OTHER);

    public final String name;

    public SqlLayout(SqlParserPos pos, String name) {
        super(pos);
        this.name = name;
    }

    @Override
    public SqlOperator getOperator() {
        return OPERATOR;
    }

    @Override
    public List<SqlNode> getOperandList() {
        return ImmutableList.of();
    }

    @Override
    public void unparse(SqlWriter writer, int leftPrec, int rightPrec) {
        writer.keyword("LAYOUT");
        // The name is written with quoting requested, like the names in the statement nodes,
        // rather than as a bare word.
        writer.identifier(name, true);
    }
}
