/*
 * Holds a parsed ALTER TABLE statement as a Calcite call node and writes it back as SQL text. The
 * constructor stores each part as given. unparse emits the table name and then every non-null part
 * in a fixed order: rename table, add, drop, rename column, alter column. Only the table name is
 * reported as an operand, so the column lists and the rename map are reached only through the
 * public fields.
 */
package com.lorbenex.polars.sql.calcite;

import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

import org.apache.calcite.sql.SqlCall;
import org.apache.calcite.sql.SqlIdentifier;
import org.apache.calcite.sql.SqlKind;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.SqlNodeList;
import org.apache.calcite.sql.SqlOperator;
import org.apache.calcite.sql.SqlSpecialOperator;
import org.apache.calcite.sql.SqlWriter;
import org.apache.calcite.sql.parser.SqlParserPos;

/**
 * ALTER TABLE name followed by one kind of change: ADD [COLUMN] declarations, DROP [COLUMN] names,
 * RENAME COLUMN old TO new, RENAME TO new table name, or ALTER COLUMN declarations giving new
 * types. A part that was not written is null.
 */
public class SqlAlterTable extends SqlCall {
    /**
     * One shared operator of kind OTHER, returned by getOperator for every instance of this node.
     */
    public static final SqlOperator OPERATOR = new SqlSpecialOperator("ALTER TABLE", SqlKind.OTHER);

    public final SqlIdentifier name;
    public final String newName;
    public final SqlNodeList addColumnList;
    public final List<String> dropColumnList;
    public final Map<String, String> renameColumnMap;
    public final SqlNodeList alterColumnList;

    public SqlAlterTable(SqlParserPos pos,
                         SqlIdentifier name,
                         String newName,
                         SqlNodeList addColumnList,
                         List<String> dropColumnList,
                         Map<String, String> renameColumnMap,
                         SqlNodeList alterColumnList) {
        super(pos);
        this.name = name;
        this.newName = newName;
        this.addColumnList = addColumnList;
        this.dropColumnList = dropColumnList;
        this.renameColumnMap = renameColumnMap;
        this.alterColumnList = alterColumnList;
    }

    @Override
    public SqlOperator getOperator() {
        return OPERATOR;
    }

    @Override
    public List<SqlNode> getOperandList() {
        // The operand list holds only the table name, so walks over operands never see the added,
        // dropped, renamed or altered columns.
        return ImmutableList.of(name);
    }

    @Override
    public void unparse(SqlWriter writer, int leftPrec, int rightPrec) {
        writer.keyword("ALTER TABLE");
        name.unparse(writer, leftPrec, rightPrec);
        // The checks are independent, so a node carrying several non-null parts unparses all of
        // them, one after another, in this order.
        if (newName != null) {
            writer.keyword("RENAME TO");
            writer.identifier(newName, true);
        }
        if (addColumnList != null) {
            writer.keyword("ADD");
            unparseList(writer, addColumnList);
        }
        if (dropColumnList != null) {
            // Each dropped column gets its own DROP COLUMN keyword, so the list [a, b] is written
            // as DROP COLUMN a DROP COLUMN b, with no commas between them.
            for (String column : dropColumnList) {
                writer.keyword("DROP COLUMN");
                writer.identifier(column, true);
            }
        }
        if (renameColumnMap != null) {
            // Renames are written in the map's iteration order, one RENAME COLUMN old TO new
            // clause per entry.
            for (Map.Entry<String, String> rename : renameColumnMap.entrySet()) {
                writer.keyword("RENAME COLUMN");
                writer.identifier(rename.getKey(), true);
                writer.keyword("TO");
                writer.identifier(rename.getValue(), true);
            }
        }
        if (alterColumnList != null) {
            // Altered columns are written like added ones: declarations in a single parenthesized
            // list after the keyword.
            writer.keyword("ALTER COLUMN");
            unparseList(writer, alterColumnList);
        }
    }

    /**
     * Writes the column declarations comma-separated inside parentheses. The writer suppresses the
     * separator before the first element, so two columns come out as (a INT, b VARCHAR). Each
     * declaration is unparsed with precedence 0, as an item standing alone.
     */
    private static void unparseList(SqlWriter writer, SqlNodeList columns) {
        SqlWriter.Frame frame = writer.startList("(", ")");
        for (SqlNode column : columns) {
            writer.sep(",");
            column.unparse(writer, 0, 0);
        }
        writer.endList(frame);
    }
}
