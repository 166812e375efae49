/*
 * Rewrites a query over a CalculateModelEntity into plain queries: shared dimensions, groups and
 * filters are kept, and each target is computed in a sub query built around the single sub-entity
 * its fields come from. handle runs the steps in a fixed order. init and initExtraTarget fill the
 * instance fields, check rejects duplicate table keys, and splitTarget groups targets by entity
 * and by filtering condition into models. With no targets or no model, the query is re-pointed at
 * the shared related entities alone, and with one model at that model's entity. With several, the
 * sub queries are joined on the dimension aliases and an outer query reads their renamed columns
 * back.
 */
package com.solberix.direct.impl.procedure.model;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombinationImpl;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.DualTable;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.entity.condition.AlwaysTrueJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.RelationConditionHelper;
import com.solberix.api.criterion.entity.helper.TableKeyHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.api.criterion.utils.BaseCriteriaTransformUtils;
import com.solberix.api.criterion.visitor.ConditionTransformerVisitor;
import com.solberix.api.criterion.visitor.formula.FormulaParserUtils;
import com.solberix.base.tuple.Pair;
import com.solberix.base.tuple.Triple;
import com.solberix.constant.Type;
import com.solberix.direct.impl.tree.order.TargetProjectionConditionVisitor;
import com.solberix.impl.criterion.condition.ConditionProjectionVisitor;
import com.solberix.impl.criterion.entity.model.BasicModelEntityImpl;
import com.solberix.impl.criterion.entity.model.CalculateModelEntity;
import com.solberix.impl.criterion.entity.model.ModelRelation;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.impl.criterion.group.GroupImpl;
import com.solberix.impl.criterion.order.OrderProjectionVisitor;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.selector.optimize.visitor.DefaultHandleProjectionVisitor;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class CalculateModelHandler {
    private final BaseCriteria baseCriteria;
    private CalculateModelEntity entity;
    private ModelEntityFieldAssists fieldAssist;
    private List<Projection> projectionList;
    private List<Entity> commonEntities;
    private List<Entity> outerRelationEntities;
    private List<Projection> shareDimensions;
    private List<Group> shareGroups;
    private List<Condition> shareOuterConditions;
    /**
     * Targets that the query does not list directly: formula parameters and having-condition
     * targets. Their aliases are numbered from projectionList.size() upward.
     */
    private List<Projection> extraTargets;
    /**
     * Positions in projectionList, so getProjectionAlias and refreshModelProjection can tell
     * dimensions, simple targets and constant targets apart by index.
     */
    private int[] dimensionIndex;
    private int[] targetIndex;
    private int[] constantTargetIndex;
    /**
     * One entry per sub query: the sub-entity owning its targets, the entities joined with it, and
     * the sub query itself.
     */
    private List<Triple<Entity, List<Entity>, BaseCriteria>> models;
    /**
     * Set only on the path with several models, and read by getMergeDimension.
     */
    private Entity joinEntity;

    public CalculateModelHandler(BaseCriteria baseCriteria) {
        this.baseCriteria = baseCriteria;
    }

    public BaseCriteria handle() {
        init();
        initExtraTarget();
        check();
        // Without simple or extra targets, no sub query is needed, so the shared entities alone
        // serve the query.
        if (targetIndex.length == 0 && extraTargets.size() == 0) {
            return noTargetModel();
        }
        splitTarget();
        // models is empty when targets exist but none belongs to exactly one sub-entity, for
        // example a target whose fields span two sub-entities or use only outer fields.
        if (models.size() == 0) {
            return constantJoinModel();
        } else if (models.size() == 1) {
            return singleJoinModel();
        } else {
            buildJoinEntity();
            return mergeModel();
        }
    }

    private void init() {
        // Throws when the criteria has no CalculateModelEntity, so match should be checked before
        // handle.
        Pair<Entity, ModelEntityFieldAssists> pair = (Pair) ModelHandleUtils.extraAssist(baseCriteria, t -> t instanceof CalculateModelEntity).orElseThrow(RuntimeException::new);
        entity = (CalculateModelEntity) pair.getFirst();
        fieldAssist = pair.getSecond();
        projectionList = baseCriteria.getProjections();
        dimensionIndex = IntStream.range(0, projectionList.size()).filter(i -> ModelHandleUtils.isDimension(projectionList.get(i))).toArray();
        targetIndex = IntStream.range(0, projectionList.size()).filter(i -> ModelHandleUtils.isSimpleTarget(projectionList.get(i))).toArray();
        constantTargetIndex = IntStream.range(0, projectionList.size()).filter(i -> ModelHandleUtils.isTarget(projectionList.get(i)) && ModelHandleUtils.isConstant(projectionList.get(i))).toArray();
        // Order matters: initShareProperty reads dimensionIndex through getProjectionAlias, and
        // initCommonRelatedEntity reads both shareDimensions and outerRelationEntities.
        initShareProperty();
        outerRelationEntities = fieldAssist.getExtraOriginFields().stream().map(f -> entity.getTableByFieldName(f)).filter(Objects::nonNull).collect(Collectors.toList());
        commonEntities = initCommonRelatedEntity();
    }

    private void initShareProperty() {
        // Maps each dimension to a copy renamed to its sub-query alias. Two equal dimension
        // projections would make toMap throw IllegalStateException.
        Map<Projection, Projection> map = Arrays.stream(dimensionIndex).boxed().collect(Collectors.toMap(projectionList::get, i -> ModelHandleUtils.updateAlias(projectionList.get(i), getProjectionAlias(i))));
        // Replaces any projection equal to a listed dimension with its renamed copy, so groups and
        // conditions refer to the same aliases as the sub-query columns.
        ProjectionVisitor<Projection> visitor = new DefaultHandleProjectionVisitor<Projection>() {
            @Override
            public Projection defaultHandle(Projection projection) {
                return map.getOrDefault(projection, projection);
            }
        };
        shareDimensions = Arrays.stream(dimensionIndex).mapToObj(projectionList::get).map(p -> BaseCriteriaTransformUtils.transform(p, visitor)).collect(Collectors.toList());
        // An empty or null group list is passed through as it is.
        shareGroups = CollectionUtils.isEmpty(baseCriteria.getGroups()) ? baseCriteria.getGroups() : baseCriteria.getGroups().stream().map(g -> BaseCriteriaTransformUtils.transform(g, visitor)).collect(Collectors.toList());
        shareOuterConditions = CollectionUtils.ensureNotNull(baseCriteria.getConditions()).stream().map(c -> BaseCriteriaTransformUtils.transform(c, visitor)).collect(Collectors.toList());
    }

    private void check() {
        // Sub-entities are told apart by TableKeyHelper.key, both in fromEntity matching and in
        // sub-query names, so the keys must be unique.
        if (entity.getEntities().stream().map(TableKeyHelper::key).distinct().count() != entity.getEntities().size()) {
            throw new UnsupportedOperationException("CalculateModelHandler attach table with same alias!");
        }
    }

    private void buildJoinEntity() {
        List<JoinOnCondition> joinOnConditions = new ArrayList<>();
        List<Combination> combinations = new ArrayList<>();
        List<Table> entities = new ArrayList<>();
        // Each sub query exposes the shared dimensions under the same aliases, so one field list
        // serves as the key on both sides.
        List<Field> joinFields = shareDimensions.stream().map(p -> new SimpleField(p.getAlias(), p.getType())).collect(Collectors.toList());
        Table left = models.get(0).getRight();
        entities.add(left);
        // Every later model is joined back to the first one, models.get(0), not to the one before
        // it.
        for (int i = 1; i < models.size(); i++) {
            Table current = models.get(i).getRight();
            entities.add(current);
            // Without dimensions, each side is joined with an always-true condition.
            if (CollectionUtils.isEmpty(joinFields)) {
                combinations.add(new CombinationImpl(CombineType.LEFT_JOIN, joinFields, joinFields));
                joinOnConditions.add(new AlwaysTrueJoinRelationCondition());
            } else {
                // A full join keeps dimension values found in only one sub query;
                // getMergeDimension then takes whichever side is non-null.
                combinations.add(new CombinationImpl(CombineType.FULL_JOIN, joinFields, joinFields));
                joinOnConditions.add(RelationConditionHelper.and(RelationConditionHelper.equalsConditions(left, joinFields, current, joinFields)));
            }
        }
        joinEntity = new MultipleEntityImpl.Builder().tables(entities).name("Calculate_Model_JO_" + ModelHandleUtils.getEntityAlias(entity)).conditions(joinOnConditions).combinations(combinations).build();
    }

    private BaseCriteria constantJoinModel() {
        Entity noPrimaryEntity = buildNoPrimaryEntity();
        // The contains method of the lost-field set is passed as the predicate for fields of
        // entities left out of the rebuilt entity.
        EntityFieldUpdateContext updateContext = fieldAssist.refreshEntity(new EntityFieldUpdateContext(noPrimaryEntity, getLostFields(commonEntities)::contains, ModelHandleUtils.getFieldUpdate(entity, noPrimaryEntity)));
        BaseCriteria criteria = new BaseCriteriaBuilder(baseCriteria).setEntity(updateContext.getResultEntity()).build();
        return ModelHandleUtils.refreshCriteria(criteria, updateContext);
    }

    private BaseCriteria singleJoinModel() {
        Entity onePrimary = models.get(0).getLeft();
        // getMiddle holds the shared entities plus those needed by that model's target conditions.
        Entity basicModel = buildBasicModel(onePrimary, models.get(0).getMiddle());
        List<Entity> allEntity = ModelHandleUtils.getDirectAllEntity(basicModel);
        EntityFieldUpdateContext updateContext = fieldAssist.refreshEntity(new EntityFieldUpdateContext(basicModel, getLostFields(allEntity)::contains, ModelHandleUtils.getFieldUpdate(entity, basicModel)));
        BaseCriteria newCriteria = new BaseCriteriaBuilder(baseCriteria).setEntity(updateContext.getResultEntity()).build();
        return ModelHandleUtils.refreshCriteria(newCriteria, updateContext);
    }

    private BaseCriteria noTargetModel() {
        Entity noPrimaryEntity = buildNoPrimaryEntity();
        EntityFieldUpdateContext updateContext = fieldAssist.refreshEntity(new EntityFieldUpdateContext(noPrimaryEntity, getLostFields(commonEntities)::contains, ModelHandleUtils.getFieldUpdate(entity, noPrimaryEntity)));
        BaseCriteria criteria = new BaseCriteriaBuilder(baseCriteria).setEntity(updateContext.getResultEntity()).build();
        return ModelHandleUtils.refreshCriteria(criteria, updateContext);
    }

    private void splitTarget() {
        models = new ArrayList<>();
        entity.getEntities().forEach(e -> CollectionUtils.putAllIfNotNull(models, splitTarget(e)));
    }

    private List<Triple<Entity, List<Entity>, BaseCriteria>> splitTarget(Entity entity) {
        // Only simple targets whose fields all resolve to this entity; see fromEntity.
        int[] currentTargetIndex = Arrays.stream(targetIndex).filter(i -> fromEntity(entity, projectionList.get(i))).toArray();
        int[] extraTargetIndex = IntStream.range(0, extraTargets.size()).filter(i -> fromEntity(entity, extraTargets.get(i))).toArray();
        if (currentTargetIndex.length == 0 && extraTargetIndex.length == 0) {
            // A null result is skipped by putAllIfNotNull in splitTarget.
            return null;
        }
        List<Projection> targets = Arrays.stream(currentTargetIndex)
                .mapToObj(i -> ModelHandleUtils.updateAlias(projectionList.get(i), getProjectionAlias(i)))
                .collect(Collectors.toList());
        // Extra target aliases are offset past the listed projections: with 5 projections, extra
        // target 0 becomes Calculate_Model_Sub_Target_Projection_5.
        targets.addAll(Arrays.stream(extraTargetIndex)
                .mapToObj(i -> ModelHandleUtils.updateAlias(extraTargets.get(i), getProjectionAlias(i + projectionList.size())))
                .collect(Collectors.toList()));
        TargetProjectionConditionVisitor visitor = new TargetProjectionConditionVisitor();
        Map<List<Condition>, List<Projection>> map = new HashMap<>();
        for (Projection target : targets) {
            // The visitor yields the conditions filtering a target. Targets with equal condition
            // lists share one sub query.
            List<Condition> conditionList = (List) target.accept(visitor);
            Set<String> fields = ModelHandleUtils.getProjections(conditionList).stream().map(ModelHandleUtils::getFields).flatMap(Collection::stream).collect(Collectors.toSet());
            List<Entity> entityList = getFieldDirectEntity(fields);
            // Conditions that touch no entity, or only this entity, are dropped from the key, so
            // such targets join the unconditioned group.
            if (entityList.size() == 0 || (entityList.size() == 1 && entity.equals(entityList.get(0)))) {
                conditionList = new ArrayList<>();
            }
            // Keys compare by List equality. Groups come out in HashMap order, so sub-query order
            // does not follow target order.
            map.computeIfAbsent(conditionList, k -> new ArrayList<>()).add(target);
        }
        List<Triple<Entity, List<Entity>, BaseCriteria>> list = new ArrayList<>();
        AtomicInteger count = new AtomicInteger(0);
        for (Map.Entry<List<Condition>, List<Projection>> entry : map.entrySet()) {
            Set<String> allFields = ModelHandleUtils.getProjections(entry.getKey()).stream().map(ModelHandleUtils::getFields).flatMap(Collection::stream).collect(Collectors.toSet());
            // The sub query joins the shared entities plus those the group's conditions reference.
            List<Entity> entityList = CollectionUtils.merge(commonEntities, getFieldDirectEntity(allFields)).stream().distinct().collect(Collectors.toList());
            Entity basicModel = buildBasicModel(entity, CollectionUtils.merge(commonEntities, entityList));
            List<Entity> allEntities = ModelHandleUtils.getDirectAllEntity(basicModel);
            EntityFieldUpdateContext updateContext = fieldAssist.refreshEntity(new EntityFieldUpdateContext(basicModel, getLostFields(allEntities)::contains, ModelHandleUtils.getFieldUpdate(this.entity, basicModel)));
            // The counter runs per call to this method, so two groups for one entity get suffixes
            // 1 and 2.
            String queryAlias = getQueryAlias(entity, String.valueOf(count.incrementAndGet()));
            // Having conditions, orders and limit are left out here; having conditions are applied
            // on the merged result.
            BaseCriteria criteria = new BaseCriteriaBuilder()
                    .setTableName(queryAlias)
                    .setHavingConditions(new ArrayList<>())
                    .setOrders(new ArrayList<>())
                    .setProjections(CollectionUtils.merge(shareDimensions, entry.getValue()))
                    .setGroups(shareGroups)
                    .setConditions(shareOuterConditions)
                    .setEntity(updateContext.getResultEntity())
                    .setLimit(null)
                    .build();
            list.add(Triple.wrap(entity, entityList, ModelHandleUtils.refreshCriteria(criteria, updateContext)));
        }
        return list;
    }

    private BaseCriteria mergeModel() {
        List<Projection> modelProjections = IntStream.range(0, projectionList.size()).mapToObj(this::refreshModelProjection).collect(Collectors.toList());
        // Grouping is used only when a target remains. Then every dimension-like merged projection
        // becomes a group.
        List<Group> groups = modelProjections.stream().noneMatch(ModelHandleUtils::isTarget) ? null : modelProjections.stream().filter(ModelHandleUtils::isDimension).map(GroupImpl::new).collect(Collectors.toList());
        // Having conditions become plain conditions of the outer query, because aggregation has
        // already happened in the sub queries.
        List<Condition> conditions = Optional.ofNullable(baseCriteria.getHavingConditions()).map(conditionList -> conditionList.stream().map(this::refreshModelHavingCondition).collect(Collectors.toList())).orElse(null);
        return new BaseCriteriaBuilder()
                .setEntity(joinEntity)
                .setTableName(baseCriteria.getTableName())
                .setLimit(baseCriteria.getLimit())
                .setProjections(modelProjections)
                .setGroups(groups)
                .setConditions(conditions)
                .build();
    }

    private void initExtraTarget() {
        // Walks each aggregate formula down to its leaf parameters, flattening nested formulas.
        List<Projection> extraFormulaTargets = projectionList.stream().filter(p -> (p instanceof AggregateFormulaProjection)).map(p -> p.accept(new DefaultHandleProjectionVisitor<List<Projection>>() {
            @Override
            public List<Projection> visit(AggregateFormulaProjection projection) {
                return projection.getParas().values().stream().map(t -> t.accept(this)).flatMap(Collection::stream).collect(Collectors.toList());
            }

            @Override
            public List<Projection> defaultHandle(Projection projection) {
                // Constants need no sub-query column, so they add nothing.
                return ModelHandleUtils.isConstant(projection) ? new ArrayList<>() : CollectionUtils.list(projection);
            }
        })).flatMap(Collection::stream).distinct().collect(Collectors.toList());
        // Targets appearing only in having conditions must also be computed in a sub query.
        List<Projection> havingConditionTargets = CollectionUtils.ensureNotNull(baseCriteria.getHavingConditions()).stream()
                .map(c -> c.accept(new ConditionProjectionVisitor())).flatMap(Collection::stream)
                .filter(p -> !projectionList.contains(p))
                .filter(ModelHandleUtils::isTarget)
                .collect(Collectors.toList());
        extraTargets = CollectionUtils.merge(extraFormulaTargets, havingConditionTargets).stream().distinct().collect(Collectors.toList());
    }

    private String getProjectionAlias(int i) {
        // Linear scan. For example, dimension index 0 gives
        // Calculate_Model_Sub_Dimension_Projection_0, and index 2 of a target gives
        // Calculate_Model_Sub_Target_Projection_2. Indices at or past projectionList.size() always
        // give target names.
        if (Arrays.stream(dimensionIndex).anyMatch(integer -> integer == i)) {
            return "Calculate_Model_Sub_Dimension_Projection_" + i;
        }
        return "Calculate_Model_Sub_Target_Projection_" + i;
    }

    private String getQueryAlias(Entity entity, String suffix) {
        return "Calculate_Model_Sub_Query_" + TableKeyHelper.key(entity) + "_" + suffix;
    }

    private Entity buildNoPrimaryEntity() {
        // Zero shared entities falls back to DualTable, and one is used directly without a
        // wrapping model.
        if (commonEntities.size() == 0) {
            return DualTable.getInstance();
        }
        if (commonEntities.size() == 1) {
            return commonEntities.get(0);
        }
        return new BasicModelEntityImpl(this.entity.getAlias(), commonEntities, getRelations(commonEntities));
    }

    private Entity buildBasicModel(Entity primary, List<Entity> extraEntities) {
        List<Entity> entities = new ArrayList<>(extraEntities);
        CollectionUtils.putIfAbsent(entities, primary);
        // The primary is removed by alias comparison, so it is not attached to itself.
        List<Entity> attaches = extendEntitiesByRelation(entities).stream().filter(e -> !CompareUtils.isEqual(ModelHandleUtils.getEntityAlias(e), ModelHandleUtils.getEntityAlias(primary))).collect(Collectors.toList());
        // If nothing else is needed, the primary alone is the entity.
        if (CollectionUtils.isEmpty(attaches)) {
            return primary;
        }
        // Relations are taken from the list before relation extension.
        return new BasicModelEntityImpl(ModelHandleUtils.getEntityAlias(entity), primary, attaches, getRelations(entities));
    }

    private List<ModelRelation> getRelations(List<Entity> entityList) {
        return ModelHandleUtils.getRelations(entity.getRelations(), entityList);
    }

    private Projection refreshModelProjection(int index) {
        Projection projection = projectionList.get(index);
        // Constant targets are checked first and kept unchanged, since no sub query produces them.
        if (Arrays.stream(constantTargetIndex).anyMatch(i -> i == index)) {
            return projection;
        }
        if (Arrays.stream(dimensionIndex).anyMatch(i -> i == index)) {
            // A dimension is read from the full-joined sub queries through an NVL formula.
            return getMergeDimension(index, projection.getType(), projection.getAlias());
        }
        if (projection instanceof AggregateFormulaProjection) {
            return projection.accept(new DefaultHandleProjectionVisitor<Projection>() {
                @Override
                public Projection visit(AggregateFormulaProjection projection) {
                    // The formula is rebuilt as a disaggregate formula. Nested formulas recurse
                    // through this visitor, and each result is cast to DisaggregateProjection.
                    return new DisaggregateFormulaProjection(projection.getFormula(), projection.getParas().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> (DisaggregateProjection) e.getValue().accept(this))), projection.getType(), projection.getAlias());
                }

                @Override
                public Projection defaultHandle(Projection projection) {
                    // Parameters found in extraTargets become fields on their offset sub-query
                    // alias; others, such as constants, stay as they are.
                    int index = extraTargets.indexOf(projection);
                    return index < 0 ? projection : BaseProjections.field(getProjectionAlias(index + CalculateModelHandler.this.projectionList.size()), projection.getType());
                }
            });
        }
        // A simple target becomes a field over its sub-query column, keeping its original alias.
        return BaseProjections.field(getProjectionAlias(index), projection.getType(), projection.getAlias());
    }

    private Condition refreshModelHavingCondition(Condition condition) {
        return condition.accept(new ConditionTransformerVisitor(new DefaultHandleProjectionVisitor<Projection>() {
            @Override
            public Projection defaultHandle(Projection projection) {
                // Projections are matched by equality against simple targets first, then against
                // extra targets; anything else passes through unchanged.
                OptionalInt index = Arrays.stream(targetIndex).filter(i -> CompareUtils.isEqual(projection, projectionList.get(i))).findFirst();
                if (index.isPresent()) {
                    return BaseProjections.field(getProjectionAlias(index.getAsInt()), projection.getType(), projection.getAlias());
                }
                int extraIndex = extraTargets.indexOf(projection);
                return extraIndex < 0 ? projection : BaseProjections.field(getProjectionAlias(projectionList.size() + extraIndex), projection.getType(), projection.getAlias());
            }
        }));
    }

    private Set<String> getLostFields(List<Entity> usedEntities) {
        // Collects output field names of every model entity outside usedEntities, that is, fields
        // the rebuilt entity cannot provide.
        return entity.getAllEntities().stream().filter(e -> !usedEntities.contains(e)).map(e -> e.getFields().stream().map(f -> entity.getOutputFieldName(f.getName(), e)).collect(Collectors.toList())).flatMap(Collection::stream).collect(Collectors.toSet());
    }

    private List<Entity> initCommonRelatedEntity() {
        Set<String> fields = new HashSet<>();
        // Fields used by dimensions, orders, conditions and having conditions must resolve in
        // every sub query, so their entities are shared.
        CollectionUtils.putAllIfNotNull(fields, shareDimensions.stream()
                .map(ModelHandleUtils::getFields)
                .flatMap(Collection::stream)
                .collect(Collectors.toSet()));
        CollectionUtils.putAllIfNotNull(fields, CollectionUtils.ensureNotNull(baseCriteria.getOrders()).stream()
                .map(c -> c.accept(new OrderProjectionVisitor())).flatMap(Collection::stream)
                .map(ModelHandleUtils::getFields).flatMap(Collection::stream)
                .collect(Collectors.toSet()));
        CollectionUtils.putAllIfNotNull(fields, CollectionUtils.merge(baseCriteria.getConditions(), baseCriteria.getHavingConditions()).stream()
                .map(c -> c.accept(new ConditionProjectionVisitor())).flatMap(Collection::stream)
                .map(ModelHandleUtils::getFields).flatMap(Collection::stream)
                .collect(Collectors.toList()));
        // Outer relation entities are always included, and the list is then widened along model
        // relations.
        List<Entity> entities = CollectionUtils.merge(getFieldDirectEntity(fields), outerRelationEntities).stream().distinct().collect(Collectors.toList());
        return extendEntitiesByRelation(entities);
    }

    private Projection getMergeDimension(int index, Type type, String alias) {
        // Only valid after buildJoinEntity has built a MultipleEntity.
        if (!(joinEntity instanceof MultipleEntity)) {
            throw new UnsupportedOperationException();
        }
        String projectionAlias = getProjectionAlias(index);
        // One field per sub query, naming that sub query's copy of the dimension column inside the
        // join.
        List<DisaggregateProjection> fieldProjections = models.stream().map(Triple::getRight).map(t -> ((MultipleEntity) joinEntity).getOutputFieldName(projectionAlias, t)).map(f -> BaseProjections.field(f, type, alias)).collect(Collectors.toList());
        // Parameter ids come from FormulaParserUtils.makeId for positions 0..n-1, so the map keys
        // match the names in the formula. With three models, the formula lists three ids in model
        // order.
        Map<String, DisaggregateProjection> paraMap = IntStream.range(0, fieldProjections.size())
                .boxed()
                .collect(Collectors.toMap(FormulaParserUtils::makeId, fieldProjections::get));
        List<String> paraNames = IntStream.range(0, fieldProjections.size()).mapToObj(FormulaParserUtils::makeId).collect(Collectors.toList());
        // the dimension takes the first non-null value across the joined sub queries
        String formula = "NVL(" + String.join(",", paraNames) + ")";
        return new DisaggregateFormulaProjection(formula, paraMap, type, alias);
    }


    private List<Entity> getFieldDirectEntity(Set<String> fields) {
        // Outer fields are dropped and derived fields are expanded to their basic fields before
        // tables are looked up; unknown fields give no table.
        fields = fields.stream().filter(name -> !fieldAssist.isOuterField(name)).map(f -> fieldAssist.getBasicFields(f)).flatMap(Collection::stream).collect(Collectors.toSet());
        return fields.stream().map(f -> entity.getTableByFieldName(f)).filter(Objects::nonNull).distinct().collect(Collectors.toList());
    }

    private List<Entity> extendEntitiesByRelation(List<Entity> entities) {
        return ModelHandleUtils.extendEntitiesByRelation(entity.getRelations(), entities);
    }

    private boolean fromEntity(Entity entity, Projection projection) {
        List<String> fieldNames = ModelHandleUtils.getFieldsWithoutAssistProjection(projection);
        fieldNames = fieldNames.stream().filter(name -> !fieldAssist.isOuterField(name)).collect(Collectors.toList());
        // A projection with no field of its own, such as a constant, belongs to no entity.
        if (fieldNames.size() == 0) {
            return false;
        }
        return fieldNames.stream().allMatch(name -> {
            // Every basic field must map to exactly one table, and that table must be this entity;
            // a null lookup also fails the test.
            List<Entity> list = fieldAssist.getBasicFields(name).stream().map(f -> this.entity.getTableByFieldName(f)).distinct().collect(Collectors.toList());
            return list.size() == 1 && CompareUtils.isEqual(entity, list.get(0));
        });
    }

    /**
     * Must hold before handle is called, because init throws when no CalculateModelEntity is
     * found.
     */
    public static boolean match(BaseCriteria baseCriteria) {
        return ModelHandleUtils.modelSupport(baseCriteria, t -> t instanceof CalculateModelEntity);
    }
}
