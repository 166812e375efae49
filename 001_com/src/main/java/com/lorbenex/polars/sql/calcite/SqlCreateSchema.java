/*
 * Holds a parsed CREATE SCHEMA statement as a Calcite call node and renders it back to SQL. The
 * schema name is an identifier node, possibly two-part, and it is the only operand. Visitors and
 * validators therefore reach the name, while the properties stay in a plain field. unparse writes
 * the keywords, then the name through its own unparse, then a WITH list of quoted key = value
 * string pairs.
 */
package com.lorbenex.polars.sql.calcite;

import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

import org.apache.calcite.sql.SqlCall;
import org.apache.calcite.sql.SqlIdentifier;
import org.apache.calcite.sql.SqlKind;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.SqlOperator;
import org.apache.calcite.sql.SqlSpecialOperator;
import org.apache.calcite.sql.SqlWriter;
import org.apache.calcite.sql.parser.SqlParserPos;

/**
 * CREATE SCHEMA [IF NOT EXISTS] [tablespace.]schema WITH ('key' = 'value', ...).
 */
public class SqlCreateSchema extends SqlCall {
    public static final SqlOperator OPERATOR = new SqlSpecialOperator("CREATE SCHEMA", SqlKind.OTHER);

    public final SqlIdentifier name;
    public final boolean ifNotExists;
    /**
     * String properties by key, in the order written.
     */
    public final Map<String, String> properties;

    public SqlCreateSchema(SqlParserPos pos, SqlIdentifier name, boolean ifNotExists, Map<String, String> properties) {
        super(pos);
        this.name = name;
        this.ifNotExists = ifNotExists;
        this.properties = properties;
    }

    @Override
    public SqlOperator getOperator() {
        return OPERATOR;
    }

    @Override
    public List<SqlNode> getOperandList() {
        // Only the identifier is an operand, so rewriting the operands of this call cannot touch
        // the properties map.
        return ImmutableList.of(name);
    }

    @Override
    public void unparse(SqlWriter writer, int leftPrec, int rightPrec) {
        writer.keyword("CREATE SCHEMA");
        if (ifNotExists) {
            writer.keyword("IF NOT EXISTS");
        }
        // The identifier renders itself, so a two-part name such as ts.s keeps its dot-separated
        // form.
        name.unparse(writer, leftPrec, rightPrec);
        SqlWriter.Frame frame = writer.startList("WITH (", ")");
        for (Map.Entry<String, String> property : properties.entrySet()) {
            // The separator goes only between pairs, so a single property produces no comma.
            writer.sep(",");
            writer.literal("'" + property.getKey().replace("'", "''") + "'");
            writer.keyword("=");
            // Values are quoted the same way as keys, so a'b becomes 'a''b'. A null value throws
            // NullPointerException at replace.
            writer.literal("'" + property.getValue().replace("'", "''") + "'");
        }
        writer.endList(frame);
    }
}
