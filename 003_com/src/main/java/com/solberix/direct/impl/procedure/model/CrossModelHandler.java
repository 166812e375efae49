/*
 * Rewrites a query over a cross-model entity into one or more per-table sub-queries and, when
 * needed, an outer query that left-joins them. handle() runs a fixed sequence: init() resolves the
 * cross-model entity, its field assist, the primary table (the single source of all dimensions)
 * and the attach tables (other sources of targets), and check() rejects targets that no table can
 * supply. With one table, or with no primary and one attach table, the incoming criteria is kept
 * and only fields of unused tables are dropped. Otherwise each sub-query outputs incoming
 * projection i under a positional alias, and mergeModel reads those aliases back from the joined
 * sub-queries.
 */
package com.solberix.direct.impl.procedure.model;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombinationImpl;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.DualTable;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.entity.condition.AlwaysTrueJoinRelationCondition;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.helper.TableKeyHelper;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.SubQueryCondition;
import com.solberix.impl.criterion.entity.model.CrossModelEntity;
import com.solberix.impl.criterion.group.GroupImpl;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Holds per-call state filled by handle(); models is only ever appended to, so a second handle()
 * call on the same instance would add its sub-queries again.
 */
public class CrossModelHandler {

    private final BaseCriteria baseCriteria;
    private CrossModelEntity entity;
    private ModelEntityFieldAssists fieldAssist;
    private List<Projection> projectionList;
    private Entity primaryEntity;
    private List<Entity> attachEntities;
    /**
     * Each entry pairs a sub-query with the indexes, in the incoming projection list, of the
     * projections it outputs; when a primary sub-query is built it comes first and becomes the
     * left side of the join.
     */
    private List<Pair<BaseCriteria, int[]>> models = new ArrayList<>();
    private int[] constantTargetIndex;
    private Entity joinEntity;

    public CrossModelHandler(BaseCriteria baseCriteria) {
        this.baseCriteria = baseCriteria;
    }

    /**
     * Order matters: primaryEntity must be known before initAttachEntity removes it from the
     * attach list, and check() needs both. The two early returns keep the incoming criteria's
     * shape; if no sub-query is built at all, the query runs against DualTable.
     */
    public BaseCriteria handle() {

        init();
        check();
        if (onlyPrimary()) {
            return oneModelQuery(primaryEntity);
        }
        if (singleAttach()) {
            return oneModelQuery(attachEntities.get(0));
        }
        buildPrimary();
        buildAttach();
        if (models.size() == 0) {
            return noModelQuery();
        }
        buildJoin();
        return mergeModel();
    }


    private void init() {

        // Throws a bare RuntimeException when the criteria holds no CrossModelEntity, so match()
        // should be checked first.
        Pair<Entity, ModelEntityFieldAssists> pair = ModelHandleUtils.extraAssist(baseCriteria, t -> t instanceof CrossModelEntity).orElseThrow(RuntimeException::new);
        entity = (CrossModelEntity) pair.getFirst();
        fieldAssist = pair.getSecond();

        projectionList = baseCriteria.getProjections();

        // Must run before initAttachEntity, which subtracts primaryEntity from the tables found
        // for targets.
        primaryEntity = initPrimaryModel();
        attachEntities = initAttachEntity();

    }

    // 检查
    private void check() {

        if (containUnknownTarget()) throw new RuntimeException("contain unknown target");

    }

    // 只包含基础模型
    private BaseCriteria oneModelQuery(Entity model) {

        // Output names of every table other than model count as lost and are removed; the context
        // maps output names back to origin field names through the cross-model entity.
        EntityFieldUpdateContext updateContext = fieldAssist.refreshEntity(new EntityFieldUpdateContext(model, getLostFields(CollectionUtils.list(model))::contains, entity::getOriginFieldName));
        // baseCriteria 投影不会变化
        BaseCriteria baseCriteria = new BaseCriteriaBuilder(this.baseCriteria).setEntity(updateContext.getResultEntity()).build();
        return ModelHandleUtils.refreshCriteria(baseCriteria, updateContext);

    }

    // 无模型 （只有替换和常量）
    private BaseCriteria noModelQuery() {

        // No table is used, so getLostFields gets an empty list and every field of every table
        // counts as lost.
        Entity model = DualTable.getInstance();
        EntityFieldUpdateContext updateContext = fieldAssist.refreshEntity(new EntityFieldUpdateContext(model, getLostFields(new ArrayList<>())::contains, entity::getOriginFieldName));
        // baseCriteria 投影不会变化
        BaseCriteria baseCriteria = new BaseCriteriaBuilder(this.baseCriteria).setEntity(updateContext.getResultEntity()).build();
        return ModelHandleUtils.refreshCriteria(baseCriteria, updateContext);

    }

    private void buildPrimary() {

        // With primaryEntity null, fromPrimary still accepts projections that name no field and
        // those whose fields are all outer fields.
        int[] primaryIndex = IntStream.range(0, projectionList.size()).filter(i -> fromPrimary(projectionList.get(i))).toArray();
        // Without a primary entity, projections that need no sub entity field are computed
        // against DualTable so the merged query can read them.
        if (primaryEntity == null && (primaryIndex.length == 0 || attachEntities.isEmpty())) return;
        Entity primaryTable = primaryEntity == null ? DualTable.getInstance() : primaryEntity;
        List<Projection> primaryProjectionList = Arrays.stream(primaryIndex).mapToObj(i -> ModelHandleUtils.updateAlias(projectionList.get(i), getProjectionAlias(i))).collect(Collectors.toList());

        EntityFieldUpdateContext updateContext = fieldAssist.refreshEntity(
                new EntityFieldUpdateContext(
                        primaryTable,
                        getLostFields(CollectionUtils.list(primaryTable))::contains,
                        entity::getOriginFieldName)
        );

        // With no groups in the incoming criteria its groups value is reused as is; with any
        // groups, they are replaced by one group per dimension projection of this sub-query, which
        // already carries the positional alias.
        List<Group> groups = CollectionUtils.isEmpty(baseCriteria.getGroups()) ?
                baseCriteria.getGroups() :
                primaryProjectionList.stream().filter(ModelHandleUtils::isDimension).map(GroupImpl::new).collect(Collectors.toList());

        // Copies the incoming criteria so its other settings carry over; the limit is cleared
        // because mergeModel applies it once on the outer query, and the table name becomes the
        // per-table sub-query alias.
        BaseCriteria primaryModel = new BaseCriteriaBuilder(baseCriteria).setLimit(null).setEntity(updateContext.getResultEntity())
                .setTableName(getQueryAlias(primaryTable))
                .setProjections(primaryProjectionList)
                .setGroups(groups)
                .setConditions(getModelConditions(this::fromPrimary))
                .build();
        primaryModel = ModelHandleUtils.refreshCriteria(primaryModel, updateContext);
        // Stored with primaryIndex so mergeModel can reach projection i through alias
        // Cross_Model_Sub_Projection_i.
        models.add(new Pair<>(primaryModel, primaryIndex));
    }

    /**
     * For each table not in usedEntities, collects the output names of all its fields as the
     * cross-model entity exposes them; being a set, a name shared by two tables appears once.
     */
    private Set<String> getLostFields(List<Entity> usedEntities) {
        return entity.getAllEntities().stream().filter(e -> !usedEntities.contains(e))
                .map(e -> e.getFields().stream().map(f -> entity.getOutputFieldName(f.getName(), e)).collect(Collectors.toList()))
                .flatMap(Collection::stream).collect(Collectors.toSet());
    }

    private void buildAttach() {

        // Attach tables that fully own no projection yield null from buildAttachModel and are
        // skipped, so models may stay empty.
        models.addAll(attachEntities.stream()
                .map(this::buildAttachModel)
                .filter(Objects::nonNull)
                .collect(Collectors.toList()));

    }

    // 初始化基础模型
    private Entity initPrimaryModel() {
        // A single-table cross model makes that table primary whatever the projections are.
        if (entity.getAllEntities().size() == 1) return entity.getAllEntities().get(0);

        List<Projection> dimensions = baseCriteria.getProjections().stream().filter(ModelHandleUtils::isDimension).collect(Collectors.toList());
        if (dimensions.size() == 0) return null;
        List<Entity> entities = getProjectionEntity(dimensions);

        // Dimensions spread over two or more tables are rejected; dimensions made only of outer
        // fields give no table and lead to null.
        if (entities.size() > 1) throw new UnsupportedOperationException("not all dimension from primary model");
        if (entities.size() == 0) return null;

        return entities.get(0);
    }

    // 初始化附加模型
    private List<Entity> initAttachEntity() {

        List<Projection> targets = baseCriteria.getProjections().stream().filter(ModelHandleUtils::isTarget).collect(Collectors.toList());
        if (targets.size() == 0) return new ArrayList<>();

        List<Entity> entities = getProjectionEntity(targets);
        // A target owned by the primary table is served by the primary sub-query, not by a
        // separate attach one.
        if (primaryEntity != null) entities.remove(primaryEntity);
        return entities;

    }

    private Pair<BaseCriteria, int[]> buildAttachModel(Entity attach) {

        // Projection i belongs here only when every field it names maps to this table alone;
        // field-less projections never do.
        int[] attachIndex = IntStream.range(0, projectionList.size()).filter(i -> fromAttach(attach, projectionList.get(i))).toArray();
        if (attachIndex.length == 0) return null;
        List<Projection> attachProjectionList = Arrays.stream(attachIndex).mapToObj(i -> ModelHandleUtils.updateAlias(projectionList.get(i), getProjectionAlias(i))).collect(Collectors.toList());

        EntityFieldUpdateContext updateContext = fieldAssist.refreshEntity(
                new EntityFieldUpdateContext(
                        attach, getLostFields(CollectionUtils.list(attach))::contains,
                        entity::getOriginFieldName
                )
        );
        // Built from an empty builder rather than a copy, so no groups or other incoming settings
        // reach an attach sub-query; only conditions whose projections come from this table are
        // kept.
        BaseCriteria attachModel = new BaseCriteriaBuilder().setEntity(updateContext.getResultEntity())
                .setTableName(getQueryAlias(attach))
                .setProjections(attachProjectionList)
                .setConditions(getModelConditions(p -> fromAttach(attach, p)))
                .setLimit(null)
                .build();
        attachModel = ModelHandleUtils.refreshCriteria(attachModel, updateContext);
        return new Pair<>(attachModel, attachIndex);

    }

    private void buildJoin() {

        // One sub-query needs no join: that criteria itself becomes the outer query's entity.
        if (models.size() == 1) {
            joinEntity = models.get(0).getFirst();
            return;
        }

        List<JoinOnCondition> joinOnConditions = new ArrayList<>();
        List<Combination> combinations = new ArrayList<>();
        List<Table> entities = new ArrayList<>();
        Table left = models.get(0).getFirst();

        entities.add(left);
        for (int i = 1; i < models.size(); i++) {
            Pair<BaseCriteria, int[]> model = models.get(i);
            entities.add(model.getFirst());
            // Each later sub-query is left-joined with an always-true relation, so rows pair
            // without a key; for example two one-row sub-queries join into one row.
            combinations.add(new CombinationImpl(CombineType.LEFT_JOIN, new ArrayList<>(), new ArrayList<>()));
            joinOnConditions.add(new AlwaysTrueJoinRelationCondition());
        }

        joinEntity = new MultipleEntityImpl.Builder()
                .tables(entities)
                .name("Cross_Model_JO_" + entity.getAlias())
                .conditions(joinOnConditions)
                .combinations(combinations)
                .build();

    }

    private BaseCriteria mergeModel() {
        // For each incoming index i the outer query reads field Cross_Model_Sub_Projection_i with
        // the incoming type and alias, keeping column order and names; e.g. index 3 is read from
        // whichever sub-query listed 3.
        List<Projection> modelProjections = IntStream.range(0, projectionList.size())
                .mapToObj(i -> (Projection) BaseProjections.field(getProjectionAlias(i), projectionList.get(i).getType(), projectionList.get(i).getAlias()))
                .collect(Collectors.toList());
        return new BaseCriteriaBuilder().setProjections(modelProjections)
                .setTableName(baseCriteria.getTableName())
                .setEntity(joinEntity)
                .setLimit(baseCriteria.getLimit())
                .build();
    }

    /*------------------工具-------------------*/
    private boolean onlyPrimary() {
        return CollectionUtils.length(entity.getAllEntities()) == 1;

    }

    private boolean singleAttach() {
        return primaryEntity == null && CollectionUtils.length(attachEntities) == 1;
    }

    /**
     * Each index gets its own name, e.g. 2 gives Cross_Model_Sub_Projection_2, so sub-query
     * outputs cannot clash even when incoming aliases repeat.
     */
    private String getProjectionAlias(int i) {
        return "Cross_Model_Sub_Projection_" + i;
    }

    private String getQueryAlias(Entity entity) {
        return "Cross_Model_Sub_Query_" + TableKeyHelper.key(entity);
    }


    // 如果包含entitySet中没有的目标字段 返回true
    // 此处查询有字段不属于cross model
    private boolean containUnknownTarget() {
        List<Projection> targets = baseCriteria.getProjections().stream().filter(ModelHandleUtils::isTarget).collect(Collectors.toList());
        // A target passes when all its fields come from the primary table, all from one attach
        // table, or it is a constant; a target mixing fields of two tables fails.
        return targets.stream().anyMatch(p -> !fromPrimary(p) && !fromAttach(p) && !ModelHandleUtils.isConstant(p));
    }

    /**
     * Prunes the incoming conditions to those a sub-query can evaluate, testing matcher against
     * each field condition's projection.
     */
    private List<Condition> getModelConditions(Predicate<Projection> matcher) {
        return CollectionUtils.ensureNotNull(baseCriteria.getConditions()).stream()
                .map(condition -> condition.accept(new ConditionVisitor<Condition>() {
                    @Override
                    public Condition visit(CombinedCondition combinedCondition) {
                        // Children rejected by the matcher are removed; a combined condition whose
                        // children are all rejected is still returned, with an empty child list.
                        return new CombinedCondition(combinedCondition.getConditions().stream().map(child -> child.accept(this))
                                .filter(Objects::nonNull)
                                .collect(Collectors.toList()), combinedCondition.getOperator());
                    }

                    @Override
                    public Condition visit(SingleCondition singleCondition) {
                        return singleCondition.accept(new SingleConditionVisitor<Condition>() {
                            @Override
                            public Condition visit(FieldCondition fieldCondition) {
                                if (matcher.test(fieldCondition.getProjection())) {
                                    return fieldCondition;
                                }
                                return null;
                            }

                            @Override
                            public Condition visit(SubQueryCondition condition) {
                                // Sub-query conditions are copied unchanged into every sub-query.
                                return condition;
                            }
                        });
                    }
                })).filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * 获取投影字段来源的表
     */
    private List<Entity> getProjectionEntity(List<Projection> projectionList) {
        // Returns the distinct tables, in first-seen order, that own the basic fields behind the
        // projections; outer fields are skipped, so a projection made only of outer fields adds no
        // table.
        return projectionList.stream()
                .map(ModelHandleUtils::getFields)
                .flatMap(Collection::stream)
                .filter(field -> !fieldAssist.isOuterField(field))
                .map(field -> fieldAssist.getBasicFields(field).stream()
                        .map(f -> entity.getTableByFieldName(f))
                        .collect(Collectors.toList())).flatMap(Collection::stream)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * 维度来源于父表
     */
    private boolean fromPrimary(Projection projection) {
        List<String> fieldNames = ModelHandleUtils.getFieldsWithoutAssistProjection(projection);
        // Projections naming no field, such as constants, always go to the primary sub-query.
        if (fieldNames.size() == 0) return true;
        return fieldNames.stream().allMatch(name -> {
            if (fieldAssist.isOuterField(name)) return true;
            List<Entity> list = fieldAssist.getBasicFields(name)
                    .stream()
                    .map(f -> entity.getTableByFieldName(f))
                    .distinct()
                    .collect(Collectors.toList());
            // A field counts only if all its basic fields live in one table equal to
            // primaryEntity; a field built from two tables fails.
            return list.size() == 1 && CompareUtils.isEqual(primaryEntity, list.get(0));
        });

    }

    /**
     * 维度来源于任意子表
     */
    private boolean fromAttach(Projection projection) {

        return attachEntities.stream().anyMatch(e -> fromAttach(e, projection));

    }

    /**
     * 目标字段来源于子表
     */
    private boolean fromAttach(Entity entity, Projection projection) {
        List<String> fieldNames = ModelHandleUtils.getFieldsWithoutAssistProjection(projection);
        // Unlike fromPrimary, outer fields get no exemption here, and field-less projections are
        // refused.
        if (fieldNames.size() == 0) return false;
        return fieldNames.stream().allMatch(name -> {
            List<Entity> list = fieldAssist.getBasicFields(name)
                    .stream()
                    .map(f -> this.entity.getTableByFieldName(f))
                    .distinct()
                    .collect(Collectors.toList());
            return list.size() == 1 && CompareUtils.isEqual(entity, list.get(0));
        });
    }


    /**
     * Tells whether the criteria contains a CrossModelEntity this handler can process.
     */
    public static boolean match(BaseCriteria baseCriteria) {
        return ModelHandleUtils.modelSupport(baseCriteria, t -> t instanceof CrossModelEntity);
    }

}
