/*
 * Turns join-based tables and query criteria into multiple-entity form for ETL steps.
 * getTableFromOperator takes the table from a select-table or cache-scan operator. When
 * needJoinTrans holds (a JoinEntity whose root is a direct entity), it rebuilds that table through
 * buildMultiEntity. buildMultiEntity walks each join relation, normalises both sides with
 * transformTable, collects distinct tables by name, and builds one combination and one ON
 * condition per relation. handleJoin does the same for a BaseCriteria and then remaps its
 * projections, groups, orders and conditions onto the new entity; transformTable and handleJoin
 * call each other for nested criteria.
 */
package com.solberix.selector.etl.helper;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.constants.JoinType;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombinationImpl;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.RelationConditionHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.etl.ETLContext;
import com.solberix.api.operator.ETLOperator;
import com.solberix.base.relation.JoinEntityRelation;
import com.solberix.base.relation.RelationModel;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.impl.criterion.entity.CTEEntityImpl;
import com.solberix.impl.criterion.group.GroupImpl;
import com.solberix.impl.criterion.order.OrderImpl;
import com.solberix.impl.operator.ETLCacheScanOperator;
import com.solberix.impl.operator.ETLSelectTableOperator;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.utils.CollectionUtils;
import com.fr.engine.translate.v2.entity.BIDirectEntityUtils;
import com.fr.engine.translate.v2.entity.BIDirectEntityVisitor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class JoinTransformer {
    /**
     * Uses only the first operator of the list. If getFirstElement yields null, neither instanceof
     * check in getTableFromOperator matches and an IllegalArgumentException is thrown.
     */
    public static Table getRootTable(List<ETLOperator> etlOperatorList) {
        ETLOperator firstElement = CollectionUtils.getFirstElement(etlOperatorList);
        return getTableFromOperator(firstElement);
    }

    /**
     * Same as the one-argument form, but passes the context so that a direct-to-spider first step
     * is recorded on it.
     */
    public static Table getRootTable(List<ETLOperator> etlOperatorList, ETLContext etlContext) {
        ETLOperator firstElement = CollectionUtils.getFirstElement(etlOperatorList);
        return getTableFromOperator(firstElement, etlContext);
    }

    /**
     * Passes a null context, so the direct-to-spider flag is not recorded anywhere.
     */
    public static Table getTableFromOperator(ETLOperator etlOperator) {
        return getTableFromOperator(etlOperator, null);
    }

    /**
     * Accepts only select-table and cache-scan operators. The join conversion at the end applies
     * to whichever table was picked, including the result of DirectToSpiderTransformer.handle.
     */
    public static Table getTableFromOperator(ETLOperator etlOperator, ETLContext etlContext) {
        Table table;
        if (etlOperator instanceof ETLSelectTableOperator) {
            if (((ETLSelectTableOperator) etlOperator).isDirectToSpider()) {
                // The context is optional; with null the step is still transformed and only the
                // flag is skipped.
                if (null != etlContext) {
                    etlContext.setHasDirectToSpiderStep(true);
                }
                // The join is converted to a multiple entity before
                // DirectToSpiderTransformer.handle sees it, so that transformer receives the
                // multi-entity form rather than the raw JoinEntity.
                table = DirectToSpiderTransformer.handle(handleJoinEnity(((ETLSelectTableOperator) etlOperator).getBaseCriteria().getEntity()));
            } else {
                table = ((ETLSelectTableOperator) etlOperator).getBaseCriteria().getEntity();
            }
        } else if (etlOperator instanceof ETLCacheScanOperator) {
            table = ((ETLCacheScanOperator) etlOperator).getCacheEntity();
        } else {
            throw new IllegalArgumentException("[DIRECT_ETL] illegal context: must select table first or cache");
        }
        // Selected and cached tables get the same check, so a join over a direct root always
        // leaves here as a multiple entity.
        if (needJoinTrans(table)) {
            table = buildMultiEntity((JoinEntity) table);
        }
        return table;
    }


    /**
     * 预处理JoinEntity，需要时转换为MultipleEntity
     */
    private static Table handleJoinEnity(Table table) {
        if (needJoinTrans(table)) {
            return buildMultiEntity((JoinEntity) table);
        }
        return table;
    }

    /**
     * Returns the same instance when no conversion is needed. Otherwise every expression list is
     * rewritten against the new entity, because the JoinEntity's field names differ from the
     * MultipleEntity's output names; a list left unmapped would keep join-entity field names.
     */
    public static BaseCriteria handleJoin(BaseCriteria baseCriteria) {
        Entity table = baseCriteria.getEntity();
        if (!needJoinTrans(table)) {
            return baseCriteria;
        }
        MultipleEntity multipleEntity = buildMultiEntity(((JoinEntity) table));
        // Fields not set below stay as the builder took them from the original criteria, so empty
        // lists are left untouched.
        BaseCriteriaBuilder baseCriteriaBuilder = new BaseCriteriaBuilder(baseCriteria)
                .setEntity(multipleEntity);
        if (CollectionUtils.isNotEmpty(baseCriteria.getProjections())) {
            baseCriteriaBuilder.setProjections(baseCriteria.getProjections().stream().map(projection -> ProjectionHelper.transformProjectionForMultiple(multipleEntity, (JoinEntity) table, projection)).collect(Collectors.toList()));
        }
        if (CollectionUtils.isNotEmpty(baseCriteria.getGroups())) {
            // Each group is rebuilt from its remapped projection alone, via new GroupImpl.
            baseCriteriaBuilder.setGroups(baseCriteria.getGroups().stream().map(group ->
                    ProjectionHelper.transformProjectionForMultiple(multipleEntity, ((JoinEntity) table), group.getProjection()))
                    .map(aggregateProjection -> new GroupImpl(aggregateProjection))
                    .collect(Collectors.toList()));
        }
        if (CollectionUtils.isNotEmpty(baseCriteria.getOrders())) {
            // The order direction is kept; only the projection is remapped.
            baseCriteriaBuilder.setOrders(baseCriteria.getOrders()
                    .stream()
                    .map(order ->
                    {
                        Projection projection = ProjectionHelper.transformProjectionForMultiple(multipleEntity, ((JoinEntity) table), order.getProjection());
                        return new OrderImpl(projection, order.getType());
                    }).collect(Collectors.toList()));
        }
        // Conditions and having conditions are both remapped by ConditionHelper with the same
        // entity pair.
        if (CollectionUtils.isNotEmpty(baseCriteria.getConditions())) {
            baseCriteriaBuilder.setConditions(
                    baseCriteria
                            .getConditions()
                            .stream()
                            .map(condition -> ConditionHelper.transformConditionForMultiple(multipleEntity, ((JoinEntity) table), condition))
                            .collect(Collectors.toList()));
        }
        if (CollectionUtils.isNotEmpty(baseCriteria.getHavingConditions())) {
            baseCriteriaBuilder.setHavingConditions(
                    baseCriteria
                            .getHavingConditions()
                            .stream()
                            .map(condition -> ConditionHelper.transformConditionForMultiple(multipleEntity, ((JoinEntity) table), condition))
                            .collect(Collectors.toList()));
        }
        return baseCriteriaBuilder.build();
    }

    /**
     * True only for a JoinEntity whose root entity TableHelper reports as direct. Any other table,
     * including null, gives false.
     */
    public static boolean needJoinTrans(Table table) {
        if (table instanceof JoinEntity) {
            Entity rootEntity = ((JoinEntity) table).getRootEntity();
            return TableHelper.isDirectEntity(rootEntity);
        }
        return false;
    }

    /**
     * Builds the tables, combinations and ON conditions in relation order. The lambda fills
     * entities and joinOnConditions as side effects. This relies on the sequential stream from an
     * ArrayList, so the i-th combination and the i-th condition come from the same relation.
     */
    public static MultipleEntity buildMultiEntity(JoinEntity entity) {
        List<Table> entities = new ArrayList<>();
        Set<String> distinct = new HashSet<>();
        List<JoinEntityRelation> relations = new ArrayList<>(entity.getRelations());
        List<JoinOnCondition> joinOnConditions = new ArrayList<>();
        List<Combination> combinations = relations.stream()
                .map(joinEntityRelation -> {
                    RelationModel primaryRelationModel = joinEntityRelation.getPrimaryRelationModel();
                    Table left = transformTable(primaryRelationModel.getEntity());
                    // Tables are de-duplicated by table name, so a table shared by two relations
                    // is listed once; the first transformed instance wins.
                    pushEntities(entities, distinct, left);
                    List<Field> leftFields = primaryRelationModel.getFields();
                    RelationModel attachedRelationModel = joinEntityRelation.getAttachedRelationModel();
                    Table right = transformTable(attachedRelationModel.getEntity());
                    pushEntities(entities, distinct, right);
                    List<Field> rightFields = attachedRelationModel.getFields();
                    // The combine type is chosen from the transformed sides, since getCombination
                    // inspects whether each side is an SQL source.
                    CombineType type = getCombination(joinEntityRelation.getJoinType(), left, right);
                    List<JoinOnCondition> conditionList = RelationConditionHelper.equalsConditions(left, leftFields, right, rightFields);
                    // All field-pair equalities of one relation are ANDed into a single condition,
                    // giving exactly one condition per relation.
                    joinOnConditions.add(RelationConditionHelper.and(conditionList));
                    return new CombinationImpl(type, leftFields, rightFields);
                }).collect(Collectors.toList());
        // Requires a tree of joins: n relations must introduce n+1 distinct tables. Example:
        // relations A-B and B-C give 3 tables for 2 conditions and pass; A-B listed twice gives 2
        // tables for 2 conditions and throws.
        if (entities.size() != joinOnConditions.size() + 1) {
            throw new IllegalArgumentException(String.format("entity size(%d) no match relation(%d)", entities.size(), joinOnConditions.size()));
        }
        // The multiple entity keeps the join entity's table name.
        return new MultipleEntityImpl.Builder()
                .tables(entities)
                .combinations(combinations)
                .conditions(joinOnConditions)
                .name(entity.getTableName()).build();
    }

    /**
     * Adds the table only the first time its name is seen, keeping the set and the list in step.
     */
    private static void pushEntities(List<Table> entities, Set<String> distinctSet, Table table) {
        String tableName = table.getTableName();
        if (!distinctSet.contains(tableName)) {
            distinctSet.add(tableName);
            entities.add(table);
        }
    }

    /**
     * Normalises one side of a relation. Criteria are converted with handleJoin, and a CTE is
     * rebuilt with its inner table visited by this same visitor. A nested JoinEntity becomes a
     * multiple entity, and every other kind is returned unchanged.
     */
    private static Table transformTable(Table table) {
        return BIDirectEntityUtils.accept(table, new BIDirectEntityVisitor<Table>() {
            @Override
            public Table visit(MultipleEntity table) {
                return table;
            }

            @Override
            public Table visit(BaseCriteria table) {
                return JoinTransformer.handleJoin(table);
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
                return new CTEEntityImpl(table.getFields(), BIDirectEntityUtils.accept(table.getTable(), this), table.getTableName(), table.isRecursive());
            }

            @Override
            public Table visit(Entity table) {
                // Here a JoinEntity is converted without the needJoinTrans root check.
                if (table instanceof JoinEntity) {
                    return JoinTransformer.buildMultiEntity((JoinEntity) table);
                }
                return table;
            }
        });
    }

    /**
     * Maps the relation's join type to a combine type; only the LEFT_JOIN choice depends on the
     * tables.
     */
    private static CombineType getCombination(JoinType joinType, Table leftTable, Table rightTable) {
        switch (joinType) {
            case INNER_JOIN:
                return CombineType.INNER_JOIN;
            case LEFT_JOIN:
                // Example: a non-SQL left side joined to an SQL right side gives LEFT_JOIN. Two
                // SQL sources, two non-SQL sources, or an SQL left side give LEFT_JOIN_1_N.
                if (!TableHelper.isSQLSource(leftTable) && TableHelper.isSQLSource(rightTable)) {
                    return CombineType.LEFT_JOIN;
                } else {
                    return CombineType.LEFT_JOIN_1_N;
                }
            case RIGHT_JOIN:
                return CombineType.RIGHT_JOIN;
            // Both full joins and left-right merge joins become FULL_JOIN.
            case FULL_JOIN:
            case LEFT_RIGHT_MERGE_JOIN:
                return CombineType.FULL_JOIN;
            // Any other join type throws here; a null joinType throws NullPointerException from
            // the enum switch.
            default:
                throw new UnsupportedOperationException("unsupported join type");
        }
    }
}
