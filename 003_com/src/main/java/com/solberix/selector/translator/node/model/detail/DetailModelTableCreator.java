/*
 * Builds a detail table over a model in a fixed order that create enforces. parseRelation picks
 * one N-side entity and the entities readable as one value per N row. splitCondition routes each
 * condition to the primary list or the N list. initFilterModel turns the N conditions into a
 * filter table keyed on nEntity's relation fields. initPrimaryModel left-joins the one-side
 * entities and inner-joins that filter onto nEntity. buildModel places the renamed dimensions,
 * filters, limit and order on the result. Each step reads fields set by the previous one, so
 * reordering the calls in create leaves those fields null.
 */
package com.solberix.selector.translator.node.model.detail;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombinationImpl;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.DualTable;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.RelationConditionHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.criterion.entity.model.ModelRelation;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DetailFilterArchitectureImpl;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.OrderHelper;
import com.solberix.selector.helper.visitor.ConditionDimensionVisitor;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.node.model.ModelSplitUtils;
import com.solberix.selector.translator.node.model.SubQueryConditionToConditionTranslator;
import com.solberix.selector.translator.node.model.parse.ModelSummaryDispatcher;
import com.solberix.selector.translator.node.model.strategy.AbstractSingleModelTableCreator;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DetailModelTableCreator extends AbstractSingleModelTableCreator {
    /**
     * 维度中实际需要使用的实体、条件中实际需要使用的实体
     */
    private Entity nEntity;
    /**
     * Entities extractable as one from nEntity. Conditions that touch only these entities stay
     * primary, and every dimension entity must belong to this set.
     */
    private Set<Entity> oneEntities;
    /**
     * nEntity's own fields taken from the relations to the filter entities, each as a dimension
     * whose name and alias are the field name. Stays null when initFilterModel finds no N
     * entities.
     */
    private List<FieldDimension> primaryRelationFieldDimensionList;
    private List<Condition> primaryConditions;
    /**
     * Keyed by the dimensions a sub-query condition uses, and split by the same N test as the
     * plain conditions.
     */
    private Map<List<Dimension>, Condition> primarySubQueryConditions;

    /**
     * N用户维度、条件
     */
    private List<Condition> NConditions;
    private Map<List<Dimension>, Condition> NSubQueryConditions;

    /**
     * 根据回收维度和回收条件生成的模型：N维度嵌套+N维度、条件
     */
    private Table filterModel;

    /**
     * 生成的1度模型
     */
    private Table primaryModel;
    /**
     * Renames an outer field to its name inside primaryModel. initPrimaryModel sets it, and
     * buildModel applies it to dimensions, filters and orders.
     */
    private Function<String, String> fieldUpdater;

    public DetailModelTableCreator(SelectorNode selectorNode, Table baseTable, ModelSummaryDispatcher dispatcher) {
        super(selectorNode, baseTable, dispatcher);
    }

    @Override
    public Table create() {
        init();
        parseRelation(); //先确定n氏表
        splitCondition();//把能用1度维度条件过滤的条件前置
        initFilterModel();//初始化过滤1表
        initPrimaryModel();
        return buildModel();
    }

    /**
     * No dimension entities gives DualTable as N with an empty one-side set. One entity becomes N
     * itself. With several, sortRelations orders their relations from the single root, and the
     * primary side of the first relation is that root. For example, with A to-one B and B to-one
     * C, N is A.
     */
    private void parseRelation() {
        if (dimensionEntities.size() == 0) {
            this.nEntity = DualTable.getInstance();
            this.oneEntities = new HashSet<>();
        } else {
            if (dimensionEntities.size() == 1) {
                this.nEntity = dimensionEntities.iterator().next();
            } else {
                List<ModelRelation> relations = sortRelations(ModelSplitUtils.getRelations(getAllRelations(), new ArrayList<>(dimensionEntities)));
                this.nEntity = relations.get(0).getPrimaryRelationModel().getEntity();
            }
            // The candidates are nEntity plus allEntities, and each is kept when ModelSplitUtils
            // reports it can be taken as one from nEntity.
            this.oneEntities = Stream.concat(Stream.of(nEntity), allEntities.stream())
                    .filter(e -> ModelSplitUtils.isExtractOneFromPrimary(e, CollectionUtils.set(nEntity), getAllRelations()))
                    .collect(Collectors.toSet());
        }
        // A dimension entity that is not one-side to nEntity cannot be selected once per N row, so
        // the split is rejected.
        if (!oneEntities.containsAll(dimensionEntities)) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * ConditionHelper.tiling flattens modelConditions so that each piece is routed on its own. A
     * piece is N when any of its fields has a basic entity outside oneEntities.
     */
    private void splitCondition() {
        primaryConditions = new ArrayList<>();
        NConditions = new ArrayList<>();
        ConditionHelper.tiling(modelConditions).forEach(c -> {
            if (hasNDimension(c.accept(new ConditionDimensionVisitor()))) {
                NConditions.add(c);
            } else {
                primaryConditions.add(c);
            }
        });
        primarySubQueryConditions = new HashMap<>();//子表内容不用管，因为都是one
        NSubQueryConditions = new HashMap<>();
        // Sub-query conditions are routed only by the dimensions in their key.
        subQueryConditions.forEach((key, value) -> {
            if (hasNDimension(key)) {
                NSubQueryConditions.put(key, value);
            } else {
                primarySubQueryConditions.put(key, value);
            }
        });
    }

    /**
     * 根据维度视图和回收视图：
     * 核算viewEntities-viewOutputField生成对应的
     * <p>
     * filterEntityJoin、两边的on条件、dimension到filter_model_field的映射
     */
    private void initFilterModel() {
        // Collects the basic entities of every field used by N conditions and by N sub-query keys.
        Set<Entity> dimensionModelEntities = new HashSet<>();
        dimensionModelEntities.addAll(NConditions.stream()
                .map(ModelSplitUtils::getFields)
                .distinct()
                .flatMap(Collection::stream)
                .map(dispatcher::getFieldBasicEntity)
                .collect(Collectors.toSet()));

        dimensionModelEntities.addAll(NSubQueryConditions.keySet().stream()
                .flatMap(Collection::stream)
                .distinct()
                .map(ModelSplitUtils::getFields)
                .distinct()
                .flatMap(Collection::stream)
                .map(dispatcher::getFieldBasicEntity)
                .collect(Collectors.toSet()));
        // Without N entities filterModel stays null, and initPrimaryModel then adds no filter
        // join.
        if (dimensionModelEntities.size() == 0) {
            return;
        }


        //生成主表包得1度中间表
        List<ModelRelation> relations = getRelationsWithPrimary(dimensionModelEntities);
        // The filter source selects every field of every entity in the connecting relations, not
        // only the N entities.
        Table table = buildFilterModelEntity(ModelSplitUtils.getAllEntities(relations));
        primaryRelationFieldDimensionList = getEntityFieldFromRelations(nEntity, relations).stream()
                .map(f -> BaseDimensions.field(f.getName(), f.getType(), f.getName()))
                .collect(Collectors.toList());
        // Maps the key names to their outer form on nEntity so that they match the column names
        // that buildFilterModelEntity produces.
        Function<String, String> primaryFieldUpdater = f -> getOuterField(nEntity, f);
        //生成 生成的1度中间表 的回收表
        SelectorNodeImpl node = new SelectorNodeImpl(selectorNode.getContext());
        node.setNodeName(AliasUtils.randomTempAlias());
        // The renamed copies become the filter node's dimensions, while
        // primaryRelationFieldDimensionList keeps the plain names that initPrimaryModel needs.
        List<Dimension> dimensions = ModelSplitUtils.refreshFieldName(new ArrayList<>(primaryRelationFieldDimensionList), primaryFieldUpdater);
        node.setDimensions(dimensions);
        dimensions.forEach(d -> node.setGroupColumnAlias(d, d.getAlias()));
        filterModel = recursion(node, table);
    }

    /**
     * Starts from nEntity alone. When more than one one-side entity exists, they are left-joined
     * onto nEntity, so N rows survive without a match. A filterModel is added by inner join on the
     * equalities from equalsWithNullConditions, which pair each key's name on nEntity with its
     * alias on filterModel. Only N rows that the N conditions matched remain.
     */
    private void initPrimaryModel() {
        List<Table> tables = new ArrayList<>();
        List<JoinOnCondition> conditions = new ArrayList<>();
        List<Combination> combinations = new ArrayList<>();
        tables.add(nEntity);
        if (oneEntities.size() > 1) {
            MultipleEntity multipleEntity = ModelSplitUtils.buildMultipleEntity(getRelationsWithPrimary(oneEntities), nEntity, CombineType.LEFT_JOIN);
            tables = multipleEntity.getTables();
            conditions = multipleEntity.getJoinOnConditions();
            combinations = multipleEntity.getCombinations();
        }
        if (filterModel != null) {
            List<Field> primaryFields = primaryRelationFieldDimensionList.stream().map(f -> new SimpleField(f.getName(), f.getType())).collect(Collectors.toList());
            List<Field> dimensionModelFields = primaryRelationFieldDimensionList.stream().map(f -> new SimpleField(f.getAlias(), f.getType())).collect(Collectors.toList());
            tables.add(filterModel);
            conditions.add(RelationConditionHelper.and(RelationConditionHelper.equalsWithNullConditions(nEntity, primaryFields, filterModel, dimensionModelFields)));
            combinations.add(new CombinationImpl(CombineType.INNER_JOIN, new ArrayList<>(), new ArrayList<>()));
        }
        // A single table means no joins, so fields only go through outFieldToInnerField. Otherwise
        // they are also renamed to the multiple entity's output name for their basic entity.
        if (tables.size() == 1) {
            this.primaryModel = nEntity;
            this.fieldUpdater = dispatcher::outFieldToInnerField;
        } else {
            MultipleEntityImpl multipleEntity = new MultipleEntityImpl.Builder()
                    .tables(tables)
                    .conditions(conditions)
                    .combinations(combinations)
                    .build();
            this.primaryModel = multipleEntity;
            this.fieldUpdater = f -> multipleEntity.getOutputFieldName(dispatcher.outFieldToInnerField(f), dispatcher.getFieldBasicEntity(f));
        }
    }


    /**
     * Builds the outer node on primaryModel. Every dimension, primary condition, translated
     * sub-query condition and order is renamed through fieldUpdater, while the limit and the group
     * aliases are copied from the original node.
     */
    private Table buildModel() {
        SelectorNodeImpl node = new SelectorNodeImpl(selectorNode.getContext());
        node.setNodeName(AliasUtils.randomTempAlias());
        List<Dimension> dimensionList = new ArrayList<>();
        this.dimensionList.forEach(
                d -> {
                    Dimension dimension = ModelSplitUtils.refreshFieldName(d, fieldUpdater);
                    dimensionList.add(dimension);
                    // The group alias is looked up with the original dimension, because the
                    // renamed one is a different object.
                    node.setGroupColumnAlias(dimension, selectorNode.getGroupColumnAlias(d));
                }
        );
        node.setDimensions(dimensionList);
        List<Condition> conditions = primaryConditions.stream()
                .map(c -> ModelSplitUtils.refreshFieldName(c, fieldUpdater))
                .collect(Collectors.toList());
        // The translator gets the unrenamed primaryConditions as base filters along with the
        // dialect, and its output is renamed afterwards like the other conditions.
        List<Condition> subQueryConditions = SubQueryConditionToConditionTranslator
                .translate(new DetailFilterArchitectureImpl().setBaseFilters(primaryConditions),
                        selectorNode.getContext().getDialect(),
                        primarySubQueryConditions)
                .stream()
                .map(c -> ModelSplitUtils.refreshFieldName(c, fieldUpdater))
                .collect(Collectors.toList());

        node.setBaseFilters(CollectionUtils.merge(conditions, subQueryConditions));
        node.setLimit(selectorNode.getLimit());
        node.setOrderBy(CollectionUtils.ensureNotNull(selectorNode.getOrderBy())
                .stream()
                .map(o -> OrderHelper.refreshOrder(o, d -> ModelSplitUtils.refreshFieldName(d, fieldUpdater)))
                .collect(Collectors.toList())
        )

        ;
        return recursionDetail(node, primaryModel);
    }


    /**
     * Selects every field of the given entities from baseTable under its outer name and filters
     * them by the N conditions plus the translated N sub-query conditions. initFilterModel then
     * reduces this table to nEntity's key fields.
     */
    private Table buildFilterModelEntity(Set<Entity> dimensionModelEntities) {
        SelectorNodeImpl node = new SelectorNodeImpl(selectorNode.getContext());
        node.setNodeName(AliasUtils.randomTempAlias());
        List<Dimension> fieldDimensions = new ArrayList<>();
        for (Entity entity : dimensionModelEntities) {
            for (Field field : entity.getFields()) {
                String name = getOuterField(entity, field.getName());
                FieldDimension fieldDimension = BaseDimensions.field(name, field.getType(), name);
                fieldDimensions.add(fieldDimension);
                node.setGroupColumnAlias(fieldDimension, name);
            }
        }
        node.setDimensions(fieldDimensions);
        List<Condition> subQueryConditions = SubQueryConditionToConditionTranslator
                .translate(new DetailFilterArchitectureImpl().setBaseFilters(NConditions),
                        selectorNode.getContext().getDialect(),
                        NSubQueryConditions);

        node.setBaseFilters(CollectionUtils.merge(NConditions, subQueryConditions));
        return recursionDetail(node, baseTable);
    }


    /**
     * Resolves the model entity behind all fields of the node's dimensions. Null or empty
     * dimensions give DualTable, and fields from more than one model entity are unsupported.
     */
    @Override
    protected Entity initModel() {
        Set<Entity> dimensionModelEntity = CollectionUtils.ensureNotNull(selectorNode.getDimensions())
                .stream()
                .map(ModelSplitUtils::getFields)
                .flatMap(Collection::stream)
                .distinct()
                .map(dispatcher::getFieldModelEntity)
                .collect(Collectors.toSet());
        if (dimensionModelEntity.size() > 1) {
            throw new UnsupportedOperationException();
        }
        return dimensionModelEntity.size() == 0 ? DualTable.getInstance() : dimensionModelEntity.iterator().next();
    }


    /**
     * Turns each relation into N-to-one direction and takes as root the only entity never on the
     * one side. It then walks breadth-first from the root and keeps only the first relation that
     * reaches each entity. Example: A to-one B and B to-one C give root A and the result [A-B,
     * B-C]. In a diamond A-B, A-C, B-D, C-D, only the first of B-D and C-D to reach D is kept.
     */
    private List<ModelRelation> sortRelations(List<ModelRelation> relationList) {
        relationList = relationList.stream()
                .map(r -> ModelSplitUtils.isToOne(r.getRelationType()) ? r : ModelSplitUtils.reverseRelation(r))
                .collect(Collectors.toList());

        Map<Entity, List<Pair<Entity, ModelRelation>>> nTo1Map = new HashMap<>();
        Set<Entity> allEntities = new HashSet<>();
        Set<Entity> oneEntities = new HashSet<>();

        for (ModelRelation relation : relationList) {
            Entity entityN = relation.getPrimaryRelationModel().getEntity();
            Entity entity1 = relation.getAttachedRelationModel().getEntity();
            allEntities.add(entity1);
            allEntities.add(entityN);
            oneEntities.add(entity1);
            nTo1Map.computeIfAbsent(entityN, k -> new ArrayList<>()).add(new Pair<>(entity1, relation));
        }

        List<Entity> list = allEntities.stream().filter(e -> !oneEntities.contains(e)).collect(Collectors.toList());
        // A cycle gives zero roots and unrelated chains give several roots, and both cases are
        // unsupported.
        if (list.size() != 1) {
            throw new UnsupportedOperationException();
        }

        Queue<Entity> queue = new LinkedList<>();

        queue.add(list.get(0));

        Set<Entity> addEntities = new HashSet<>();
        addEntities.add(list.get(0));

        List<ModelRelation> relations = new ArrayList<>();
        while (queue.size() != 0) {
            // ensureNotNull covers entities with no outgoing N-to-one relation.
            for (Pair<Entity, ModelRelation> pair : CollectionUtils.ensureNotNull(nTo1Map.get(queue.poll()))) {
                if (addEntities.contains(pair.getFirst())) {
                    continue;
                }
                addEntities.add(pair.getFirst());
                relations.add(pair.getSecond());
                queue.add(pair.getFirst());
            }
        }

        return relations;
    }

    /**
     * An empty dimension list yields an empty set, which gives false, so a condition without
     * fields counts as primary.
     */
    private boolean hasNDimension(List<Dimension> dimensions) {
        Set<Entity> set = dimensions.stream()
                .map(ModelSplitUtils::getFields)
                .flatMap(Collection::stream)
                .distinct()
                .map(dispatcher::getFieldBasicEntity)
                .collect(Collectors.toSet());

        return !oneEntities.containsAll(set);
    }

    private List<ModelRelation> getRelationsWithPrimary(Collection<Entity> entityCollection) {
        // nEntity goes first and duplicates are dropped before the relations are requested with
        // nEntity as the primary.
        List<Entity> entityList = Stream.concat(Stream.of(nEntity), entityCollection.stream()).distinct().collect(Collectors.toList());
        return ModelSplitUtils.getRelations(getAllRelations(), entityList, nEntity);
    }

    /**
     * Matches entities by alias rather than by equality, and gathers the distinct fields from both
     * sides of every relation whose entity has that alias.
     */
    private List<Field> getEntityFieldFromRelations(Entity entity, List<ModelRelation> relations) {
        return relations.stream()
                .flatMap(r -> Stream.of(r.getPrimaryRelationModel(), r.getAttachedRelationModel()))
                .filter(r -> CompareUtils.isEqual(entity.getAlias(), r.getEntity().getAlias()))
                .flatMap(r -> r.getFields().stream())
                .distinct()
                .collect(Collectors.toList());
    }
}
