/*
 * Holds a parsed CREATE RESOURCE SPACE statement as a Calcite call node and writes it back out as
 * SQL. The parser fills public final fields, and later stages read those fields directly. No
 * operands are exposed, so tree visitors see neither the name nor the properties. unparse writes
 * the keywords, then the name with quoting requested, then a WITH list of key = number pairs.
 */
package com.lorbenex.polars.sql.calcite;

import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

import org.apache.calcite.sql.SqlCall;
import org.apache.calcite.sql.SqlKind;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.SqlOperator;
import org.apache.calcite.sql.SqlSpecialOperator;
import org.apache.calcite.sql.SqlWriter;
import org.apache.calcite.sql.parser.SqlParserPos;

/**
 * CREATE RESOURCE SPACE [IF NOT EXISTS] name WITH ('key' = number, ...).
 */
public class SqlCreateResourceSpace extends SqlCall {
    /**
     * One operator is shared by every instance; SqlKind.OTHER keeps it apart from Calcite's
     * built-in statement kinds.
     */
    public static final SqlOperator OPERATOR = new SqlSpecialOperator("CREATE RESOURCE SPACE", SqlKind.OTHER);

    public final String name;
    public final boolean ifNotExists;
    /**
     * Numeric properties by key, in the order written.
     */
    public final Map<String, Number> properties;

    public SqlCreateResourceSpace(SqlParserPos pos, String name, boolean ifNotExists, Map<String, Number> properties) {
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
        return ImmutableList.of();
    }

    @Override
    public void unparse(SqlWriter writer, int leftPrec, int rightPrec) {
        writer.keyword("CREATE RESOURCE SPACE");
        if (ifNotExists) {
            writer.keyword("IF NOT EXISTS");
        }
        writer.identifier(name, true);
        // An empty map still writes the WITH parentheses with nothing inside them, and a null map
        // throws NullPointerException here.
        SqlWriter.Frame frame = writer.startList("WITH (", ")");
        for (Map.Entry<String, Number> property : properties.entrySet()) {
            // Within the list frame the separator goes only between items, so the first pair gets
            // no leading comma.
            writer.sep(",");
            // Single quotes in a key are doubled, so a key of it's is written as 'it''s'.
            writer.literal("'" + property.getKey().replace("'", "''") + "'");
            writer.keyword("=");
            // The number is written through String.valueOf, so 4 gives 4 and 2.5 gives 2.5, with
            // no quotes.
            writer.literal(String.valueOf(property.getValue()));
        }
        writer.endList(frame);
    }
}
