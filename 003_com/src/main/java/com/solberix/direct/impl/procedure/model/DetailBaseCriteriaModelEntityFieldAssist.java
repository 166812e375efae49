/*
 * Serves as the field assist for a model whose fields are the projections of an inner detail
 * criteria, and rewrites that criteria when the model is narrowed to a new entity. refreshEntity
 * points a copy at the context's entity, gives unaliased projections an alias, renames field
 * references through the context, and replaces removed fields with a sentinel name. Projections
 * and conditions holding the sentinel are dropped, added outer and leftover inner fields are
 * appended as plain field projections, and a new context describing the removals and additions is
 * returned.
 */
package com.solberix.direct.impl.procedure.model;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.utils.BaseCriteriaProjectionTransformer;
import com.solberix.api.criterion.utils.BaseCriteriaTransformUtils;
import com.solberix.api.criterion.visitor.AbstractProjectionTransformerVisitor;
import com.solberix.base.tuple.Pair;
import com.solberix.base.tuple.Triple;
import com.solberix.direct.impl.criteria.ProjectionAliasUpdater;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.ConditionProjectionVisitor;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.selector.optimize.visitor.DefaultHandleProjectionVisitor;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class DetailBaseCriteriaModelEntityFieldAssist implements ModelEntityFieldAssist {
    /**
     * Sentinel field name put in place of removed fields so dependent projections and conditions
     * can be found afterwards; clearLostCondition compares against the same text written as a
     * literal.
     */
    private static final String NEED_REMOVE_FIELD_FLAG = "DetailBaseCriteriaModelEntityFieldAssistNeedRemoveFieldFlag";
    private final BaseCriteria baseCriteria;

    public DetailBaseCriteriaModelEntityFieldAssist(BaseCriteria baseCriteria) {
        this.baseCriteria = baseCriteria;
    }

    @Override
    public EntityFieldUpdateContext refreshEntity(EntityFieldUpdateContext context) {
        // The stored criteria is not changed; each call works on a copy pointed at the context's
        // current entity.
        BaseCriteria baseCriteria = new BaseCriteriaBuilder(this.baseCriteria).setEntity(context.getResultEntity()).build();
        Triple<BaseCriteria, Set<String>, Pair<List<Field>, List<Pair<Projection, Field>>>> pair = refreshBaseCriteria(baseCriteria, context);
        // The returned context removes every projection name in the removed set, mapping those
        // names to null and leaving all others unchanged.
        return new EntityFieldUpdateContext(pair.getLeft(), pair.getMiddle()::contains, f -> {
            return pair.getMiddle().contains(f) ? null : f;
        }, pair.getRight().getFirst(), pair.getRight().getSecond());
    }

    @Override
    public Optional<String> getOuterField(String fieldName) {
        // Finds the first plain field projection reading fieldName and returns that projection's
        // name, the model field exposing it.
        return baseCriteria.getProjections().stream().filter(p -> p instanceof FieldProjection).map(p -> (FieldProjection) p).filter(p -> p.getFieldName().equals(fieldName)).map(FieldProjection::getName).findFirst();
    }

    @Override
    public List<String> getBasicFields(String fieldName) {
        // Resolves a model field to the fields its defining projection reads; an unknown name
        // throws RuntimeException.
        return ModelHandleUtils.getFields(baseCriteria.getProjections().stream().filter(p -> CompareUtils.isEqual(p.getName(), fieldName)).findFirst().orElseThrow(RuntimeException::new));
    }

    @Override
    public boolean isOuterField(String fieldName) {
        // No field of this model is treated as outer.
        return false;
    }

    @Override
    public Optional<Projection> getInnerGroupDimension(String fieldName, Predicate<Projection> matcher) {
        return this.baseCriteria.getProjections().stream().filter(p -> CompareUtils.isEqual(p.getName(), fieldName)).filter(matcher).findFirst();
    }

    @Override
    public List<String> getExtraOriginFields() {
        // Distinct field names behind the projections found in the inner criteria's conditions.
        return CollectionUtils.ensureNotNull(baseCriteria.getConditions()).stream().map(c -> c.accept(new ConditionProjectionVisitor())).flatMap(Collection::stream).map(ModelHandleUtils::getFields).flatMap(Collection::stream).distinct().collect(Collectors.toList());
    }

    private Triple<BaseCriteria, Set<String>, Pair<List<Field>, List<Pair<Projection, Field>>>> refreshBaseCriteria(BaseCriteria baseCriteria, EntityFieldUpdateContext context) {
        Function<String, String> fieldUpdater = name -> {
            return context.isRemoveField(name) ? null : context.getNewFieldName(name);
        };
        // Aliases are fixed before renaming, so each projection keeps its name as output alias
        // even after its fields are renamed.
        baseCriteria = refreshDimensionAlias(baseCriteria);
        // A null from fieldUpdater, for a removed field or one with no new name, becomes the
        // sentinel instead of a null field name.
        Function<String, String> howToGetOriginFieldName = f -> Optional.ofNullable(fieldUpdater.apply(f)).orElse(NEED_REMOVE_FIELD_FLAG);
        Pair<BaseCriteria, List<Pair<Projection, Field>>> result = refreshCriteriaWithFieldUpdater(baseCriteria, howToGetOriginFieldName, context);

        BaseCriteria criteria = result.getFirst();

        // Indexes of projections that read a sentinel field anywhere; e.g. sum(a)+b with b removed
        // is dropped as a whole.
        Set<Integer> needRemoveIndex = IntStream.range(0, criteria.getProjections().size()).filter(i -> {
            Projection p = criteria.getProjections().get(i);
            List<String> fields = ModelHandleUtils.getFields(p);
            return fields.contains(NEED_REMOVE_FIELD_FLAG);
        }).boxed().collect(Collectors.toSet());

        List<Projection> projectionList = IntStream.range(0, criteria.getProjections().size()).filter(i -> !needRemoveIndex.contains(i)).mapToObj(criteria.getProjections()::get).collect(Collectors.toList());

        // A null condition list stays null; otherwise conditions touching a sentinel are pruned.
        List<Condition> conditionList = criteria.getConditions() == null ? null : clearLostConditions(criteria.getConditions());

        // Names of the dropped projections, which become the removed set of the returned context.
        Set<String> removeSet = needRemoveIndex.stream().map(criteria.getProjections()::get).map(Projection::getName).collect(Collectors.toSet());


        List<Field> addOuterFields = context.getAddFields();
        List<Field> addInnerFields = result.getSecond().stream().map(Pair::getSecond).collect(Collectors.toList());
        List<Field> addFields = CollectionUtils.merge(addOuterFields, addInnerFields);
        // Each added field becomes a field projection reading its own name and aliased to it;
        // outer fields come first, then leftover inner ones, and the code below relies on that
        // order.
        List<Projection> addProjections = addFields.stream().map(f -> (Projection) BaseProjections.field(f.getName(), f.getType(), f.getName())).collect(Collectors.toList());

        projectionList = CollectionUtils.merge(projectionList, addProjections);

        BaseCriteria resultCriteria = new BaseCriteriaBuilder(criteria).setProjections(projectionList).setConditions(conditionList).build();

        // The first addOuterFields.size() added projections are the outer ones, so the outer
        // fields are rebuilt from them.
        addOuterFields = IntStream.range(0, addOuterFields.size()).mapToObj(addProjections::get).map(p -> new SimpleField(p.getName(), p.getType())).collect(Collectors.toList());
        int outFieldsSize = addOuterFields.size();
        // Inner entries follow the outer ones; e.g. with 2 outer and 1 inner field, index 2 pairs
        // the projection of result.getSecond().get(0) with the field built from
        // addProjections.get(2).
        List<Pair<Projection, Field>> addInterFieldList = IntStream.range(addOuterFields.size(), addFields.size()).mapToObj(i -> {
            Projection projection = addProjections.get(i);
            return new Pair<Projection, Field>(result.getSecond().get(i - outFieldsSize).getFirst(), new SimpleField(projection.getName(), projection.getType()));
        }).collect(Collectors.toList());
        return Triple.wrap(resultCriteria, removeSet, new Pair<>(addOuterFields, addInterFieldList));
    }

    private static Pair<BaseCriteria, List<Pair<Projection, Field>>> refreshCriteriaWithFieldUpdater(BaseCriteria baseCriteria, Function<String, String> howToGetOriginFieldName, EntityFieldUpdateContext context) {

        ProjectionVisitor<Projection> fieldUpdateVisitor = new AbstractProjectionTransformerVisitor() {
            public Projection visit(FieldProjection projection) {
                return BaseProjections.field(howToGetOriginFieldName.apply(projection.getFieldName()), projection.getType(), projection.getAlias());
            }
        };
        // Working copy of the inner field pairs; matched pairs are removed so each is used once
        // and only unmatched ones are returned.
        List<Pair<Projection, Field>> addInnerFields = CollectionUtils.copy(context.getAddInnerFields());
        ProjectionVisitor<Projection> translateProjectionVisitor = new DefaultHandleProjectionVisitor<Projection>() {
            public Projection defaultHandle(Projection projection) {
                // Matching uses equals on the whole projection; a second equal projection finds
                // its pair already consumed and is renamed field by field instead.
                Optional<Pair<Projection, Field>> optional = addInnerFields.stream().filter((p) -> {
                    return projection.equals(p.getFirst());
                }).findFirst();
                if (optional.isPresent()) {
                    addInnerFields.remove(optional.get());
                    String name = optional.get().getSecond().getName();
                    return BaseProjections.field(name, projection.getType(), projection.getAlias());
                } else {
                    // Other projections keep their shape, with each plain field reference renamed,
                    // or set to the sentinel, by howToGetOriginFieldName.
                    return BaseCriteriaTransformUtils.transform(projection, fieldUpdateVisitor);
                }
            }
        };
        BaseCriteria result = (new BaseCriteriaProjectionTransformer(translateProjectionVisitor)).transform(baseCriteria);
        // The pairs left over matched no projection; refreshBaseCriteria appends them as new field
        // projections.
        return new Pair<>(result, addInnerFields);
    }

    private List<Condition> clearLostConditions(List<Condition> conditionList) {
        return conditionList.stream().map(this::clearLostCondition).filter(Optional::isPresent).map(Optional::get).collect(Collectors.toList());
    }

    private Optional<Condition> clearLostCondition(Condition condition) {
        return condition == null ? Optional.empty() : Optional.ofNullable(condition.accept(new ConditionVisitor<Condition>() {
            public Condition visit(CombinedCondition condition) {
                List<Condition> list = DetailBaseCriteriaModelEntityFieldAssist.this.clearLostConditions(condition.getConditions());
                // A combined condition whose children are all removed becomes null, so its parent
                // drops it as well.
                return CollectionUtils.isEmpty(list) ? null : new CombinedCondition(list, condition.getOperator());
            }

            public Condition visit(SingleCondition condition) {
                boolean flag = condition.accept(new ConditionProjectionVisitor()).stream().map(ModelHandleUtils::getFields).flatMap(Collection::stream).anyMatch((name) -> {
                    // A single condition is dropped if any projection it uses reads the sentinel
                    // field.
                    return "DetailBaseCriteriaModelEntityFieldAssistNeedRemoveFieldFlag".equals(name);
                });
                return flag ? null : condition;
            }
        }));
    }

    private BaseCriteria refreshDimensionAlias(BaseCriteria baseCriteria) {
        List<Projection> projectionList = baseCriteria.getProjections().stream().map((p) -> {
            // Unaliased projections take their name as alias; aliased ones are kept as they are.
            return p.getAlias() == null ? (new ProjectionAliasUpdater(p, p.getName(), false)).update() : p;
        }).collect(Collectors.toList());
        return (new BaseCriteriaBuilder(baseCriteria)).setProjections(projectionList).build();
    }
}
