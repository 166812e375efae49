/*
 * Builds the dimension model for a single-model summary whose dimensions or conditions use fields
 * of entities reached through N-side relations. Each related entity is first reduced to a table
 * keyed by its relation fields, with its other requested fields gathered by distinctValues unless
 * it has a one-flagged relation. These tables are joined into a multiple entity, optionally
 * regrouped on the primary fields, and expanded again by UNNEST. initDimensionModel drives this
 * and must read the forbidden flag only after buildNtoNEntity has set it; when the flag is set,
 * the parent's version runs instead.
 */
package com.solberix.selector.translator.node.model.strategy;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.base.relation.RelationModel;
import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.entity.model.ModelRelation;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.node.model.ModelSplitUtils;
import com.solberix.selector.translator.node.model.parse.ModelSummaryDispatcher;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.MapBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Overrides only initDimensionModel; NEntities, NDimensionList, NConditions, primaryEntity,
 * entityMapping, dimensionModel and the alias function it uses are not declared here.
 */
public class SingleModelSummaryTableCreatorV2 extends SingleModelSummaryTableCreator {

    // Set when some table would need more than one distinct-values column; the parent strategy is used instead
    private boolean forbidden = false;

    public SingleModelSummaryTableCreatorV2(SelectorNode selectorNode, Table baseTable, ModelSummaryDispatcher dispatcher) {
        super(selectorNode, baseTable, dispatcher);
    }

    @Override
    protected void initDimensionModel() {
        // With no N entities there is nothing to split out, so dimensionModel is left as it was.
        if (NEntities.size() == 0) {
            return;
        }
        List<ModelRelation> relations = getRelationsWithPrimary(NEntities);
        Set<String> NDimensionFields = NDimensionList.stream().map(ModelSplitUtils::getFields).flatMap(Collection::stream).collect(Collectors.toSet());
        Set<String> NConditionFields = NConditions.stream().map(ModelSplitUtils::getFields).flatMap(Collection::stream).collect(Collectors.toSet());
        // Groups each field used by N dimensions or N conditions under its basic entity, as inner
        // field names; two fields of one entity merge their sets instead of raising a
        // duplicate-key error.
        Map<Entity, Set<String>> NFieldMap = CollectionUtils.mergeSet(NDimensionFields, NConditionFields)
                .stream().collect(Collectors.toMap(dispatcher::getFieldBasicEntity, f -> CollectionUtils.set(dispatcher.outFieldToInnerField(f)), CollectionUtils::mergeSet));
        // The whole N-to-N entity is built before the flag is checked, because buildNtoNEntity is
        // where forbidden gets set; if set, that result is discarded.
        Pair<Entity, BiFunction<Entity, String, String>> pair = buildNtoNEntity(NFieldMap, relations, primaryEntity);
        if (forbidden) {
            super.initDimensionModel();
            return;
        }
        Entity entity = pair.getFirst();
        BiFunction<Entity, String, String> outFieldFunction = pair.getSecond();
        // Both updaters turn a field name into its output name on the joined entity; the primary
        // one assumes the name belongs to primaryEntity, the model one first resolves the field's
        // basic entity and inner name.
        Function<String, String> primaryFieldUpdater = f -> outFieldFunction.apply(primaryEntity, f);
        Function<String, String> modelFieldUpdater = f -> outFieldFunction.apply(dispatcher.getFieldBasicEntity(f), dispatcher.outFieldToInnerField(f));
        // The primary entity's relation fields become extra dimensions with random aliases, so the
        // node also groups by the primary keys.
        primaryRelationFieldDimensionList = getEntityFieldFromRelations(primaryEntity, relations)
                .stream()
                .map(f -> BaseDimensions.field(f.getName(), f.getType(), AliasUtils.randomTempAlias()))
                .collect(Collectors.toList());
        SelectorNodeImpl node = new SelectorNodeImpl(selectorNode.getContext());
        node.setNodeName(AliasUtils.randomTempAlias());
        // Primary dimensions come first in the node, then the N dimensions, and each dimension's
        // group column alias is its own alias.
        List<Dimension> primaryFieldDimensions = primaryRelationFieldDimensionList.stream()
                .map(f -> ModelSplitUtils.refreshFieldName(f, primaryFieldUpdater))
                .collect(Collectors.toList());
        List<Dimension> dimensionModelDimensions = NDimensionList.stream()
                .map(d -> {
                    Dimension dimension = ModelSplitUtils.refreshFieldName(d, modelFieldUpdater);
                    dimension.setAlias(generatorAlias());
                    return dimension;
                })
                .collect(Collectors.toList());
        node.setDimensions(CollectionUtils.merge(primaryFieldDimensions, dimensionModelDimensions));
        node.getDimensions().forEach(d -> node.setGroupColumnAlias(d, d.getAlias()));
        // Maps an original N dimension to its new alias by position; indexOf uses equals, so two
        // equal dimensions both resolve to the alias of the first.
        NDimensionAliasFunction = d -> dimensionModelDimensions.get(NDimensionList.indexOf(d)).getAlias();
        // Conditions are rewritten to the joined entity's field names and become base filters of
        // the temporary node; sub-query filters start empty.
        node.setBaseFilters(NConditions.stream()
                .map(c -> ModelSplitUtils.refreshFieldName(c, modelFieldUpdater))
                .collect(Collectors.toList()));
        node.setSubQueryFilters(new HashMap<>());
        dimensionModel = recursion(node, entity);
    }

    private Pair<Entity, BiFunction<Entity, String, String>> buildNtoNEntity(Map<Entity, Set<String>> NFieldMap, List<ModelRelation> relations, Entity primaryEntity) {
        relations = ModelSplitUtils.sortRelations(relations, primaryEntity);
        List<Pair<RelationModel, Boolean>> pairList = relations.stream().map(ModelSplitUtils::parseRelation).flatMap(Collection::stream).collect(Collectors.toList());
        // Every relation field name per entity, merged over all its relation models; the next map
        // keeps only models whose parse flag is true, and a non-empty set there makes
        // buildDistinctValueTable skip aggregation.
        Map<Entity, Set<String>> relationFieldMap = pairList.stream().map(Pair::getFirst).collect(Collectors.toMap(RelationModel::getEntity, m -> m.getFields().stream().map(ColumnMeta::getName).collect(Collectors.toSet()), CollectionUtils::mergeSet));
        Map<Entity, Set<String>> relationOneFieldMap = pairList.stream().filter(Pair::getSecond).map(Pair::getFirst).collect(Collectors.toMap(RelationModel::getEntity, m -> m.getFields().stream().map(ColumnMeta::getName).collect(Collectors.toSet()), CollectionUtils::mergeSet));
        // Each entity found in any relation gets its own table; the pair's second element lists
        // the fields that table gathered with distinctValues.
        Map<Entity, Pair<Entity, List<Field>>> translateMap = relationFieldMap.keySet().stream().collect(Collectors.toMap(Function.identity(), e -> buildDistinctValueTable(e, relationOneFieldMap.get(e), relationFieldMap.get(e), NFieldMap.get(e))));
        Map<Entity, List<Pair<RelationModel, Boolean>>> pairMap = pairList.stream().collect(Collectors.toMap(p -> p.getFirst().getEntity(), p -> CollectionUtils.list(p), CollectionUtils::merge));
        // A non-primary entity is directly double-N when none of its pairs after the first is
        // flagged true and it appears in more than one distinct relation model; pairs
        // (A,false),(B,false) qualify, while (A,false),(A,false) or (A,false),(B,true) do not.
        Set<Entity> directDoubleNEntities = pairMap.entrySet().stream()
                .filter(e -> e.getKey() != primaryEntity)
                .filter(e -> {
                    List<Pair<RelationModel, Boolean>> value = e.getValue();
                    return value.subList(1, value.size()).stream().noneMatch(Pair::getSecond);
                })
                .filter(e -> e.getValue().stream().map(Pair::getFirst).distinct().count() > 1)
                .map(Map.Entry::getKey).collect(Collectors.toSet());
        // An entity is also double-N when any entity among the relations getRelationsWithPrimary
        // returns for it is directly double-N.
        Set<Entity> doubleNEntities = pairMap.keySet().stream()
                .filter(e -> directDoubleNEntities.contains(e) ||
                        ModelSplitUtils.getAllEntities(getRelationsWithPrimary(CollectionUtils.list(e))).stream().anyMatch(directDoubleNEntities::contains))
                .collect(Collectors.toSet());
        // The joined entity uses the translated tables in place of the original entities;
        // multipleEntityFieldFunction expects a translated table, while outFieldFunction takes an
        // original entity and translates it first.
        MultipleEntity multipleEntity = buildMultipleEntityWithUpdater(relations, primaryEntity, e -> translateMap.get(e).getFirst());
        BiFunction<Entity, String, Field> multipleEntityFieldFunction = (e, f) -> multipleEntity.getField(multipleEntity.getOutputFieldName(f, e));
        BiFunction<Entity, String, String> outFieldFunction = (e, f) -> multipleEntity.getOutputFieldName(f, translateMap.get(e).getFirst());
        Entity resultEntity = multipleEntity;
        List<Pair<Entity, List<Field>>> distinctValuesFields = new ArrayList<>(translateMap.values());
        // Only when some entity is double-N are rows regrouped on the primary fields, which also
        // replaces the distinct-values lists of those tables.
        if (!doubleNEntities.isEmpty()) {
            Pair<BaseCriteria, List<Pair<Entity, List<Field>>>> pair = reMergeDistinctValues(resultEntity, multipleEntityFieldFunction, translateMap, doubleNEntities, primaryEntity);
            resultEntity = pair.getFirst();
            distinctValuesFields = pair.getSecond();
        }
        // For example, a table with distinct-values fields [tag] passes, while [tag, color], or a
        // regrouped double-N table with two fields, sets the flag.
        if (distinctValuesFields.stream().anyMatch(p -> p.getSecond().size() > 1)) {
            forbidden = true;
        }
        // The unnested entity is built even when the flag is set; initDimensionModel then ignores
        // it.
        BaseCriteria unnestEntity = buildUnnestEntity(resultEntity, multipleEntityFieldFunction, distinctValuesFields);
        return new Pair<>(unnestEntity, outFieldFunction);
    }

    /**
     * Regroups the joined rows by the output fields of the translated primary table: double-N
     * fields are gathered with distinctValues and all others keep their first value; every
     * projection is aliased with the joined entity's field name, so the unnest step can still
     * refer to it by that name.
     */
    private Pair<BaseCriteria, List<Pair<Entity, List<Field>>>> reMergeDistinctValues(Entity entity, BiFunction<Entity, String, Field> function,
                                                                                     Map<Entity, Pair<Entity, List<Field>>> translateMap, Set<Entity> doubleNEntities,
                                                                                     Entity primaryEntity) {
        Entity translatePrimaryTable = translateMap.get(primaryEntity).getFirst();
        List<Field> primaryFields = translatePrimaryTable.getFields().stream().map(f -> function.apply(translatePrimaryTable, f.getName())).collect(Collectors.toList());
        Map<Entity, List<Field>> doubleNFieldMap = translateMap.entrySet().stream().filter(e -> doubleNEntities.contains(e.getKey())).map(e -> new Pair<>(e.getValue().getFirst(), e.getValue().getFirst().getFields())).collect(Collectors.toMap(Pair::getFirst, Pair::getSecond));
        List<Field> doubleNFields = doubleNFieldMap.entrySet().stream().flatMap(e -> e.getValue().stream().map(f -> function.apply(e.getKey(), f.getName()))).collect(Collectors.toList());
        List<Field> otherFields = entity.getFields().stream().filter(f -> !primaryFields.contains(f) && !doubleNFields.contains(f)).collect(Collectors.toList());
        List<Projection> primaryProjections = primaryFields.stream().map(f -> BaseProjections.field(f.getName(), f.getType(), f.getName())).collect(Collectors.toList());
        List<Projection> reMergeProjections = doubleNFields.stream().map(f -> BaseProjections.distinctValues(BaseProjections.field(f.getName(), f.getType()), f.getName())).collect(Collectors.toList());
        List<Projection> otherProjections = otherFields.stream().map(f -> BaseProjections.first(BaseProjections.field(f.getName(), f.getType()), f.getName(), f.getType(), false)).collect(Collectors.toList());
        List<Projection> targetProjections = CollectionUtils.merge(otherProjections, reMergeProjections);
        List<Group> groups = primaryProjections.stream().map(BaseRestrictions::groupBy).collect(Collectors.toList());
        BaseCriteria baseCriteria = new BaseCriteriaBuilder()
                .setTableName(AliasUtils.randomTempAlias())
                .setProjections(CollectionUtils.merge(primaryProjections, targetProjections))
                .setGroups(groups)
                .setEntity(entity)
                .build();
        // Regrouped tables now report all their fields as distinct-values fields, replacing the
        // list from buildDistinctValueTable; other tables keep their pair.
        List<Pair<Entity, List<Field>>> pairs = translateMap.values().stream().map(
                p -> doubleNFieldMap.containsKey(p.getFirst()) ? new Pair<>(p.getFirst(), doubleNFieldMap.get(p.getFirst())) : p
        ).collect(Collectors.toList());
        return new Pair<>(baseCriteria, pairs);
    }

    /**
     * Projects every field of every translated table under its output name; a distinct-values
     * field is wrapped in UNNEST, declared as String on input and given back its original type, so
     * the gathered column expands into rows again.
     */
    private BaseCriteria buildUnnestEntity(Entity entity, BiFunction<Entity, String, Field> function, Collection<Pair<Entity, List<Field>>> entityCollection) {
        List<Projection> projectionList = new ArrayList<>();
        for (Pair<Entity, List<Field>> pair : entityCollection) {
            Map<String, Field> distinctValueFieldMap = pair.getSecond().stream().collect(Collectors.toMap(ColumnMeta::getName, Function.identity()));
            for (Field field : pair.getFirst().getFields()) {
                Field outField = function.apply(pair.getFirst(), field.getName());
                if (distinctValueFieldMap.containsKey(field.getName())) {
                    Field originField = distinctValueFieldMap.get(field.getName());
                    projectionList.add(buildUnnest(BaseProjections.field(outField.getName(), Type.String, outField.getName()), originField.getType()));
                } else {
                    projectionList.add(BaseProjections.field(outField.getName(), outField.getType(), outField.getName()));
                }
            }
        }
        return new BaseCriteriaBuilder()
                .setEntity(entity)
                .setProjections(projectionList)
                .setTableName(AliasUtils.randomTempAlias())
                .build();
    }

    /**
     * Reduces one related entity to a table: its relation fields are always projected as they are,
     * and requested fields that are not relation fields are the targets.
     */
    private Pair<Entity, List<Field>> buildDistinctValueTable(Entity entity, Set<String> oneRelationFields, Set<String> relationFields, Set<String> NFields) {
        // The table reads from the mapped entity, while field lookups below still use the original
        // entity.
        Entity putFilterEntity = entityMapping.apply(entity);
        List<Projection> relationProjections = CollectionUtils.ensureNotNullSet(relationFields).stream().map(entity::getField).map(f -> BaseProjections.field(f.getName(), f.getType(), f.getName())).collect(Collectors.toList());
        // Relation fields are left out of the targets since they are already projected; a null set
        // of requested fields counts as empty.
        List<Field> targetBasicFields = CollectionUtils.ensureNotNullSet(NFields).stream().filter(f -> !relationFields.contains(f)).map(entity::getField).collect(Collectors.toList());
        List<Projection> targetBasicProjections = targetBasicFields.stream().map(f -> BaseProjections.field(f.getName(), f.getType(), f.getName())).collect(Collectors.toList());
        // With any one-flagged relation field, targets are projected plainly and the empty list
        // reports no distinct-values columns.
        if (CollectionUtils.isNotEmpty(oneRelationFields)) {
            BaseCriteria baseCriteria = new BaseCriteriaBuilder()
                    .setTableName(AliasUtils.randomTempAlias())
                    .setEntity(putFilterEntity)
                    .setProjections(CollectionUtils.merge(relationProjections, targetBasicProjections))
                    .build();
            return new Pair<>(baseCriteria, new ArrayList<>());
        }
        // Otherwise rows are grouped by the relation fields and each target is gathered with
        // distinctValues; for relation field id and requested {id, tag}, the table groups by id,
        // yields a distinctValues column tag and reports [tag].
        List<Projection> targets = targetBasicProjections.stream().map(f -> BaseProjections.distinctValues((FieldProjection) f, f.getName())).collect(Collectors.toList());
        BaseCriteria baseCriteria = new BaseCriteriaBuilder()
                .setEntity(putFilterEntity)
                .setProjections(CollectionUtils.merge(relationProjections, targets))
                .setGroups(relationProjections.stream().map(BaseRestrictions::groupBy).collect(Collectors.toList()))
                .setTableName(AliasUtils.randomTempAlias())
                .build();
        return new Pair<>(baseCriteria, targetBasicFields);
    }


    /**
     * Binds the $0$ placeholder of the UNNEST expression to the field and keeps the field's name
     * as alias, with the given result type.
     */
    private Projection buildUnnest(DisaggregateProjection field, Type type) {
        return BaseProjections.calculate("UNNEST($0$)", new MapBuilder<String, DisaggregateProjection>().add("$0$", field).build(), field.getName(), type);
    }
}
