/*
 * Rebuilds a table tree, replacing each criteria the matcher accepts with the handler's result and
 * traversing that result again. Multiple and union entities are rebuilt with each child traversed.
 * CTE entities are rebuilt with their inner table traversed. An unmatched criteria is copied with
 * its entity traversed. SQL, complex, model and plain entities are returned as they are. A counter
 * shared by every handle call on one instance bounds how often the handler runs. With onlyFirst
 * set, that counter also stops all rewriting after the first one.
 */
package com.solberix.direct.impl.procedure.model;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.entity.UnionEntity;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.impl.criterion.entity.CTEEntityImpl;
import com.solberix.impl.criterion.entity.model.ModelEntity;
import com.fr.engine.translate.v2.entity.BIDirectEntityUtils;
import com.fr.engine.translate.v2.entity.BIDirectEntityVisitor;

import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ModelTraverseHelper {

    /**
     * Decides which criteria are replaced; a matched criteria is not descended into before the
     * handler runs.
     */
    private final Predicate<BaseCriteria> matcher;
    /**
     * Its result is traversed again, so output that still matches is rewritten again, up to the
     * limit in doHandle.
     */
    private final Function<BaseCriteria, Table> handler;
    /**
     * When true, every handle call after the first handler run returns its input unchanged,
     * including sibling tables not yet visited.
     */
    private boolean onlyFirst = false;
    /**
     * Counts handler runs on this instance; it is never reset.
     */
    private int count = 0;


    public ModelTraverseHelper(Predicate<BaseCriteria> matcher, Function<BaseCriteria, Table> handler) {
        this.matcher = matcher;
        this.handler = handler;
    }

    public ModelTraverseHelper(Predicate<BaseCriteria> matcher, Function<BaseCriteria, Table> handler, boolean onlyFirst) {
        this.matcher = matcher;
        this.handler = handler;
        this.onlyFirst = onlyFirst;
    }

    public Table handle(Table entity) {
        if (onlyFirst && count > 0) {
            return entity;
        }
        return BIDirectEntityUtils.accept(entity, new BIDirectEntityVisitor<Table>() {
            @Override
            public Table visit(MultipleEntity table) {
                // A union is kept as a UnionEntity, with its combinations, fields and table name
                // reused; only its child tables are traversed.
                if (table instanceof UnionEntity) {
                    UnionEntity unionEntity = (UnionEntity) table;
                    return new UnionEntity(
                            unionEntity.getTables().stream().map(
                                    ModelTraverseHelper.this::handleMultipleChild
                            ).collect(Collectors.toList()),
                            unionEntity.getCombinations(),
                            unionEntity.getFields(),
                            unionEntity.getTableName()
                    );
                } else {
                    // Other multiple entities are rebuilt with their combinations, join-on
                    // conditions and alias kept, and each child table traversed.
                    return new MultipleEntityImpl.Builder()
                            .tables(table.getTables().stream().map(
                                    ModelTraverseHelper.this::handleMultipleChild
                            ).collect(Collectors.toList()))
                            .combinations(table.getCombinations())
                            .conditions(table.getJoinOnConditions())
                            .name(table.getAlias())
                            .build();
                }
            }

            @Override
            public Table visit(BaseCriteria table) {
                if (matcher.test(table)) {
                    return doHandle(table);
                }
                // Unmatched criteria keep every other setting; the cast relies on handle returning
                // an Entity for an entity input.
                return new BaseCriteriaBuilder(table)
                        .setEntity((Entity) handle(table.getEntity()))
                        .build();
            }

            @Override
            public Table visit(AbstractSqlEntity table) {
                return table;
            }

            @Override
            public Table visit(ComplexEntity table) {
                return table;
            }

            @Override
            public Table visit(CTEEntity table) {
                // The CTE keeps its fields, name, recursive flag and alias; only the wrapped table
                // is traversed.
                return new CTEEntityImpl(table.getFields(), handle(table.getTable()), table.getTableName(), table.isRecursive(), table.getAlias());
            }

            @Override
            public Table visit(ModelEntity table) {
                // Model entities are treated as leaves and their contents are not traversed.
                return table;
            }

            @Override
            public Table visit(Entity table) {
                return table;
            }

        });
    }

    private Table handleMultipleChild(Table table) {
        return handle(table);
    }


    private Table doHandle(BaseCriteria baseCriteria) {
        // 防止处理结果反复匹配导致无限递归
        if (count++ > 500) {
            throw new UnsupportedOperationException();
        }
        // The handler output is traversed again, so criteria nested inside the result are handled
        // too.
        return handle(
                handler.apply(baseCriteria)
        );

    }
}
