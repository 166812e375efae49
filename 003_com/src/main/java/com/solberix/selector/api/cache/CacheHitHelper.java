/*
 * Flattens a query table tree into the identifiers of the tables it reads. A visitor recurses
 * through multi-table entities, criteria, complex and CTE wrappers, and model entities, and
 * collects a value at each leaf entity. The two methods walk the tree the same way. getTableIds
 * keeps every id, including null ones, while getTableNames skips null names. The result lists
 * follow traversal order and keep duplicates.
 */
package com.solberix.selector.api.cache;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.impl.criterion.entity.model.ModelEntity;
import com.fr.engine.translate.v2.entity.BIDirectEntityUtils;
import com.fr.engine.translate.v2.entity.BIDirectEntityVisitor;

import java.util.ArrayList;
import java.util.List;

public class CacheHitHelper {
    /**
     * Example: a MultipleEntity holding criteria over entity A and criteria over entity B yields
     * [idA, idB]. If a table is read twice, its id appears twice.
     */
    public static List<String> getTableIds(Table table) {
        List<String> tableIds = new ArrayList<>();
        BIDirectEntityUtils.accept(table, new BIDirectEntityVisitor<Void>() {
            @Override
            public Void visit(MultipleEntity table) {
                // Visits each sub-table in list order, appending into the same shared list.
                table.getTables().forEach(subTable -> BIDirectEntityUtils.accept(subTable, this));
                return null;
            }

            @Override
            public Void visit(BaseCriteria table) {
                Entity entity = table.getEntity();
                // Criteria that BIDirectEntityUtils.isSelectOne reports contribute no id, because
                // their entity is not visited.
                if (!BIDirectEntityUtils.isSelectOne(table)) {
                    BIDirectEntityUtils.accept(entity, this);
                }
                return null;
            }

            @Override
            public Void visit(AbstractSqlEntity table) {
                // Adds the id even when it is null. DirectSqlCacheHelper relies on this to detect
                // tables that have no ids.
                tableIds.add(table.getTableId());
                return null;
            }

            @Override
            public Void visit(ComplexEntity table) {
                // Only unwraps to the inner table. The wrapper itself adds nothing.
                BIDirectEntityUtils.accept(table.getTable(), this);
                return null;
            }

            @Override
            public Void visit(CTEEntity table) {
                BIDirectEntityUtils.accept(table.getTable(), this);
                return null;
            }

            @Override
            public Void visit(ModelEntity table) {
                // A model contributes the ids of all its entities, each visited in turn.
                table.getAllEntities().forEach(subTable -> BIDirectEntityUtils.accept(subTable, this));
                return null;
            }

            @Override
            public Void visit(Entity table) {
                // Catch-all leaf for other entity kinds. Like the SQL entity case, it can add a
                // null id.
                tableIds.add(table.getTableId());
                return null;
            }
        });
        return tableIds;
    }

    /**
     * Walks the tree exactly like getTableIds, but leaves out null names. The result can be empty,
     * which SpiderSqlCacheHelper.canCache treats as not cacheable.
     */
    public static List<String> getTableNames(Table table) {
        List<String> tableNames = new ArrayList<>();
        BIDirectEntityUtils.accept(table, new BIDirectEntityVisitor<Void>() {
            @Override
            public Void visit(MultipleEntity table) {
                table.getTables().forEach(subTable -> BIDirectEntityUtils.accept(subTable, this));
                return null;
            }

            @Override
            public Void visit(BaseCriteria table) {
                Entity entity = table.getEntity();
                if (!BIDirectEntityUtils.isSelectOne(table)) {
                    BIDirectEntityUtils.accept(entity, this);
                }
                return null;
            }

            @Override
            public Void visit(AbstractSqlEntity table) {
                // A null name is dropped rather than added, unlike the id variant.
                if (table.getTableName() != null) {
                    tableNames.add(table.getTableName());
                }
                return null;
            }

            @Override
            public Void visit(ComplexEntity table) {
                BIDirectEntityUtils.accept(table.getTable(), this);
                return null;
            }

            @Override
            public Void visit(CTEEntity table) {
                BIDirectEntityUtils.accept(table.getTable(), this);
                return null;
            }

            @Override
            public Void visit(ModelEntity table) {
                table.getAllEntities().forEach(subTable -> BIDirectEntityUtils.accept(subTable, this));
                return null;
            }

            @Override
            public Void visit(Entity table) {
                if (table.getTableName() != null) {
                    tableNames.add(table.getTableName());
                }
                return null;
            }
        });
        return tableNames;
    }
}
