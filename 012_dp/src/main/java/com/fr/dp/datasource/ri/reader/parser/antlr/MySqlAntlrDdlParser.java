/*
 * Parses each DDL text with the ANTLR MySQL grammar and walks the parse tree with ApplyListener,
 * which edits the given Tables in place and adds one event per change to the shared ddlChanges.
 * For ALTER TABLE, enterAlterTable copies the table into a TableEditor and a working primary-key
 * list. Each alter specification edits that copy, and exitAlterTable renumbers the columns, prunes
 * the key list, applies any rename and overwrites the table. Unqualified names use the database
 * last given to setCurrentSchema, which is null before any call.
 */
package com.fr.dp.datasource.ri.reader.parser.antlr;

import com.fr.dp.datasource.ri.reader.parser.antlr.generated.MySqlLexer;
import com.fr.dp.datasource.ri.reader.parser.antlr.generated.MySqlParser;
import com.fr.dp.datasource.ri.reader.parser.antlr.generated.MySqlParserBaseListener;
import com.fr.dp.integration.datasource.rdbms.Column;
import com.fr.dp.integration.datasource.rdbms.Table;
import com.fr.dp.integration.datasource.rdbms.TableEditor;
import com.fr.dp.integration.datasource.rdbms.TableId;
import com.fr.dp.integration.datasource.rdbms.Tables;
import com.fr.dp.integration.datasource.rdbms.ddl.parser.CaseChangingCharStream;
import com.fr.dp.integration.datasource.rdbms.ddl.parser.DdlChanges;
import com.fr.dp.integration.datasource.rdbms.ddl.parser.DdlParser;
import com.fr.dp.integration.datasource.rdbms.ddl.parser.DdlParserListener;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ConsoleErrorListener;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.misc.Interval;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Applies MySQL DDL read from the binlog (column add/drop/modify/change/rename, primary key
 * changes, table rename and drop, database drop) to the table model and reports each change to its
 * DdlChanges. Tables are identified by database (catalog) and table name; unqualified names belong
 * to the current database. Statements and specifications it does not follow are skipped.
 */
public class MySqlAntlrDdlParser implements DdlParser {

    /**
     * Nothing in this class clears the change list, so events from every parse call accumulate
     * here.
     */
    private final DdlChanges ddlChanges = new DdlChanges();
    private String currentDatabase;

    @Override
    public void parse(String ddlContent, Tables databaseTables) {
        MySqlLexer lexer = new MySqlLexer(new CaseChangingCharStream(CharStreams.fromString(ddlContent), true));
        MySqlParser parser = new MySqlParser(new CommonTokenStream(lexer));
        // Without the console listeners, syntax errors are not printed. ANTLR's default recovery
        // still builds a tree, and whatever it recognised is applied.
        lexer.removeErrorListener(ConsoleErrorListener.INSTANCE);
        parser.removeErrorListener(ConsoleErrorListener.INSTANCE);
        // parser.root() parses every statement in the text; the walk then applies them in source
        // order, so a later statement sees the earlier ones' effects.
        ParseTreeWalker.DEFAULT.walk(new ApplyListener(databaseTables), parser.root());
    }

    @Override
    public void setCurrentSchema(String schemaName) {
        this.currentDatabase = schemaName;
    }

    @Override
    public DdlChanges getDdlChanges() {
        return ddlChanges;
    }

    /**
     * A backquoted id loses its quotes and doubled backquotes collapse, so `a``b` becomes a`b. Any
     * other id is returned as written, case included.
     */
    private static String name(MySqlParser.UidContext ctx) {
        if (ctx.REVERSE_QUOTE_ID() != null) {
            String text = ctx.REVERSE_QUOTE_ID().getText();
            return text.substring(1, text.length() - 1).replace("``", "`");
        }
        return ctx.getText();
    }

    /**
     * Strips the first and last character and unescapes both a doubled quote and a
     * backslash-escaped quote of that kind. For example, 'it''s' and 'it\'s' both give it's. Other
     * backslash escapes are left as they are.
     */
    private static String unquote(String literal) {
        char quote = literal.charAt(0);
        String body = literal.substring(1, literal.length() - 1);
        return body.replace(String.valueOf(quote) + quote, String.valueOf(quote)).replace("\\" + quote, String.valueOf(quote));
    }

    /**
     * Returns the exact source span, with the spacing and comments that getText drops. It falls
     * back to getText when the rule has no stop token or the stop lies before the start, as for a
     * rule that matched nothing.
     */
    private static String statement(ParserRuleContext ctx) {
        if (ctx.stop == null || ctx.stop.getStopIndex() < ctx.start.getStartIndex()) {
            return ctx.getText();
        }
        return ctx.start.getInputStream().getText(Interval.of(ctx.start.getStartIndex(), ctx.stop.getStopIndex()));
    }

    /**
     * The id under which the table is registered, matching names without regard to case when no
     * exact match exists (MySQL table names are case-insensitive on many systems).
     */
    private static TableId resolve(Tables tables, TableId tableId) {
        if (tables.forTable(tableId) != null) {
            return tableId;
        }
        // The first case-insensitive match in tableIds order wins. A null catalog only matches a
        // null catalog, so Shop.Orders finds shop.orders but not an entry with no catalog.
        for (TableId id : tables.tableIds()) {
            if (id.table() != null && id.table().equalsIgnoreCase(tableId.table())
                    && (id.catalog() == null ? tableId.catalog() == null : id.catalog().equalsIgnoreCase(tableId.catalog()))) {
                return id;
            }
        }
        // When nothing matches, the given id comes back, and forTable returns null for it.
        return tableId;
    }

    private TableId tableId(MySqlParser.TableNameContext ctx) {
        // db.table puts db in the catalog slot; the schema part is always null, as MySQL has no
        // schema level.
        if (ctx.uid().size() > 1) {
            return new TableId(name(ctx.uid(0)), null, name(ctx.uid(1)));
        }
        return new TableId(currentDatabase, null, name(ctx.uid(0)));
    }

    /**
     * Builds a column as MySQL's JDBC metadata describes its type.
     */
    private static Column column(MySqlParser.ColumnDefinitionContext ctx, int position, String tableCharset) {
        MySqlParser.DataTypeContext type = ctx.dataType();
        // Locale.ROOT keeps the upper-casing independent of the default locale.
        String baseName = type.typeName.getText().toUpperCase(Locale.ROOT);
        if (type.secondName != null) {
            baseName = baseName + " " + type.secondName.getText().toUpperCase(Locale.ROOT);
        }
        // ZEROFILL counts as unsigned, because MySQL makes zerofill columns unsigned.
        boolean unsigned = !type.UNSIGNED().isEmpty() || !type.ZEROFILL().isEmpty();
        Integer length = null;
        Integer scale = null;
        // Only decimal literals are read: DECIMAL(12,4) gives length 12 and scale 4, VARCHAR(20)
        // gives length 20 and no scale. The text is parsed as a double and truncated to int.
        if (type.lengthPart() != null && !type.lengthPart().lengthValue().isEmpty()
                && type.lengthPart().lengthValue(0).DECIMAL_LITERAL() != null) {
            length = (int) Double.parseDouble(type.lengthPart().lengthValue(0).getText());
            if (type.lengthPart().lengthValue().size() > 1 && type.lengthPart().lengthValue(1).DECIMAL_LITERAL() != null) {
                scale = (int) Double.parseDouble(type.lengthPart().lengthValue(1).getText());
            }
        }
        int jdbcType;
        String typeName = baseName;
        switch (baseName) {
            case "BIT":
                jdbcType = Types.BIT;
                break;
            case "BOOL":
            case "BOOLEAN":
                typeName = "TINYINT";
                jdbcType = Types.BIT;
                length = 1;
                break;
            case "TINYINT":
                // TINYINT(1) that is signed is reported as BIT; TINYINT(1) UNSIGNED or TINYINT(4)
                // stay TINYINT.
                jdbcType = length != null && length == 1 && !unsigned ? Types.BIT : Types.TINYINT;
                break;
            case "SMALLINT":
                // Unsigned types move to the next wider JDBC type because their range no longer
                // fits. SMALLINT UNSIGNED goes up to 65535, so it becomes INTEGER. INT UNSIGNED
                // becomes BIGINT, and BIGINT UNSIGNED becomes DECIMAL, since it exceeds a long.
                jdbcType = unsigned ? Types.INTEGER : Types.SMALLINT;
                break;
            case "MEDIUMINT":
                jdbcType = Types.INTEGER;
                break;
            case "INT":
            case "INTEGER":
                typeName = "INT";
                jdbcType = unsigned ? Types.BIGINT : Types.INTEGER;
                break;
            case "BIGINT":
                jdbcType = unsigned ? Types.DECIMAL : Types.BIGINT;
                break;
            case "FLOAT":
                jdbcType = Types.REAL;
                break;
            case "DOUBLE":
            case "DOUBLE PRECISION":
            case "REAL":
                typeName = "DOUBLE";
                jdbcType = Types.DOUBLE;
                break;
            case "DECIMAL":
            case "DEC":
            case "NUMERIC":
            case "FIXED":
                typeName = "DECIMAL";
                jdbcType = Types.DECIMAL;
                // MySQL's own default for a bare DECIMAL is (10,0), so those values fill in what
                // the DDL left out.
                if (length == null) {
                    length = 10;
                }
                if (scale == null) {
                    scale = 0;
                }
                break;
            case "DATE":
                jdbcType = Types.DATE;
                break;
            // YEAR is reported as a DATE type.
            case "YEAR":
                jdbcType = Types.DATE;
                break;
            case "TIME":
                jdbcType = Types.TIME;
                break;
            case "DATETIME":
            case "TIMESTAMP":
                jdbcType = Types.TIMESTAMP;
                break;
            case "CHAR":
            case "CHARACTER":
            case "NCHAR":
            case "NATIONAL CHAR":
                typeName = "CHAR";
                jdbcType = Types.CHAR;
                // A bare CHAR or BINARY holds one character or byte, which is MySQL's default.
                if (length == null) {
                    length = 1;
                }
                break;
            case "VARCHAR":
            case "NVARCHAR":
            case "CHARACTER VARYING":
            case "CHAR VARYING":
            case "NATIONAL VARCHAR":
                typeName = "VARCHAR";
                jdbcType = Types.VARCHAR;
                break;
            case "BINARY":
                jdbcType = Types.BINARY;
                if (length == null) {
                    length = 1;
                }
                break;
            case "VARBINARY":
            case "TINYBLOB":
                jdbcType = Types.VARBINARY;
                break;
            case "BLOB":
            case "MEDIUMBLOB":
            case "LONGBLOB":
            case "LONG VARBINARY":
                jdbcType = Types.LONGVARBINARY;
                break;
            case "TINYTEXT":
                jdbcType = Types.VARCHAR;
                break;
            case "TEXT":
            case "MEDIUMTEXT":
            case "LONGTEXT":
            case "LONG":
            case "LONG VARCHAR":
            case "JSON":
                jdbcType = Types.LONGVARCHAR;
                break;
            case "ENUM":
            case "SET":
                jdbcType = Types.CHAR;
                break;
            default:
                // spatial and other types
                jdbcType = Types.BINARY;
                break;
        }
        // The suffix goes on the numeric types only. INT UNSIGNED gives type "INT UNSIGNED" with
        // JDBC BIGINT, while BOOL or signed TINYINT(1) map to BIT and get no suffix.
        if (unsigned && (jdbcType == Types.TINYINT || jdbcType == Types.SMALLINT || jdbcType == Types.INTEGER
                || jdbcType == Types.BIGINT || jdbcType == Types.DECIMAL || jdbcType == Types.REAL || jdbcType == Types.DOUBLE)) {
            typeName = typeName + " UNSIGNED";
        }
        String charset = null;
        String comment = null;
        // The charset from the data type is read first; a CHARACTER SET attribute overrides it.
        // Among several attributes, the last charset and the last COMMENT win.
        if (type.charset != null) {
            charset = charsetName(type.charset);
        }
        for (MySqlParser.ColumnAttributeContext attribute : ctx.columnAttribute()) {
            if (attribute.CHARACTER() != null && attribute.charsetName() != null) {
                charset = charsetName(attribute.charsetName());
            } else if (attribute.COMMENT() != null && attribute.STRING_LITERAL() != null) {
                comment = unquote(attribute.STRING_LITERAL().getText());
            }
        }
        // A column with no length gets length 0; its scale may stay null.
        return Column.editor().name(name(ctx.uid())).position(position).jdbcType(jdbcType).type(typeName)
                .length(length == null ? 0 : length).scale(scale).comment(comment)
                .charsetName(charset).tableCharsetName(tableCharset).create();
    }

    private static String charsetName(MySqlParser.CharsetNameContext ctx) {
        return ctx.STRING_LITERAL() != null ? unquote(ctx.STRING_LITERAL().getText()) : name(ctx.uid());
    }

    private static boolean isPrimaryKey(MySqlParser.ColumnDefinitionContext ctx) {
        for (MySqlParser.ColumnAttributeContext attribute : ctx.columnAttribute()) {
            // A KEY attribute without UNIQUE means PRIMARY KEY or a bare KEY, both of which MySQL
            // treats as primary; UNIQUE KEY does not count.
            if (attribute.KEY() != null && attribute.UNIQUE() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the statements in order and applies each one to the tables before the next.
     */
    private class ApplyListener extends MySqlParserBaseListener {

        private final Tables tables;
        /**
         * Non-null only from enterAlterTable on a known table until exitAlterTable. Every
         * specification handler checks it, so an ALTER on an unknown table changes nothing and
         * emits no event.
         */
        private TableEditor editor;
        /**
         * The table's id before the first RENAME in the current ALTER, or null when the statement
         * does not rename it.
         */
        private TableId previousId;
        private String tableCharset;
        /**
         * Working copy of the key column names, edited by the specifications and written to the
         * editor on exit.
         */
        private List<String> primaryKeyNames;

        ApplyListener(Tables tables) {
            this.tables = tables;
        }

        @Override
        public void enterAlterTable(MySqlParser.AlterTableContext ctx) {
            TableId tableId = resolve(tables, tableId(ctx.tableName()));
            Table table = tables.forTable(tableId);
            // Resetting here keeps a rename from one ALTER statement from leaking into the next.
            previousId = null;
            editor = table == null ? null : table.edit();
            tableCharset = table == null ? null : table.defaultCharsetName();
            // The key names are copied, so the specifications edit this list and not the table's
            // own list.
            primaryKeyNames = table == null ? null : new ArrayList<>(table.primaryKeyColumnNames());
        }

        @Override
        public void exitAlterTable(MySqlParser.AlterTableContext ctx) {
            if (editor == null) {
                return;
            }
            List<Column> columns = editor.columns();
            for (int i = 0; i < columns.size(); i++) {
                // Adds, drops and moves leave stale positions, so they are renumbered 1..n in list
                // order. If a(1), b(2), c(3) loses b, c becomes 2.
                if (columns.get(i).position() != i + 1) {
                    columns.set(i, columns.get(i).edit().position(i + 1).create());
                }
            }
            // Key names whose column was dropped, or which named no column, are removed before the
            // list is stored.
            primaryKeyNames.removeIf(name -> findColumn(name) == null);
            editor.setPrimaryKeyNames(primaryKeyNames);
            // The entry is moved to the new id before the overwrite, so the table ends up under
            // its new name only. The event carries previousId, which is null when there was no
            // rename.
            if (previousId != null) {
                tables.renameTable(previousId, editor.tableId());
            }
            tables.overwriteTable(editor.create());
            ddlChanges.handle(new DdlParserListener.TableAlteredEvent(editor.tableId(), previousId, statement(ctx)));
            // Clearing the editor means specification callbacks outside an ALTER statement do
            // nothing.
            editor = null;
        }

        @Override
        public void enterAlterByAddColumn(MySqlParser.AlterByAddColumnContext ctx) {
            if (editor != null) {
                addColumn(ctx.columnDefinition(), ctx.columnPosition());
            }
        }

        @Override
        public void enterAlterByAddColumns(MySqlParser.AlterByAddColumnsContext ctx) {
            if (editor != null) {
                // Columns in a parenthesised ADD list take no FIRST or AFTER and are each appended
                // at the end.
                ctx.columnDefinition().forEach(definition -> addColumn(definition, null));
            }
        }

        @Override
        public void enterAlterByDropColumn(MySqlParser.AlterByDropColumnContext ctx) {
            if (editor != null) {
                Column column = findColumn(name(ctx.uid()));
                // Dropping a column that does not exist is ignored.
                if (column != null) {
                    editor.columns().remove(column);
                }
            }
        }

        @Override
        public void enterAlterByModifyColumn(MySqlParser.AlterByModifyColumnContext ctx) {
            if (editor != null) {
                // MODIFY keeps the column name, so the definition's own name is looked up.
                replaceColumn(name(ctx.columnDefinition().uid()), ctx.columnDefinition(), ctx.columnPosition());
            }
        }

        @Override
        public void enterAlterByChangeColumn(MySqlParser.AlterByChangeColumnContext ctx) {
            if (editor != null) {
                // CHANGE names the old column separately, so the new definition may carry a new
                // name.
                replaceColumn(name(ctx.oldColumn), ctx.columnDefinition(), ctx.columnPosition());
            }
        }

        @Override
        public void enterAlterByRenameColumn(MySqlParser.AlterByRenameColumnContext ctx) {
            if (editor == null) {
                return;
            }
            String oldName = name(ctx.oldColumn);
            String newName = name(ctx.newColumn);
            Column column = findColumn(oldName);
            if (column != null) {
                List<Column> columns = editor.columns();
                // Only the name changes; type and position stay, and key names follow
                // case-insensitively.
                columns.set(columns.indexOf(column), column.edit().name(newName).create());
                primaryKeyNames.replaceAll(name -> name.equalsIgnoreCase(oldName) ? newName : name);
            }
        }

        @Override
        public void enterAlterByRenameTable(MySqlParser.AlterByRenameTableContext ctx) {
            if (editor != null) {
                // With two RENAMEs in one ALTER, as in t to a to b, previousId stays t while the
                // id ends at b.
                previousId = previousId == null ? editor.tableId() : previousId;
                editor.tableId(tableId(ctx.tableName()));
            }
        }

        @Override
        public void enterAlterByAddPrimaryKey(MySqlParser.AlterByAddPrimaryKeyContext ctx) {
            if (editor != null) {
                // ADD PRIMARY KEY replaces the whole list. Names that match a column take that
                // column's spelling; unknown names are kept as written and pruned on exit.
                primaryKeyNames.clear();
                ctx.parenColumnList().uid().forEach(uid -> {
                    Column column = findColumn(name(uid));
                    primaryKeyNames.add(column == null ? name(uid) : column.name());
                });
            }
        }

        @Override
        public void enterAlterByDropPrimaryKey(MySqlParser.AlterByDropPrimaryKeyContext ctx) {
            if (editor != null) {
                primaryKeyNames.clear();
            }
        }

        @Override
        public void enterDropTable(MySqlParser.DropTableContext ctx) {
            // Each listed table is removed and reported, even if it was not registered. Every
            // event carries the full DROP statement text.
            for (MySqlParser.TableNameContext tableName : ctx.tableName()) {
                TableId tableId = resolve(tables, tableId(tableName));
                tables.removeTable(tableId);
                ddlChanges.handle(new DdlParserListener.TableDroppedEvent(tableId, statement(ctx)));
            }
        }

        @Override
        public void enterRenameTableClause(MySqlParser.RenameTableClauseContext ctx) {
            TableId oldId = resolve(tables, tableId(ctx.tableName(0)));
            TableId newId = tableId(ctx.tableName(1));
            // An event is only raised when renameTable returns non-null. Each clause of a
            // multi-table RENAME reports the whole statement as its text.
            if (tables.renameTable(oldId, newId) != null) {
                ddlChanges.handle(new DdlParserListener.TableAlteredEvent(newId, oldId, statement(ctx.getParent())));
            }
        }

        @Override
        public void enterDropDatabase(MySqlParser.DropDatabaseContext ctx) {
            String database = name(ctx.uid());
            // Tables are matched by catalog without regard to case. The database event is raised
            // even if no table matched.
            for (TableId tableId : tables.tableIds()) {
                if (database.equalsIgnoreCase(tableId.catalog())) {
                    tables.removeTable(tableId);
                }
            }
            ddlChanges.handle(new DdlParserListener.DatabaseDroppedEvent(database, statement(ctx)));
        }

        private void addColumn(MySqlParser.ColumnDefinitionContext definition, MySqlParser.ColumnPositionContext position) {
            // The position is provisional; exitAlterTable renumbers all columns.
            Column column = column(definition, editor.columns().size() + 1, tableCharset);
            Column existing = findColumn(column.name());
            // Re-adding a column with an existing name replaces it. The old entry is removed
            // first, so a new column without FIRST or AFTER lands at the end.
            if (existing != null) {
                editor.columns().remove(existing);
            }
            insert(column, position, editor.columns().size());
            if (isPrimaryKey(definition)) {
                // A column-level PRIMARY KEY or KEY makes this column the only key column.
                primaryKeyNames.clear();
                primaryKeyNames.add(column.name());
            }
        }

        private void replaceColumn(String oldName, MySqlParser.ColumnDefinitionContext definition, MySqlParser.ColumnPositionContext position) {
            Column existing = findColumn(oldName);
            if (existing == null) {
                return;
            }
            List<Column> columns = editor.columns();
            int index = columns.indexOf(existing);
            // The old comment is kept when the new definition has none, matching what a dump of
            // the table would still show.
            Column column = column(definition, existing.position(), tableCharset);
            if (column.comment() == null && existing.comment() != null) {
                column = column.edit().comment(existing.comment()).create();
            }
            columns.remove(index);
            // Without FIRST or AFTER, the column goes back to its old index.
            insert(column, position, index);
            String newName = column.name();
            primaryKeyNames.replaceAll(name -> name.equalsIgnoreCase(oldName) ? newName : name);
            // The key list is only reset to this column when the definition declares a key and the
            // renamed column is not already in the list.
            if (isPrimaryKey(definition) && !primaryKeyNames.contains(newName)) {
                primaryKeyNames.clear();
                primaryKeyNames.add(newName);
            }
        }

        private void insert(Column column, MySqlParser.ColumnPositionContext position, int defaultIndex) {
            List<Column> columns = editor.columns();
            int index = defaultIndex;
            // FIRST inserts at 0. AFTER x inserts just after x, and an unknown x falls back to the
            // default index. The index is capped at the list size, so AFTER the last column
            // appends.
            if (position != null && position.FIRST() != null) {
                index = 0;
            } else if (position != null && position.uid() != null) {
                Column after = findColumn(name(position.uid()));
                if (after != null) {
                    index = columns.indexOf(after) + 1;
                }
            }
            columns.add(Math.min(index, columns.size()), column);
        }

        private Column findColumn(String name) {
            for (Column column : editor.columns()) {
                // Names compare without regard to case, and the first match is returned.
                if (column.name().equalsIgnoreCase(name)) {
                    return column;
                }
            }
            return null;
        }
    }
}
