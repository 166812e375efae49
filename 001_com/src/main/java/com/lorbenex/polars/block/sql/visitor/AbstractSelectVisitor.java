/*
 * Dispatches the body of a SELECT statement to a handler by reflection, in the same accept,
 * record, look up and invoke sequence as the other dispatchers in this package. A new MethodGetter
 * records one of four names for the body's concrete type. The name is looked up in a map built
 * once from this interface, and the found method runs on the implementing object with the body and
 * the context. Only a handler for a plain SELECT is declared here.
 */
package com.lorbenex.polars.block.sql.visitor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectVisitor;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.WithItem;
import net.sf.jsqlparser.statement.values.ValuesStatement;

/**
 * select根节点，用于确定当前的语句是plainSelect、setOpList、withItem、valuesStatement
 * <ul>
 * <li>select</li>
 * <li>union</li>
 * <li>except</li>
 * <li>minus</li>
 * <li>intersect</li>
 * </ul>
 *
 * @param <R> 返回类型
 * @param <C> 上下文类型：用于上下文传递<br>
 */
public interface AbstractSelectVisitor<R, C> {

    Map<String, Method> methods = Utils.findVisitMethods(AbstractSelectVisitor.class);

    default R process(SelectBody select, C context) {
        MethodGetter methodGetter = new MethodGetter();
        select.accept(methodGetter);
        Method method = methods.get(methodGetter.getMethodName());
        if (method == null) {
            throw new RuntimeException(String.format("找不到方法 %s#%s", AbstractSelectVisitor.class.getName(), methodGetter.getMethodName()));
        }
        try {
            return (R) method.invoke(this, select, context);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw Utils.unwrapReflectiveException(e);
        }
    }


    /**
     * A UNION, EXCEPT, MINUS or INTERSECT arrives as a SetOperationList and records that name, not
     * PlainSelect, so it does not reach this method; the selects it combines come here only when
     * passed to process one by one.
     */
    R visitPlainSelect(PlainSelect select, C context);

    class MethodGetter extends MethodNameGetter implements SelectVisitor {

        @Override
        public void visit(PlainSelect plainSelect) {
            ret("PlainSelect");
        }

        @Override
        public void visit(SetOperationList setOpList) {
            ret("SetOperationList");

        }

        @Override
        public void visit(WithItem withItem) {
            ret("WithItem");
        }

        @Override
        public void visit(ValuesStatement valuesStatement) {
            ret("ValuesStatement");

        }
    }
}
