/*
 * Holds a parsed CREATE TABLESPACE statement as a Calcite call node and renders it back to SQL
 * through unparse. The statement carries a name and an IF NOT EXISTS flag. There are no operands,
 * so Calcite visitors see nothing inside it, and consumers read the public fields.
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
 * CREATE TABLESPACE [IF NOT EXISTS] name.
 */
public class SqlCreateTablespace extends SqlCall {
    public static final SqlOperator OPERATOR = new SqlSpecialOperator("CREATE TABLESPACE", SqlKind.OTHER);

    public final String name;
    public final boolean ifNotExists;

    public SqlCreateTablespace(SqlParserPos pos, String name, boolean ifNotExists) {
        super(pos);
        this.name = name;
        this.ifNotExists = ifNotExists;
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
        // The keywords come first, then the optional IF NOT EXISTS, then the name with quoting
        // requested. The flag changes the output only when it is true.
        writer.keyword("CREATE TABLESPACE");
        if (ifNotExists) {
            writer.keyword("IF NOT EXISTS");
        }
        writer.identifier(name, true);
    }
}
