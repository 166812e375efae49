/*
 * Groups aggregate summaries into ModelSummaryNode entries that share a model entity, primary
 * entity and condition, and holds the field-mapping functions the parser installs through the
 * chaining setters. The public lookup methods only delegate to those functions, so each one must
 * be set before addModelSummary or a lookup is called; an unset function makes the apply call
 * throw NullPointerException. Nodes keep their first-insertion order.
 */
package com.solberix.selector.translator.node.model.parse;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.impl.criterion.entity.model.CalculateModelEntity;
import com.solberix.impl.criterion.entity.model.ModelRelation;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.model.ModelSplitUtils;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ModelSummaryDispatcher {
    private final SelectorNode selectorNode;
    private Function<String, Entity> getFieldBasicEntity;
    private Function<String, Entity> getFieldModelEntity;
    private Function<String, String> outFieldToInnerField;
    private BiFunction<Entity, String, String> modelFieldToOuterField;
    private final List<ModelSummaryNode> nodes = new ArrayList<>();

    public ModelSummaryDispatcher(SelectorNode selectorNode) {
        this.selectorNode = selectorNode;
    }

    /**
     * A condition that only reaches fields extractable one-to-one from the primary entity is
     * dropped from the key, so the node is built with a null condition and merges with others on
     * the same model and primary entity. The search is linear and joins the first node in the same
     * position.
     */
    public void addModelSummary(Entity modelEntity, Entity primaryEntity, Condition condition, AggDimension aggDimension) {
        boolean onlyPrimaryCondition = isOnlyPrimaryCondition(condition, primaryEntity);
        ModelSummaryNode modelSummaryNode = new ModelSummaryNode(modelEntity, primaryEntity, onlyPrimaryCondition ? null : condition);
        Optional<ModelSummaryNode> optional = nodes.stream().filter(node -> node.samePosition(modelSummaryNode)).findFirst();
        if (optional.isPresent()) {
            optional.get().addSummary(aggDimension);
        } else {
            nodes.add(modelSummaryNode);
            modelSummaryNode.addSummary(aggDimension);
        }
    }

    /**
     * Returns false when the condition's fields span several model entities or none at all.
     * Otherwise each field's basic entity must be extractable from the primary entity through the
     * model's relations, which are empty unless the model is a calculated model.
     */
    private boolean isOnlyPrimaryCondition(final Condition condition, final Entity primaryEntity) {
        List<String> fields = ModelSplitUtils.getFields(condition);
        Set<Entity> modelEntities = fields.stream().map(getFieldModelEntity).collect(Collectors.toSet());
        if (modelEntities.size() != 1) {
            return false;
        }
        Entity modelEntity = modelEntities.iterator().next();
        List<ModelRelation> relations = modelEntity instanceof CalculateModelEntity ?
                ((CalculateModelEntity) modelEntity).getRelations() : new ArrayList<>();
        return fields.stream().map(getFieldBasicEntity).allMatch(e -> ModelSplitUtils.isExtractOneFromPrimary(e, CollectionUtils.set(primaryEntity), relations));

    }

    public ModelSummaryDispatcher setGetFieldBasicEntity(Function<String, Entity> getFieldBasicEntity) {
        this.getFieldBasicEntity = getFieldBasicEntity;
        return this;
    }

    public ModelSummaryDispatcher setGetFieldModelEntity(Function<String, Entity> getFieldModelEntity) {
        this.getFieldModelEntity = getFieldModelEntity;
        return this;
    }

    public ModelSummaryDispatcher setOutFieldToInnerField(Function<String, String> outFieldToInnerField) {
        this.outFieldToInnerField = outFieldToInnerField;
        return this;
    }

    /**
     * The parameter name differs from the field, but the value is stored as
     * modelFieldToOuterField.
     */
    public ModelSummaryDispatcher setModelFieldToOuterField(BiFunction<Entity, String, String> innerFieldToOutField) {
        this.modelFieldToOuterField = innerFieldToOutField;
        return this;
    }

    public Entity getFieldBasicEntity(final String fieldName) {
        return getFieldBasicEntity.apply(fieldName);
    }

    public Entity getFieldModelEntity(final String fieldName) {
        return getFieldModelEntity.apply(fieldName);
    }

    public String outFieldToInnerField(final String fieldName) {
        return outFieldToInnerField.apply(fieldName);
    }

    public String modelFieldToOuterField(final Entity entity, final String fieldName) {
        return modelFieldToOuterField.apply(entity, fieldName);
    }

    /**
     * Returns the live list, so changes made by callers affect this dispatcher.
     */
    public List<ModelSummaryNode> getNodes() {
        return nodes;
    }
}
