/*
 * Builds one multi-table entity from a list of tables: the first is the base, and each later table
 * is joined to earlier ones on its group dimensions. For each dimension of a later table, the
 * alias lookups of the tables already placed are asked in order, and the first non-null alias
 * gives the left side of that key. Each later table adds one Combination and one join condition,
 * in table order.
 */
package com.solberix.selector.translator.helper;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombinationImpl;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.entity.condition.AlwaysTrueJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.CompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.JoinRelationComparator;
import com.solberix.api.criterion.entity.condition.RelationConditionHelper;
import com.solberix.api.criterion.entity.helper.TableKeyHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * 以第一张表为基础合并，按每个表的group字段依次与前面的表关联
 */
public class TableMergeHelper {

    /**
     * Join keys are compared with EQUALS_WITH_NULL.
     */
    public Table mergeTablesFromBaseTable(List<TableWrapper> tables, CombineType type) {
        return mergeTablesFromBaseTable(tables, type, JoinRelationComparator.EQUALS_WITH_NULL);
    }

    /**
     * The list must not be empty; a single table is returned unchanged rather than wrapped.
     */
    public Table mergeTablesFromBaseTable(List<TableWrapper> tables, CombineType type, JoinRelationComparator joinRelationComparator) {
        TableWrapper first = tables.get(0);
        Table firstTable = first.getTable();
        if (tables.size() == 1) {
            return firstTable;
        }
        List<Table> newTables = new ArrayList<>();
        List<Combination> combinations = new ArrayList<>();
        List<JoinOnCondition> joinOnConditionList = new ArrayList<>();
        // Lookups of the tables placed so far, aligned by index, so position j maps back to
        // tables.get(j).
        List<Function<Dimension, String>> leftFindAlias = new ArrayList<>();
        newTables.add(firstTable);
        leftFindAlias.add(first.getFindAlias());
        for (int i = 1; i < tables.size(); i++) {
            TableWrapper tableWrapper = tables.get(i);
            Table rightTable = tableWrapper.getTable();
            newTables.add(rightTable);
            List<Field> leftFields = new ArrayList<>();
            List<Field> rightFields = new ArrayList<>();
            Function<Dimension, String> findAlias = tableWrapper.getFindAlias();
            List<Table> leftTables = new ArrayList<>();
            Collection<Dimension> groups = tableWrapper.getGroup();
            // Example: A groups {d1}, B groups {d1, d2}, C groups {d2}. If A's lookup gives null
            // for d2 and B's gives an alias, C joins B on d2; if A's also gave one, A would be
            // picked as the earlier table.
            for (Dimension group : groups) {
                String rightAlias = findAlias.apply(group);
                rightFields.add(new SimpleField(rightAlias, group.getType()));
                for (int j = 0; j < leftFindAlias.size(); j++) {
                    String leftAlias = leftFindAlias.get(j).apply(group);
                    if (leftAlias != null) {
                        leftFields.add(new SimpleField(leftAlias, group.getType()));
                        leftTables.add(tables.get(j).getTable());
                        break;
                    }
                }
            }
            // Each group dimension needs a match among earlier tables. No match at all, or a match
            // for only some dimensions (which leaves the two field lists of unequal length),
            // raises UnsupportedOperationException.
            if (CollectionUtils.isNotEmpty(groups) && CollectionUtils.isEmpty(leftTables)) {
                throw new UnsupportedOperationException();
            }
            if (leftFields.size() != rightFields.size()) {
                throw new UnsupportedOperationException();
            }
            if (CollectionUtils.isNotEmpty(groups)) {
                // One comparison per key, each bound to the keys of its own left table and of the
                // right table, all ANDed into one join condition.
                List<JoinOnCondition> conditionList = IntStream.range(0, leftFields.size())
                        .mapToObj(index -> {
                            Table leftTable = leftTables.get(index);
                            Field leftField = leftFields.get(index);
                            Field rightField = rightFields.get(index);
                            String leftTableKey = TableKeyHelper.key(leftTable);
                            return new CompareJoinRelationCondition(leftField, leftTableKey, rightField, TableKeyHelper.key(rightTable), joinRelationComparator);
                        }).collect(Collectors.toList());

                combinations.add(new CombinationImpl(
                        type,
                        leftFields,
                        rightFields));
                joinOnConditionList.add(RelationConditionHelper.and(conditionList));
            } else {
                combinations.add(new CombinationImpl(
                        type,
                        leftFields,
                        rightFields));
                joinOnConditionList.add(new AlwaysTrueJoinRelationCondition());
            }
            // Registered only after its own keys are resolved, so a table is never joined to
            // itself.
            leftFindAlias.add(tableWrapper.getFindAlias());
        }
        return new MultipleEntityImpl.Builder()
                .tables(newTables)
                .combinations(combinations)
                .conditions(joinOnConditionList)
                .name("TT")
                .build();
    }

    /**
     * Holds a table, its group dimensions and a lookup from a dimension to that table's column
     * alias; null from the lookup means the table lacks the dimension.
     */
    public static class TableWrapper {
        private Table table;
        private Collection<Dimension> group;
        private Function<Dimension, String> findAlias;

        public TableWrapper(Table table, Collection<Dimension> group, Function<Dimension, String> findAlias) {
            this.table = table;
            this.group = group;
            this.findAlias = findAlias;
        }

        public Table getTable() {
            return table;
        }

        public Collection<Dimension> getGroup() {
            return group;
        }

        public Function<Dimension, String> getFindAlias() {
            return findAlias;
        }
    }
}
