/*
 * Parses an Oracle DDL string with the ANTLR PL/SQL grammar and reports which kinds of change it
 * contains. check builds the lexer, token stream and parser, parses the whole input as a script,
 * then walks the tree with a new OracleDdlIdentifyListener whose enter callbacks set boolean
 * flags. The caller reads the result through the listener's getters, and no state is kept between
 * calls.
 */
package com.fr.dp.datasource.ri.reader.ddl.parser;

import com.fr.dp.datasource.ri.reader.ddl.parser.generated.PlSqlLexer;
import com.fr.dp.datasource.ri.reader.ddl.parser.generated.PlSqlParser;
import com.fr.dp.datasource.ri.reader.ddl.parser.listener.BaseParserListener;
import com.fr.dp.integration.datasource.rdbms.ddl.parser.CaseChangingCharStream;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CodePointCharStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ConsoleErrorListener;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

/**
 * oracle ddl语句校验器, 识别DDL语句的类型(如删除表,重命名表,添加列等)
 */
public class OracleDdlTypeChecker {

    /**
     * Returns the listener itself so the caller can test any of its flags, since several may be
     * true for one input.
     */
    public static OracleDdlIdentifyListener check(final String ddl) {
        CodePointCharStream ddlContentCharStream = CharStreams.fromString(ddl);
        PlSqlLexer plSqlLexer = new PlSqlLexer(new CaseChangingCharStream(ddlContentCharStream, true));
        PlSqlParser parser = new PlSqlParser(new CommonTokenStream(plSqlLexer));
        // With the console listener removed, syntax errors are neither printed nor thrown; the
        // parser recovers and the walk still runs, so text the grammar does not match gives no
        // exception, only the flags the recovered tree still triggers.
        parser.removeErrorListener(ConsoleErrorListener.INSTANCE);
        // sql_script accepts several statements and the flags accumulate over all of them, e.g.
        // 'DROP TABLE a; COMMENT ON COLUMN b.c IS ...' sets both isDropTable and
        // isCommentOnColumn.
        ParseTree parseTree = parser.sql_script();
        OracleDdlIdentifyListener oracleDdlIdentifyListener = new OracleDdlIdentifyListener();
        ParseTreeWalker.DEFAULT.walk(oracleDdlIdentifyListener, parseTree);

        return oracleDdlIdentifyListener;
    }


    /**
     * 识别ddl语句类型的语法解析树监听者
     **/
    public static class OracleDdlIdentifyListener extends BaseParserListener {

        /**
         * Each flag starts false and is only ever set to true by an enter callback, never cleared,
         * so one instance answers for one parsed input.
         */
        private boolean isAddModifyDropColumn;
        private boolean isModifyColumn;
        private boolean isRenameColumn;
        private boolean isRenameTable;
        private boolean isDropTable;
        private boolean isCommentOnColumn;

        public boolean isAddModifyDropColumn() {
            return isAddModifyDropColumn;
        }

        public boolean isRenameColumn() {
            return isRenameColumn;
        }

        public boolean isCommentOnColumn() {
            return isCommentOnColumn;
        }

        public boolean isRenameTable() {
            return isRenameTable;
        }

        public boolean isModifyColumn() {
            return isModifyColumn;
        }

        public boolean isDropTable() {
            return isDropTable;
        }

        @Override
        public void enterAdd_modify_drop_column_clauses(PlSqlParser.Add_modify_drop_column_clausesContext ctx) {
            isAddModifyDropColumn = true;
            super.enterAdd_modify_drop_column_clauses(ctx);
        }

        @Override
        public void enterModify_column_clauses(PlSqlParser.Modify_column_clausesContext ctx) {
            isModifyColumn = true;
            super.enterModify_column_clauses(ctx);
        }

        @Override
        public void enterRename_column_clause(PlSqlParser.Rename_column_clauseContext ctx) {
            isRenameColumn = true;
            super.enterRename_column_clause(ctx);
        }

        @Override
        public void enterAlter_table_properties (PlSqlParser.Alter_table_propertiesContext ctx) {
            // Table-level ALTER properties cover many forms; only one carrying both RENAME and TO
            // tokens, as in ALTER TABLE a RENAME TO b, counts as a table rename.
            if (ctx.RENAME() != null && ctx.TO() != null) {
                isRenameTable = true;
            }
            super.enterAlter_table_properties(ctx);
        }

        @Override
        public void enterRename_object(PlSqlParser.Rename_objectContext ctx) {
            // A standalone RENAME a TO b statement sets the same flag with no further check of its
            // tokens.
            isRenameTable = true;
            super.enterRename_object(ctx);
        }

        @Override
        public void enterDrop_table(PlSqlParser.Drop_tableContext ctx) {
            isDropTable = true;
            super.enterDrop_table(ctx);
        }

        @Override
        public void enterComment_on_column(PlSqlParser.Comment_on_columnContext ctx) {
            isCommentOnColumn = true;
            super.enterComment_on_column(ctx);
        }
    }
}
