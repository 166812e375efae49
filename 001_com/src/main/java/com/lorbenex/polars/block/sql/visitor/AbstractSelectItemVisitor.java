/*
 * Dispatches one item of a SELECT list (*, t.* or an expression with optional alias) to one of
 * three handlers by reflection. The default process method lets the item accept a new MethodGetter
 * and looks up the recorded name in a map built once from this interface. It then invokes the
 * found method on the implementing object with the item and the context, unwrapping handler
 * exceptions as the other dispatchers do.
 */
package com.lorbenex.polars.block.sql.visitor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SelectItemVisitor;

/**
 * select后面的项
 *
 * @param <R> 返回类型
 * @param <C> 上下文类型：用于上下文传递
 */
public interface AbstractSelectItemVisitor<R, C> {
    /**
     * Interface fields are implicitly public static final, so this map is built once when the
     * interface is initialised and shared by all implementations.
     */
    Map<String, Method> methods = Utils.findVisitMethods(AbstractSelectItemVisitor.class);

    default R process(SelectItem selectItem, C context) {
        MethodGetter methodGetter = new MethodGetter();
        selectItem.accept(methodGetter);
        Method method = methods.get(methodGetter.getMethodName());
        if (method == null) {
            throw new RuntimeException(String.format("找不到方法 %s#%s", AbstractSelectItemVisitor.class.getName(), methodGetter.getMethodName()));
        }
        try {
            return (R) method.invoke(this, selectItem, context);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw Utils.unwrapReflectiveException(e);
        }
    }

    R visitAllColumns(AllColumns selectItem, C context);

    R visitAllTableColumns(AllTableColumns selectItem, C context);

    R visitSelectExpressionItem(SelectExpressionItem selectItem, C context);

    class MethodGetter extends MethodNameGetter implements SelectItemVisitor {

        @Override
        public void visit(AllColumns allColumns) {
            ret("AllColumns");
        }

        @Override
        public void visit(AllTableColumns allTableColumns) {
            ret("AllTableColumns");
        }

        @Override
        public void visit(SelectExpressionItem selectExpressionItem) {
            ret("SelectExpressionItem");
        }
    }
}
