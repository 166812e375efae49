/*
 * Intercepts the standard parser's statement entry point. parseSqlStmtEof inspects the first
 * tokens with getToken, which reads ahead without consuming. It then either builds an engine DDL
 * node or, finding no engine form, hands the untouched token stream to the standard grammar.
 * Builders consume their leading keywords with skip, read optional clauses with isWord and
 * skipWord, and require fixed words with expect. Names, types and queries come from inherited
 * productions such as CompoundIdentifier, DataType and OrderedQueryOrExpr.
 */
package com.lorbenex.polars.sql.calcite;

import java.io.Reader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.calcite.schema.ColumnStrategy;
import org.apache.calcite.sql.SqlDataTypeSpec;
import org.apache.calcite.sql.SqlIdentifier;
import org.apache.calcite.sql.SqlLiteral;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.SqlNodeList;
import org.apache.calcite.sql.ddl.SqlDdlNodes;
import org.apache.calcite.sql.parser.SqlAbstractParserImpl;
import org.apache.calcite.sql.parser.SqlParserImplFactory;
import org.apache.calcite.sql.parser.SqlParserPos;
import org.apache.calcite.sql.parser.impl.ParseException;
import org.apache.calcite.sql.parser.impl.SqlParserImpl;
import org.apache.calcite.sql.parser.impl.Token;

/**
 * Calcite's standard parser extended with the engine's DDL. A statement starting with one of the
 * forms below is parsed here, with the standard parser's own productions for identifiers, data
 * types, literals and queries; any other statement goes to the standard grammar unchanged.
 * <pre>
 * CREATE TABLE [IF NOT EXISTS] name (column type [NOT NULL | NULL] [LAYOUT layout], ...)
 * CREATE TABLE [IF NOT EXISTS] name AS query
 * CREATE TABLESPACE [IF NOT EXISTS] name
 * CREATE RESOURCE SPACE [IF NOT EXISTS] name WITH ('memory.capacity' = n, 'task.size' = n)
 * CREATE SCHEMA [IF NOT EXISTS] [tablespace.]schema WITH ('typename' = 'type')
 * DROP TABLE [IF EXISTS] name
 * DROP SCHEMA [IF EXISTS] [tablespace.]schema
 * DROP TABLESPACE [IF EXISTS] name
 * DROP RESOURCE SPACE [IF EXISTS] name
 * ALTER TABLE name action [, action ...] where action is ADD [COLUMN] column | ADD [COLUMN] (column, ...)
 *     | DROP [COLUMN] name | RENAME COLUMN old TO new | RENAME TO new | ALTER|MODIFY [COLUMN] column
 * ANALYZE TABLE name [(column, ...)]
 * DESCRIBE|DESC TABLE EXTENDED name [(column, ...)]
 * </pre>
 * RESOURCESPACE may be written for RESOURCE SPACE. A statement may end with a semicolon.
 */
public class PolarsSqlParser extends SqlParserImpl {

    /**
     * Creates a new parser for each reader it is given, so the engine grammar replaces the
     * standard one wherever this factory is configured.
     */
    public static final SqlParserImplFactory FACTORY = new SqlParserImplFactory() {
        @Override
        public SqlAbstractParserImpl getParser(Reader stream) {
            return new PolarsSqlParser(stream);
        }
    };

    public PolarsSqlParser(Reader reader) {
        super(reader);
    }

    @Override
    public SqlNode parseSqlStmtEof() throws Exception {
        // Null means no token was consumed, so the standard grammar parses the whole text from its
        // start.
        SqlNode node = polarsStatement();
        if (node == null) {
            return super.parseSqlStmtEof();
        }
        // One trailing semicolon is dropped, and after it only the end of input may follow, so
        // "DROP TABLE t; DROP TABLE u" fails at the second DROP.
        if (isWord(1, ";")) {
            getNextToken();
        }
        if (getToken(1).kind != EOF) {
            throw new ParseException("Encountered \"" + getToken(1).image + "\" at line "
                    + getToken(1).beginLine + ", column " + getToken(1).beginColumn + ", expected end of statement");
        }
        return node;
    }

    /**
     * The engine statement starting here, or null when the text is not one of them; nothing is
     * consumed in that case.
     */
    private SqlNode polarsStatement() throws ParseException {
        // Dispatch rests on the first two or three words, compared case-insensitively. A start
        // that matches no branch, such as CREATE VIEW or DESCRIBE TABLE without EXTENDED, returns
        // null.
        if (isWord(1, "CREATE")) {
            if (isWord(2, "TABLE")) {
                return createTable();
            }
            if (isWord(2, "TABLESPACE")) {
                return createTablespace();
            }
            // && binds tighter than ||, so this reads as RESOURCESPACE, or RESOURCE followed by
            // SPACE.
            if (isWord(2, "RESOURCESPACE") || isWord(2, "RESOURCE") && isWord(3, "SPACE")) {
                return createResourceSpace();
            }
            if (isWord(2, "SCHEMA")) {
                return createSchema();
            }
        } else if (isWord(1, "DROP")) {
            if (isWord(2, "TABLE")) {
                // The position is taken before the keywords are skipped, so the node points at
                // DROP.
                SqlParserPos pos = getPos();
                skip(2);
                boolean ifExists = ifExists();
                return SqlDdlNodes.dropTable(pos, ifExists, CompoundIdentifier());
            }
            if (isWord(2, "SCHEMA")) {
                SqlParserPos pos = getPos();
                skip(2);
                boolean ifExists = ifExists();
                return SqlDdlNodes.dropSchema(pos, false, ifExists, CompoundIdentifier());
            }
            if (isWord(2, "TABLESPACE")) {
                SqlParserPos pos = getPos();
                skip(2);
                boolean ifExists = ifExists();
                // A tablespace name is a single identifier; in "DROP TABLESPACE a.b" the dot is
                // left unread and fails the end-of-statement check.
                return new SqlDropTablespace(pos, Identifier(), ifExists);
            }
            if (isWord(2, "RESOURCESPACE") || isWord(2, "RESOURCE") && isWord(3, "SPACE")) {
                SqlParserPos pos = getPos();
                // Skips the keywords matched above: two tokens for the one-word form, three for
                // RESOURCE SPACE.
                skip(isWord(2, "RESOURCESPACE") ? 2 : 3);
                boolean ifExists = ifExists();
                return new SqlDropResourceSpace(pos, Identifier(), ifExists);
            }
        } else if (isWord(1, "ALTER") && isWord(2, "TABLE")) {
            return alterTable();
        } else if (isWord(1, "ANALYZE") && isWord(2, "TABLE")) {
            SqlParserPos pos = getPos();
            skip(2);
            SqlIdentifier name = CompoundIdentifier();
            return new SqlAnalyzeTable(pos, name, optionalColumnNames());
        } else if ((isWord(1, "DESCRIBE") || isWord(1, "DESC")) && isWord(2, "TABLE") && isWord(3, "EXTENDED")) {
            SqlParserPos pos = getPos();
            skip(3);
            SqlIdentifier name = CompoundIdentifier();
            return new SqlDescribeTableExtended(pos, name, optionalColumnNames());
        }
        return null;
    }

    private SqlNode createTable() throws ParseException {
        SqlParserPos pos = getPos();
        skip(2);
        boolean ifNotExists = ifNotExists();
        SqlIdentifier name = CompoundIdentifier();
        SqlNodeList columns = null;
        // A column list, an AS query or both may follow; "CREATE TABLE t" with neither fails
        // below.
        if (isWord(1, "(")) {
            columns = columnDeclarations();
        }
        SqlNode query = null;
        if (isWord(1, "AS")) {
            getNextToken();
            query = OrderedQueryOrExpr(ExprContext.ACCEPT_QUERY);
        }
        if (columns == null && query == null) {
            throw new ParseException("CREATE TABLE needs a column list or AS query");
        }
        // The first flag is Calcite's replace flag; this grammar has no OR REPLACE form, so it is
        // always false.
        return SqlDdlNodes.createTable(pos, false, ifNotExists, name, columns, query);
    }

    private SqlNode createTablespace() throws ParseException {
        SqlParserPos pos = getPos();
        skip(2);
        boolean ifNotExists = ifNotExists();
        return new SqlCreateTablespace(pos, Identifier(), ifNotExists);
    }

    private SqlNode createResourceSpace() throws ParseException {
        SqlParserPos pos = getPos();
        skip(isWord(2, "RESOURCESPACE") ? 2 : 3);
        boolean ifNotExists = ifNotExists();
        String name = Identifier();
        Map<String, Number> properties = new LinkedHashMap<>();
        // Each value must read as a number: 'task.size' = 8 and 'task.size' = '8' both give the
        // BigDecimal 8, while a name such as big fails. Keys are not checked here, and without
        // WITH the map is empty.
        for (Map.Entry<String, Token> property : properties().entrySet()) {
            properties.put(property.getKey(), number(property.getValue()));
        }
        return new SqlCreateResourceSpace(pos, name, ifNotExists, properties);
    }

    private SqlNode createSchema() throws ParseException {
        SqlParserPos pos = getPos();
        skip(2);
        boolean ifNotExists = ifNotExists();
        // A compound name, so tablespace.schema is accepted as well as schema alone.
        SqlIdentifier name = CompoundIdentifier();
        Map<String, String> properties = new LinkedHashMap<>();
        // Values keep their text with the quotes removed: 'typename' = 'type' stores type.
        for (Map.Entry<String, Token> property : properties().entrySet()) {
            properties.put(property.getKey(), text(property.getValue()));
        }
        return new SqlCreateSchema(pos, name, ifNotExists, properties);
    }

    private SqlNode alterTable() throws ParseException {
        SqlParserPos pos = getPos();
        skip(2);
        SqlIdentifier name = CompoundIdentifier();
        String newName = null;
        List<SqlNode> addColumns = null;
        List<String> dropColumns = null;
        Map<String, String> renameColumns = null;
        List<SqlNode> alterColumns = null;
        // Actions are separated by commas, and each must start with an action word. "ADD a INT,
        // DROP b" adds one column and drops one, while "ADD a INT, b INT" fails at b. Several
        // columns are added with ADD (a INT, b INT).
        do {
            if (isWord(1, "ADD")) {
                getNextToken();
                skipWord("COLUMN");
                if (addColumns == null) {
                    addColumns = new ArrayList<>();
                }
                addColumns.addAll(oneOrMoreColumns());
            } else if (isWord(1, "DROP")) {
                getNextToken();
                skipWord("COLUMN");
                if (dropColumns == null) {
                    dropColumns = new ArrayList<>();
                }
                dropColumns.add(SimpleIdentifier().getSimple());
            } else if (isWord(1, "RENAME") && isWord(2, "TO")) {
                skip(2);
                newName = Identifier();
            } else if (isWord(1, "RENAME")) {
                getNextToken();
                skipWord("COLUMN");
                String oldColumn = SimpleIdentifier().getSimple();
                expect("TO");
                if (renameColumns == null) {
                    renameColumns = new LinkedHashMap<>();
                }
                // Renaming the same column twice keeps the later target, since the map is keyed by
                // the old name.
                renameColumns.put(oldColumn, SimpleIdentifier().getSimple());
            } else if (isWord(1, "ALTER") || isWord(1, "MODIFY")) {
                getNextToken();
                skipWord("COLUMN");
                if (alterColumns == null) {
                    alterColumns = new ArrayList<>();
                }
                alterColumns.addAll(oneOrMoreColumns());
            } else {
                throw unexpected("ADD, DROP, RENAME, ALTER or MODIFY");
            }
        } while (skipWord(","));
        // Kinds of action that never appeared stay null rather than empty.
        return new SqlAlterTable(pos, name, newName,
                addColumns == null ? null : new SqlNodeList(addColumns, pos),
                dropColumns, renameColumns,
                alterColumns == null ? null : new SqlNodeList(alterColumns, pos));
    }

    private List<SqlNode> oneOrMoreColumns() throws ParseException {
        // A parenthesis after ADD or ALTER opens a list; otherwise exactly one column is read.
        if (isWord(1, "(")) {
            return columnDeclarations().getList();
        }
        List<SqlNode> columns = new ArrayList<>();
        columns.add(columnDeclaration());
        return columns;
    }

    /**
     * ( column, ... )
     */
    private SqlNodeList columnDeclarations() throws ParseException {
        SqlParserPos pos = getPos();
        expect("(");
        List<SqlNode> columns = new ArrayList<>();
        do {
            columns.add(columnDeclaration());
        } while (skipWord(","));
        expect(")");
        return new SqlNodeList(columns, pos);
    }

    /**
     * name type [NOT NULL | NULL] [LAYOUT layout]
     */
    private SqlNode columnDeclaration() throws ParseException {
        SqlParserPos pos = getPos();
        SqlIdentifier name = SimpleIdentifier();
        SqlDataTypeSpec type = DataType();
        // Without NOT NULL or NULL the type stays as DataType parsed it and the strategy is
        // NULLABLE.
        ColumnStrategy strategy = ColumnStrategy.NULLABLE;
        // NOT NULL sets both the type and the strategy; NULL sets only the type, since the
        // strategy is already NULLABLE.
        if (isWord(1, "NOT") && isWord(2, "NULL")) {
            skip(2);
            type = type.withNullable(false);
            strategy = ColumnStrategy.NOT_NULLABLE;
        } else if (isWord(1, "NULL")) {
            getNextToken();
            type = type.withNullable(true);
        }
        SqlNode layout = null;
        // The type keeps any NOT NULL read above even though LAYOUT replaces the strategy.
        if (isWord(1, "LAYOUT")) {
            SqlParserPos layoutPos = getPos();
            getNextToken();
            layout = new SqlLayout(layoutPos, Identifier());
            // A column expression carries a strategy; the layout takes the place of a default.
            strategy = ColumnStrategy.DEFAULT;
        }
        return SqlDdlNodes.column(pos, name, type, layout, strategy);
    }

    /**
     * [( column, ... )]; null when absent.
     */
    private List<String> optionalColumnNames() throws ParseException {
        // Once the parenthesis is seen, at least one name is required, so "()" fails.
        if (!isWord(1, "(")) {
            return null;
        }
        getNextToken();
        List<String> names = new ArrayList<>();
        do {
            names.add(SimpleIdentifier().getSimple());
        } while (skipWord(","));
        expect(")");
        return names;
    }

    /**
     * WITH ( key = value, ... ): a key is a string literal or a dotted name; a value is a single
     * literal or name token. Absent, there are none.
     */
    private Map<String, Token> properties() throws ParseException {
        Map<String, Token> properties = new LinkedHashMap<>();
        // Without WITH the result is an empty map, not null, so callers can iterate it directly.
        if (!skipWord("WITH")) {
            return properties;
        }
        expect("(");
        do {
            String key;
            // A quoted key is one literal with its quotes removed; an unquoted key is a sequence
            // of names read by Identifier and joined with dots.
            if (getToken(1).kind == QUOTED_STRING) {
                key = text(getNextToken());
            } else {
                StringBuilder builder = new StringBuilder(Identifier());
                while (skipWord(".")) {
                    builder.append('.').append(Identifier());
                }
                key = builder.toString();
            }
            expect("=");
            // The value is whatever single token follows. A later duplicate key overwrites the
            // value but keeps the first position. A signed value such as -5 is two tokens, so the
            // 5 is left over and fails the closing expect.
            properties.put(key, getNextToken());
        } while (skipWord(","));
        expect(")");
        return properties;
    }

    private boolean ifNotExists() throws ParseException {
        if (isWord(1, "IF")) {
            skip(1);
            // After IF, NOT EXISTS is mandatory, so a CREATE written with IF EXISTS fails
            // expecting NOT.
            expect("NOT");
            expect("EXISTS");
            return true;
        }
        return false;
    }

    private boolean ifExists() throws ParseException {
        if (isWord(1, "IF")) {
            skip(1);
            expect("EXISTS");
            return true;
        }
        return false;
    }

    /**
     * The text of a string literal without its quotes, or the image of any other token.
     */
    private static String text(Token token) {
        String image = token.image;
        if (token.kind == QUOTED_STRING) {
            // Strips the quotes and turns each doubled quote back into one: 'it''s' becomes it's.
            return image.substring(1, image.length() - 1).replace("''", "'");
        }
        // Back-quoted and double-quoted images lose only their outer characters, with no
        // unescaping; the length check leaves a lone quote character as it is.
        if (image.length() > 1 && (image.startsWith("`") || image.startsWith("\""))) {
            return image.substring(1, image.length() - 1);
        }
        return image;
    }

    private static Number number(Token token) throws ParseException {
        try {
            // The trimmed text goes to BigDecimal, which also reads forms such as 1.5 or 1e3;
            // anything else becomes a ParseException showing the raw token.
            return new BigDecimal(text(token).trim());
        } catch (NumberFormatException e) {
            throw new ParseException("expected a number but found " + token.image);
        }
    }

    /**
     * Whether the i-th token ahead is the given word or symbol, ignoring case. Quoted identifiers
     * never match.
     */
    private boolean isWord(int i, String word) {
        Token token = getToken(i);
        // The EOF check keeps lookahead past the end of the text from matching any word.
        return token.kind != EOF && token.image != null && token.image.toUpperCase(Locale.ROOT).equals(word);
    }

    private boolean skipWord(String word) {
        if (isWord(1, word)) {
            getNextToken();
            return true;
        }
        return false;
    }

    /**
     * Consumes tokens without checking them; callers use it only for tokens isWord has already
     * matched.
     */
    private void skip(int count) {
        for (int i = 0; i < count; i++) {
            getNextToken();
        }
    }

    /**
     * Consumes the word when it is next, otherwise throws with the word as what was expected.
     */
    private void expect(String word) throws ParseException {
        if (!skipWord(word)) {
            throw unexpected(word);
        }
    }

    /**
     * Returns rather than throws, so callers write throw unexpected(...) and the compiler sees the
     * branch end; at end of input the message shows <EOF>.
     */
    private ParseException unexpected(String expected) {
        Token token = getToken(1);
        return new ParseException("Encountered \"" + (token.kind == EOF ? "<EOF>" : token.image) + "\" at line "
                + token.beginLine + ", column " + token.beginColumn + ", expected " + expected);
    }
}
