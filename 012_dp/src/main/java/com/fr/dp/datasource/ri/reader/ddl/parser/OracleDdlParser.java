/*
 * Parses a DDL script with the generated PL/SQL lexer and parser, reading through a case-changing
 * char stream, and collects syntax errors into a list instead of printing them. It then walks the
 * tree with ApplyListener, which edits the shared Tables model one statement after another. An
 * ALTER TABLE is gathered in a TableEditor between enter and exit and written back at exit.
 * RENAME, DROP TABLE and COMMENT ON COLUMN are applied as soon as they are entered. Changes go to
 * the single DdlChanges held by the parser, and names without a schema resolve against the schema
 * last set through setCurrentSchema.
 */
package com.fr.dp.datasource.ri.reader.ddl.parser;

import com.fr.dp.datasource.ri.reader.ddl.parser.generated.PlSqlLexer;
import com.fr.dp.datasource.ri.reader.ddl.parser.generated.PlSqlParser;
import com.fr.dp.datasource.ri.reader.ddl.parser.listener.BaseParserListener;
import com.fr.dp.integration.datasource.rdbms.Column;
import com.fr.dp.integration.datasource.rdbms.Table;
import com.fr.dp.integration.datasource.rdbms.TableEditor;
import com.fr.dp.integration.datasource.rdbms.TableId;
import com.fr.dp.integration.datasource.rdbms.Tables;
import com.fr.dp.integration.datasource.rdbms.ddl.parser.CaseChangingCharStream;
import com.fr.dp.integration.datasource.rdbms.ddl.parser.DdlChanges;
import com.fr.dp.integration.datasource.rdbms.ddl.parser.DdlParser;
import com.fr.dp.integration.datasource.rdbms.ddl.parser.DdlParserListener;
import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ConsoleErrorListener;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.misc.Interval;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Applies Oracle DDL (column add/modify/drop/rename, primary key changes, table rename and drop,
 * column comments) to the table model and reports each changed table to its DdlChanges.
 */
public class OracleDdlParser implements DdlParser {

    /**
     * Codes for Oracle-specific types that have no java.sql.Types constant; columns built by
     * typedColumn carry them as their jdbcType.
     */
    private static final int ORACLE_BINARY_FLOAT = 100;
    private static final int ORACLE_BINARY_DOUBLE = 101;
    private static final int ORACLE_TIMESTAMP_TZ = -101;
    private static final int ORACLE_TIMESTAMP_LTZ = -102;
    private static final int ORACLE_INTERVAL_YM = -103;
    private static final int ORACLE_INTERVAL_DS = -104;
    private static final int ORACLE_BFILE = -13;

    private final boolean throwErrors;
    private final boolean createMissingTables;
    private final boolean includeComments;
    /**
     * Created once with the parser; the same instance receives the events of every parse call and
     * is what getDdlChanges returns.
     */
    private final DdlChanges ddlChanges = new DdlChanges();
    /**
     * Used for table names written without a schema. It stays null until setCurrentSchema is
     * called, and until then such names get a TableId with a null schema.
     */
    private String currentSchema;

    /**
     * @param throwErrors         a statement with a syntax error fails the whole parse
     * @param createMissingTables an ALTER TABLE on a table not in the model creates it there;
     *                            otherwise such statements are skipped
     * @param includeComments     COMMENT ON COLUMN changes the column comment in the model
     */
    public OracleDdlParser(boolean throwErrors, boolean createMissingTables, boolean includeComments) {
        this.throwErrors = throwErrors;
        this.createMissingTables = createMissingTables;
        this.includeComments = includeComments;
    }

    @Override
    public void parse(String ddlContent, Tables databaseTables) {
        PlSqlLexer lexer = new PlSqlLexer(new CaseChangingCharStream(CharStreams.fromString(ddlContent), true));
        PlSqlParser parser = new PlSqlParser(new CommonTokenStream(lexer));
        List<String> errors = new ArrayList<>();
        BaseErrorListener errorCollector = new BaseErrorListener() {
            @Override
            public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine,
                                    String msg, RecognitionException e) {
                errors.add(String.format("line %d:%d %s", line, charPositionInLine, msg));
            }
        };
        // Removing the console listener keeps ANTLR from printing to stderr. Errors from both
        // lexer and parser go to the shared list instead, each formatted as "line L:C message".
        lexer.removeErrorListener(ConsoleErrorListener.INSTANCE);
        parser.removeErrorListener(ConsoleErrorListener.INSTANCE);
        lexer.addErrorListener(errorCollector);
        parser.addErrorListener(errorCollector);
        // The whole script is parsed before anything is applied, so with throwErrors a syntax
        // error anywhere leaves the tables untouched.
        PlSqlParser.Sql_scriptContext script = parser.sql_script();
        // Without throwErrors, the tree that ANTLR's error recovery produced is walked anyway, so
        // the statements it still recognized are applied.
        if (throwErrors && !errors.isEmpty()) {
            throw new IllegalArgumentException("Cannot parse DDL [" + ddlContent + "]: " + String.join("; ", errors));
        }
        // A new listener per call, so its editor and rename state never carry over from one parse
        // call to the next.
        ParseTreeWalker.DEFAULT.walk(new ApplyListener(databaseTables), script);
    }

    @Override
    public void setCurrentSchema(String schemaName) {
        this.currentSchema = schemaName;
    }

    @Override
    public DdlChanges getDdlChanges() {
        return ddlChanges;
    }

    /**
     * Index 0 holds the schema, or null when the name had none, and index 1 holds the table. The
     * catalog is always null.
     */
    private TableId tableId(String[] schemaAndTable) {
        return new TableId(null, schemaAndTable[0] == null ? currentSchema : schemaAndTable[0], schemaAndTable[1]);
    }

    /**
     * Slices the char stream from the first token's start to the last token's stop, so the
     * statement keeps its original spacing. When there is no stop token, or it ends before the
     * start, getText() is used instead; that joins the token texts without whitespace.
     */
    private static String statement(ParserRuleContext ctx) {
        if (ctx.stop == null || ctx.stop.getStopIndex() < ctx.start.getStartIndex()) {
            return ctx.getText();
        }
        return ctx.start.getInputStream().getText(Interval.of(ctx.start.getStartIndex(), ctx.stop.getStopIndex()));
    }

    /**
     * Builds a column of the given type as the JDBC metadata of Oracle describes it.
     */
    private static Column typedColumn(String name, int position, String comment, PlSqlParser.DatatypeContext type) {
        // The column starts with only name, position and comment, and stays untyped when no
        // datatype was written.
        Column column = Column.editor().name(name).position(position).comment(comment).create();
        if (type == null) {
            return column;
        }
        Integer precision = null;
        Integer scale = null;
        PlSqlParser.Precision_partContext precisionPart = type.precision_part();
        // Numbers go through Double.parseDouble and are truncated, so "10.0" also gives 10. A
        // negative scale, e.g. NUMBER(10,-2), comes from numeric_negative and replaces any scale
        // read before.
        if (precisionPart != null) {
            if (!precisionPart.numeric().isEmpty()) {
                precision = (int) Double.parseDouble(precisionPart.numeric(0).getText());
                if (precisionPart.numeric().size() > 1) {
                    scale = (int) Double.parseDouble(precisionPart.numeric(1).getText());
                }
            }
            if (precisionPart.numeric_negative() != null) {
                scale = (int) Double.parseDouble(precisionPart.numeric_negative().getText());
            }
        }
        String typeName;
        int jdbcType;
        // Length defaults to the declared precision, or 0 when none was written. The branches
        // below replace it with a fixed size for types that have one.
        int length = precision == null ? 0 : precision;
        PlSqlParser.Native_datatype_elementContext element = type.native_datatype_element();
        if (element == null) {
            // INTERVAL YEAR TO MONTH / INTERVAL DAY TO SECOND
            String leading = type.expression().size() > 0 ? type.expression(0).getText() : "2";
            if (type.YEAR() != null) {
                typeName = "INTERVAL YEAR(" + leading + ") TO MONTH";
                jdbcType = ORACLE_INTERVAL_YM;
            } else {
                String fraction = type.expression().size() > 1 ? type.expression(1).getText() : "6";
                typeName = "INTERVAL DAY(" + leading + ") TO SECOND(" + fraction + ")";
                jdbcType = ORACLE_INTERVAL_DS;
            }
            return column.edit().type(typeName).jdbcType(jdbcType).length(Integer.parseInt(leading)).create();
        }
        // NUMBER(p) gets scale 0, e.g. NUMBER(10) gives length 10 and scale 0. A bare NUMBER keeps
        // length 0 and no scale.
        if (element.NUMBER() != null || element.NUMERIC() != null || element.DECIMAL() != null || element.DEC() != null) {
            typeName = "NUMBER";
            jdbcType = Types.NUMERIC;
            if (precision != null && scale == null) {
                scale = 0;
            }
        } else if (element.INTEGER() != null || element.INT() != null || element.SMALLINT() != null) {
            typeName = "NUMBER";
            jdbcType = Types.NUMERIC;
            length = 38;
            scale = 0;
        } else if (element.FLOAT() != null) {
            typeName = "FLOAT";
            jdbcType = Types.FLOAT;
            length = precision == null ? 126 : precision;
        } else if (element.REAL() != null) {
            typeName = "FLOAT";
            jdbcType = Types.FLOAT;
            length = 63;
        } else if (element.DOUBLE() != null) {
            typeName = "FLOAT";
            jdbcType = Types.FLOAT;
            length = 126;
        } else if (element.BINARY_FLOAT() != null) {
            typeName = "BINARY_FLOAT";
            jdbcType = ORACLE_BINARY_FLOAT;
            length = 4;
        } else if (element.BINARY_DOUBLE() != null) {
            typeName = "BINARY_DOUBLE";
            jdbcType = ORACLE_BINARY_DOUBLE;
            length = 8;
        } else if (element.BOOLEAN() != null) {
            typeName = "BOOLEAN";
            jdbcType = Types.BOOLEAN;
        } else if (element.LONG() != null) {
            boolean raw = element.RAW() != null;
            typeName = raw ? "LONG RAW" : "LONG";
            jdbcType = raw ? Types.LONGVARBINARY : Types.LONGVARCHAR;
        } else if (element.RAW() != null) {
            typeName = "RAW";
            jdbcType = Types.VARBINARY;
        } else if (element.NVARCHAR2() != null || (element.NCHAR() != null && element.VARYING() != null)) {
            typeName = "NVARCHAR2";
            jdbcType = Types.NVARCHAR;
        } else if (element.NCHAR() != null) {
            typeName = "NCHAR";
            jdbcType = Types.NCHAR;
            length = precision == null ? 1 : precision;
        } else if (element.VARCHAR() != null || element.VARCHAR2() != null || element.VARYING() != null) {
            typeName = "VARCHAR2";
            jdbcType = Types.VARCHAR;
        } else if (element.CHAR() != null || element.CHARACTER() != null) {
            typeName = "CHAR";
            jdbcType = Types.CHAR;
            length = precision == null ? 1 : precision;
        } else if (element.DATE() != null) {
            typeName = "DATE";
            jdbcType = Types.TIMESTAMP;
            length = 7;
        } else if (element.TIMESTAMP() != null) {
            // The written precision is the number of fractional-second digits, default 6, and
            // becomes the scale. E.g. TIMESTAMP(3) WITH TIME ZONE gives scale 3 and length 13.
            int fraction = precision == null ? 6 : precision;
            scale = fraction;
            // LOCAL is checked first because WITH LOCAL TIME ZONE also contains the TIME token.
            if (type.TIME() != null && type.LOCAL() != null) {
                typeName = "TIMESTAMP(" + fraction + ") WITH LOCAL TIME ZONE";
                jdbcType = ORACLE_TIMESTAMP_LTZ;
                length = 11;
            } else if (type.TIME() != null) {
                typeName = "TIMESTAMP(" + fraction + ") WITH TIME ZONE";
                jdbcType = ORACLE_TIMESTAMP_TZ;
                length = 13;
            } else {
                typeName = "TIMESTAMP(" + fraction + ")";
                jdbcType = Types.TIMESTAMP;
                length = 11;
            }
        } else if (element.UROWID() != null) {
            typeName = "UROWID";
            jdbcType = Types.ROWID;
            // UROWID(n) keeps n as its length, defaulting to 4000, while ROWID always gets length
            // 10.
            length = precision == null ? 4000 : precision;
        } else if (element.ROWID() != null) {
            typeName = "ROWID";
            jdbcType = Types.ROWID;
            length = 10;
        } else if (element.NCLOB() != null) {
            typeName = "NCLOB";
            jdbcType = Types.NCLOB;
        } else if (element.CLOB() != null) {
            typeName = "CLOB";
            jdbcType = Types.CLOB;
        } else if (element.BLOB() != null) {
            typeName = "BLOB";
            jdbcType = Types.BLOB;
        } else {
            typeName = "BFILE";
            jdbcType = ORACLE_BFILE;
        }
        // Scale stays null for types that set none, e.g. VARCHAR2(20) gives length 20 with no
        // scale.
        return column.edit().type(typeName).jdbcType(jdbcType).length(length).scale(scale).create();
    }

    /**
     * Walks the statements in order and applies each one to the tables before the next.
     */
    private class ApplyListener extends BaseParserListener {

        private final Tables tables;
        /**
         * Set only between the enter and exit of an ALTER TABLE whose table is known, or is
         * missing but may be created. The ALTER clause handlers do nothing while it is null.
         */
        private TableEditor editor;
        /**
         * Set when the ALTER TABLE renames the table; exitAlter_table then removes the entry under
         * this old id.
         */
        private TableId previousId;

        ApplyListener(Tables tables) {
            this.tables = tables;
        }

        @Override
        public void enterAlter_table(PlSqlParser.Alter_tableContext ctx) {
            // previousId is reset so that no rename state from an earlier statement reaches this
            // one.
            TableId tableId = tableId(getSchemaAndTable(ctx.tableview_name()));
            Table table = tables.forTable(tableId);
            previousId = null;
            if (table != null) {
                editor = table.edit();
            } else if (createMissingTables) {
                editor = Table.editor().tableId(tableId);
            } else {
                editor = null;
            }
        }

        @Override
        public void exitAlter_table(PlSqlParser.Alter_tableContext ctx) {
            if (editor == null) {
                return;
            }
            TableId tableId = editor.tableId();
            // For a rename, the entry under the old id is removed before the edited table is
            // stored under its new id.
            if (previousId != null) {
                tables.removeTable(previousId);
            }
            tables.overwriteTable(editor.create());
            // The event carries the current id, the old id (null unless the table was renamed) and
            // the statement text.
            ddlChanges.handle(new DdlParserListener.TableAlteredEvent(tableId, previousId, statement(ctx)));
            editor = null;
            previousId = null;
        }

        @Override
        public void enterAlter_table_properties(PlSqlParser.Alter_table_propertiesContext ctx) {
            // Only RENAME TO inside ALTER TABLE is handled here; other table properties are
            // ignored.
            if (editor == null || ctx.RENAME() == null || ctx.tableview_name() == null) {
                return;
            }
            String[] schemaAndTable = getSchemaAndTable(ctx.tableview_name());
            TableId oldId = editor.tableId();
            // A target without a schema keeps the old schema and catalog, e.g. ALTER TABLE HR.EMP
            // RENAME TO STAFF gives HR.STAFF.
            String schema = schemaAndTable[0] == null ? oldId.schema() : schemaAndTable[0];
            previousId = oldId;
            editor.tableId(new TableId(oldId.catalog(), schema, schemaAndTable[1]));
        }

        @Override
        public void enterColumn_definition(PlSqlParser.Column_definitionContext ctx) {
            // Virtual columns have no data in the redo log and stay out of the model.
            if (editor == null || ctx.virtual_column_clause() != null) {
                return;
            }
            // A name already in the list keeps its position. A new one is appended, e.g. a column
            // added to a three-column table gets position 4.
            String name = getColumnName(ctx.column_name());
            Column existing = findColumn(name);
            int position = existing != null ? existing.position() : editor.columns().size() + 1;
            Column column = typedColumn(name, position, null, ctx.datatype());
            // A type that is not native, such as a user-defined type, is kept as its upper-cased
            // name with Types.OTHER.
            if (ctx.datatype() == null && ctx.type_name() != null) {
                column = column.edit().type(ctx.type_name().getText().toUpperCase(Locale.ROOT)).jdbcType(Types.OTHER).create();
            }
            editor.addColumn(column);
            applyInlineConstraints(name, ctx.inline_constraint());
        }

        @Override
        public void enterModify_col_properties(PlSqlParser.Modify_col_propertiesContext ctx) {
            if (editor == null) {
                return;
            }
            String name = getColumnName(ctx.column_name());
            Column existing = findColumn(name);
            // A MODIFY of a column that is not in the model is ignored, together with its inline
            // constraints.
            if (existing == null) {
                return;
            }
            if (ctx.datatype() != null) {
                // The new type is built from scratch, so position, comment and both charset names
                // are copied from the old column. Without a datatype, only the inline constraints
                // apply.
                Column column = typedColumn(name, existing.position(), existing.comment(), ctx.datatype())
                        .edit().charsetName(existing.charsetName()).tableCharsetName(existing.tableCharsetName()).create();
                editor.addColumn(column);
            }
            applyInlineConstraints(name, ctx.inline_constraint());
        }

        @Override
        public void enterDrop_column_clause(PlSqlParser.Drop_column_clauseContext ctx) {
            if (editor == null) {
                return;
            }
            List<String> names = new ArrayList<>();
            if (ctx.column_name() != null) {
                // Covers both DROP COLUMN c and DROP (c1, c2).
                names.add(getColumnName(ctx.column_name()));
            } else if (ctx.paren_column_list() != null) {
                ctx.paren_column_list().column_name().forEach(c -> names.add(getColumnName(c)));
            }
            if (names.isEmpty()) {
                return;
            }
            names.forEach(editor::removeColumn);
            // Positions are closed up after removal, e.g. dropping B from A,B,C leaves A at 1 and
            // C at 2.
            renumberColumns();
        }

        @Override
        public void enterRename_column_clause(PlSqlParser.Rename_column_clauseContext ctx) {
            if (editor == null) {
                return;
            }
            String oldName = getColumnName(ctx.old_column_name().column_name());
            String newName = getColumnName(ctx.new_column_name().column_name());
            Column existing = findColumn(oldName);
            if (existing == null) {
                return;
            }
            // The key names are read before the column is renamed, while the key still names an
            // existing column. The old name is then swapped for the new one so the key follows the
            // column.
            List<String> primaryKeyNames = primaryKeyNames();
            List<Column> columns = editor.columns();
            columns.set(columns.indexOf(existing), existing.edit().name(newName).create());
            primaryKeyNames.replaceAll(name -> name.equals(oldName) ? newName : name);
            editor.setPrimaryKeyNames(primaryKeyNames);
        }

        @Override
        public void enterOut_of_line_constraint(PlSqlParser.Out_of_line_constraintContext ctx) {
            // Only out-of-line PRIMARY KEY (...) changes the model, and its listed names replace
            // the whole key in the order written.
            if (editor == null || ctx.PRIMARY() == null || ctx.paren_column_list() == null) {
                return;
            }
            List<String> names = new ArrayList<>();
            ctx.paren_column_list().column_name().forEach(c -> names.add(getColumnName(c)));
            editor.setPrimaryKeyNames(names);
        }

        @Override
        public void enterDrop_constraint_clause(PlSqlParser.Drop_constraint_clauseContext ctx) {
            // DROP PRIMARY KEY empties the key list; other dropped constraints leave the model
            // unchanged.
            if (editor != null && ctx.PRIMARY() != null) {
                editor.setPrimaryKeyNames(new ArrayList<>());
            }
        }

        @Override
        public void enterRename_object(PlSqlParser.Rename_objectContext ctx) {
            // RENAME old TO new changes the model at once, outside any ALTER TABLE editor. A
            // target without a schema takes the old schema, and the event is reported only when
            // renameTable returns non-null.
            TableId oldId = tableId(getSchemaAndTable(ctx.object_name(0)));
            String[] target = getSchemaAndTable(ctx.object_name(1));
            TableId newId = new TableId(null, target[0] == null ? oldId.schema() : target[0], target[1]);
            if (tables.renameTable(oldId, newId) != null) {
                ddlChanges.handle(new DdlParserListener.TableAlteredEvent(newId, oldId, statement(ctx)));
            }
        }

        @Override
        public void enterDrop_table(PlSqlParser.Drop_tableContext ctx) {
            TableId tableId = tableId(getSchemaAndTable(ctx.tableview_name()));
            // The drop event is reported whether or not the table was in the model.
            tables.removeTable(tableId);
            ddlChanges.handle(new DdlParserListener.TableDroppedEvent(tableId, statement(ctx)));
        }

        @Override
        public void enterComment_on_column(PlSqlParser.Comment_on_columnContext ctx) {
            if (!includeComments) {
                return;
            }
            List<String> parts = getNameParts(ctx.column_name());
            // table.column or schema.table.column
            if (parts.size() < 2) {
                return;
            }
            String columnName = parts.get(parts.size() - 1);
            String tableName = parts.get(parts.size() - 2);
            // With two parts the schema comes from currentSchema, e.g. COMMENT ON COLUMN EMP.NAME
            // resolves to (currentSchema, EMP, NAME).
            String schema = parts.size() > 2 ? parts.get(parts.size() - 3) : currentSchema;
            TableId tableId = new TableId(null, schema, tableName);
            Table table = tables.forTable(tableId);
            // Comments on tables or columns that are not in the model are skipped, and no event is
            // reported.
            if (table == null || table.columnWithName(columnName) == null) {
                return;
            }
            TableEditor tableEditor = table.edit();
            Column column = table.columnWithName(columnName);
            tableEditor.addColumn(column.edit().comment(getStringValue(ctx.quoted_string())).create());
            // Stored at once through a separate editor, so this does not depend on being inside an
            // ALTER TABLE.
            tables.overwriteTable(tableEditor.create());
            ddlChanges.handle(new DdlParserListener.TableAlteredEvent(tableId, null, statement(ctx)));
        }

        private void applyInlineConstraints(String columnName, List<PlSqlParser.Inline_constraintContext> constraints) {
            for (PlSqlParser.Inline_constraintContext constraint : constraints) {
                // An inline PRIMARY KEY makes this one column the whole key, replacing any
                // existing key, e.g. ADD (ID NUMBER PRIMARY KEY) sets the key to [ID].
                if (constraint.PRIMARY() != null) {
                    List<String> names = new ArrayList<>();
                    names.add(columnName);
                    editor.setPrimaryKeyNames(names);
                }
            }
        }

        /**
         * Exact, case-sensitive match on the editor's current columns; returns null when there is
         * none.
         */
        private Column findColumn(String name) {
            for (Column column : editor.columns()) {
                if (column.name().equals(name)) {
                    return column;
                }
            }
            return null;
        }

        private List<String> primaryKeyNames() {
            // Copied into a new list so the caller can change it before passing it back to
            // setPrimaryKeyNames.
            return new ArrayList<>(editor.create().primaryKeyColumnNames());
        }

        /**
         * Rewrites the positions as 1..n in list order.
         */
        private void renumberColumns() {
            List<Column> columns = editor.columns();
            for (int i = 0; i < columns.size(); i++) {
                columns.set(i, columns.get(i).edit().position(i + 1).create());
            }
        }
    }
}
