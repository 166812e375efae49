/*
 * Routes a FROM-clause item to a handler chosen by reflection, in the same sequence as the
 * expression dispatcher. The item accepts a new MethodGetter that records a name for its concrete
 * type, and the name is looked up in a map built once from this class. The matching method is then
 * invoked on this with the item and the context. The getter records a name for seven item kinds,
 * while this class declares a handler only for Table.
 */
package com.lorbenex.polars.block.sql.visitor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.FromItemVisitor;
import net.sf.jsqlparser.statement.select.LateralSubSelect;
import net.sf.jsqlparser.statement.select.ParenthesisFromItem;
import net.sf.jsqlparser.statement.select.SubJoin;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.select.TableFunction;
import net.sf.jsqlparser.statement.select.ValuesList;

public abstract class AbstractFromItemVisitor<R, C> {

    /**
     * Built once during class initialisation and shared by all subclasses; keys are the names
     * recorded by MethodGetter.
     */
    private static final Map<String, Method> methods = Utils.findVisitMethods(AbstractFromItemVisitor.class);

    public final R process(FromItem item, C context) {
        MethodGetter methodGetter = new MethodGetter();
        item.accept(methodGetter);
        Method method = methods.get(methodGetter.getMethodName());
        // Reached when the item's recorded name has no entry in the map.
        if (method == null) {
            throw new RuntimeException(String.format("找不到方法 %s#%s", AbstractFromItemVisitor.class.getName(), methodGetter.getMethodName()));
        }

        try {
            return (R) method.invoke(this, item, context);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw Utils.unwrapReflectiveException(e);
        }
    }

    /**
     * For FROM t, the Table node records "Table" and arrives here. A subquery, join, VALUES list
     * or other item records its own name, for which no visit method is declared in this class.
     */
    public abstract R visitTable(Table item, C context);

    public static class MethodGetter extends MethodNameGetter implements FromItemVisitor {
        @Override
        public void visit(Table tableName) {
            ret("Table");
        }

        @Override
        public void visit(SubSelect subSelect) {
            ret("SubSelect");
        }

        @Override
        public void visit(SubJoin subjoin) {
            ret("SubJoin");
        }

        @Override
        public void visit(LateralSubSelect lateralSubSelect) {
            ret("LateralSubSelect");
        }

        @Override
        public void visit(ValuesList valuesList) {
            ret("ValuesList");
        }

        @Override
        public void visit(TableFunction tableFunction) {
            ret("TableFunction");
        }

        @Override
        public void visit(ParenthesisFromItem parenthesisFromItem) {
            ret("ParenthesisFromItem");
        }
    }
}
