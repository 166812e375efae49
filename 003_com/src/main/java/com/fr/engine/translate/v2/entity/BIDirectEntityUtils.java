/*
 * Dispatches a table to the visit overload of a BIDirectEntityVisitor that fits its most specific
 * kind, so callers can handle each kind of table without their own instanceof chains. It also
 * tells whether a query reads from no source table.
 */
package com.fr.engine.translate.v2.entity;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.impl.criterion.entity.model.ModelEntity;

/**
 * 表的访问分派
 */
public class BIDirectEntityUtils {

    private BIDirectEntityUtils() {
    }

    /**
     * 按表最具体的种类调用访问者. 种类的判断顺序: 多表, 查询, SQL 表, 复合表, CTE, 模型, 其余的表.
     *
     * @param table   表
     * @param visitor 访问者
     * @return 访问结果
     * @throws IllegalArgumentException 表不是 {@link Entity}
     */
    public static <T> T accept(Table table, BIDirectEntityVisitor<T> visitor) {
        // The order of the checks matters: a table that is both a MultipleEntity and an Entity
        // reaches the first matching check, visit(MultipleEntity), and never visit(Entity).
        if (table instanceof MultipleEntity) {
            return visitor.visit((MultipleEntity) table);
        }
        if (table instanceof BaseCriteria) {
            return visitor.visit((BaseCriteria) table);
        }
        if (table instanceof AbstractSqlEntity) {
            return visitor.visit((AbstractSqlEntity) table);
        }
        if (table instanceof ComplexEntity) {
            return visitor.visit((ComplexEntity) table);
        }
        if (table instanceof CTEEntity) {
            return visitor.visit((CTEEntity) table);
        }
        if (table instanceof ModelEntity) {
            return visitor.visit((ModelEntity) table);
        }
        // Catch-all for any Entity not matched above; ModelEntity is checked earlier so the
        // visitor can still decide to treat a model as a plain table.
        if (table instanceof Entity) {
            return visitor.visit((Entity) table);
        }
        // A null table also ends here because instanceof is false for null; the message then shows
        // null instead of a class name.
        throw new IllegalArgumentException("Unsupported table: " + (table == null ? null : table.getClass().getName()));
    }

    /**
     * @return 查询是否没有来源表(只选常量)
     */
    public static boolean isSelectOne(BaseCriteria criteria) {
        // A null source entity marks a query that selects only constants.
        return criteria.getEntity() == null;
    }
}
