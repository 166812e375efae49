/*
 * Static helpers that break model-based tables into entities, relations and conditions and rebuild
 * them as joined multi-entity tables. getRelations walks the relation graph depth-first from a
 * start entity and keeps every relation on a path to a target entity. sortRelations and
 * setRawEntityRight orient each relation so its primary side is an entity already reached.
 * buildMultipleEntity and buildMultipleEntityWithUpdater apply that same orientation as they
 * append one table, one combination and one join condition per relation. Other helpers unwrap
 * BaseCriteria layers to collect conditions, rewrite field names through dimension visitors, and
 * read which side of a relation type is the "one" side.
 */
package com.solberix.selector.translator.node.model;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombinationImpl;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.RelationConditionHelper;
import com.solberix.base.relation.EntryRelationImpl;
import com.solberix.base.relation.RelationModel;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.criterion.entity.model.ModelEntity;
import com.solberix.impl.criterion.entity.model.ModelRelation;
import com.solberix.impl.criterion.entity.model.ModelRelationImpl;
import com.solberix.impl.criterion.entity.model.ModelRelationType;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.OrderHelper;
import com.solberix.selector.helper.visitor.AbstractDimensionUpdateVisitor;
import com.solberix.selector.helper.visitor.ConditionDimensionVisitor;
import com.solberix.selector.helper.visitor.ConditionTransformerVisitor;
import com.solberix.selector.helper.visitor.DimensionFieldVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineSourceDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.BaseConditionToHyperConditionVisitor;
import com.solberix.selector.translator.helper.SetDisAggDimensionVisitor;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ModelSplitUtils {

    /**
     * Collects the field names a dimension refers to. A defined dimension is flattened by
     * recursing into its groups and a source-defined one into its out-groups, so nested
     * definitions contribute the fields of whatever they wrap. The names pass through a Set first,
     * so duplicates are dropped and the list order is not fixed.
     */
    public static List<String> getFields(Dimension dimension) {
        return new ArrayList<String>(dimension.accept(new DimensionFieldVisitor() {
            @Override
            public Set<String> visit(DefineDimension dimension) {
                return CollectionUtils.ensureNotNull(dimension.getGroups()).stream().map(d -> d.accept(this)).flatMap(Collection::stream).collect(Collectors.toSet());
            }

            @Override
            public Set<String> visit(DefineSourceDimension dimension) {
                return CollectionUtils.ensureNotNull(dimension.getOutGroups()).stream().map(d -> d.accept(this)).flatMap(Collection::stream).collect(Collectors.toSet());
            }
        }));
    }

    /**
     * A null condition yields an empty list. Otherwise every dimension the condition mentions is
     * expanded with getFields, and a repeated name is kept once, in first-seen order.
     */
    public static List<String> getFields(Condition condition) {
        return condition == null ? new ArrayList<>() : condition.accept(new ConditionDimensionVisitor()).stream().map(ModelSplitUtils::getFields).flatMap(Collection::stream).distinct().collect(Collectors.toList());
    }

    /**
     * Peels nested BaseCriteria layers down to the first table that is not one, converting each
     * layer's conditions to hyper conditions on the way. For criteria C1 wrapping criteria C2
     * wrapping entity E, the result pairs E with C1's conditions merged ahead of C2's. A table
     * that is not a BaseCriteria comes back with null as its condition list.
     */
    public static Pair<Table, List<Condition>> splitTable(Table table) {
        if (table instanceof BaseCriteria) {
            BaseCriteria baseCriteria = (BaseCriteria) table;
            Pair<Table, List<Condition>> pair = splitTable(baseCriteria.getEntity());
            List<Condition> conditionList = CollectionUtils.ensureNotNull(baseCriteria.getConditions()).stream().map(c -> c.accept(new BaseConditionToHyperConditionVisitor())).collect(Collectors.toList());
            return new Pair<>(pair.getFirst(), CollectionUtils.merge(conditionList, pair.getSecond()));
        }
            return new Pair<>(table, null);
    }

    /**
     * Decides whether the entity reaches a primary entity through a chain of relations where each
     * step leaves from the "one" side, as judged by isOne. It returns false at the first relation
     * that does not touch the current entity or that leaves from a "number" side. It also returns
     * false when the list runs out before a primary is reached.
     */
    public static boolean isExtractOneFromPrimary(Entity entity, Set<Entity> primaryEntities, List<ModelRelation> fullRelations) {
        if (primaryEntities.contains(entity)) {
            return true;
        }
        // The entity is put first in the list, so getRelations starts its traversal there and the
        // chain can be followed outward from it.
        List<ModelRelation> relations = getRelations(fullRelations, CollectionUtils.merge(CollectionUtils.list(entity), new ArrayList<>(primaryEntities)));
        AtomicReference<Entity> currentEntity = new AtomicReference<>(entity);
        // Example: with primaries {A}, a relation whose primary side is D and attached side is E
        // with type ONE_TO_NUMBER moves the current entity from D to E. A next relation E–A with E
        // attached and type NUMBER_TO_ONE then reaches A and returns true.
        for (ModelRelation relation : relations) {
            Optional<Entity> linkEntity = getLinkEntity(currentEntity.get(), relation);
            if (linkEntity.isPresent()) {
                if (!isOne(currentEntity.get(), relation).orElse(false)) {
                    return false;
                }
                if (primaryEntities.contains(linkEntity.get())) {
                    return true;
                }
                currentEntity.set(linkEntity.get());
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Tells whether current sits on the "one" end: on the primary side that means ONE_TO_ONE or
     * ONE_TO_NUMBER, on the attached side ONE_TO_ONE or NUMBER_TO_ONE. The result is empty when
     * current is on neither side. The primary side is tested first, so a relation from an entity
     * to itself is read from the primary side.
     */
    private static Optional<Boolean> isOne(Entity current, ModelRelation modelRelation) {
        ModelRelationType relationType = modelRelation.getRelationType();
        if (CompareUtils.isEqual(current, modelRelation.getPrimaryRelationModel().getEntity())) {
            return Optional.of(ModelRelationType.ONE_TO_ONE.equals(relationType) || ModelRelationType.ONE_TO_NUMBER.equals(relationType));
        } else if (CompareUtils.isEqual(current, modelRelation.getAttachedRelationModel().getEntity())) {
            return Optional.of(ModelRelationType.ONE_TO_ONE.equals(relationType) || ModelRelationType.NUMBER_TO_ONE.equals(relationType));
        } else {
            return Optional.empty();
        }
    }

    /**
     * Builds a new AggDimension with the same dimension, function, parameter map and alias,
     * passing null as its condition.
     */
    public static AggDimension clearTargetCondition(AggDimension aggDimension) {
        return new AggDimension(aggDimension.getDimension(), null, aggDimension.getFunction(), aggDimension.getParaMap(), aggDimension.getAlias());
    }

    /**
     * The first entity of entityList is the traversal start, so the list must not be empty.
     */
    public static List<ModelRelation> getRelations(List<ModelRelation> allRelation, List<Entity> entityList) {
        return getRelations(allRelation, entityList, entityList.get(0));
    }

    /**
     * Returns the relations that connect start with the other listed entities, or an empty list
     * when the list has at most one entry. The size check counts duplicate entries, although the
     * set collapses them.
     */
    public static List<ModelRelation> getRelations(List<ModelRelation> allRelation, List<Entity> entityList, Entity start) {
        if (entityList.size() <= 1) {
            return new ArrayList<>();
        }
        List<ModelRelation> relations = new ArrayList<>();
        Set<Entity> entitySet = new HashSet<>(entityList);
        traversalRelation(allRelation, start, entitySet, relations, new Stack<>());
        return relations;
    }

    /**
     * Depth-first search over every relation path from entity that uses no relation twice.
     * Whenever the current entity is a target, each relation on the path so far is added to
     * relations once, in path order. The search continues past targets, so relations on every
     * route to a target are kept. Example: with A–B, B–C and B–D, start A and targets {A, C}, the
     * path A–B, B–C is kept, while B–D is dropped because D is not a target.
     */
    private static void traversalRelation(List<ModelRelation> allRelation, Entity entity, Set<Entity> targetEntities, List<ModelRelation> relations, Stack<ModelRelation> relationPath) {
        if (targetEntities.contains(entity)) {
            relationPath.forEach(r -> {
                CollectionUtils.putIfAbsent(relations, r);
            });
        }
        for (ModelRelation relation : allRelation) {
            // 关联未被加入path过，entity是关联对象之一
            if (!relationPath.contains(relation)) {
                getLinkEntity(entity, relation).ifPresent(linkEntity -> {
                    // Pushing before the recursion and popping after it keeps the stack equal to
                    // the path to linkEntity. Skipping relations already on it bounds the search
                    // even when the graph has cycles.
                    relationPath.push(relation);
                    traversalRelation(allRelation, linkEntity, targetEntities, relations, relationPath);
                    relationPath.pop();
                });
            }
        }
    }

    /**
     * Returns the entity on the other side of the relation from current, or empty when current is
     * on neither side.
     */
    public static Optional<Entity> getLinkEntity(Entity current, ModelRelation relation) {
        if (CompareUtils.isEqual(current, relation.getPrimaryRelationModel().getEntity())) {
            return Optional.of(relation.getAttachedRelationModel().getEntity());
        } else if (CompareUtils.isEqual(current, relation.getAttachedRelationModel().getEntity())) {
            return Optional.of(relation.getPrimaryRelationModel().getEntity());
        } else {
            return Optional.empty();
        }
    }

    /**
     * ORs the conditions of all summaries into one condition. A condition is added once, even when
     * repeats differ only in alias. Returns null for an empty list, or as soon as any summary has
     * no condition.
     */
    public static Condition getMultiCondition(List<AggDimension> summaryList) {
        if (CollectionUtils.isEmpty(summaryList)) {
            return null;
        }
        List<Condition> conditionList = new ArrayList<>();
        for (AggDimension aggDimension : summaryList) {
            Condition condition = aggDimension.getCondition();
            if (condition == null) {
                return null;
            }
            if (ConditionHelper.containsWithOutAlias(conditionList, condition)) {
                continue;
            }
            conditionList.add(condition);
        }
        return BaseDimRestrictions.or(conditionList);
    }


    // 将关联中所有的右边和左边交换，同时更换关联类型
    public static ModelRelation reverseRelation(ModelRelation relation) {
        return new ModelRelationImpl(new EntryRelationImpl(relation.getAttachedRelationModel(), relation.getPrimaryRelationModel()), reverseRelation(relation.getRelationType()));
    }

    /**
     * True for ONE_TO_ONE and NUMBER_TO_ONE, where the attached side is the "one" side. Any other
     * enum value throws UnsupportedOperationException.
     */
    public static boolean isToOne(ModelRelationType relationType) {
        switch (relationType) {
            case ONE_TO_ONE:
            case NUMBER_TO_ONE:
                return true;
            case ONE_TO_NUMBER:
            case NUMBER_TO_NUMBER:
                return false;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Mirrors the cardinality for swapped sides: NUMBER_TO_ONE becomes ONE_TO_NUMBER and back,
     * while the symmetric ONE_TO_ONE and NUMBER_TO_NUMBER are returned unchanged.
     */
    private static ModelRelationType reverseRelation(ModelRelationType relationType) {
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
     * Applies refreshFieldName to each dimension, returning a new list in the same order.
     */
    public static List<Dimension> refreshFieldName(List<Dimension> dimensionList, Function<String, String> fieldUpdater) {
        return dimensionList.stream().map(d -> refreshFieldName(d, fieldUpdater)).collect(Collectors.toList());
    }

    /**
     * Rebuilds each FieldDimension with its name passed through fieldUpdater, keeping its type and
     * alias. Only field dimensions are overridden here; the rest of the traversal is left to
     * AbstractDimensionUpdateVisitor.
     */
    public static Dimension refreshFieldName(Dimension dimension, Function<String, String> fieldUpdater) {
        return dimension.accept(new AbstractDimensionUpdateVisitor() {
            @Override
            public Dimension visit(FieldDimension dimension) {
                return BaseDimensions.field(fieldUpdater.apply(dimension.getName()), dimension.getType(), dimension.getAlias());
            }
        });
    }

    public static Condition refreshFieldName(Condition condition, Function<String, String> fieldUpdater) {
        // Applies the same renaming to every dimension inside the condition through
        // ConditionTransformerVisitor; condition is dereferenced, so it must not be null.
        return condition.accept(new ConditionTransformerVisitor(new AbstractDimensionUpdateVisitor() {
            @Override
            public Dimension visit(FieldDimension dimension) {
                return BaseDimensions.field(fieldUpdater.apply(dimension.getName()), dimension.getType(), dimension.getAlias());
            }
        }));
    }


    /**
     * Builds an AnalysisCriteria over table from the node's group dimensions followed by its
     * summaries, each rewritten by visitor. The node's order-by and limit are carried over.
     */
    public static AnalysisCriteria selectNodeToAnalysisCriteria(SelectorNode selectorNode, Table table, DimensionVisitor<Dimension> visitor) {
        AnalysisCriteriaBuilder builder = new AnalysisCriteriaBuilder().setTable(table);
        List<Dimension> dimensionList = new ArrayList<>();
        CollectionUtils.ensureNotNull(selectorNode.getDimensions()).forEach(d -> {
            Dimension accept = DimensionUtils.copyAndSetAliasNull(d.accept(visitor));
            // The alias comes from the node's group alias for the original dimension d, not from
            // the rewritten one.
            accept.setAlias(selectorNode.getGroupColumnAlias(d));
            dimensionList.add(accept);
        });
        CollectionUtils.ensureNotNull(selectorNode.getSummaries()).forEach(d -> {
            // Summaries also pass through SetDisAggDimensionVisitor after the visitor, and then
            // take the node's summary alias.
            Dimension accept = DimensionUtils.copyAndSetAliasNull(d.accept(visitor).accept(new SetDisAggDimensionVisitor()));
            accept.setAlias(selectorNode.getSummaryColumnAlias(d));
            dimensionList.add(accept);
        });
        builder.setDimensions(dimensionList);
        // A null orderBy leaves orders null. Otherwise each order's dimensions are rewritten with
        // the same visitor, so they match the rewritten select list.
        builder.setOrders(selectorNode.getOrderBy() == null ? null : selectorNode.getOrderBy().stream().map(o -> OrderHelper.refreshOrder(o, d -> d.accept(visitor))).collect(Collectors.toList()));
        builder.setLimit(selectorNode.getLimit());
        return builder.build();
    }

    /**
     * Converts each condition found by extractModelBasicConditionList to a hyper condition. The
     * model entity is passed through as is and may be null.
     */
    public static Pair<ModelEntity, List<Condition>> extractModelConditionList(Table table) {
        Pair<ModelEntity, List<com.solberix.api.criterion.condition.Condition>> pair = extractModelBasicConditionList(table);
        List<Condition> list = CollectionUtils.ensureNotNull(pair.getSecond()).stream().map(c -> c.accept(new BaseConditionToHyperConditionVisitor())).collect(Collectors.toList());
        return new Pair<>(pair.getFirst(), list);
    }

    /**
     * Finds the ModelEntity beneath BaseCriteria layers that pass onlySelectField and gathers
     * their conditions; any other table ends the search with a null entity and no conditions. Each
     * layer merges its own conditions with the result from below. A chain ending in a non-model
     * table can therefore return outer conditions with a null entity, so callers must check the
     * first element.
     */
    public static Pair<ModelEntity, List<com.solberix.api.criterion.condition.Condition>> extractModelBasicConditionList(Table table) {
        if (table instanceof ModelEntity) {
            return new Pair<>((ModelEntity) table, new ArrayList<>());
        }
        if (table instanceof BaseCriteria && onlySelectField((BaseCriteria) table)) {
            BaseCriteria baseCriteria = (BaseCriteria) table;
            Pair<ModelEntity, List<com.solberix.api.criterion.condition.Condition>> pair = extractModelBasicConditionList(baseCriteria.getEntity());
            return new Pair<>(pair.getFirst(), CollectionUtils.merge(baseCriteria.getConditions(), pair.getSecond()));
        }
        return new Pair<>((ModelEntity) null, new ArrayList<>());
    }

    // 仅选取未改名的字段且没有分组
    private static boolean onlySelectField(BaseCriteria baseCriteria) {
        // allMatch on an empty stream is true, so a criteria with no projections and no groups
        // qualifies. Example: a projection named "amt" over field "amt" passes, while one named
        // "total" over field "amt" fails.
        return CollectionUtils.ensureNotNull(baseCriteria.getProjections()).stream().allMatch(projection -> projection instanceof FieldProjection && CompareUtils.isEqual(projection.getName(), ((FieldProjection) projection).getFieldName())) && CollectionUtils.isEmpty(baseCriteria.getGroups());
    }

    public static DimensionVisitor<Dimension> fieldUpdaterVisitor(Function<String, String> function) {
        // Returns the FieldDimension-renaming visitor that refreshFieldName uses, in a form that
        // can be passed where a DimensionVisitor is expected, such as
        // selectNodeToAnalysisCriteria.
        return new AbstractDimensionUpdateVisitor() {
            @Override
            public Dimension visit(FieldDimension dimension) {
                return BaseDimensions.field(function.apply(dimension.getName()), dimension.getType(), dimension.getAlias());
            }
        };
    }

    /**
     * 创建这样的多表
     * <p>
     * A    B    C
     * | /  |  \ |
     * D    E   F
     *
     * @param relations 调整过顺序的关联,primary总是在前面的left
     */
    public static MultipleEntity buildMultipleEntity(List<ModelRelation> relations, Entity start, CombineType combineType) {
        // tables holds start plus one attached entity per relation, so it ends with
        // relations.size()+1 entries, while combinations and conditions each get one entry per
        // relation.
        List<Table> tables = new ArrayList<>();
        List<JoinOnCondition> conditions = new ArrayList<>();
        List<Combination> combinations = new ArrayList<>();
        tables.add(start);
        for (ModelRelation relation : relations) {
            // Orients the relation so its primary side is already in tables, then takes the new
            // table from the attached side. Each relation must therefore share an entity with
            // those already added for the join condition to refer to listed tables.
            relation = setRawEntityRight(relation, new HashSet<>(tables));
            tables.add(relation.getAttachedRelationModel().getEntity());
            combinations.add(new CombinationImpl(combineType, new ArrayList<>(), new ArrayList<>()));
            // The join condition ANDs equalities that pair the primary side's fields with the
            // attached side's fields.
            conditions.add(RelationConditionHelper.and(RelationConditionHelper.equalsConditions(relation.getPrimaryRelationModel().getEntity(), relation.getPrimaryRelationModel().getFields(), relation.getAttachedRelationModel().getEntity(), relation.getAttachedRelationModel().getFields())));
        }
        // Each call names the result with a fresh random temporary alias.
        return new MultipleEntityImpl.Builder().tables(tables).combinations(combinations).conditions(conditions).name(AliasUtils.randomTempAlias()).build();
    }

    /**
     * 创建这样的多表
     * <p>
     * A    B    C
     * | /  |  \ |
     * D    E   F
     *
     * @param relations 调整过顺序的关联,primary总是在前面的left
     */
    public static MultipleEntity buildMultipleEntityWithUpdater(List<ModelRelation> relations, Entity start, Function<Entity, Entity> extraEntityUpdater, CombineType combineType) {
        // existTables tracks raw entities while tables holds updated ones, because
        // setRawEntityRight compares against the raw entities the relations refer to.
        Set<Table> existTables = new HashSet<>();
        List<Table> tables = new ArrayList<>();
        List<JoinOnCondition> conditions = new ArrayList<>();
        List<Combination> combinations = new ArrayList<>();
        existTables.add(start);
        tables.add(extraEntityUpdater.apply(start));
        for (ModelRelation relation : relations) {
            relation = setRawEntityRight(relation, existTables);
            // The updater is applied to the primary side again for each relation it appears in,
            // rather than being read back from tables.
            Entity leftTable = extraEntityUpdater.apply(relation.getPrimaryRelationModel().getEntity());
            Entity rightEntity = extraEntityUpdater.apply(relation.getAttachedRelationModel().getEntity());
            existTables.add(relation.getAttachedRelationModel().getEntity());
            tables.add(rightEntity);
            combinations.add(new CombinationImpl(combineType, new ArrayList<>(), new ArrayList<>()));
            // Joins the updated entities with equalsWithNullConditions, where buildMultipleEntity
            // uses equalsConditions.
            conditions.add(RelationConditionHelper.and(RelationConditionHelper.equalsWithNullConditions(leftTable, relation.getPrimaryRelationModel().getFields(), rightEntity, relation.getAttachedRelationModel().getFields())));
        }
        return new MultipleEntityImpl.Builder().tables(tables).combinations(combinations).conditions(conditions).name(AliasUtils.randomTempAlias()).build();
    }

    /**
     * Orients each relation in turn so its primary side is start or an entity reached by an
     * earlier relation, keeping the input order. This is the same orientation the two builders
     * apply.
     */
    public static List<ModelRelation> sortRelations(List<ModelRelation> relations, Table start) {
        Set<Table> entitySet = new HashSet<>();
        entitySet.add(start);
        List<ModelRelation> sortRelations = new ArrayList<>();
        for (ModelRelation relation : relations) {
            ModelRelation sorted = setRawEntityRight(relation, entitySet);
            entitySet.add(sorted.getAttachedRelationModel().getEntity());
            sortRelations.add(sorted);
        }
        return sortRelations;
    }

    /**
     * Keeps the relation when its primary entity is already in tables, and otherwise returns it
     * reversed. The attached side is not checked, so a relation touching neither reached entity is
     * still reversed.
     */
    public static ModelRelation setRawEntityRight(ModelRelation relation, Set<Table> tables) {
        if (tables.contains(relation.getPrimaryRelationModel().getEntity())) {
            return relation;
        }
        return reverseRelation(relation);
    }

    public static Set<Entity> getAllEntities(List<ModelRelation> relationList) {
        // Collects the distinct entities found on either side of any relation.
        return CollectionUtils.ensureNotNull(relationList).stream().flatMap(r -> CollectionUtils.list(r.getAttachedRelationModel(), r.getPrimaryRelationModel()).stream()).map(RelationModel::getEntity).collect(Collectors.toSet());
    }

    /**
     * Pairs each side of the relation, primary first, with whether it is the "one" side. For
     * NUMBER_TO_ONE that gives (primary, false) and (attached, true). Any other type throws
     * UnsupportedOperationException.
     */
    public static List<Pair<RelationModel, Boolean>> parseRelation(ModelRelation relation) {
        switch (relation.getRelationType()) {
            case ONE_TO_ONE:
                return CollectionUtils.list(new Pair<>(relation.getPrimaryRelationModel(), true), new Pair<>(relation.getAttachedRelationModel(), true));
            case NUMBER_TO_ONE:
                return CollectionUtils.list(new Pair<>(relation.getPrimaryRelationModel(), false), new Pair<>(relation.getAttachedRelationModel(), true));
            case ONE_TO_NUMBER:
                return CollectionUtils.list(new Pair<>(relation.getPrimaryRelationModel(), true), new Pair<>(relation.getAttachedRelationModel(), false));
            case NUMBER_TO_NUMBER:
                return CollectionUtils.list(new Pair<>(relation.getPrimaryRelationModel(), false), new Pair<>(relation.getAttachedRelationModel(), false));
            default:
                throw new UnsupportedOperationException();
        }
    }
}
