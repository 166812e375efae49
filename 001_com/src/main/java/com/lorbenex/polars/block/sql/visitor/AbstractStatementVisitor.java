/*
 * Dispatches a parsed JSqlParser statement to a typed visit method chosen by reflection. process
 * runs a fresh MethodGetter over the statement, which records "visit" plus a fixed suffix for each
 * statement kind. It then looks that name up in a table of this class's public visit methods,
 * built once at class load, and invokes the method on this instance with the statement and
 * context. Only visitSelect is declared, so a subclass implements it, and every other statement
 * kind ends in a RuntimeException.
 */
package com.lorbenex.polars.block.sql.visitor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import net.sf.jsqlparser.statement.Block;
import net.sf.jsqlparser.statement.Commit;
import net.sf.jsqlparser.statement.DeclareStatement;
import net.sf.jsqlparser.statement.DescribeStatement;
import net.sf.jsqlparser.statement.ExplainStatement;
import net.sf.jsqlparser.statement.SetStatement;
import net.sf.jsqlparser.statement.ShowColumnsStatement;
import net.sf.jsqlparser.statement.ShowStatement;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.StatementVisitor;
import net.sf.jsqlparser.statement.Statements;
import net.sf.jsqlparser.statement.UseStatement;
import net.sf.jsqlparser.statement.alter.Alter;
import net.sf.jsqlparser.statement.comment.Comment;
import net.sf.jsqlparser.statement.create.index.CreateIndex;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.create.view.AlterView;
import net.sf.jsqlparser.statement.create.view.CreateView;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.drop.Drop;
import net.sf.jsqlparser.statement.execute.Execute;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.merge.Merge;
import net.sf.jsqlparser.statement.replace.Replace;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.truncate.Truncate;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.statement.upsert.Upsert;
import net.sf.jsqlparser.statement.values.ValuesStatement;

public abstract class AbstractStatementVisitor<R, C> {

    /**
     * Built from AbstractStatementVisitor.class itself, not from the runtime subclass, so only
     * visit methods declared or inherited here are found; the table is keyed by bare method name,
     * so it holds one entry per name.
     */
    private static final Map<String, Method> methods = Utils.findVisitMethods(AbstractStatementVisitor.class);

    /**
     * A new MethodGetter on each call keeps the name found for one statement from leaking into
     * another; for example a Select yields "visitSelect", which resolves to visitSelect and is
     * called with (select, context).
     */
    public final R process(Statement statement, C context) {
        MethodGetter methodGetter = new MethodGetter();
        statement.accept(methodGetter);
        java.lang.reflect.Method method = methods.get(methodGetter.getMethodName());
        // Reached for every kind but Select, including Comment, whose empty suffix gives the plain
        // name "visit", which has no entry in the table.
        if (method == null) {
            throw new RuntimeException(String.format("找不到方法 %s#%s", AbstractStatementVisitor.class.getName(), methodGetter.getMethodName()));
        }
        try {
            return (R) method.invoke(this, statement, context);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Unwraps the InvocationTargetException, so an unchecked exception thrown inside
            // visitSelect reaches the caller as itself rather than wrapped.
            throw Utils.unwrapReflectiveException(e);
        }
    }

    /**
     * Called reflectively by process for Select statements; its return value becomes the result of
     * process.
     */
    public abstract R visitSelect(Select select, C context);

    /**
     * Maps each StatementVisitor callback to the suffix of the visit method for that statement
     * type; one instance serves a single accept call, and reading the name before any callback has
     * run throws UnsupportedOperationException.
     */
    public static class MethodGetter extends MethodNameGetter implements StatementVisitor {
        @Override
        public void visit(Comment comment) {
            ret("");
        }

        @Override
        public void visit(Commit commit) {
            ret("Commit");
        }

        @Override
        public void visit(Delete delete) {
            ret("Delete");
        }

        @Override
        public void visit(Update update) {
            ret("Update");
        }

        @Override
        public void visit(Insert insert) {
            ret("Insert");
        }

        @Override
        public void visit(Replace replace) {
            ret("Replace");
        }

        @Override
        public void visit(Drop drop) {
            ret("Drop");
        }

        @Override
        public void visit(Truncate truncate) {
            ret("Truncate");
        }

        @Override
        public void visit(CreateIndex createIndex) {
            ret("CreateIndex");
        }

        @Override
        public void visit(CreateTable createTable) {
            ret("CreateTable");
        }

        @Override
        public void visit(CreateView createView) {
            ret("CreateView");
        }

        @Override
        public void visit(AlterView alterView) {
            ret("AlterView");
        }

        @Override
        public void visit(Alter alter) {
            ret("Alter");
        }

        @Override
        public void visit(Statements stmts) {
            ret("Statements");
        }

        @Override
        public void visit(Execute execute) {
            ret("Execute");
        }

        @Override
        public void visit(SetStatement set) {
            ret("SetStatement");
        }

        @Override
        public void visit(ShowColumnsStatement set) {
            ret("ShowColumnsStatement");
        }

        @Override
        public void visit(Merge merge) {
            ret("Merge");
        }

        /**
         * The only suffix that has a matching method declared in AbstractStatementVisitor.
         */
        @Override
        public void visit(Select select) {
            ret("Select");
        }

        @Override
        public void visit(Upsert upsert) {
            ret("Upsert");
        }

        @Override
        public void visit(UseStatement use) {
            ret("UseStatement");
        }

        @Override
        public void visit(Block block) {
            ret("Block");
        }

        @Override
        public void visit(ValuesStatement values) {
            ret("ValuesStatement");
        }

        @Override
        public void visit(DescribeStatement describe) {
            ret("DescribeStatement");
        }

        @Override
        public void visit(ExplainStatement explain) {
            ret("ExplainStatement");
        }

        @Override
        public void visit(ShowStatement show) {
            ret("ShowStatement");
        }

        @Override
        public void visit(DeclareStatement declare) {
            ret("DeclareStatement");
        }
    }
}
