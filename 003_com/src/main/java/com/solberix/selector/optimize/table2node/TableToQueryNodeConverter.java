/*
 * Turns a Table tree into a QueryNode by walking it with a bidirectional entity visitor and
 * recording relational steps on one shared QueryNodeBuilders. Plain and raw SQL entities become
 * scans. Criteria become a chain of filter, group or select, sort and limit. Multi-table entities
 * convert each child first and then union or join the results. Wrappers and CTEs unwrap to their
 * inner table, and every nested conversion writes into the same builders instance, in the order
 * the visit reaches it.
 */
package com.solberix.selector.optimize.table2node;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.UnionEntity;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.helper.TableKeyHelper;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.selector.optimize.relation.QueryNode;
import com.solberix.selector.optimize.shuttle.RelationConditionShuttle;
import com.solberix.selector.optimize.utils.QueryNodeBuilders;
import com.solberix.selector.translator.helper.IndexCounter;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.utils.CollectionUtils;
import com.fr.engine.translate.v2.entity.BIDirectEntityUtils;
import com.fr.engine.translate.v2.entity.BIDirectEntityVisitor;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class TableToQueryNodeConverter {

    /**
     * Starts from fresh builders, records the whole tree into them, then builds the node once at
     * the end.
     */
    public static QueryNode convert(Table table) {
        return convert(new QueryNodeBuilders(), table).build();
    }


    /**
     * Returns whatever builders the matching visit method yields; nested calls all pass this same
     * queryNodeBuilders argument, so each child's steps are recorded against it.
     */
    public static QueryNodeBuilders convert(QueryNodeBuilders queryNodeBuilders, Table table) {
        return BIDirectEntityUtils.accept(table, new BIDirectEntityVisitor<QueryNodeBuilders>() {
            @Override
            public QueryNodeBuilders visit(MultipleEntity table) {
                // 先把所有的table解析
                List<Table> tables = table.getTables();
                List<Combination> combinations = table.getCombinations();
                // Maps each child's generated alias to its position in getTables; for example, the
                // third child gets the third alias and index 2.
                Map<String, Integer> tableIndex = new HashMap<>();
                int n = 0;
                // A new counter is made for each multi-table entity; two children with the same
                // TableKeyHelper key overwrite each other in oldMapNewTableName, so only the later
                // alias is kept there.
                IndexCounter tableNameCounter = new IndexCounter();
                Map<String, String> oldMapNewTableName = new HashMap<>();
                // Children are converted in list order, so index n matches the order in which
                // their steps are added.
                for (Table t : tables) {
                    String tableKey = TableKeyHelper.key(t);
                    String newTableName = AliasUtils.createTableName(tableNameCounter);
                    oldMapNewTableName.put(tableKey, newTableName);
                    tableIndex.put(newTableName, n++);
                    // table和对应的fields
                    convert(queryNodeBuilders, t);
                }
                // A union needs only the combinations, the alias positions and the fields; join
                // conditions are not passed on.
                if (table instanceof UnionEntity) {
                    return queryNodeBuilders.union(combinations, tableIndex, table.getFields());
                } else {
                    // Join conditions name tables by their original keys, and the shuttle rewrites
                    // those keys to the aliases generated above so they line up with tableIndex; a
                    // key not seen in the loop maps to null through Map.get.
                    RelationConditionShuttle relationConditionShuttle = new RelationConditionShuttle.Builder()
                            .setTableKeyModify(oldMapNewTableName::get).build();
                    List<JoinOnCondition> newJoinOnConditions = relationConditionShuttle.shuttle(table.getJoinOnConditions());
                    // For each output field, pairs the index of the child that supplies it with
                    // that child's original field name; Collectors.toMap throws
                    // IllegalStateException if two fields share a name.
                    return queryNodeBuilders.join(combinations, newJoinOnConditions, tableIndex, table.getFields().stream().collect(Collectors.toMap(ColumnMeta::getName, f -> new Pair<>(table.getTables().indexOf(table.getTableByFieldName(f.getName())), table.getOriginFieldName(f.getName())))), table.getFields());
                }
            }

            @Override
            public QueryNodeBuilders visit(BaseCriteria table) {
                Entity entity = table.getEntity();
                // The source entity is converted first, so its scan or subtree sits under the
                // filter and the later steps.
                QueryNodeBuilders from = convert(queryNodeBuilders, entity);
                List<Condition> conditions = table.getConditions();
                if (CollectionUtils.isNotEmpty(conditions)) {
                    from = from.filter(conditions);
                }
                List<Projection> projections = table.getProjections();
                List<Condition> havingConditions = table.getHavingConditions();
                List<Group> groups = table.getGroups();

                // Having conditions force an aggregate step even with no groups, using an empty
                // group list so the whole input is one group; a plain select is used only when
                // there are neither groups nor having conditions.
                if (CollectionUtils.isNotEmpty(groups)) {
                    if (CollectionUtils.isNotEmpty(havingConditions)) {
                        from = from.group(groups, projections, havingConditions);
                    } else {
                        from = from.group(groups, projections);
                    }
                } else {
                    if (CollectionUtils.isNotEmpty(havingConditions)) {
                        from = from.group(Collections.emptyList(), projections, havingConditions);
                    } else {
                        from = from.select(projections);
                    }
                }
                // Sorting comes after projection and the limit comes last, which matches SQL's
                // order of ORDER BY before LIMIT and OFFSET.
                List<Order> orders = table.getOrders();
                if (CollectionUtils.isNotEmpty(orders)) {
                    from = from.sort(orders);
                }
                Limit limit = table.getLimit();
                if (limit != null) {
                    // The offset is passed before the row count.
                    from = from.limit(limit.getOffset(), limit.getLimit());
                }
                return from;
            }

            @Override
            public QueryNodeBuilders visit(AbstractSqlEntity table) {
                return queryNodeBuilders.scan(table);
            }

            @Override
            public QueryNodeBuilders visit(ComplexEntity table) {
                Table innerTable = table.getTable();
                // A wrapper adds no step of its own; its inner table is visited with this same
                // visitor.
                return BIDirectEntityUtils.accept(innerTable, this);
            }

            @Override
            public QueryNodeBuilders visit(CTEEntity table) {
                QueryNodeBuilders from = BIDirectEntityUtils.accept(table.getTable(), this);
                // The CTE step is applied on top of the inner table's builders and carries its
                // fields, name and recursive flag.
                return from.cte(table.getFields(), table.getTableName(), table.isRecursive());
            }

            @Override
            public QueryNodeBuilders visit(Entity table) {
                // Entities that no more specific visit matches become scans of themselves.
                return queryNodeBuilders.scan(table);
            }
        });
    }
}
