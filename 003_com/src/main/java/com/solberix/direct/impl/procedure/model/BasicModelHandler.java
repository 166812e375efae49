/*
 * Rewrites a query over a BasicModelEntity into a query over plain tables and joins, and handle()
 * drives the steps in a fixed order that share the protected fields. The constructor separates the
 * model's own filters from outer conditions. The next steps find which tables the needed
 * projections touch, which dimensions can be computed inside a single attached table, and how
 * filters group by the tables they reach. The shown tables are then joined into joinEntity: inner
 * joins when there is no primary table, otherwise attached-table subqueries left-joined onto the
 * primary table. Each group of filters that reaches further becomes a grouped subquery,
 * inner-joined back on relation keys and dimension fields. joinEntity, outerFieldUpdater and
 * downDimensionAliasMap are replaced step by step so that rebuildCriteria can map every model
 * field name to its column in the final entity.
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
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.entity.condition.CombinedJoinOnCondition;
import com.solberix.api.criterion.entity.condition.CompareJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.JoinRelationComparator;
import com.solberix.api.criterion.entity.condition.RelationConditionHelper;
import com.solberix.api.criterion.entity.helper.TableKeyHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.criteria.ProjectionUtils;
import com.solberix.api.criterion.utils.BaseCriteriaProjectionTransformer;
import com.solberix.api.criterion.utils.BaseCriteriaTransformUtils;
import com.solberix.api.criterion.visitor.AbstractProjectionTransformerVisitor;
import com.solberix.base.relation.EntryRelation;
import com.solberix.base.relation.EntryRelationImpl;
import com.solberix.base.relation.RelationModel;
import com.solberix.base.tuple.Pair;
import com.solberix.direct.impl.tree.order.TargetProjectionConditionVisitor;
import com.solberix.impl.criterion.condition.ConditionProjectionVisitor;
import com.solberix.impl.criterion.entity.model.BasicModelEntity;
import com.solberix.impl.criterion.entity.model.ModelEntity;
import com.solberix.impl.criterion.entity.model.ModelRelation;
import com.solberix.impl.criterion.entity.model.ModelRelationImpl;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.impl.criterion.group.GroupImpl;
import com.solberix.impl.criterion.order.OrderProjectionVisitor;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.selector.optimize.visitor.DefaultHandleProjectionVisitor;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Each protected field is filled by one step of handle() and read by later steps. handle() resets
 * none of the counters or maps, so a second call on the same instance starts from the state the
 * first call left behind.
 */
public class BasicModelHandler {

    /**
     * Criteria with the model's own filters already removed by the constructor. Projections,
     * orders and having conditions are read from it, and rebuildCriteria copies it as the base of
     * the result.
     */
    protected final BaseCriteria baseCriteria;

    /**
     * The model entity found in baseCriteria; it resolves a basic field name to its table and to
     * its original field name in that table.
     */
    protected BasicModelEntity entity;
    /**
     * Translates model field names into basic field names, tells whether a field is an outer
     * field, and gives sub assists for inner grouping dimensions.
     */
    protected ModelEntityFieldAssists fieldAssist;
    /**
     * Projections of baseCriteria accepted by ModelHandleUtils.isDimension, kept in their original
     * order; later steps rely on this order for index-aligned lists.
     */
    protected List<Projection> dimensions;
    /**
     * Projections accepted by ModelHandleUtils.isTarget; handleTargetCondition may replace them
     * with copies stripped of their conditions.
     */
    protected List<Projection> targets;
    // 所有filter
    protected List<Condition> modelConditions;
    // 模型外的某些conditions，如果出现了外部filter，模型内的filter可能会被重写一部分变成支持的样式
    protected List<Condition> outerConditions;
    // 主表，没有主表时该字段为null
    protected Entity primaryEntity;
    /**
     * Model filters whose tables are all primary, rewritten to outer field names; rebuildCriteria
     * appends them after outerConditions.
     */
    protected List<Condition> primaryConditions;
    // 展示的表，主表 or 一张附表 or join
    protected List<Entity> showEntities;
    // 展示表之间的关联
    protected List<ModelRelation> showModelRelations;
    // 需要从附表下移取得的字段
    protected List<String> extraDownFields;
    // 只依赖单张附表、可以下沉到该附表中计算的维度
    protected List<Projection> downDimensions;
    /**
     * Down dimensions keyed by the single non-primary table whose fields they read;
     * translateAttachEntity computes each one inside that table's subquery.
     */
    protected Map<Entity, List<Projection>> downDimensionsMap;
    /**
     * Inner grouping projections found behind plain-field dimensions that can be computed in one
     * attached table.
     */
    protected List<Projection> downInnerDimensions;
    /**
     * Keyed by table; each pair holds the sub assist index from getInnerGroupDimension and the
     * inner projection, so translation can use the matching sub assist.
     */
    protected Map<Entity, List<Pair<Integer, Projection>>> downInnerDimensionsMap;
    //所有的filter所在的子模型，conditionList为需要维护的filter
    protected Map<ModelFilterModel, List<Condition>> filterModelMap = new HashMap<>();
    /**
     * Incremented before use, so filter-model entity names end in 1, 2, 3 and so on within one
     * instance.
     */
    protected final AtomicInteger filterModelEntityCount = new AtomicInteger(0);
    /**
     * Gives each filter-model criteria its own table name, counted the same way as the entity
     * counter.
     */
    protected final AtomicInteger filterModelCount = new AtomicInteger(0);


    //需要展示的字段所在表，不包含维度
    protected Map<Entity, Set<Field>> fieldsMap;
    /**
     * Join key fields per table, taken from both sides of each relation in joinList;
     * translateAttachEntity always projects them so the left join can still match.
     */
    protected Map<Entity, Set<Field>> relationFieldsMap;

    /**
     * Original table to the table or subquery that replaces it in the show join. The primary table
     * maps to itself, and tables not yet translated are looked up with getOrDefault.
     */
    protected final Map<Entity, Entity> entityTransformMap = new HashMap<>();
    //有序join，第二位是依赖关系
    protected List<Pair<Entity, ModelRelation>> joinList;
    /**
     * Entity the rebuilt query reads from: a single show table, the show join, or the full join
     * with filter models once mergeFilterModel has run.
     */
    protected Entity joinEntity;
    /**
     * Maps a model field name to its output name in joinEntity. It stays the identity until
     * translateEntity or buildNoPrimaryCriteria sets it, and mergeFilterModel wraps it again.
     */
    protected Function<String, String> outerFieldUpdater = f -> f;
    //下沉的过程中，对其进行改名，避免重复
    protected Map<Projection, Pair<Entity, String>> downDimensionAliasMap = new HashMap<>();

    /**
     * extractModelConditionList returns the criteria without the model conditions, plus those
     * conditions, so later steps can handle each kind separately.
     */
    public BasicModelHandler(BaseCriteria baseCriteria) {
        Pair<BaseCriteria, List<Condition>> pair = ModelHandleUtils.extractModelConditionList(baseCriteria, t -> t instanceof BasicModelEntity);
        this.baseCriteria = pair.getFirst();
        this.modelConditions = pair.getSecond();
    }

    /**
     * Each step reads fields set by the ones before, so the order cannot change; refreshFilters
     * may also re-run initShowModel. Without a primary table, the show tables are joined directly
     * and no join list, relation fields or attached-table subqueries are built. Otherwise
     * translateEntity left-joins those subqueries onto the primary table. Both paths then merge
     * the filter models and rebuild the criteria over joinEntity.
     */
    public BaseCriteria handle() {
        init();
        handleTargetCondition();
        initShowModel();
        refreshFilters();
        initExtraFieldsMap();
        if (isNoPrimaryTable()) {
            buildNoPrimaryCriteria();
            initFilterModel();
            mergeFilterModel();
            return rebuildCriteria();
        }
        initFilterModel();
        initJoinList();
        initRelationFields();
        translateEntity();
        mergeFilterModel();
        return rebuildCriteria();
    }

    /**
     * Throws RuntimeException when the criteria holds no BasicModelEntity. primaryEntity may be
     * null, and handle() takes the no-primary path in that case. outerConditions becomes an empty
     * list when the criteria has no conditions.
     */
    protected void init() {
        Pair<Entity, ModelEntityFieldAssists> pair = ModelHandleUtils.extraAssist(baseCriteria, t -> t instanceof BasicModelEntity).orElseThrow(RuntimeException::new);
        this.entity = (BasicModelEntity) pair.getFirst();
        this.fieldAssist = pair.getSecond();
        this.primaryEntity = entity.getPrimaryEntity();
        this.dimensions = baseCriteria.getProjections().stream().filter(ModelHandleUtils::isDimension).collect(Collectors.toList());
        this.targets = baseCriteria.getProjections().stream().filter(ModelHandleUtils::isTarget).collect(Collectors.toList());
        this.outerConditions = CollectionUtils.ensureNotNull(baseCriteria.getConditions());

    }


    /**
     * Gathers every projection the result needs: dimensions, targets, having projections,
     * projections of outer conditions and those of orders. It resolves them to basic field names
     * and keeps as show tables those that own at least one such field. Down dimensions are then
     * found so their fields do not have to be carried up from attached tables.
     */
    private void initShowModel() {
        List<Projection> showProjections = CollectionUtils.merge(dimensions, targets);
        showProjections.addAll(ModelHandleUtils.getProjections(baseCriteria.getHavingConditions()));
        showProjections.addAll(ModelHandleUtils.getProjections(outerConditions));
        showProjections.addAll(CollectionUtils.ensureNotNull(baseCriteria.getOrders()).stream().map(o -> o.accept(new OrderProjectionVisitor())).flatMap(Collection::stream).collect(Collectors.toList()));
        Set<String> showFieldNames = getOriginFields(showProjections);
        CollectionUtils.putAllIfNotNull(showFieldNames, fieldAssist.getExtraOriginFields());
        // 展示表为所有直接索引过的表
        List<Entity> entityList = entity.getAllEntities().stream()
                .filter(e -> showFieldNames.stream().anyMatch(name -> CompareUtils.isEqual(e, entity.getTableByFieldName(name))))
                .collect(Collectors.toList());
        // Relations are restricted to the indexed tables. When any are found, showEntities widens
        // to every table those relations touch; otherwise it stays the list of indexed tables.
        showModelRelations = ModelHandleUtils.getRelations(entity.getRelations(), entityList);
        //有关联时，展示表取这些关联涉及的所有表
        showEntities = CollectionUtils.isEmpty(showModelRelations) ? entityList : ModelHandleUtils.getAllEntityFromRelation(showModelRelations);
        // Must run after showEntities is set, because isPrimaryEntity reads showEntities when
        // there is no primary table.
        initDownDimensions();
        initInnerDownDimensions();
        // Only down dimensions are removed; inner down dimensions are not part of
        // downDimensionsMap, so their fields still count toward extraDownFields.
        showProjections.removeAll(downDimensionsMap.values().stream().flatMap(Collection::stream).collect(Collectors.toSet()));
        // Fields still needed from non-primary tables, with duplicates dropped. The extra origin
        // fields are always included, even when they also occur in projections.
        extraDownFields = CollectionUtils.merge(new ArrayList<>(getOriginFields(showProjections)), fieldAssist.getExtraOriginFields()).stream().distinct().filter(f -> !isPrimaryEntity(entity.getTableByFieldName(f))).collect(Collectors.toList());
        FineLoggerFactory.getLogger().info("BasicModelHandler" + entity.getAlias() + "extra down fields : " + String.join(",", extraDownFields));
    }

    /**
     * For each dimension that is a plain field, asks fieldAssist for an inner grouping projection
     * behind it. The test is the one initDownDimensions uses, but applied with the sub assist
     * supplied to the callback. An accepted projection is stored with its sub assist index under
     * the one table it reads.
     */
    private void initInnerDownDimensions() {
        List<Projection> downInnerDimensions = new ArrayList<>();
        Map<Entity, List<Pair<Integer, Projection>>> downInnerDimensionsMap = new HashMap<>();
        //维度中直接引用的字段名
        List<String> list = dimensions.stream().filter(p -> p instanceof FieldProjection).map(p -> ((FieldProjection) p).getFieldName()).collect(Collectors.toList());
        for (String field : list) {
            // The callback rejects plain fields, window projections, projections without fields or
            // with any outer field, and projections whose basic fields span several tables or sit
            // in a primary table.
            fieldAssist.getInnerGroupDimension(field, (fieldAssists, projection) -> {
                if (projection instanceof FieldProjection || projection instanceof WindowProjection) {
                    return false;
                }
                List<String> fields = ModelHandleUtils.getFields(projection);
                if (fields.stream().anyMatch(fieldAssists::isOuterField) || fields.size() == 0) {
                    return false;
                }
                Set<String> originFields = fields.stream().map(fieldAssists::getBasicFields)
                        .flatMap(Collection::stream).collect(Collectors.toSet());
                List<Entity> tables = originFields.stream()
                        .map(entity::getTableByFieldName)
                        .distinct()
                        .collect(Collectors.toList());
                return tables.size() == 1 && !isPrimaryEntity(tables.get(0));
            }).ifPresent(pair -> {
                ModelEntityFieldAssists subAssists = fieldAssist.getSubAssists(pair.getFirst());
                Projection projection = pair.getSecond();
                // The table is found again through the sub assist for the returned index; the
                // callback already required exactly one non-primary table for these fields.
                Entity entity = ModelHandleUtils.getFields(projection).stream()
                        .map(subAssists::getBasicFields)
                        .flatMap(Collection::stream)
                        .distinct()
                        .map(this.entity::getTableByFieldName)
                        .distinct()
                        .findFirst()
                        .orElseThrow(UnsupportedOperationException::new);
                downInnerDimensions.add(projection);
                downInnerDimensionsMap.computeIfAbsent(entity, k -> new ArrayList<>()).add(pair);
            });

        }
        this.downInnerDimensions = downInnerDimensions;
        this.downInnerDimensionsMap = downInnerDimensionsMap;
    }

    /**
     * Keeps a dimension only when all its basic fields lie in one non-primary table. Example: an
     * expression over fields b1 and b2 of attached table B resolves to tables [B], so it is filed
     * under B. If b2 lived on the primary table, the list would hold two tables and the dimension
     * would stay at the top level.
     */
    private void initDownDimensions() {
        List<Projection> downDimensions = new ArrayList<>();
        Map<Entity, List<Projection>> downDimensionsMap = new HashMap<>();
        for (Projection projection : dimensions) {
            // Plain field and window projections are never pushed down.
            if (projection instanceof FieldProjection || projection instanceof WindowProjection) {
                continue;
            }
            List<String> fields = ModelHandleUtils.getFields(projection);
            // A projection that reads an outer field, or reads no field at all, cannot be computed
            // inside one table.
            if (fields.stream().anyMatch(fieldAssist::isOuterField) || fields.size() == 0) {
                continue;
            }
            Set<String> originFields = fields.stream().map(fieldAssist::getBasicFields)
                    .flatMap(Collection::stream).collect(Collectors.toSet());
            List<Entity> tables = originFields.stream()
                    .map(entity::getTableByFieldName)
                    .distinct()
                    .collect(Collectors.toList());
            if (tables.size() == 1 && !isPrimaryEntity(tables.get(0))) {
                downDimensions.add(projection);
                downDimensionsMap.computeIfAbsent(tables.get(0), k -> new ArrayList<>()).add(projection);
            }
        }
        this.downDimensions = downDimensions;
        this.downDimensionsMap = downDimensionsMap;
    }

    /**
     * When every model filter reads only primary tables or tables reached from them by to-one
     * steps, the filters are rewritten to outer field names and moved into outerConditions.
     * modelConditions is then emptied, so initFilterModel does nothing. initShowModel runs again
     * because outerConditions now contribute projections and can widen the show tables. A field
     * without an outer counterpart throws UnsupportedOperationException.
     */
    private void refreshFilters() {
        if (CollectionUtils.isEmpty(modelConditions)) {
            return;
        }
        if (isAllFilterFromOne(modelConditions)) {
            ProjectionVisitor<Projection> visitor = ModelHandleUtils.getProjectionRefreshVisitor(
                    f -> fieldAssist.getOuterField(f).orElseThrow(UnsupportedOperationException::new));
            modelConditions = modelConditions.stream()
                    .map(c -> BaseCriteriaTransformUtils.transform(c, visitor))
                    .collect(Collectors.toList());
            outerConditions = CollectionUtils.merge(outerConditions, modelConditions);
            modelConditions = new ArrayList<>();
            initShowModel();
        }
    }

    /**
     * Splits model filters into single conditions with tiling and groups them by the tables they
     * touch. Conditions that reach only primary tables form relation-less models. Every other
     * condition, with the extra origin fields added, joins the first existing model that
     * isSubCollection accepts for its tables. If there is none, it starts a new model and absorbs
     * the existing models that the new one accepts. Primary-only models are then split off as
     * primaryConditions.
     */
    private void initFilterModel() {
        if (CollectionUtils.isEmpty(modelConditions)) {
            return;
        }
        Map<ModelFilterModel, List<Condition>> map = new HashMap<>();
        Map<ModelFilterModel, List<Condition>> showModelMap = new HashMap<>();
        List<Condition> conditions = ModelHandleUtils.tiling(modelConditions);
        for (Condition condition : conditions) {
            Set<String> fields = condition.accept(new ConditionProjectionVisitor()).stream()
                    .map(ModelHandleUtils::getFields)
                    .flatMap(Collection::stream)
                    .collect(Collectors.toSet());
            List<Entity> directEntities = fields.stream().map(entity::getTableByFieldName)
                    .filter(Objects::nonNull)
                    .distinct()
                    .collect(Collectors.toList());
            // allMatch is true on an empty list, so a condition whose fields resolve to no table
            // is treated like a primary-only condition.
            if (directEntities.stream().allMatch(this::isPrimaryEntity)) {
                ModelFilterModel model = new ModelFilterModel(new HashSet<>(directEntities), new ArrayList<>(), null);
                showModelMap.computeIfAbsent(model, k -> new ArrayList<>()).add(condition);
                continue;
            }
            // The extra origin fields widen the table set, so the subquery for this filter also
            // contains the tables those fields need.
            fields.addAll(fieldAssist.getExtraOriginFields());
            Set<Entity> entities = fields.stream().map(entity::getTableByFieldName)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toSet());
            Optional<ModelFilterModel> optional = map.keySet().stream().filter(model -> model.isSubCollection(entities)).findFirst();
            if (optional.isPresent()) {
                map.get(optional.get()).add(condition);
                continue;
            }
            // A new model always includes every show table, and its relations are those of the
            // model among all its tables.
            entities.addAll(showEntities);
            List<ModelRelation> modelRelations = ModelHandleUtils.getRelations(entity.getRelations(), new ArrayList<>(entities));
            ModelFilterModel filterModel = new ModelFilterModel(entities, modelRelations, null);
            List<Condition> conditionList = new ArrayList<>();
            conditionList.add(condition);
            List<ModelFilterModel> list = map.keySet().stream()
                    .filter(key -> filterModel.isSubCollection(key.getEntities()))
                    .collect(Collectors.toList());
            // Conditions of the absorbed models move into the new model, and their keys leave the
            // map.
            list.forEach(key -> conditionList.addAll(map.remove(key)));
            map.put(filterModel, conditionList);
        }
        // Primary-only models are added only after the loop, so they never absorb other models or
        // get absorbed.
        map.putAll(showModelMap);
        Pair<List<Condition>, Map<ModelFilterModel, List<Condition>>> pair = extractPrimaryConditions(map);
        primaryConditions = pair.getFirst();
        filterModelMap = pair.getSecond();
        handleNumberToOneFilter();
    }

    /**
     * Works on a copy of map and iterates over a copy of its keys, because models are removed
     * inside the loop. Models whose tables are all primary give up their conditions, which are
     * rewritten to outer field names; a field with no outer name throws
     * UnsupportedOperationException. Returns those conditions and the reduced map.
     */
    protected Pair<List<Condition>, Map<ModelFilterModel, List<Condition>>> extractPrimaryConditions(Map<ModelFilterModel, List<Condition>> map) {
        map = new HashMap<>(map);
        List<Condition> primaryConditions = new ArrayList<>();
        for (ModelFilterModel model : new ArrayList<>(map.keySet())) {
            if (model.getEntities().stream().allMatch(this::isPrimaryEntity)) {
                primaryConditions.addAll(map.remove(model));
            }
        }
        ProjectionVisitor<Projection> visitor = ModelHandleUtils.getProjectionRefreshVisitor(
                f -> fieldAssist.getOuterField(f).orElseThrow(UnsupportedOperationException::new));
        primaryConditions = primaryConditions.stream()
                .map(c -> BaseCriteriaTransformUtils.transform(c, visitor))
                .collect(Collectors.toList());
        return new Pair<>(primaryConditions, map);
    }

    /**
     * Returns false as soon as any referenced field has no table in the model. Otherwise every
     * table it touches must pass isExtractOneFromPrimary.
     */
    private boolean isAllFilterFromOne(List<Condition> conditionList) {
        Set<String> fields = conditionList.stream().map(c -> c.accept(new ConditionProjectionVisitor())).flatMap(Collection::stream)
                .map(ModelHandleUtils::getFields).flatMap(Collection::stream).collect(Collectors.toSet());
        if (fields.stream().anyMatch(f -> entity.getTableByFieldName(f) == null)) {
            return false;
        }
        List<Entity> directEntities = fields.stream().map(entity::getTableByFieldName)
                .distinct()
                .collect(Collectors.toList());
        // 每张表都是主表，或能沿着到一的关联连到主表
        return directEntities.stream().allMatch(this::isExtractOneFromPrimary);
    }

    /**
     * Starting at entity, walks the relations among it and the primary tables in list order. Each
     * step must find a link from the current table, and isOne must hold for the current side;
     * reaching a primary table returns true. A relation that does not link the current table, a
     * step that is not to-one, or running out of relations returns false. Example: B and primary A
     * with one relation B–A where isOne(B) holds: B links to A, A is primary, so the result is
     * true.
     */
    private boolean isExtractOneFromPrimary(Entity entity) {
        Set<Entity> primaryEntities = getModelPrimaryEntities();
        if (primaryEntities.contains(entity)) {
            return true;
        }
        List<ModelRelation> relations = ModelHandleUtils.getRelations(this.entity.getRelations(),
                CollectionUtils.merge(CollectionUtils.list(entity), new ArrayList<>(primaryEntities)));
        AtomicReference<Entity> currentEntity = new AtomicReference<>(entity);
        for (ModelRelation relation : relations) {
            Optional<Entity> linkEntity = ModelHandleUtils.getLinkEntity(currentEntity.get(), relation);
            if (linkEntity.isPresent()) {
                if (!ModelHandleUtils.isOne(currentEntity.get(), relation).orElse(false)) {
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
     * Takes every filter model that isSubCollection accepts for showEntities out of filterModelMap
     * and merges them into one model. That model spans the union of their tables, with the
     * relations among them, so they produce a single subquery.
     */
    private void handleNumberToOneFilter() {
        Set<Entity> bigModelEntities = new HashSet<>();
        List<Condition> conditionList = new ArrayList<>();
        for (ModelFilterModel modelFilterModel : new HashSet<>(filterModelMap.keySet())) {
            if (modelFilterModel.isSubCollection(showEntities)) {
                bigModelEntities.addAll(modelFilterModel.getEntities());
                CollectionUtils.putAllIfNotNull(conditionList, filterModelMap.remove(modelFilterModel));
            }
        }
        if (CollectionUtils.isNotEmpty(conditionList)) {
            List<ModelRelation> modelRelations = ModelHandleUtils.getRelations(entity.getRelations(), new ArrayList<>(bigModelEntities));
            filterModelMap.put(new ModelFilterModel(bigModelEntities, modelRelations, null), conditionList);
        }
    }


    /**
     * A single show table is used as is. Several show tables are inner-joined along
     * showModelRelations, and buildJoinEntity throws UnsupportedOperationException when those
     * relations are empty. entityTransformMap is still empty on this path, so the entity function
     * passes tables through unchanged.
     */
    protected void buildNoPrimaryCriteria() {
        joinEntity =
                showEntities.size() == 1
                        ? showEntities.get(0)
                        : buildJoinEntity("Basic_Model_Show_JO_" + entity.getAlias(), showModelRelations, CombineType.INNER_JOIN);
        outerFieldUpdater = getOuterFieldUpdater(entity, joinEntity, e -> entityTransformMap.getOrDefault(e, e));
    }

    /**
     * Collects the conditions attached to targets and resolves their fields, outer fields
     * excluded, to basic fields and tables. With no table, or only the primary table, nothing
     * changes. Otherwise the conditions are rewritten to basic field names and appended to
     * modelConditions, and the targets are stripped of them, so they are handled as model filters.
     * Without a primary table, any referenced table leads to the rewrite, since nothing equals a
     * null primaryEntity.
     */
    private void handleTargetCondition() {
        TargetProjectionConditionVisitor visitor = new TargetProjectionConditionVisitor();
        List<Condition> conditionList = targets.stream()
                .map(t -> t.accept(visitor))
                .flatMap(Collection::stream)
                .distinct()
                .collect(Collectors.toList());
        Set<String> fieldSet = ModelHandleUtils.getProjections(conditionList).stream()
                .map(ModelHandleUtils::getFields)
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());
        fieldSet = fieldSet.stream().filter(name -> !fieldAssist.isOuterField(name))
                .map(f -> fieldAssist.getBasicFields(f))
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());
        List<Entity> entityList = fieldSet.stream().map(f -> entity.getTableByFieldName(f))
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());
        if (entityList.size() == 0 || (entityList.size() == 1 && entityList.get(0).equals(primaryEntity))) {
            // 不跟其他没有交集的表join 这里可以不用处理
            return;
        }
        // 添加到modelConditions中
        ProjectionVisitor<Projection> refreshVisitor = ModelHandleUtils.getProjectionRefreshVisitor(f -> {
            List<String> basicFields = fieldAssist.getBasicFields(f);
            if (basicFields.size() > 1) {
                throw new UnsupportedOperationException();
            }
            return basicFields.get(0);
        });
        conditionList = conditionList.stream()
                .map(c -> BaseCriteriaTransformUtils.transform(c, refreshVisitor))
                .collect(Collectors.toList());
        modelConditions = CollectionUtils.merge(modelConditions, conditionList);
        targets = targets.stream().map(ModelHandleUtils::clearProjectionCondition).collect(Collectors.toList());
    }

    /**
     * Must run after initJoinList; the key fields of both sides of each join relation are kept per
     * table.
     */
    private void initRelationFields() {
        this.relationFieldsMap = getRelationFieldsMap(joinList.stream().map(Pair::getSecond).collect(Collectors.toList()));
    }

    /**
     * Depth-first walk from the primary table over showModelRelations. A table reached for the
     * first time is recorded with the relation that reached it, so its near side always appears
     * earlier in the list and the join can be built left to right. Show tables not connected to
     * the primary table are never added.
     */
    private void initJoinList() {
        List<Pair<Entity, ModelRelation>> joinList = new ArrayList<>();
        Stack<Entity> stack = new Stack<>();
        Set<Entity> passEntities = new HashSet<>();
        stack.push(primaryEntity);
        passEntities.add(primaryEntity);
        while (!stack.isEmpty()) {
            Entity current = stack.pop();
            for (Pair<Entity, ModelRelation> pair : getDirectRelatedEntity(showModelRelations, current)) {
                if (!passEntities.contains(pair.getFirst())) {
                    passEntities.add(pair.getFirst());
                    stack.add(pair.getFirst());
                    joinList.add(pair);
                }
            }
        }
        this.joinList = joinList;
    }

    /**
     * isRelationLeft is empty for a relation that does not touch current. On true the attached
     * side is taken as the neighbour, otherwise the primary side.
     */
    private List<Pair<Entity, ModelRelation>> getDirectRelatedEntity(List<ModelRelation> relations, Entity current) {
        List<Pair<Entity, ModelRelation>> list = new ArrayList<>();
        for (ModelRelation relation : relations) {
            ModelHandleUtils.isRelationLeft(current, relation).ifPresent(b -> {
                if (b) {
                    list.add(new Pair<>(relation.getAttachedRelationModel().getEntity(), relation));
                } else {
                    list.add(new Pair<>(relation.getPrimaryRelationModel().getEntity(), relation));
                }
            });
        }
        return list;
    }

    /**
     * For every non-primary table in the model, collects the names in extraDownFields that belong
     * to it and maps them to that table's own Field objects. Names without a matching field are
     * dropped, and tables with no names still get an empty set.
     */
    private void initExtraFieldsMap() {
        fieldsMap = new HashMap<>();
        List<String> allFieldNames = extraDownFields.stream().distinct().collect(Collectors.toList());
        List<Entity> entityList = entity.getAllEntities().stream().filter(e -> !isPrimaryEntity(e)).collect(Collectors.toList());
        for (Entity attach : entityList) {
            fieldsMap.put(attach, allFieldNames.stream()
                    .filter(name -> CompareUtils.isEqual(attach, entity.getTableByFieldName(name)))
                    .map(entity::getOriginFieldName)
                    .map(attach::getField)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toSet()));
        }
    }

    /**
     * 最终由joinEntity作为查询对象进行重建，面板字段，filter内容等按需进行字段名的反向修改
     */
    private BaseCriteria rebuildCriteria(){
        // downDimensionAliasMap by now maps each down dimension to its column in joinEntity;
        // addFields keeps the order of downDimensions.
        List<Field> addFields = downDimensions.stream()
                .map(downDimensionAliasMap::get)
                .map(p -> p.getFirst().getField(p.getSecond()))
                .collect(Collectors.toList());
        // Inner down dimensions are passed with their projection, so refreshEntity can tie each
        // one to its column.
        List<Pair<Projection, Field>> downInnerDimensionList = downInnerDimensions.stream()
                .map(p -> {
                    Pair<Entity, String> pair = downDimensionAliasMap.get(p);
                    return new Pair<>(p, pair.getFirst().getField(pair.getSecond()));
                })
                .collect(Collectors.toList());
        EntityFieldUpdateContext updateContext = new EntityFieldUpdateContext(joinEntity, f -> false
                , outerFieldUpdater
                , addFields
                , downInnerDimensionList
        );
        // refreshEntity returns a context holding the final entity and the outer fields added for
        // addFields.
        updateContext = fieldAssist.refreshEntity(updateContext);
        Entity resultEntity = updateContext.getResultEntity();
        List<Field> addOuterFields = updateContext.getAddFields();
        // The i-th added outer field is taken as the name of the i-th down dimension. This relies
        // on refreshEntity returning the added fields in the order they were given.
        Map<Projection, String> downDimensionAliasMap = IntStream.range(0, downDimensions.size()).boxed()
                .collect(Collectors.toMap(downDimensions::get, i -> addOuterFields.get(i).getName()));
        ProjectionVisitor<Projection> refreshVisitor = ModelHandleUtils.getProjectionRefreshVisitor(updateContext);
        // A down dimension, matched exactly or ignoring its alias, becomes a plain field
        // projection on its pushed-down column with its type and alias kept. Any other projection
        // has its field names refreshed through the update context.
        ProjectionVisitor<Projection> visitor = new DefaultHandleProjectionVisitor<Projection>() {
            @Override
            public Projection defaultHandle(Projection projection) {
                if (downDimensionAliasMap.containsKey(projection)) {
                    return BaseProjections.field(downDimensionAliasMap.get(projection), projection.getType(), projection.getAlias());
                }
                Optional<Projection> optional = downDimensionAliasMap.keySet().stream().filter(k -> ProjectionUtils.equalsWithoutAlias(k, projection)).findFirst();
                if (optional.isPresent()) {
                    return BaseProjections.field(downDimensionAliasMap.get(optional.get()), projection.getType(), projection.getAlias());
                }
                return BaseCriteriaTransformUtils.transform(projection, refreshVisitor);
            }
        };
        // Dimensions come before targets, and targets no longer carry the conditions moved by
        // handleTargetCondition. The conditions are the outer ones followed by the primary filter
        // conditions, and the visitor then rewrites all of them onto resultEntity.
        BaseCriteria baseCriteria = new BaseCriteriaBuilder(this.baseCriteria)
                .setEntity(resultEntity)
                .setProjections(CollectionUtils.merge(dimensions, targets))
                .setConditions(CollectionUtils.merge(outerConditions, primaryConditions)).build();
        return new BaseCriteriaProjectionTransformer(visitor).transform(baseCriteria);
    }

    /**
     * Builds a larger join with the current joinEntity first, and each filter model as a grouped
     * subquery inner-joined to it. The join matches on relation keys and dimension fields with
     * EQUALS_WITH_NULL, so only joinEntity rows with a matching subquery row remain. Afterwards
     * outerFieldUpdater and downDimensionAliasMap are re-pointed at the new join's output names.
     */
    private void mergeFilterModel() {
        if (CollectionUtils.isEmptyMap(filterModelMap)) {
            return;
        }
        Entity showModelEntity = joinEntity;
        // Kept in a local because the new outerFieldUpdater wraps the old one; reading the field
        // inside the lambda after reassignment would make the updater call itself.
        Function<String, String> outerFieldNameUpdater = outerFieldUpdater;
        String showModelEntityAlias = ModelHandleUtils.getEntityAlias(showModelEntity);
        List<Table> tables = new ArrayList<>();
        List<Combination> combinationList = new ArrayList<>();
        List<JoinOnCondition> joinOnConditionList = new ArrayList<>();

        tables.add(showModelEntity);
        for (Map.Entry<ModelFilterModel, List<Condition>> entry : filterModelMap.entrySet()) {
            if (CollectionUtils.isEmpty(entry.getValue())) {
                continue;
            }
            Pair<BaseCriteria, List<Pair<Field, Field>>> pair = buildFilterModelQuery(entry.getKey(), entry.getValue(), showModelEntity, outerFieldNameUpdater);
            String filterModelEntityAlias = ModelHandleUtils.getEntityAlias(pair.getFirst());
            tables.add(pair.getFirst());

            combinationList.add(new CombinationImpl(CombineType.INNER_JOIN, new ArrayList<>(), new ArrayList<>()));
            // Each pair is (subquery field, show field). The show-side field goes with the show
            // alias and the subquery field with the subquery alias, and all of them are combined
            // with AND.
            joinOnConditionList.add(CombinedJoinOnCondition.and(pair.getSecond().stream()
                    .map(p -> (JoinOnCondition) new CompareJoinRelationCondition(p.getSecond(), showModelEntityAlias, p.getFirst(), filterModelEntityAlias, JoinRelationComparator.EQUALS_WITH_NULL))
                    .collect(Collectors.toList()))
            );
        }
        MultipleEntity fullEntity = new MultipleEntityImpl.Builder()
                .name("Basic_Model_Full_JO_" + entity.getAlias())
                .tables(tables)
                .combinations(combinationList)
                .conditions(joinOnConditionList)
                .build();
        joinEntity = fullEntity;
        outerFieldUpdater = f -> fullEntity.getOutputFieldName(outerFieldNameUpdater.apply(f), showModelEntity);
        // Each down dimension column is looked up again through the full join, with its old entity
        // as the source table.
        downDimensionAliasMap = downDimensionAliasMap.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> new Pair<>(joinEntity, fullEntity.getOutputFieldName(e.getValue().getSecond(), e.getValue().getFirst()))));
    }

    /**
     * Builds the grouped subquery for one filter model and the field pairs to join it on. The
     * subquery projects the relation key fields and the outer dimensions, groups by all of them,
     * and applies the model's conditions rewritten to its own field names. The returned pairs are
     * (subquery field, show entity field): relation keys first, then dimensions.
     */
    private Pair<BaseCriteria, List<Pair<Field, Field>>> buildFilterModelQuery(ModelFilterModel filterModel, List<Condition> conditionList, Entity showModelEntity, Function<String, String> outerFieldNameUpdater) {
        // Renames a show-side field into joinEntity, going through entityTransformMap when
        // joinEntity is a join.
        BiFunction<Entity, Field, Field> basicFieldUpdater = (e, f) -> new SimpleField(getBasicFieldUpdate(e, showModelEntity).apply(f.getName()), f.getType());
        List<Pair<RelationModel, RelationModel>> relationFields = getFilterModelRelationFields(filterModel, conditionList);
        String alias = "Basic_Model_Filter_Model_Entity" + filterModelEntityCount.incrementAndGet();
        Pair<MultipleEntity, Map<Entity, Entity>> pair = buildFilterModelEntity(alias, filterModel, conditionList);
        MultipleEntity filterModelEntity = pair.getFirst();

        // build base criteria
        Function<String, String> updater = getOuterFieldUpdater(entity, filterModelEntity, e -> pair.getSecond().getOrDefault(e, e));
        ProjectionVisitor<Projection> refreshVisitor = ModelHandleUtils.getProjectionRefreshVisitor(updater);
        conditionList = conditionList.stream()
                .map(c -> BaseCriteriaTransformUtils.transform(c, refreshVisitor))
                .collect(Collectors.toList());
        // Turns a table and its original field name into a model field name, then into the
        // filter-model join's output name.
        BiFunction<Entity, Field, Field> fieldUpdater = (e, f) -> new SimpleField(updater.apply(entity.getOutputFieldName(f.getName(), e)), f.getType());
        // Key fields of the first model in each pair, sorted by name and then de-duplicated.
        List<Projection> projectionList = relationFields.stream()
                .map(Pair::getFirst)
                .map(m ->
                        m.getFields().stream()
                                .map(f -> fieldUpdater.apply(m.getEntity(), f))
                                .collect(Collectors.toList()))
                .flatMap(Collection::stream)
                .map(f -> BaseProjections.field(f.getName(), f.getType()))
                .sorted(Comparator.comparing(Projection::getName))
                .distinct()
                .collect(Collectors.toList());
        List<Projection> outerDimensions = getFilterModelOuterDimensions(filterModelEntity.getAlias(), (f, e) -> filterModelEntity.getOutputFieldName(f, pair.getSecond().getOrDefault(e, e)));
        CollectionUtils.putAllIfNotNull(projectionList, outerDimensions);
        List<Group> groupList = projectionList.stream().map(GroupImpl::new).collect(Collectors.toList());
        BaseCriteria baseCriteria = new BaseCriteriaBuilder()
                .setTableName("Basic_Model_Filter_Model" + filterModelCount.incrementAndGet())
                .setProjections(projectionList)
                .setConditions(conditionList)
                .setGroups(groupList)
                .setEntity(filterModelEntity).build();

        // build join relation conditions
        List<Pair<Field, Field>> list = relationFields.stream().map(p -> IntStream.range(0, p.getFirst().getFields().size())
                .mapToObj(i -> {
                    Field leftField = fieldUpdater.apply(p.getFirst().getEntity(), p.getFirst().getFields().get(i));
                    Field rightField = basicFieldUpdater.apply(p.getSecond().getEntity(), p.getSecond().getFields().get(i));
                    return new Pair<>(leftField, rightField);
                })
                .collect(Collectors.toList()))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        // Built from dimensions with the same skip rules as getFilterModelOuterDimensions, so
        // index i in both lists refers to the same dimension.
        List<Field> dimensionFields = getShowModelDimensionFields(showModelEntity, outerFieldNameUpdater);

        IntStream.range(0, dimensionFields.size())
                .mapToObj(i -> {
                    Field leftField = new SimpleField(outerDimensions.get(i).getName(), outerDimensions.get(i).getType());
                    return new Pair<>(leftField, dimensionFields.get(i));
                }).forEach(list::add);
        return new Pair<>(baseCriteria, list);
    }


    /**
     * 内部表同时为需要展示的字段，则也会被拿出去作为中间表的字段
     *
     * @return first元素为过滤模型的join实体；second元素为原表到简化后子查询的映射
     */
    private Pair<MultipleEntity, Map<Entity, Entity>> buildFilterModelEntity(String alias, ModelFilterModel filterModel, List<Condition> conditionList) {
        // Copied because show relations are removed from it further down.
        List<ModelRelation> relations = CollectionUtils.copy(filterModel.getInnerRelations());
        // Key fields of the inner relations, for non-primary tables only.
        Map<Entity, Set<Field>> fieldsMap = getRelationFieldsMap(relations)
                .entrySet().stream()
                .filter(e -> !isPrimaryEntity(e.getKey()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        // Adds the shown fields of each table found in fieldsMap, so the subquery still carries
        // the columns the show join needs.
        new HashSet<>(fieldsMap.keySet()).forEach(k -> fieldsMap.get(k).addAll(this.fieldsMap.getOrDefault(k, new HashSet<>())));
        // Fields read by the conditions are added, but only tables that already have an entry keep
        // them, since getOrDefault returns a new set otherwise. Dimension fields are added in the
        // same way.
        ModelHandleUtils.getProjections(conditionList)
                .stream()
                .map(ModelHandleUtils::getFields)
                .flatMap(Collection::stream)
                .distinct()
                .forEach(f -> {
                    Entity entity = this.entity.getTableByFieldName(f);
                    fieldsMap.getOrDefault(entity, new HashSet<>()).add(entity.getField(this.entity.getOriginFieldName(f)));
                });
        getOriginFields(dimensions).forEach(f -> {
            Entity entity = this.entity.getTableByFieldName(f);
            fieldsMap.getOrDefault(entity, new HashSet<>()).add(entity.getField(this.entity.getOriginFieldName(f)));
        });

        List<ModelRelation> passRelations = new ArrayList<>();
        Map<Entity, Entity> entitySimplifyMap = new HashMap<>();
        List<Table> entities = new ArrayList<>();
        List<Combination> combinations = new ArrayList<>();
        List<JoinOnCondition> joinOnConditions = new ArrayList<>();
        // Several show tables are joined first along their relations: inner joins when there is no
        // primary table, left joins from the primary table otherwise. Those relations are then
        // removed so they are not joined again.
        if (showEntities.size() > 1) {
            if (isNoPrimaryTable()) {
                entities.add(showEntities.get(0));
                passRelations.addAll(buildMultipleTableByRelations(entities, combinations, joinOnConditions, this.showModelRelations, CombineType.INNER_JOIN));
            } else {
                entities.add(primaryEntity);
                passRelations.addAll(buildMultipleTableByRelations(entities, combinations, joinOnConditions, this.showModelRelations, CombineType.LEFT_JOIN));
            }
            relations.removeAll(showModelRelations);
        } else {
            entities.add(showEntities.get(0));
        }
        // The remaining inner relations are left-joined, each one attaching to a table already
        // present.
        passRelations.addAll(buildMultipleTableByRelations(entities, combinations, joinOnConditions, relations, CombineType.LEFT_JOIN));

        // Each pass relation appends exactly one table after the first, so table i is reached by
        // passRelations entry i-1. Non-primary tables are replaced by a projected subquery and
        // recorded in entitySimplifyMap.
        List<Table> simpleTables = IntStream.range(0, entities.size()).mapToObj(i -> {
            Entity entity = (Entity) entities.get(i);
            if (isPrimaryEntity(entity)) {
                return entities.get(i);
            }
            Entity simpleEntity = getFilterModelAttachEntity(entity, passRelations.get(i - 1), fieldsMap.getOrDefault(entity, new HashSet<>()));
            entitySimplifyMap.put(entity, simpleEntity);
            return simpleEntity;
        }).collect(Collectors.toList());
        MultipleEntityImpl multipleEntity = new MultipleEntityImpl.Builder().tables(simpleTables).name(alias).conditions(joinOnConditions).combinations(combinations).build();
        return new Pair<>(multipleEntity, entitySimplifyMap);
    }

    /**
     * Repeatedly takes the first remaining relation with exactly one side already among entities,
     * turns it so that side is primary, and appends a combination, an equality join condition and
     * the new table. The entities, combinations and joinOnConditions arguments are filled in
     * place. Example: entities [A] and relations [B–C, A–B]. The first pass skips B–C and takes
     * A–B, adding B; the next takes B–C, adding C; the result is [A–B, B–C]. A pass with no match
     * throws UnsupportedOperationException.
     */
    private List<ModelRelation> buildMultipleTableByRelations(List<Table> entities, List<Combination> combinations, List<JoinOnCondition> joinOnConditions, List<ModelRelation> relations, CombineType combineType) {
        List<ModelRelation> passRelations = new ArrayList<>();
        relations = CollectionUtils.copy(relations);
        while (relations.size() > 0) {
            Iterator<ModelRelation> iterator = relations.iterator();
            boolean match = false;
            while (!match && iterator.hasNext()) {
                ModelRelation relation = iterator.next();
                if (CollectionUtils.list(relation.getPrimaryRelationModel(), relation.getAttachedRelationModel()).stream()
                        .map(RelationModel::getEntity)
                        .filter(entities::contains)
                        .count() == 1) {
                    if (!entities.contains(relation.getPrimaryRelationModel().getEntity())) {
                        relation = ModelHandleUtils.reverseRelation(relation);
                    }
                    combinations.add(new CombinationImpl(combineType, relation.getPrimaryRelationModel().getFields(), relation.getAttachedRelationModel().getFields()));
                    joinOnConditions.add(RelationConditionHelper.and(RelationConditionHelper.equalsConditions(relation.getPrimaryRelationModel().getEntity(), relation.getPrimaryRelationModel().getFields(),
                            relation.getAttachedRelationModel().getEntity(), relation.getAttachedRelationModel().getFields())));
                    CollectionUtils.putIfAbsent(entities, relation.getAttachedRelationModel().getEntity());
                    match = true;
                    passRelations.add(relation);
                    iterator.remove();
                }
            }
            if (!match) {
                throw new UnsupportedOperationException();
            }
        }
        return passRelations;
    }

    /**
     * Builds one projection per dimension that can be expressed in the subquery, aliased with the
     * dimension's index. Outer fields and plain fields that are not backed by exactly one basic
     * field are skipped.
     */
    private List<Projection> getFilterModelOuterDimensions(String alias, BiFunction<String, Entity, String> filterModelFieldGetter) {
        List<Projection> list = new ArrayList<>();
        for (int i = 0; i < dimensions.size(); i++) {
            Projection projection = dimensions.get(i);
            if (downDimensionAliasMap.containsKey(projection)) {
                list.add(getFilterModelDownDimension(projection, filterModelFieldGetter, alias + "_Dimension" + i));
            } else if (projection instanceof FieldProjection) {
                String fieldName = ((FieldProjection) projection).getFieldName();
                if (fieldAssist.isOuterField(fieldName)) {
                    continue;
                }
                List<String> basicFields = fieldAssist.getBasicFields(fieldName);
                if (basicFields.size() != 1) {
                    continue;
                }
                String basicFieldName = basicFields.get(0);
                String originFieldName = entity.getOriginFieldName(basicFieldName);
                Entity table = entity.getTableByFieldName(basicFieldName);
                String fieldModelFieldName = filterModelFieldGetter.apply(originFieldName, table);
                list.add(BaseProjections.field(fieldModelFieldName, projection.getType(), alias + "_Dimension" + i));
            }
        }
        return list;
    }

    /**
     * Chooses the assist that translates field names: the top-level one for down dimensions and
     * the sub assist for inner ones, with the inner one winning if both match. A projection found
     * in neither throws UnsupportedOperationException. Each field is replaced by the subquery's
     * column for its table, and the result is re-aliased.
     */
    private Projection getFilterModelDownDimension(Projection projection, BiFunction<String, Entity, String> filterModelFieldGetter, String alias) {
        ModelEntityFieldAssists temp = null;
        if (downDimensionsMap.values().stream().flatMap(Collection::stream).anyMatch(p -> p.equals(projection))) {
            temp = fieldAssist;
        }
        Optional<Integer> optional = downInnerDimensionsMap.values().stream().flatMap(Collection::stream).filter(p -> p.getSecond().equals(projection)).findFirst().map(Pair::getFirst);
        if (optional.isPresent()) {
            temp = fieldAssist.getSubAssists(optional.get());
        }
        if (temp == null) {
            throw new UnsupportedOperationException();
        }
        ModelEntityFieldAssists assists = temp;
        Projection result = projection.accept(new AbstractProjectionTransformerVisitor() {
            @Override
            public Projection visit(FieldProjection projection) {
                List<String> fields = assists.getBasicFields(projection.getFieldName());
                if (fields.size() > 1) {
                    throw new UnsupportedOperationException();
                }
                String fieldName = BasicModelHandler.this.entity.getOriginFieldName(fields.get(0));
                Entity table = BasicModelHandler.this.entity.getTableByFieldName(fields.get(0));
                String fieldModelFieldName = filterModelFieldGetter.apply(fieldName, table);
                return BaseProjections.field(fieldModelFieldName, projection.getType(), projection.getAlias());
            }
        });
        return ModelHandleUtils.refreshAlias(result, alias);
    }

    /**
     * Finds the show-side column for each dimension with the same skip rules as
     * getFilterModelOuterDimensions. Down dimensions use their recorded column, and plain fields
     * are renamed through outerFieldUpdater.
     */
    private List<Field> getShowModelDimensionFields(Entity showModelEntity, Function<String, String> outerFieldUpdater) {
        List<Field> list = new ArrayList<>();
        for (Projection projection : dimensions) {
            if (downDimensionAliasMap.containsKey(projection)) {
                Pair<Entity, String> pair = downDimensionAliasMap.get(projection);
                list.add(pair.getFirst().getField(pair.getSecond()));
                continue;
            }
            if (!(projection instanceof FieldProjection)) {
                continue;
            }
            String fieldName = ((FieldProjection) projection).getFieldName();
            if (fieldAssist.isOuterField(fieldName)) {
                continue;
            }
            List<String> basicFields = fieldAssist.getBasicFields(fieldName);
            if (basicFields.size() != 1) {
                continue;
            }
            String basicFieldName = basicFields.get(0);
            list.add(showModelEntity.getField(outerFieldUpdater.apply(basicFieldName)));
        }
        return list;
    }

    /**
     * For an outer filter model, the link to the primary model is oriented so a primary table is
     * not on its primary side, and its two sides are paired. Otherwise, each inner relation
     * crossing primary and non-primary tables contributes its primary-table side, paired with
     * itself. Condition fields on primary tables are also grouped per table into one relation
     * model, likewise paired with itself.
     */
    private List<Pair<RelationModel, RelationModel>> getFilterModelRelationFields(ModelFilterModel filterModel, List<Condition> conditionList) {
        ModelRelation relationToPrimaryModel = filterModel.getRelationToPrimaryModel();
        List<Pair<RelationModel, RelationModel>> list = new ArrayList<>();
        if (filterModel.isOuterFilterModel()) {
            if (isPrimaryEntity(relationToPrimaryModel.getPrimaryRelationModel().getEntity())) {
                relationToPrimaryModel = ModelHandleUtils.reverseRelation(relationToPrimaryModel);
            }
            list.add(new Pair<>(relationToPrimaryModel.getPrimaryRelationModel(), relationToPrimaryModel.getAttachedRelationModel()));
        } else {
            filterModel.getInnerRelations().stream()
                    .filter(this::isRelationCrossPrimaryAndOuter)
                    .map(m -> isPrimaryEntity(m.getPrimaryRelationModel().getEntity()) ? ModelHandleUtils.reverseRelation(m) : m)
                    .forEach(m -> list.add(new Pair<>(m.getAttachedRelationModel(), m.getAttachedRelationModel())));
            ModelHandleUtils.getProjections(conditionList)
                    .stream()
                    .map(ModelHandleUtils::getFields)
                    .flatMap(Collection::stream)
                    .distinct()
                    .filter(f -> isPrimaryEntity(entity.getTableByFieldName(f)))
                    .collect(Collectors.toMap(
                            f -> entity.getTableByFieldName(f),
                            name -> CollectionUtils.list(name),
                            CollectionUtils::merge))
                    .entrySet()
                    .stream()
                    .map(e -> new RelationModel(e.getValue().stream().map(f -> e.getKey().getField(f)).collect(Collectors.toList()), e.getKey()))
                    .forEach(m -> list.add(new Pair<>(m, m)));
        }
        return list;
    }

    /**
     * True when exactly one side of the relation is a primary table.
     */
    private boolean isRelationCrossPrimaryAndOuter(ModelRelation relation) {
        return (isPrimaryEntity(relation.getPrimaryRelationModel().getEntity()) && !isPrimaryEntity(relation.getAttachedRelationModel().getEntity()))
                ||
                (isPrimaryEntity(relation.getAttachedRelationModel().getEntity()) && !isPrimaryEntity(relation.getPrimaryRelationModel().getEntity()));
    }

    private boolean isNoPrimaryTable() {
        return primaryEntity == null;
    }


    /**
     * Starts from the first relation's primary table. A relation is reversed when its primary side
     * has not been added yet, so each one should touch a table already present. Empty relations
     * throw UnsupportedOperationException.
     */
    protected MultipleEntity buildJoinEntity(String alias, List<ModelRelation> relations, CombineType combineType) {
        if (CollectionUtils.isEmpty(relations)) {
            throw new UnsupportedOperationException();
        }
        List<JoinOnCondition> joinOnConditions = new ArrayList<>();
        List<Combination> combinations = new ArrayList<>();
        List<Table> entities = new ArrayList<>();
        CollectionUtils.putIfAbsent(entities, relations.get(0).getPrimaryRelationModel().getEntity());
        for (ModelRelation relation : relations) {
            if (!entities.contains(relation.getPrimaryRelationModel().getEntity())) {
                relation = ModelHandleUtils.reverseRelation(relation);
            }
            joinOnConditions.add(RelationConditionHelper.and(RelationConditionHelper.equalsConditions(relation.getPrimaryRelationModel().getEntity(), relation.getPrimaryRelationModel().getFields(),
                    relation.getAttachedRelationModel().getEntity(), relation.getAttachedRelationModel().getFields())));
            combinations.add(new CombinationImpl(combineType, relation.getPrimaryRelationModel().getFields(), relation.getAttachedRelationModel().getFields()));
            CollectionUtils.putIfAbsent(entities, relation.getAttachedRelationModel().getEntity());
        }
        return new MultipleEntityImpl.Builder()
                .tables(entities)
                .name(alias)
                .conditions(joinOnConditions)
                .combinations(combinations)
                .build();
    }

    /**
     * A model entity resolves names through its own output names. A join resolves them through the
     * table that entityFunction maps the original table to. Any other entity looks up the original
     * field name directly and yields null when the field is missing.
     */
    protected Function<String, String> getOuterFieldUpdater(ModelEntity oldEntity, Entity newEntity, Function<Entity, Entity> entityFunction) {
        if (newEntity instanceof ModelEntity) {
            return fieldName -> ((BasicModelEntity) newEntity).getOutputFieldName(oldEntity.getOriginFieldName(fieldName), oldEntity.getTableByFieldName(fieldName));
        } else if (newEntity instanceof MultipleEntity) {
            return fieldName -> ((MultipleEntity) newEntity).getOutputFieldName(oldEntity.getOriginFieldName(fieldName), entityFunction.apply(oldEntity.getTableByFieldName(fieldName)));
        } else {
            return fieldName -> {
                String originFieldName = oldEntity.getOriginFieldName(fieldName);
                Field field = newEntity.getField(originFieldName);
                return field == null ? null : field.getName();
            };
        }
    }

    /**
     * Renames a basic field already expressed in basicEntity's terms. In a join the name is
     * resolved through the translated table; otherwise the field is looked up by name.
     */
    private Function<String, String> getBasicFieldUpdate(Entity basicEntity, Entity newEntity) {
        if (newEntity instanceof MultipleEntity) {
            return fieldName -> ((MultipleEntity) newEntity).getOutputFieldName(fieldName, entityTransformMap.getOrDefault(basicEntity, basicEntity));
        } else {
            return f -> newEntity.getField(f).getName();
        }
    }

    /**
     * With a single show table it becomes joinEntity as is. Otherwise walks joinList in order,
     * skipping tables that have neither shown fields nor key fields. Each remaining attached table
     * is replaced by its subquery and left-joined onto its already-translated near side.
     * Down-dimension columns are then re-pointed at the join's output names.
     */
    private void translateEntity() {
        if (showEntities.size() == 1) {
            this.joinEntity = showEntities.get(0);
            outerFieldUpdater = getOuterFieldUpdater(entity, joinEntity, e -> entityTransformMap.getOrDefault(e, e));
            return;
        }
        List<JoinOnCondition> joinOnConditions = new ArrayList<>();
        List<Combination> combinations = new ArrayList<>();
        List<Table> entities = new ArrayList<>();
        entities.add(primaryEntity);
        // Lets near-side lookups for the primary table find it like any translated table.
        entityTransformMap.put(primaryEntity, primaryEntity);
        for (Pair<Entity, ModelRelation> pair : joinList) {
            Set<Field> fields = fieldsMap.get(pair.getFirst());
            Set<Field> relationFields = relationFieldsMap.get(pair.getFirst());
            if (CollectionUtils.isEmpty(fields) && CollectionUtils.isEmpty(relationFields)) {
                continue;
            }
            // Reoriented so the attached table sits on the attached side and the type matches that
            // direction.
            ModelRelation relation = resortRelation(pair.getSecond(), pair.getFirst());
            Entity primaryEntity = entityTransformMap.getOrDefault(relation.getPrimaryRelationModel().getEntity(), relation.getPrimaryRelationModel().getEntity());
            // Each table is translated at most once; translating it also records its
            // down-dimension aliases.
            Entity attachEntity = entityTransformMap.computeIfAbsent(pair.getFirst(), k -> translateAttachEntity(pair.getFirst(), relation, fields));
            entities.add(attachEntity);
            combinations.add(new CombinationImpl(CombineType.LEFT_JOIN, relation.getPrimaryRelationModel().getFields(), relation.getAttachedRelationModel().getFields()));
            joinOnConditions.add(RelationConditionHelper.and(RelationConditionHelper.equalsConditions(primaryEntity, relation.getPrimaryRelationModel().getFields(),
                    attachEntity, relation.getAttachedRelationModel().getFields())));
        }
        MultipleEntity joinEntity = new MultipleEntityImpl.Builder()
                .tables(entities)
                .name("Basic_Model_Show_JO_" + entity.getAlias())
                .conditions(joinOnConditions)
                .combinations(combinations)
                .build();
        this.joinEntity = joinEntity;
        outerFieldUpdater = getOuterFieldUpdater(entity, joinEntity, e -> entityTransformMap.getOrDefault(e, e));
        // Recorded aliases name the original attached table, so the table is mapped to its
        // subquery before the output name is resolved.
        downDimensionAliasMap = downDimensionAliasMap.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> new Pair<>(joinEntity, joinEntity.getOutputFieldName(e.getValue().getSecond(), entityTransformMap.getOrDefault(e.getValue().getFirst(), e.getValue().getFirst())))));
    }

    /**
     * Builds the subquery for one attached table. It projects the key fields, the down dimensions
     * and inner down dimensions under generated aliases, and the shown fields not already present
     * as key fields. When the relation to this table is not to-one, every projection also becomes
     * a group, so duplicate rows collapse before the join.
     */
    private BaseCriteria translateAttachEntity(Entity attach, ModelRelation relation, Set<Field> fields) {
        Set<Field> relationFields = relationFieldsMap.get(attach);
        List<Projection> projectionList = new ArrayList<>();
        List<Group> groups = null;
        CollectionUtils.putAllIfNotNull(projectionList, relationFields.stream().map(f -> BaseProjections.field(f.getName(), f.getType())).collect(Collectors.toList()));
        List<Projection> downDimensions = downDimensionsMap.getOrDefault(attach, new ArrayList<>());
        CollectionUtils.putAllIfNotNull(projectionList,
                downDimensions.stream()
                        .map(p -> translateAndRecordDownDimension(attach, fieldAssist, p))
                        .collect(Collectors.toList()));
        List<Pair<Integer, Projection>> downInnerDimensions = downInnerDimensionsMap.getOrDefault(attach, new ArrayList<>());
        CollectionUtils.putAllIfNotNull(projectionList,
                downInnerDimensions.stream().map(p -> translateAndRecordDownDimension(attach, fieldAssist.getSubAssists(p.getFirst()), p.getSecond())).collect(Collectors.toList()));
        fields = fields.stream()
                .filter(f -> relationFields.stream().noneMatch(mf -> CompareUtils.isEqual(mf.getName(), f.getName())))
                .collect(Collectors.toSet());
        CollectionUtils.putAllIfNotNull(projectionList, fields.stream().map(f -> BaseProjections.field(f.getName(), f.getType())).collect(Collectors.toList()));
        if (!ModelHandleUtils.isToOne(relation.getRelationType())) {
            groups = projectionList.stream().map(GroupImpl::new).collect(Collectors.toList());
        }
        return new BaseCriteriaBuilder()
                .setProjections(projectionList)
                .setGroups(groups)
                .setEntity(attach)
                .setTableName("Basic_Model_SUB_" + TableKeyHelper.key(attach)).build();
    }

    /**
     * Same shape as translateAttachEntity but with only the given fields, and named by the table
     * key alone.
     */
    private BaseCriteria getFilterModelAttachEntity(Entity attach, ModelRelation relation, Set<Field> fields) {
        List<Projection> projectionList = fields.stream().map(f -> BaseProjections.field(f.getName(), f.getType())).collect(Collectors.toList());
        List<Group> groups = null;
        if (!ModelHandleUtils.isToOne(relation.getRelationType())) {
            groups = projectionList.stream().map(GroupImpl::new).collect(Collectors.toList());
        }
        return new BaseCriteriaBuilder()
                .setProjections(projectionList)
                .setGroups(groups)
                .setEntity(attach)
                .setTableName(TableKeyHelper.key(attach)).build();
    }

    /**
     * Union of the fields both sides of each relation contribute, per table.
     */
    private Map<Entity, Set<Field>> getRelationFieldsMap(List<ModelRelation> relationList) {
        Map<Entity, Set<Field>> relationFieldsMap = new HashMap<>();
        relationList.stream()
                .map(m -> CollectionUtils.list(m.getPrimaryRelationModel(), m.getAttachedRelationModel()))
                .flatMap(Collection::stream)
                .forEach(r -> relationFieldsMap.computeIfAbsent(r.getEntity(), k -> new HashSet<>()).addAll(r.getFields()));
        return relationFieldsMap;
    }


    /**
     * Without a primary table every show table counts as primary.
     */
    protected boolean isPrimaryEntity(Entity entity) {
        return getModelPrimaryEntities().contains(entity);
    }

    private Set<Entity> getModelPrimaryEntities() {
        return isNoPrimaryTable()
                ? new HashSet<>(showEntities)
                : CollectionUtils.set(primaryEntity);
    }

    /**
     * Orients the relation so attach sits on its attached side. When isRelationLeft reports attach
     * on the left, the sides are swapped and the relation type is reversed. A relation that does
     * not touch attach throws RuntimeException.
     */
    private ModelRelation resortRelation(ModelRelation relation, Entity attach) {
        boolean left = ModelHandleUtils.isRelationLeft(attach, relation).orElseThrow(RuntimeException::new);
        EntryRelation entryRelation = left
                ? new EntryRelationImpl(relation.getAttachedRelationModel(), relation.getPrimaryRelationModel())
                : new EntryRelationImpl(relation.getPrimaryRelationModel(), relation.getAttachedRelationModel());
        return new ModelRelationImpl(entryRelation, left
                ? ModelHandleUtils.reverseRelation(relation.getRelationType()) :
                relation.getRelationType()
        );
    }


    /**
     * The alias number is the current size of downDimensionAliasMap, so the first recorded
     * dimension gets suffix 0, the next 1. Field references become original field names of the
     * table, and a field backed by several basic fields throws UnsupportedOperationException.
     */
    private Projection translateAndRecordDownDimension(Entity entity, ModelEntityFieldAssists fieldAssists, Projection projection) {
        String alias = "Basic_Model_Down_Dimension_" + downDimensionAliasMap.size();
        Projection downProjection = projection.accept(new AbstractProjectionTransformerVisitor() {
            @Override
            public Projection visit(FieldProjection projection) {
                List<String> fields = fieldAssists.getBasicFields(projection.getFieldName());
                if (fields.size() > 1) {
                    throw new UnsupportedOperationException();
                }
                String fieldName = BasicModelHandler.this.entity.getOriginFieldName(fields.get(0));
                return BaseProjections.field(fieldName, projection.getType(), projection.getAlias());
            }
        });
        downProjection = ModelHandleUtils.refreshAlias(downProjection, alias);
        downDimensionAliasMap.put(projection, new Pair<>(entity, alias));
        return downProjection;
    }


    /**
     * Projections are de-duplicated, their field names resolved, outer fields dropped, and the
     * remaining fields expanded to basic fields collected into a set.
     */
    private Set<String> getOriginFields(List<Projection> projectionList) {
        return projectionList.stream()
                .distinct()
                .map(ModelHandleUtils::getFields)
                .flatMap(Collection::stream)
                .filter(f -> !fieldAssist.isOuterField(f))
                .map(fieldAssist::getBasicFields)
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());
    }

    /**
     * Static check that the criteria holds a BasicModelEntity in a form ModelHandleUtils supports,
     * to be tested before building a handler.
     */
    public static boolean match(BaseCriteria baseCriteria) {
        return ModelHandleUtils.modelSupport(baseCriteria, t -> t instanceof BasicModelEntity);
    }

}
