/*
 * Decides whether superSet can stand in for subSet by dispatching on superSet's kind through a
 * BIDirectEntityVisitor. Criteria queries are compared part by part with the rules set through
 * addRule, after both are rewritten by SuperMatchHelper.dropAlias. Multi-table entities are
 * compared table by table recursively and then field origin by field origin. SQL, complex and
 * plain entities need plain equality. The boolean flag decides whether groups go through the group
 * rule or must be equal; addRule must run before onMatch, or the criteria branch throws
 * NullPointerException.
 */
package com.solberix.selector.api.cache.superSet;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.selector.api.cache.superSet.rule.TableSuperMatchRules;
import com.fr.engine.translate.v2.entity.BIDirectEntityUtils;
import com.fr.engine.translate.v2.entity.BIDirectEntityVisitor;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.stream.IntStream;

public class TableSuperSetMatch implements SuperSetMatch<Table> {
    /**
     * Replaced by each addRule call and shared by every onMatch call on this instance.
     */
    TableSuperMatchRules rule;

    @Override
    public void  addRule(TableSuperMatchRules rule) {
        this.rule = rule;
    }


    @Override
    public boolean onMatch(Table superSet, Table subSet, boolean groupMatch) {
        return BIDirectEntityUtils.accept(superSet, new BIDirectEntityVisitor<Boolean>() {

            // The tables must be equal in count, and each pair at the same position must match
            // recursively with the same flag. Position matters, so [A,B] against [B,A] fails
            // unless A matches B and B matches A.
            private boolean tableMultiMatch(MultipleEntity superTable, MultipleEntity subTable) {
                return superTable.getTables().size() == subTable.getTables().size() &&
                        IntStream.range(0, superTable.getTables().size())
                                .allMatch(index ->
                                        onMatch(superTable.getTables().get(index), subTable.getTables().get(index), groupMatch)
                                );
            }

            // For each field name in superSet's list, both entities must report the same origin
            // field name; Objects.equals counts two nulls as equal.
            private boolean tableMultiFieldMatch(MultipleEntity superTable, MultipleEntity subTable, List<Field> fields) {
                return fields.stream().map(ColumnMeta::getName).allMatch(name ->
                        Objects.equals(superTable.getOriginFieldName(name), subTable.getOriginFieldName(name))
                );
            }

            @Override
            public Boolean visit(MultipleEntity table) {
                if (subSet instanceof MultipleEntity) {
                    MultipleEntity subMultipleEntity = (MultipleEntity) subSet;

                    // The checks stop at the first false, so the recursive table comparison runs
                    // before the equality checks.
                    return tableMultiMatch(table, subMultipleEntity)  &&
                            Objects.equals(table.getCombinations(), subMultipleEntity.getCombinations()) &&
                            Objects.equals(table.getJoinOnConditions(), subMultipleEntity.getJoinOnConditions()) &&
                            Objects.equals(table.getFields(), subMultipleEntity.getFields()) &&
                            tableMultiFieldMatch(table, subMultipleEntity, table.getFields());
                }
                return false;
            }

            @Override
            public Boolean visit(BaseCriteria table) {
                if (subSet instanceof BaseCriteria) {
                    // Both sides are rewritten first, so every rule below sees the rewritten
                    // projections, groups and conditions; each call builds two new criteria.
                    BaseCriteria superBaseCriteria = SuperMatchHelper.dropAlias(table);
                    BaseCriteria subBaseCriteria = SuperMatchHelper.dropAlias((BaseCriteria) subSet);
                    // Rules run in this order: projections, groups, where, having, orders, limit,
                    // entity; the chain stops at the first failure.
                    return rule.getProjectionRule().onMatch(superBaseCriteria.getProjections(), subBaseCriteria.getProjections()) &&
                            ((groupMatch) ?
                                    rule.getGroupRule().onMatch(superBaseCriteria.getGroups(), subBaseCriteria.getGroups()) :
                                    Objects.equals(superBaseCriteria.getGroups(), subBaseCriteria.getGroups())
                            ) &&
                            rule.getConditionRule().onMatch(superBaseCriteria.getConditions(), subBaseCriteria.getConditions()) &&
                            rule.getHavingConditionRule().onMatch(new HashSet<>(superBaseCriteria.getHavingConditions()), new HashSet<>(subBaseCriteria.getHavingConditions())) &&
                            rule.getOrderRule().onMatch(superBaseCriteria.getOrders(), subBaseCriteria.getOrders()) &&
                            rule.getLimitRule().onMatch(superBaseCriteria.getLimit(), subBaseCriteria.getLimit()) &&
                            rule.getEntityRule().onMatch(superBaseCriteria.getEntity(), subBaseCriteria.getEntity());
                }
                return false;
            }

            @Override
            public Boolean visit(AbstractSqlEntity table) {
                // SQL, complex and plain entities match only an equal subSet.
                return Objects.equals(table, subSet);
            }

            @Override
            public Boolean visit(ComplexEntity table) {
                return Objects.equals(table, subSet);
            }

            @Override
            public Boolean visit(CTEEntity table) {
                // A recursive CTE matches only by equality. A plain CTE matches its inner table
                // against subSet, or against subSet's inner table when subSet is a plain CTE too.
                if (table.isRecursive()) {
                    return Objects.equals(table, subSet);
                } else if (subSet instanceof CTEEntity && !((CTEEntity) subSet).isRecursive()) {
                    return onMatch(table.getTable(), ((CTEEntity) subSet).getTable(), groupMatch);
                } else {
                    // Reusing this visitor unwraps only superSet, keeping subSet and the flag
                    // unchanged.
                    return BIDirectEntityUtils.accept(table.getTable(), this);
                }
            }

            @Override
            public Boolean visit(Entity table) {
                return Objects.equals(table, subSet);
            }
        });
    }
}
