/*
 * Holds a parsed DROP RESOURCE SPACE statement as a Calcite call node and renders it back to SQL
 * through unparse. The statement carries a name and an IF EXISTS flag. No operands are exposed, so
 * consumers read the public fields directly.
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
 * DROP RESOURCE SPACE [IF EXISTS] name.
 */
public class SqlDropResourceSpace extends SqlCall {
    public static final SqlOperator OPERATOR = new SqlSpecialOperator("DROP RESOURCE SPACE", SqlKind.OTHER);

    public final String name;
    public final boolean ifExists;

    public SqlDropResourceSpace(SqlParserPos pos, String name, boolean ifExists) {
        super(pos);
        this.name = name;
        this.ifExists = ifExists;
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
        // IF EXISTS is written only when the flag is true, between the keywords and the name. The
        // name is written as a single identifier with quoting requested.
        writer.keyword("DROP RESOURCE SPACE");
        if (ifExists) {
            writer.keyword("IF EXISTS");
        }
        writer.identifier(name, true);
    }
}
