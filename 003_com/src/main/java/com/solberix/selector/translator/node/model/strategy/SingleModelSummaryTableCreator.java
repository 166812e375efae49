/*
 * Builds a grouped summary query over a single model in two levels. Entities on the one side of
 * the primary entity are left-joined straight onto it. Dimensions and conditions that touch any
 * other entity are first grouped into a separate dimension model, keyed by the primary entity's
 * relation columns, and that model is then inner-joined back. create runs its steps in a fixed
 * order because each step reads fields the previous one set: split conditions, find N-side
 * entities, push single-entity filters into per-entity sub-queries, build the dimension and
 * primary models, then rewrite the outer group-by node onto the primary model.
 */
package com.solberix.selector.translator.node.model.strategy;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombinationImpl;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.RelationConditionHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.base.relation.RelationModel;
import com.solberix.base.tuple.Pair;
import com.solberix.config.SystemConfigManager;
import com.solberix.impl.criterion.entity.model.ModelRelation;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.visitor.ConditionDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.condition.HandleNullConditionVisitor;
import com.solberix.selector.translator.node.model.ModelSplitUtils;
import com.solberix.selector.translator.node.model.parse.ModelSummaryDispatcher;
import com.solberix.selector.translator.node.model.parse.ModelSummaryNode;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import static com.solberix.api.criterion.entity.CombineType.INNER_JOIN;
import static com.solberix.api.criterion.entity.CombineType.LEFT_JOIN;
import static com.solberix.api.criterion.entity.helper.TableKeyHelper.key;
import static com.solberix.selector.translator.node.model.ModelSplitUtils.refreshFieldName;
import static com.solberix.utils.CollectionUtils.list;
import static com.solberix.utils.CollectionUtils.merge;
import static com.solberix.utils.CollectionUtils.mergeSet;
import static com.solberix.utils.CollectionUtils.set;
import static com.solberix.utils.CompareUtils.isEqual;
import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toMap;
import static java.util.stream.Collectors.toSet;

/**
 * 单模型分组汇总: 1侧实体与主实体直接关联, N侧维度与条件先单独分组成维度模型再与主模型关联.
 */
public class SingleModelSummaryTableCreator extends AbstractSingleModelTableCreator {
    /**
     * First node of the dispatcher; it supplies the primary entity, the model entity and the
     * optional summary condition.
     */
    protected final ModelSummaryNode summaryNode;
    protected Entity primaryEntity;
    /**
     * The primary entity plus every entity that ModelSplitUtils.isExtractOneFromPrimary accepts;
     * any entity outside this set is treated as N side by hasNDimension, so init must run before
     * splitCondition and initNEntities.
     */
    protected Set<Entity> oneEntities;
    /**
     * Base entities of fields used by N dimensions and by N conditions as they stood before
     * pushdown; an empty set means no dimension model is built.
     */
    protected Set<Entity> NEntities;
    /**
     * True when the summary node carries no condition of its own; buildModel uses it to decide
     * whether summaries keep their target condition.
     */
    protected boolean noExtraConditions;

    /**
     * Subset of fullDimensionList whose fields reach at least one entity outside oneEntities.
     */
    protected List<Dimension> NDimensionList;
    /**
     * Maps an N dimension to the column that carries its grouped value. It is first an alias
     * inside the dimension model, then rewrapped by initPrimaryModel to the output name in the
     * joined primary model. It stays null when there are no N entities, but NDimensionList is then
     * empty, so it is never applied.
     */
    protected Function<Dimension, String> NDimensionAliasFunction;
    /**
     * Relation columns of the primary entity, each given a random temp alias; the name is the
     * primary side of the join and the alias is the dimension-model side.
     */
    protected List<FieldDimension> primaryRelationFieldDimensionList;
    protected List<Condition> primaryConditions;
    /**
     * Starts as every tiled condition that reaches an N-side entity; initPullDownFilters later
     * narrows it to the conditions that could not be pushed into a single entity.
     */
    protected List<Condition> NConditions;
    /**
     * Conditions pushed into each entity's own filtered sub-query; presence of a key also makes
     * buildMultipleEntityWithUpdater inner-join that entity, so this must be filled before
     * initDimensionModel.
     */
    protected Map<Entity, List<Condition>> pullDownNFilters;
    /**
     * Identity until pullDownFilterToEntity replaces it with a lookup that swaps filtered entities
     * for their sub-queries.
     */
    protected Function<Entity, Entity> entityMapping = e -> e;

    /**
     * Stays null when NEntities is empty; initPrimaryModel then skips the join to it.
     */
    protected Table dimensionModel;
    protected Table primaryModel;
    /**
     * Translates an outer field name into the column name it has inside primaryModel.
     */
    protected Function<String, String> fieldUpdater;


    /**
     * get(0) throws IndexOutOfBoundsException if the dispatcher holds no nodes.
     */
    public SingleModelSummaryTableCreator(SelectorNode selectorNode, Table table,
                                          ModelSummaryDispatcher dispatcher) {
        super(selectorNode, table, dispatcher);
        this.summaryNode = dispatcher.getNodes().get(0);
    }

    @Override
    public Table create() {
        init();
        splitCondition();
        // Runs before pullDownFilters, so NEntities still counts entities referenced only by
        // conditions that get pushed down; those entities stay in the dimension model's joins, now
        // as filtered sub-queries.
        initNEntities();
        pullDownFilters();
        initDimensionModel();
        initPrimaryModel();
        return buildModel();
    }

    @Override
    protected void init() {
        super.init();
        this.noExtraConditions = summaryNode.getCondition() == null;
        // Appends the summary node's own condition, or one derived from summaryList when it has
        // none, so it is split and routed like any other model condition.
        this.modelConditions = merge(this.modelConditions, list(getMultiConditions()));
        // The primary entity is set first because the oneEntities stream below seeds itself with
        // it and tests every other entity against it over all relations.
        this.primaryEntity = summaryNode.getPrimaryEntity();
        //获取所有主实体和1侧实体
        this.oneEntities = Stream.concat(Stream.of(this.primaryEntity), this.allEntities.stream())
                .filter(e -> ModelSplitUtils.isExtractOneFromPrimary(e, set(this.primaryEntity), this.getAllRelations()))
                .collect(toSet());
    }
    /**
     * The model entity comes from the summary node rather than from the selector node.
     */
    @Override
    protected Entity initModel() {
        return summaryNode.getModelEntity();
    }

    /**
     * Collects the N-side dimensions and resolves every field they and the N conditions use to its
     * base entity.
     */
    protected void initNEntities() {
        this.NDimensionList = this.fullDimensionList.stream()
                .filter(this::hasNDimension)
                .collect(toList());

        Set<String> NDimensionFields = this.NDimensionList.stream()
                .map(ModelSplitUtils::getFields)
                .flatMap(Collection::stream)
                .collect(toSet());

        Set<String> NConditionFields = this.NConditions.stream()
                .map(ModelSplitUtils::getFields)
                .flatMap(Collection::stream)
                .collect(toSet());

        // Each field resolves to its base entity through the dispatcher; for example a dimension
        // on a field of entity B plus a condition on entity C gives {B, C}.
        this.NEntities = mergeSet(NDimensionFields, NConditionFields)
                .stream()
                .map(dispatcher::getFieldBasicEntity)
                .collect(toSet());
    }


    protected void splitCondition() {
        this.primaryConditions = new ArrayList<>();
        this.NConditions = new ArrayList<>();
        ConditionHelper.tiling(this.modelConditions).forEach(c -> {
            // ConditionDimensionVisitor gathers the condition's dimensions; if any field lies on
            // an entity outside oneEntities the whole condition goes to the N side, e.g. a
            // condition on primary.status OR child.amount.
            if (hasNDimension(c.accept(new ConditionDimensionVisitor()))) {
                this.NConditions.add(c);
            } else {
                this.primaryConditions.add(c);
            }
        });
    }

    protected void initDimensionModel() {
        // No N entities means no dimension model; dimensionModel stays null.
        if (NEntities.size() == 0) {
            return;
        }
        List<ModelRelation> relations = getRelationsWithPrimary(NEntities);

        // Field sets are recomputed here because NConditions has by now been narrowed to
        // non-pushed conditions; pushed ones are applied inside the entity sub-queries instead.
        Set<String> NDimensionFields = this.NDimensionList.stream()
                .map(ModelSplitUtils::getFields)
                .flatMap(Collection::stream)
                .collect(toSet());

        Set<String> NConditionFields = this.NConditions.stream()
                .map(ModelSplitUtils::getFields)
                .flatMap(Collection::stream)
                .collect(toSet());

        Pair<MultipleEntity, Function<Entity, Entity>> pair = joinDimensionModelEntities(relations, mergeSet(NDimensionFields, NConditionFields));
        MultipleEntity multipleEntity = pair.getFirst();
        Function<Entity, Entity> basicEntityTranslate = pair.getSecond();
        // The primary entity's relation columns become dimensions, so the dimension model yields
        // one row per combination of join key and N-dimension values.
        this.primaryRelationFieldDimensionList = getEntityFieldFromRelations(this.primaryEntity, relations)
                .stream()
                .map(f -> BaseDimensions.field(f.getName(), f.getType(), AliasUtils.randomTempAlias()))
                .collect(toList());

        // Resolves a primary field to its output name in the joined entity, using the translated
        // form of the primary entity.
        Function<String, String> primaryFieldUpdater = f -> multipleEntity.getOutputFieldName(f, basicEntityTranslate.apply(this.primaryEntity));

        // Outer names are first turned into inner field names, then resolved against the
        // translated form of the field's base entity.
        Function<String, String> modelFieldUpdater = f -> multipleEntity.getOutputFieldName(dispatcher.outFieldToInnerField(f),
                basicEntityTranslate.apply(dispatcher.getFieldBasicEntity(f)));

        SelectorNodeImpl node = new SelectorNodeImpl(selectorNode.getContext());
        node.setNodeName(AliasUtils.randomTempAlias());

        List<Dimension> primaryFieldDimensions = primaryRelationFieldDimensionList.stream().map(f -> refreshFieldName(f, primaryFieldUpdater)).collect(toList());
        List<Dimension> dimensionModelDimensions = this.NDimensionList.stream().map(d -> {
            Dimension dimension = refreshFieldName(d, modelFieldUpdater);
            dimension.setAlias(generatorAlias());
            return dimension;
        }).collect(toList());
        node.setDimensions(merge(primaryFieldDimensions, dimensionModelDimensions));
        // Each group column alias equals the dimension alias, so later steps can address these
        // columns by alias.
        node.getDimensions().forEach(d -> node.setGroupColumnAlias(d, d.getAlias()));
        // indexOf uses equals, so two equal N dimensions both resolve to the alias of the first
        // one.
        this.NDimensionAliasFunction = d -> dimensionModelDimensions.get(this.NDimensionList.indexOf(d)).getAlias();

        node.setBaseFilters(this.NConditions.stream()
                .map(c -> ModelSplitUtils.refreshFieldName(c, modelFieldUpdater))
                .collect(toList()));

        // An empty sub-query filter map is set explicitly.
        node.setSubQueryFilters(new HashMap<>());
        // The grouped node over the joined N-side entities becomes the dimension model.
        this.dimensionModel = recursion(node, multipleEntity);
    }


    //计算维度模型中各实体的JOIN方式
    protected Pair<MultipleEntity, Function<Entity, Entity>> joinDimensionModelEntities(List<ModelRelation> relations,
                                                                                        Set<String> allUsedFields) {
        //开关未打开时直接按实体映射连接
        if (!SystemConfigManager.getSystemConfig().isModelJoinWithGroup()) {
            // With the group-join switch off, entities are joined in their entityMapping form
            // without pre-grouping.
            return new Pair<>(buildMultipleEntityWithUpdater(relations, this.primaryEntity, this.entityMapping), this.entityMapping);
        }
        //根据主实体对集合进行排序
        relations = ModelSplitUtils.sortRelations(relations, this.primaryEntity);
        //生成新的集合包含字段是否为1侧
        List<Pair<RelationModel, Boolean>> pairList = relations.stream()
                .map(ModelSplitUtils::parseRelation)
                .flatMap(Collection::stream)
                .collect(toList());

        //1侧实体集合
        Set<Entity> relationOneFieldMap = pairList.stream()
                .filter(Pair::getSecond)
                .map(Pair::getFirst)
                .map(RelationModel::getEntity)
                .collect(toSet());

        // Fields of the same base entity are merged into one set of inner names.
        Map<Entity, Set<String>> NFieldMap = allUsedFields.stream()
                .collect(toMap(dispatcher::getFieldBasicEntity,
                        f -> set(dispatcher.outFieldToInnerField(f)), CollectionUtils::mergeSet));

        //关系字段的map
        Map<Entity, Set<String>> relationFieldMap = pairList.stream()
                .map(Pair::getFirst)
                .collect(toMap(RelationModel::getEntity, m -> m.getFields().stream().map(ColumnMeta::getName).collect(toSet()), CollectionUtils::mergeSet));

        //所有表与字段的map
        Map<Entity, Set<String>> fieldMap = Stream.concat(NFieldMap.entrySet().stream(), relationFieldMap.entrySet().stream())
                .collect(toMap(Map.Entry::getKey, Map.Entry::getValue, CollectionUtils::mergeSet));

        //表与新表的映射map
        Map<Entity, Entity> translateMap = fieldMap.entrySet().stream()
                .collect(toMap(Map.Entry::getKey, e -> relationOneFieldMap.contains(e.getKey()) ?
                        this.entityMapping.apply(e.getKey()) :
                        translateBasicEntityByFields(this.entityMapping.apply(e.getKey()), e.getValue())));

        // One-side entities keep their mapped form; every other entity is replaced by a sub-query
        // grouped on its used and relation fields, collapsing N-side rows to distinct combinations
        // before joining. For example, an entity used through customer_id and region becomes a
        // sub-query grouped by those two columns.
        MultipleEntity multipleEntity = this.buildMultipleEntityWithUpdater(relations, this.primaryEntity, translateMap::get);

        // The same map is returned as the translator, so initDimensionModel resolves output names
        // against the replaced tables.
        return new Pair<>(multipleEntity, (Function<Entity, Entity>) translateMap::get);
    }

    //跟据字段信息内部生成数据块.
    protected Entity translateBasicEntityByFields(Entity entity, Set<String> fields) {
        SelectorNodeImpl node = new SelectorNodeImpl(this.selectorNode.getContext());
        node.setNodeName(node.getNodeName());
        // Each field is looked up on the entity by name, and both the dimension alias and the
        // group alias equal the field name, so the result exposes the original column names.
        node.setDimensions(fields.stream()
                .map(entity::getField)
                .map(f -> {
                    FieldDimension field = BaseDimensions.field(f.getName(), f.getType(), f.getName());
                    node.setGroupColumnAlias(field, f.getName());
                    return field;
                })
                .collect(toList()));
        // Grouping by every listed field yields one row per distinct value combination.
        return (Entity) this.recursion(node, entity);
    }

    protected void initPrimaryModel() {
        List<Table> tables = new ArrayList<>();
        List<JoinOnCondition> conditions = new ArrayList<>();
        List<Combination> combinations = new ArrayList<>();
        tables.add(this.primaryEntity);
        // More than one entry means at least one one-side entity besides the primary; a left join
        // keeps every primary row.
        if (this.oneEntities.size() > 1) {
            MultipleEntity multipleEntity = ModelSplitUtils.buildMultipleEntity(getRelationsWithPrimary(this.oneEntities), this.primaryEntity, CombineType.LEFT_JOIN);
            tables = multipleEntity.getTables();
            conditions = multipleEntity.getJoinOnConditions();
            combinations = multipleEntity.getCombinations();
        }
        if (this.dimensionModel != null) {
            List<Field> primaryFields = this.primaryRelationFieldDimensionList.stream().map(f -> new SimpleField(f.getName(), f.getType())).collect(toList());
            // The dimension model exposes the primary relation columns under their temp aliases,
            // so its side of the join uses the alias while the primary side uses the name.
            List<Field> dimensionModelFields = this.primaryRelationFieldDimensionList.stream().map(f -> new SimpleField(f.getAlias(), f.getType())).collect(toList());

            tables.add(dimensionModel);
            conditions.add(RelationConditionHelper.and(
                    RelationConditionHelper.equalsWithNullConditions(primaryEntity, primaryFields, dimensionModel, dimensionModelFields)
            ));
            // Inner join, so primary rows whose key has no row in the dimension model are dropped.
            combinations.add(new CombinationImpl(CombineType.INNER_JOIN, new ArrayList<>(), new ArrayList<>()));
        }
        // Only the primary entity remains, so fields need only the outer-to-inner name
        // translation.
        if (tables.size() == 1) {
            //只有主实体
            this.primaryModel = this.primaryEntity;
            this.fieldUpdater = dispatcher::outFieldToInnerField;
        } else {
            MultipleEntityImpl multipleEntity = new MultipleEntityImpl.Builder()
                    .tables(tables)
                    .conditions(conditions)
                    .combinations(combinations)
                    .build();
            this.primaryModel = multipleEntity;
            // Field names resolve through the join to the output column of each field's base
            // entity.
            this.fieldUpdater = f -> multipleEntity.getOutputFieldName(dispatcher.outFieldToInnerField(f), dispatcher.getFieldBasicEntity(f));

            Function<Dimension, String> oldAliasFunction = this.NDimensionAliasFunction;
            // The earlier function returns the alias inside the dimension model; it is captured
            // before reassignment and mapped to that column's output name in the join.
            this.NDimensionAliasFunction = f -> multipleEntity.getOutputFieldName(oldAliasFunction.apply(f), this.dimensionModel);
        }
    }

    protected Table buildModel() {
        SelectorNodeImpl node = new SelectorNodeImpl(this.selectorNode.getContext());
        // N dimensions become plain field dimensions over the dimension model's grouped column,
        // keeping their type and alias; all other dimensions only have their field names
        // rewritten.
        node.setNodeName(AliasUtils.randomTempAlias());

        //主模型维度更换名称及别名
        Function<Dimension, Dimension> dimensionFunction = d -> this.NDimensionList.contains(d) ?
                BaseDimensions.field(this.NDimensionAliasFunction.apply(d), d.getType(), d.getAlias()) :
                ModelSplitUtils.refreshFieldName(d, this.fieldUpdater);
        //转换分组维度
        List<Dimension> dimensionList = new ArrayList<>();
        // Iterates dimensionList rather than fullDimensionList, copying each group column alias
        // from the original node so output column names are unchanged.
        this.dimensionList.forEach(d -> {
            Dimension dimension1 = dimensionFunction.apply(d);
            dimensionList.add(dimension1);
            node.setGroupColumnAlias(dimension1, selectorNode.getGroupColumnAlias(d));
        });
        //设置新的分组和聚合维度
        node.setDimensions(dimensionList);
        List<AggDimension> summaryList = new ArrayList<>();
        for (AggDimension summary : this.summaryList) {
            // When the summary node has its own condition, which init already merged into the
            // model conditions, each summary passes through clearTargetCondition first; otherwise
            // it is used as is.
            AggDimension dimension = this.noExtraConditions ? summary : ModelSplitUtils.clearTargetCondition(summary);
            AggDimension aggDimension = (AggDimension) refreshFieldName(dimension, this.fieldUpdater);
            summaryList.add(aggDimension);
            node.setSummaryColumnAlias(aggDimension, selectorNode.getSummaryColumnAlias(summary));
        }

        node.setSummaries(summaryList);

        //上一个节点过滤器
        node.setEarlierFilters(this.earlierConditions.stream()
                .map(c -> ConditionHelper.refreshDimension(c, dimensionFunction))
                .collect(toList()));

        //过滤条件修改
        node.setBaseFilters(this.primaryConditions.stream()
                .map(c -> ModelSplitUtils.refreshFieldName(c, this.fieldUpdater))
                .collect(toList()));

        // The sub-query filter map is reset and the original limit is carried over before
        // recursing onto the primary model.
        node.setSubQueryFilters(new HashMap<>());
        node.setLimit(this.selectorNode.getLimit());
        return recursion(node, this.primaryModel);
    }

    /**
     * Classification must precede building the sub-queries, which read pullDownNFilters.
     */
    protected void pullDownFilters() {
        initPullDownFilters();
        pullDownFilterToEntity();
    }

    //把过滤器下推到实体
    private void pullDownFilterToEntity() {
        // For each entity with pushed conditions, a detail node selects all of its fields under
        // their own names, with the conditions renamed to inner field names.
        Map<Entity, Entity> map = this.pullDownNFilters.entrySet().stream()
                .map(e -> {
                    Entity entity = e.getKey();
                    SelectorNodeImpl node = new SelectorNodeImpl(this.selectorNode.getContext());
                    // The node is named by the entity's table key.
                    node.setNodeName(key(entity));
                    node.setDetail(true);
                    node.setDimensions(entity.getFields()
                            .stream()
                            .map(f -> {
                                FieldDimension dimension = BaseDimensions.field(f.getName(), f.getType(), f.getName());
                                node.setGroupColumnAlias(dimension, f.getName());
                                return dimension;
                            })
                            .collect(toList()));
                    List<Condition> conditionList = e.getValue()
                            .stream()
                            .map(c -> refreshFieldName(c, dispatcher::outFieldToInnerField))
                            .collect(toList());
                    node.setBaseFilters(conditionList);
                    return new Pair<>(entity, (Entity) this.recursionDetail(node, entity));
                })
                .collect(toMap(Pair::getFirst, Pair::getSecond));
        // Entities with no pushed conditions map to themselves.
        this.entityMapping = e -> map.getOrDefault(e, e);
    }

    protected void initPullDownFilters() {
        //可以下推到实体的过滤器
        Map<Entity, List<Condition>> pullDownNFilters = new HashMap<>();
        //空值条件下推分类到实体
        Map<Entity, List<Condition>> handleNullNFilters = new HashMap<>();
        //不能下推的条件
        List<Condition> cannotPullConditions = new ArrayList<>();
        for (Condition condition : this.NConditions) {
            //获取到过滤器包含的实体
            Set<Entity> entities = ModelSplitUtils.getFields(condition)
                    .stream().map(dispatcher::getFieldBasicEntity)
                    .collect(toSet());
            // A condition spanning zero entities or two or more, e.g. a.x = b.y, cannot be pushed
            // into any single entity.
            if (entities.size() != 1) {
                //不是只包含一个实体的不能被下至任何实体
                cannotPullConditions.add(condition);
            } else {
                Entity entity = entities.iterator().next();
                //handleNull的过滤器
                if (condition.accept(new HandleNullConditionVisitor())) {
                    handleNullNFilters.computeIfAbsent(entity, k -> new ArrayList<>()).add(condition);
                } else {
                    pullDownNFilters.computeIfAbsent(entity, k -> new ArrayList<>()).add(condition);
                }
            }
        }
        //handleNullFilter能下推就下推,不能下推就当作不能下推的
        for (Map.Entry<Entity, List<Condition>> entry : handleNullNFilters.entrySet()) {
            // A handle-null condition is pushed only when the same entity already has ordinary
            // pushed conditions; otherwise it stays with the non-pushed ones.
            if (pullDownNFilters.containsKey(entry.getKey())) {
                pullDownNFilters.get(entry.getKey()).addAll(entry.getValue());
            } else {
                cannotPullConditions.addAll(entry.getValue());
            }
        }
        this.pullDownNFilters = pullDownNFilters;
        //只有不能下推的条件才需要计算JOIN
        this.NConditions = cannotPullConditions;
    }

    protected MultipleEntity buildMultipleEntityWithUpdater(List<ModelRelation> relations, Entity start,
                                                            Function<Entity, Entity> extraEntityUpdater) {
        // existTables holds raw entities so setRawEntityRight compares against unmapped entities;
        // the updater applies only to the tables and join conditions built here.
        Set<Table> existTables = new HashSet<>();
        List<Table> tables = new ArrayList<>();
        List<JoinOnCondition> conditions = new ArrayList<>();
        List<Combination> combinations = new ArrayList<>();
        existTables.add(start);
        tables.add(extraEntityUpdater.apply(start));
        for (ModelRelation relation : relations) {
            // The relation is reoriented against the entities already joined before its sides are
            // read.
            relation = ModelSplitUtils.setRawEntityRight(relation, existTables);

            Entity leftTable = extraEntityUpdater.apply(relation.getPrimaryRelationModel().getEntity());
            Entity rightEntity = extraEntityUpdater.apply(relation.getAttachedRelationModel().getEntity());
            existTables.add(relation.getAttachedRelationModel().getEntity());
            tables.add(rightEntity);
            //右表有下推的过滤器时用内连接
            CombineType combineType = this.pullDownNFilters.containsKey(relation.getAttachedRelationModel().getEntity()) ? INNER_JOIN : LEFT_JOIN;
            // A pushed entity is an already filtered sub-query, so an inner join drops left rows
            // that fail that filter; a left join would keep them.
            combinations.add(new CombinationImpl(combineType, new ArrayList<>(), new ArrayList<>()));
            conditions.add(RelationConditionHelper.and(
                    RelationConditionHelper.equalsWithNullConditions(leftTable, relation.getPrimaryRelationModel().getFields(), rightEntity, relation.getAttachedRelationModel().getFields())));
        }
        // Each built multiple entity gets a fresh random alias as its name.
        return new MultipleEntityImpl.Builder()
                .tables(tables)
                .combinations(combinations)
                .conditions(conditions)
                .name(AliasUtils.randomTempAlias())
                .build();
    }

    //从所有关联中取得属于实体的字段(去重)
    protected List<Field> getEntityFieldFromRelations(Entity entity, List<ModelRelation> relations) {
        // Fields are collected from both sides of each relation whose entity alias matches, with
        // duplicates removed.
        return relations.stream()
                .flatMap(r -> Stream.of(new RelationModel[]{r.getPrimaryRelationModel(), r.getAttachedRelationModel()}))
                .filter(r -> isEqual(entity.getAlias(), r.getEntity().getAlias()))
                .flatMap(r -> r.getFields().stream())
                .distinct()
                .collect(toList());
    }

    protected boolean hasNDimension(Dimension dimension) {
        return this.hasNDimension(list(dimension));
    }

    //判断是否具有N侧实体
    protected boolean hasNDimension(List<Dimension> dimensions) {
        // Dimensions with no fields yield an empty set, which containsAll accepts, so they count
        // as one side.
        Set<Entity> set = dimensions.stream()
                .map(ModelSplitUtils::getFields)
                .flatMap(Collection::stream)
                .distinct()
                .map(dispatcher::getFieldBasicEntity)
                .collect(toSet());
        return !this.oneEntities.containsAll(set);
    }

    //取得主实体与给定实体之间的关联
    protected List<ModelRelation> getRelationsWithPrimary(Collection<Entity> entityCollection) {
        // The primary entity is put first and duplicates are dropped before relations are
        // resolved.
        List<Entity> entityList = Stream.concat(Stream.of(this.primaryEntity), entityCollection.stream())
                .distinct()
                .collect(toList());
        return ModelSplitUtils.getRelations(this.getAllRelations(), entityList, this.primaryEntity);
    }

    protected Condition getMultiConditions() {
        // The summary node's own condition takes precedence; only without it is a condition
        // derived from summaryList.
        if (this.summaryNode.getCondition() != null) {
            return this.summaryNode.getCondition();
        }
        return ModelSplitUtils.getMultiCondition(summaryList);
    }

}
