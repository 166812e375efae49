/*
 * Declares one handler per table kind that BIDirectEntityUtils.accept recognises, each returning a
 * T. Implementers must handle every kind except ModelEntity, which falls back to the plain-table
 * handler unless overridden.
 */
package com.fr.engine.translate.v2.entity;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.impl.criterion.entity.model.ModelEntity;

/**
 * 按表的种类分别处理, 由 {@link BIDirectEntityUtils#accept} 分派
 *
 * @param <T> 结果类型
 */
public interface BIDirectEntityVisitor<T> {

    T visit(MultipleEntity table);

    T visit(BaseCriteria table);

    T visit(AbstractSqlEntity table);

    T visit(ComplexEntity table);

    T visit(CTEEntity table);

    /**
     * 默认把模型当作普通表处理
     */
    default T visit(ModelEntity table) {
        // The cast selects the visit(Entity) overload at compile time; without it this call would
        // pick visit(ModelEntity) again and recurse forever.
        return visit((Entity) table);
    }

    /**
     * 其余的表
     */
    T visit(Entity table);
}
