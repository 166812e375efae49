/*
 * Static helpers for analysing criteria built over model entities: sorting projections into
 * dimensions and targets, collecting the field names a projection or criteria references,
 * reversing and inspecting model relations, and walking nested entity trees. containEntity,
 * extraAssist and extractModelConditionList use visitors to descend through multiple entities and
 * sub-criteria toward an entity a predicate matches. extraAssist records one field assist per
 * level it passes, and extractModelConditionList lifts conditions out of matching sub-criteria.
 * getRelations runs a depth-first search over relations to find those that link a given entity
 * list; extendEntitiesByRelation turns that into the entities involved.
 */
package com.solberix.direct.impl.procedure.model;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.UnionEntity;
import com.solberix.api.criterion.entity.helper.TableKeyHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.utils.BaseCriteriaProjectionTransformer;
import com.solberix.api.criterion.visitor.AbstractProjectionTransformerVisitor;
import com.solberix.api.criterion.visitor.TransformAggregateFunctionProjectionVisitor;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.base.relation.EntryRelationImpl;
import com.solberix.base.relation.RelationModel;
import com.solberix.base.tuple.Pair;
import com.solberix.constant.Constants;
import com.solberix.direct.impl.criteria.ProjectionAliasUpdater;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.ConditionProjectionVisitor;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.impl.criterion.entity.model.BasicModelEntity;
import com.solberix.impl.criterion.entity.model.CalculateModelEntity;
import com.solberix.impl.criterion.entity.model.CrossModelEntity;
import com.solberix.impl.criterion.entity.model.ModelEntity;
import com.solberix.impl.criterion.entity.model.ModelRelation;
import com.solberix.impl.criterion.entity.model.ModelRelationImpl;
import com.solberix.impl.criterion.entity.model.ModelRelationType;
import com.solberix.impl.criterion.order.OrderProjectionVisitor;
import com.solberix.impl.criterion.projection.ProjectionListFieldVisitor;
import com.solberix.impl.criterion.projection.WindowProjectionVisitor;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.fr.engine.translate.v2.entity.BIDirectEntityUtils;
import com.fr.engine.translate.v2.entity.BIDirectEntityVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.Stack;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ModelHandleUtils {


    /**
     * Delegates to containEntity, so the root and any table nested in multiple entities or
     * sub-criteria are checked.
     */
    public static boolean containCrossModel(Table entity) {
        return containEntity(entity, CrossModelEntity.class::isInstance);
    }

    public static boolean containCalculateModel(Table entity) {
        return containEntity(entity, CalculateModelEntity.class::isInstance);
    }

    public static boolean containBasicModel(Table entity) {
        return containEntity(entity, BasicModelEntity.class::isInstance);
    }


    /**
     * Fields come from getFieldsWithoutAssistProjection, so for an aggregate only its inner
     * expression counts. A projection with no such fields is treated as belonging to any entity.
     */
    public static boolean fromEntityOrConstant(Entity entity, Projection projection, Function<String, Entity> howToGetFieldEntity) {
        List<String> fieldNames = getFieldsWithoutAssistProjection(projection);
        if (fieldNames.size() == 0) {
            return true;
        }
        return fieldNames
                .stream()
                .allMatch(name -> CompareUtils.isEqual(entity, howToGetFieldEntity.apply(name)));
    }

    public static boolean isDimension(Projection projection) {
        return !isTarget(projection);
    }

    /**
     * && binds tighter than ||, so the aggregate-window check applies only to WindowProjection;
     * basic and formula aggregates are targets unconditionally.
     */
    public static boolean isTarget(Projection projection) {
        return projection instanceof AggregateBasicFunctionProjection
                || projection instanceof AggregateFormulaProjection
                || projection instanceof WindowProjection
                && isAggWindow((WindowProjection) projection);
    }

    /**
     * A window counts as a target when any projection collected from its function by
     * WindowProjectionVisitor is an aggregate.
     */
    private static boolean isAggWindow(WindowProjection projection) {
        return projection.getFunction()
                .accept(new WindowProjectionVisitor())
                .stream()
                .anyMatch(p -> p instanceof AggregateProjection);
    }

    /**
     * Excludes formula aggregates only; a window wrapping an aggregate still counts as simple.
     */
    public static boolean isSimpleTarget(Projection projection) {
        return isTarget(projection) && !(projection instanceof AggregateFormulaProjection);
    }

    /**
     * Uses the full field collector of getFields, not the assist-free one used by
     * fromEntityOrConstant.
     */
    public static boolean isConstant(Projection projection) {
        return getFields(projection).size() == 0;
    }

    /**
     * A target can also have no fields, so the !isTarget test is what restricts this to
     * non-aggregate constants.
     */
    public static boolean isDisAggConstant(Projection projection) {
        return isConstant(projection) && !isTarget(projection);
    }


    public static Projection refreshAlias(Projection projection, String alias) {
        return new ProjectionAliasUpdater(projection, alias).update();
    }

    /**
     * Swaps the primary and attached sides and reverses the type. For example, A to B
     * NUMBER_TO_ONE becomes B to A ONE_TO_NUMBER.
     */
    public static ModelRelation reverseRelation(ModelRelation relation) {
        return new ModelRelationImpl(
                new EntryRelationImpl(relation.getAttachedRelationModel(), relation.getPrimaryRelationModel()),
                reverseRelation(relation.getRelationType()));
    }

    /**
     * Only AggregateBasicFunctionProjection nodes are rebuilt, keeping their inner projection and
     * passing null as the visitor's third argument. Every other node goes through the base
     * transformer unchanged.
     */
    public static Projection clearProjectionCondition(Projection projection) {
        return projection.accept(new AbstractProjectionTransformerVisitor() {
            @Override
            public Projection visit(AggregateBasicFunctionProjection projection) {
                return projection.acceptAggregate(
                        new TransformAggregateFunctionProjectionVisitor(projection, projection.getProjection(), null));
            }
        });
    }


    /**
     * Takes join fields from whichever side belongs to the entity. A self-relation contributes
     * both sides with duplicates removed, and an unrelated entity yields an empty list.
     */
    public static List<Field> getRelationFieldsByEntity(ModelRelation relation, Entity entity) {
        return CollectionUtils.list(relation.getPrimaryRelationModel(), relation.getAttachedRelationModel())
                .stream()
                .filter(m -> m.getEntity().equals(entity))
                .map(RelationModel::getFields)
                .flatMap(Collection::stream)
                .distinct()
                .collect(Collectors.toList());
    }


    /**
     * Symmetric types map to themselves; any enum constant not listed throws.
     */
    public static ModelRelationType reverseRelation(ModelRelationType relationType) {
        switch (relationType) {
            case ONE_TO_ONE:
            case NUMBER_TO_NUMBER:
                return relationType;
            case NUMBER_TO_ONE:
                return ModelRelationType.ONE_TO_NUMBER;
            case ONE_TO_NUMBER:
                return ModelRelationType.NUMBER_TO_ONE;
            default:
                throw new UnsupportedOperationException();
        }
    }


    /**
     * True exactly for the types whose second side is ONE.
     */
    public static boolean isToOne(ModelRelationType relationType) {
        switch (relationType) {
            case ONE_TO_ONE:
            case NUMBER_TO_ONE:
                return true;
            case NUMBER_TO_NUMBER:
            case ONE_TO_NUMBER:
                return false;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Order is select projections, then where and having condition projections, then order-by
     * projections; duplicates are kept. Null orders are tolerated through ensureNotNull.
     */
    public static List<Projection> getAllProjection(BaseCriteria baseCriteria) {
        List<Projection> projectionList = new ArrayList<>(baseCriteria.getProjections());
        //加上筛选和排序中的projection
        projectionList.addAll(CollectionUtils.merge(baseCriteria.getConditions(), baseCriteria.getHavingConditions())
                .stream()
                .map(c -> c.accept(new ConditionProjectionVisitor()))
                .flatMap(Collection::stream)
                .collect(Collectors.toList()));
        projectionList.addAll(CollectionUtils.ensureNotNull(baseCriteria.getOrders())
                .stream()
                .map(o -> o.accept(new OrderProjectionVisitor()))
                .flatMap(Collection::stream)
                .collect(Collectors.toList()));
        return projectionList;
    }

    /**
     * Returns only immediate children. Non-Entity tables inside a MultipleEntity are dropped, and
     * any other entity is returned alone.
     */
    public static List<Entity> getDirectAllEntity(Entity entity) {
        if (entity instanceof MultipleEntity) {
            return ((MultipleEntity) entity).getTables()
                    .stream()
                    .filter(t -> t instanceof Entity)
                    .map(t -> (Entity) t)
                    .collect(Collectors.toList());
        }
        if (entity instanceof ModelEntity) {
            return CollectionUtils.copy(((ModelEntity) entity).getAllEntities());
        }
        return CollectionUtils.list(entity);
    }

    /**
     * A null entity maps to Constants.Null.STRING instead of throwing, so all null entities share
     * one key.
     */
    public static String getEntityAlias(Entity entity) {
        return entity == null
                ? Constants.Null.STRING
                : TableKeyHelper.key(entity);
    }


    /**
     * Distinct field names in first-seen order.
     */
    public static List<String> getFields(Projection projection) {
        return projection.accept(new ProjectionListFieldVisitor())
                .stream()
                .map(FieldProjection::getFieldName)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * A null list yields an empty result; projections shared by several conditions appear once.
     */
    public static List<Projection> getProjections(List<Condition> conditionList) {
        return CollectionUtils.ensureNotNull(conditionList)
                .stream()
                .map(c -> c.accept(new ConditionProjectionVisitor()))
                .flatMap(Collection::stream)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * For an aggregate basic function only its inner projection is walked, and for a window only
     * the projections collected from its function. Unlike getFields, duplicates are not removed.
     */
    public static List<String> getFieldsWithoutAssistProjection(Projection projection) {
        return projection.accept(new ProjectionListFieldVisitor() {
            @Override
            public List<FieldProjection> visit(AggregateBasicFunctionProjection projection) {
                return projection.getProjection().accept(this);
            }

            @Override
            public List<FieldProjection> visit(WindowProjection windowProjection) {
                return handleCollection(windowProjection.getFunction().accept(new WindowProjectionVisitor()));
            }
        }).stream()
                .map(FieldProjection::getFieldName)
                .collect(Collectors.toList());
    }

    /**
     * Every field projection in the criteria is renamed through updateContext. Any reference to a
     * removed field throws.
     */
    public static BaseCriteria refreshCriteria(BaseCriteria baseCriteria, EntityFieldUpdateContext updateContext) {
        return new BaseCriteriaProjectionTransformer(getProjectionRefreshVisitor(updateContext))
                .transform(baseCriteria);

    }

    public static ProjectionVisitor<Projection> getProjectionRefreshVisitor(EntityFieldUpdateContext updateContext) {
        return new AbstractProjectionTransformerVisitor() {

            @Override
            public Projection visit(FieldProjection projection) {
                //假如被删除,其实是需要遍历子实例看在哪个区块表可以连接从而创建存储过程的
                if (updateContext.isRemoveField(projection.getFieldName())) {
                    throw new UnsupportedOperationException();
                }
                return new FieldProjection(updateContext.getNewFieldName(projection.getFieldName()),
                        projection.getType(), projection.getAlias());
            }
        };
    }

    public static ProjectionVisitor<Projection> getProjectionRefreshVisitor(Function<String, String> fieldUpdater) {
        return new AbstractProjectionTransformerVisitor() {

            @Override
            public Projection visit(FieldProjection projection) {
                String field = fieldUpdater.apply(projection.getFieldName());
                // A null result means the field cannot be mapped into the new entity, so the
                // rewrite is abandoned with an exception.
                if (field == null) {

                    throw new UnsupportedOperationException();
                }
                return new FieldProjection(field, projection.getType(), projection.getAlias());
            }
        };
    }


    public static Projection updateAlias(Projection projection, String alias) {
        return new ProjectionAliasUpdater(projection, alias, false).update();
    }


    /**
     * The returned function maps an old field name to its origin name and source table in
     * oldEntity, then asks the new entity for its output name.
     */
    public static Function<String, String> getFieldUpdate(ModelEntity oldEntity, Entity newEntity) {
        if (newEntity instanceof ModelEntity) {
            return fieldName -> ((BasicModelEntity) newEntity).getOutputFieldName(oldEntity.getOriginFieldName(fieldName), oldEntity.getTableByFieldName(fieldName));
        }
        if (newEntity instanceof MultipleEntity) {
            return fieldName -> ((MultipleEntity) newEntity).getOutputFieldName(oldEntity.getOriginFieldName(fieldName), oldEntity.getTableByFieldName(fieldName));
        }
        // Any other target just gets the origin field name.
        return oldEntity::getOriginFieldName;
    }

    /**
     * Tests the root first, then recurses into MultipleEntity children and a BaseCriteria's
     * entity. SQL, complex and CTE entities are never searched.
     */
    public static boolean containEntity(Table entity, Predicate<Table> matcher) {
        if (matcher.test(entity)) {
            return true;
        }
        return BIDirectEntityUtils.accept(entity, new BIDirectEntityVisitor<Boolean>() {
            @Override
            public Boolean visit(MultipleEntity table) {
                return table.getTables().stream()
                        .anyMatch(child -> containEntity(child, matcher));
            }

            @Override
            public Boolean visit(BaseCriteria table) {
                return containEntity(table.getEntity(), matcher);
            }

            @Override
            public Boolean visit(AbstractSqlEntity table) {
                return false;
            }

            @Override
            public Boolean visit(ComplexEntity table) {
                return false;
            }

            @Override
            public Boolean visit(CTEEntity table) {
                return false;
            }

            // Model entities are leaves here; their member entities are not searched.
            @Override
            public Boolean visit(ModelEntity table) {
                return matcher.test(entity);
            }

            @Override
            public Boolean visit(Entity table) {
                return false;
            }
        });
    }

    public static boolean modelSupport(BaseCriteria criteria, Predicate<Table> matcher) {
        return extraAssist(criteria, matcher).isPresent();
    }

    /**
     * Returns the matched entity paired with an assist per level passed on the way to it. A
     * matching root short-circuits with empty assists. If the criteria references no fields at
     * all, the result is empty even when a match exists deeper down.
     */
    public static Optional<Pair<Entity, ModelEntityFieldAssists>> extraAssist(BaseCriteria criteria, Predicate<Table> matcher) {
        if (matcher.test(criteria.getEntity())) {
            return Optional.of(new Pair<>(criteria.getEntity(), ModelEntityFieldAssists.empty()));
        }
        List<String> fields = getAllProjection(criteria)
                .stream()
                .map(ModelHandleUtils::getFields)
                .flatMap(Collection::stream)
                .distinct()
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(fields)) {
            return Optional.empty();
        }
        List<ModelEntityFieldAssist> assists = new ArrayList<>();
        // A one-element array lets the anonymous visitor record the match, since captured locals
        // must be effectively final.
        Entity[] entity = {null};
        Entity baseEntity = criteria.getEntity();
        boolean accept = BIDirectEntityUtils.accept(baseEntity, new BIDirectEntityVisitor<Boolean>() {
            @Override
            public Boolean visit(MultipleEntity table) {
                // Each child is visited and kept only if a match lies beneath it. Assists from
                // those descents are already added before the count check below.
                List<Table> tables = table.getTables().stream()
                        .filter(t -> BIDirectEntityUtils.accept(t, this))
                        .collect(Collectors.toList());
                if (CollectionUtils.isEmpty(tables)) {
                    return false;
                }
                // A match reachable through more than one child is rejected.
                if (CollectionUtils.length(tables) > 1) {
                    throw new UnsupportedOperationException();
                }
                // The assist is added after the recursive visit returns, so the list runs from the
                // innermost level outward.
                if (table instanceof UnionEntity) {
                    assists.add(new UnionModelEntityFieldAssist((UnionEntity) table, tables.get(0)));
                } else {
                    assists.add(new MultipleModelEntityFieldAssist(table, tables.get(0)));
                }
                return true;
            }

            @Override
            public Boolean visit(BaseCriteria table) {
                // Only detail criteria, with no targets, groups or having conditions, can be
                // passed through toward a match.
                if (isDetailCriteria(table) && BIDirectEntityUtils.accept(table.getEntity(), this)) {
                    assists.add(new DetailBaseCriteriaModelEntityFieldAssist(table));
                    return true;
                }
                return false;
            }

            @Override
            public Boolean visit(AbstractSqlEntity table) {
                return false;
            }

            @Override
            public Boolean visit(ComplexEntity table) {
                return false;
            }

            @Override
            public Boolean visit(CTEEntity table) {
                // Finding a match beneath a CTE throws rather than returning true.
                if (BIDirectEntityUtils.accept(table.getTable(), this)) {
                    //这个暂不支持
                    throw new UnsupportedOperationException();
                }
                return false;
            }

            @Override
            public Boolean visit(ModelEntity table) {
                if (matcher.test(table)) {
                    entity[0] = table;
                    return true;
                }
                return false;
            }

            @Override
            public Boolean visit(Entity table) {
                if (matcher.test(table)) {
                    entity[0] = table;
                    return true;
                }
                return false;
            }
        });
        return accept ? Optional.of(new Pair<>(entity[0], new ModelEntityFieldAssists(assists))) : Optional.empty();
    }


    /**
     * A matching root returns the criteria unchanged with no conditions. Otherwise, nested
     * criteria over a matching entity that select every column and have conditions get their
     * conditions collected and cleared. The result is the rewritten criteria plus the conditions,
     * deduplicated in first-seen order.
     */
    public static Pair<BaseCriteria, List<Condition>> extractModelConditionList(BaseCriteria criteria, Predicate<Table> matcher) {
        if (matcher.test(criteria.getEntity())) {
            return new Pair<>(criteria, new ArrayList<>());
        }
        List<Condition> conditionList = new ArrayList<>();
        BaseCriteria baseCriteria = (BaseCriteria) new ModelTraverseHelper(
                c -> matcher.test(c.getEntity()) && isAllSelectFilterCriteria(c) && CollectionUtils.isNotEmpty(c.getConditions()),
                c -> {
                    CollectionUtils.putAllIfNotNull(conditionList, c.getConditions());
                    return new BaseCriteriaBuilder(c).setConditions(new ArrayList<>()).build();
                }, true).handle(criteria);
        return new Pair<>(new BaseCriteriaBuilder(baseCriteria).build(), conditionList.stream().distinct().collect(Collectors.toList()));
    }

    /**
     * Only plain field projections are compared; others are ignored. For example, entity fields
     * {a, b} with projections a, b and a+1 gives true, while projections a alone gives false.
     */
    private static boolean isAllSelectFilterCriteria(BaseCriteria baseCriteria) {
        if (!isDetailCriteria(baseCriteria)) {
            return false;
        }
        List<Field> fields = baseCriteria.getEntity().getFields();
        List<Projection> projections = baseCriteria.getProjections();
        Set<String> projectionFieldNames = projections.stream()
                .filter(p -> p instanceof FieldProjection)
                .map(p -> (FieldProjection) p)
                .map(FieldProjection::getFieldName).collect(Collectors.toSet());
        Set<String> fieldNames = fields.stream().map(ColumnMeta::getName).collect(Collectors.toSet());
        return projectionFieldNames.equals(fieldNames);
    }

    public static boolean isDetailCriteria(BaseCriteria baseCriteria) {
        return baseCriteria.getProjections().stream().noneMatch(ModelHandleUtils::isTarget)
                && CollectionUtils.isEmpty(baseCriteria.getGroups())
                && CollectionUtils.isEmpty(baseCriteria.getHavingConditions());
    }

    /**
     * The primary side is checked first, so a self-relation reports true.
     */
    public static Optional<Boolean> isRelationLeft(Entity current, ModelRelation modelRelation) {
        if (CompareUtils.isEqual(current, modelRelation.getPrimaryRelationModel().getEntity())) {
            return Optional.of(true);
        }
        if (CompareUtils.isEqual(current, modelRelation.getAttachedRelationModel().getEntity())) {
            return Optional.of(false);
        }
        return Optional.empty();
    }

    /**
     * @return true = current 为到1
     */
    public static Optional<Boolean> isOne(Entity current, ModelRelation modelRelation) {
        // The primary entity is the one side for ONE_TO_ONE and ONE_TO_NUMBER; the attached entity
        // is for ONE_TO_ONE and NUMBER_TO_ONE. For example, with NUMBER_TO_ONE the attached entity
        // gets true and the primary gets false. An unrelated entity gets empty.
        ModelRelationType relationType = modelRelation.getRelationType();
        if (CompareUtils.isEqual(current, modelRelation.getPrimaryRelationModel().getEntity())) {
            return Optional.of(ModelRelationType.ONE_TO_ONE.equals(relationType) || ModelRelationType.ONE_TO_NUMBER.equals(relationType));
        }
        if (CompareUtils.isEqual(current, modelRelation.getAttachedRelationModel().getEntity())) {
            return Optional.of(ModelRelationType.ONE_TO_ONE.equals(relationType) || ModelRelationType.NUMBER_TO_ONE.equals(relationType));
        }
        return Optional.empty();
    }


    /**
     * Flattens each condition into its top-level conjuncts and removes duplicates across the whole
     * list; a null list yields empty.
     */
    public static List<Condition> tiling(List<Condition> conditionList) {
        return CollectionUtils.ensureNotNull(conditionList).stream()
                .map(ModelHandleUtils::tiling)
                .flatMap(Collection::stream)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Empty combined conditions vanish, single-child ones are unwrapped, OR groups stay whole, and
     * AND groups split recursively. For example, AND(a, OR(b, c), AND(d)) becomes [a, OR(b, c),
     * d].
     */
    public static List<Condition> tiling(Condition condition) {
        return condition.accept(new ConditionVisitor<List<Condition>>() {
            @Override
            public List<Condition> visit(CombinedCondition condition) {
                if (CollectionUtils.isEmpty(condition.getConditions())) {
                    return new ArrayList<>();
                }
                if (CollectionUtils.length(condition.getConditions()) == 1) {
                    return tiling(condition.getConditions().get(0));
                }
                return condition.isOr() ? CollectionUtils.list(condition) : tiling(condition.getConditions());
            }

            @Override
            public List<Condition> visit(SingleCondition condition) {
                return CollectionUtils.list(condition);
            }
        });
    }

    /**
     * 以例子理解：entityA,entityB,entityC
     * relation1={entityA,entityB} relation2={entityB,entityC}
     * 返回[entityA,entityB,entityC]
     */
    public static List<Entity> extendEntitiesByRelation(List<ModelRelation> allRelation, List<Entity> entities) {
        // With fewer than two distinct entities, no relation lookup happens and they are returned
        // as they are. Otherwise, only entities on relation paths are returned. If nothing
        // connects the first entity to the others, the result is empty.
        entities = entities.stream().distinct().collect(Collectors.toList());
        if (entities.size() < 2) {
            return entities;
        }

        return getAllEntityFromRelation(getRelations(allRelation, entities));
    }

    /**
     * Entities appear in relation order, primary before attached, each once.
     */
    public static List<Entity> getAllEntityFromRelation(List<ModelRelation> relations) {
        return CollectionUtils.ensureNotNull(relations).stream()
                .map(r -> CollectionUtils.list(r.getPrimaryRelationModel(), r.getAttachedRelationModel()))
                .flatMap(Collection::stream)
                .map(RelationModel::getEntity)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * The search always starts from the first entity. Relations are collected for paths from it to
     * any other entity in the list.
     */
    public static List<ModelRelation> getRelations(List<ModelRelation> allRelation, List<Entity> entityList) {
        if (entityList.size() <= 1) {
            return new ArrayList<>();
        }
        List<ModelRelation> relations = new ArrayList<>();
        Set<Entity> entitySet = new HashSet<>(entityList);
        traversalRelation(allRelation, entityList.get(0), entitySet, relations, new Stack<>());
        return relations;
    }

    /**
     * Each time the walk stands on a target entity, every relation on the current path is
     * recorded, and the walk continues past it. The path stops a relation from being reused, so
     * cycles end, but entities may be revisited. For example, with relations A-B, B-C and C-A and
     * targets {A, C}, all three relations are collected.
     */
    private static void traversalRelation(List<ModelRelation> allRelation, Entity entity, Set<Entity> targetEntities, List<ModelRelation> relations, Stack<ModelRelation> relationPath) {
        if (targetEntities.contains(entity)) {
            // putIfAbsent keeps each relation once, in first-found order.
            relationPath.forEach(r -> CollectionUtils.putIfAbsent(relations, r));
        }

        for (ModelRelation relation : allRelation) {
            if (relationPath.contains(relation)) {
                continue;
            }
            getLinkEntity(entity, relation)
                    .ifPresent(linkEntity -> {
                        // Push and pop bracket the recursive call so the path always matches the
                        // current depth-first branch.
                        relationPath.push(relation);
                        traversalRelation(allRelation, linkEntity, targetEntities, relations, relationPath);
                        relationPath.pop();
                    });
        }
    }


    /**
     * Returns the opposite end of the relation. A self-relation returns the entity itself, and an
     * unrelated entity yields empty.
     */
    public static Optional<Entity> getLinkEntity(Entity current, ModelRelation relation) {
        if (CompareUtils.isEqual(current, relation.getPrimaryRelationModel().getEntity())) {
            return Optional.of(relation.getAttachedRelationModel().getEntity());
        }
        if (CompareUtils.isEqual(current, relation.getAttachedRelationModel().getEntity())) {
            return Optional.of(relation.getPrimaryRelationModel().getEntity());
        }
        return Optional.empty();
    }
}
