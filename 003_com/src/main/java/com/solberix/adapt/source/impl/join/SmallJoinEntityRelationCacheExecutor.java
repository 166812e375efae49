/*
 * Rebuilds a join entity into groups of relations that share a primary table, then emits a
 * relational plan in which each group becomes a source and the groups are chained with left joins.
 * The constructor does the regrouping and records the join conditions between groups. parse() then
 * opens the first group as the root, joins every later group on prefixed key columns, and finally
 * projects the joined columns back to the join entity's own field names. The builder and the two
 * maps are shared mutable state filled as parse() runs, so parse() is the only entry point and
 * expects a fresh instance.
 */
package com.solberix.adapt.source.impl.join;

import com.lorbenex.polars.api.relation.JoinRelType;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.converter.from.datasource.EntityDriverFactory;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombinationImpl;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.RelationConditionHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.base.relation.JoinEntityRelation;
import com.solberix.base.relation.RelationModel;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.criterion.entity.DefaultJoinEntity;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.spider.compute.join.hashed.JoinOnFieldVisitor;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class SmallJoinEntityRelationCacheExecutor {
    private final MultipleEntity entity;
    private final List<JoinOnCondition> conditions;
    private final RelationBuilder builder;
    private final ParserContext parserContext;
    /**
     * Names of the join entity's own fields, in declared order; aliasProjection uses them as the
     * final output column names and order.
     */
    private final List<String> originFields;
    /**
     * Row cap applied to every source individually before joining, not to the joined result.
     */
    private final int limit;
    /**
     * Grouped tables keyed by table name (for example "JO0"), which is how join conditions refer
     * to their left and right sides.
     */
    private final Map<String, Entity> entityMap = new HashMap<>();
    /**
     * Maps a plain field name to the prefixed column name it was projected as; when two sources
     * share a field name, the later source overwrites the entry.
     */
    private final Map<String, String> fieldAliasMap = new HashMap<>();

    public SmallJoinEntityRelationCacheExecutor(JoinEntity entity, RelationBuilder builder, ParserContext parserContext, int limit) {
        this.entity = buildSmallJoinMultipleEntity(entity);
        this.originFields = entity.getFields().stream().map(ColumnMeta::getName).collect(Collectors.toList());
        // Must follow the regrouping above, because the conditions are read from the rebuilt
        // entity rather than from the incoming join entity.
        this.conditions = this.entity.getJoinOnConditions();
        this.builder = builder;
        this.parserContext = parserContext;
        this.limit = limit;
    }

    /**
     * The first grouped table is the one built from the first primary table met in the relations,
     * so it becomes the left-most input that every later join extends.
     */
    private void parseInit() {
        final List<Table> tables = this.entity.getTables();
        Entity rootEntity = (Entity) tables.get(0);
        buildSource(rootEntity);
        for (Table table : tables) {
            entityMap.put(table.getTableName(), (Entity) table);
        }
    }

    /**
     * Each call opens a new root source on the shared builder and re-adds aliases, so a second
     * call would stack another plan on top of the first.
     */
    public RelationBuilder parse() {
        parseInit();
        for (JoinOnCondition condition : conditions) {
            String leftTable = RelationConditionHelper.parseLeftTableKey(condition)
                    .orElseThrow(() -> new IllegalArgumentException("[TO-POLARS] Relation lost left table-key"));
            String rightTable = RelationConditionHelper.parseRightTableKey(condition)
                    .orElseThrow(() -> new IllegalArgumentException("[TO-POLARS] Relation lost right table-key"));
            // A condition naming a table not registered in parseInit yields null here and fails
            // later when its alias is read.
            Entity leftEntity = entityMap.get(leftTable);
            Entity rightEntity = entityMap.get(rightTable);

            // Each pair holds one left key field name and its matching right key field name;
            // splitting them keeps the two key lists index-aligned.
            List<Pair<String, String>> joinedFields = condition.accept(new JoinOnFieldVisitor());
            List<String> leftJoinKeys = new ArrayList<>();
            List<String> rightJoinKeys = new ArrayList<>();
            joinedFields.forEach(pair -> {
                leftJoinKeys.add(pair.getFirst());
                rightJoinKeys.add(pair.getSecond());
            });

            // Key names get the entity alias plus "_" as a prefix, so a key "id" on alias "JO0" is
            // referenced as "JO0_id".
            String[] leftColNames = leftJoinKeys.stream().map(x -> leftEntity.getAlias() + "_" + x).toArray(String[]::new);
            String[] rightColNames = rightJoinKeys.stream().map(x -> rightEntity.getAlias() + "_" + x).toArray(String[]::new);

            // The right entity is built as a new source and left-joined onto everything joined so
            // far, so the conditions' order decides the join order.
            parseRelationBuilder(rightEntity, JoinRelType.LEFT, leftColNames, rightColNames);
        }
        // Runs after all joins, so the final names are taken from the fully joined row.
        aliasProjection();
        parserContext.setPushTableAuth(false);
        return builder;
    }

    private void aliasProjection() {
        List<RowExpression> expressions = new ArrayList<>();
        for (String originField : originFields) {
            // For example, an origin field "name" recorded as "JO1_name" is read as "JO1_name" and
            // renamed back to "name".
            expressions.add(builder.alias(builder.field(fieldAliasMap.get(originField)), originField));
        }
        builder.project(expressions);
    }

    private RelationBuilder parseRelationBuilder(Entity entity, JoinRelType joinType, String[] leftColNames, String[] rightColNames) {
        buildSource(entity);
        // Builds one EQUALS per key pair, reading the left name from input 0 and the right name
        // from input 1 of the two join inputs; several keys are passed as a list to the join.
        List<RowExpression> joinExpressions =
                IntStream.range(0, leftColNames.length).mapToObj(i -> builder.call(Operators.EQUALS, new RowExpression[]{builder.field(2, 0, leftColNames[i]),
                                builder.field(2, 1, rightColNames[i])}))
                        .collect(Collectors.toList());
        builder.join(joinType, parserContext.getN2nAllow(), joinExpressions);

        return builder;
    }

    private void buildSource(Entity entity) {
        List<Field> fields = entity.getFields();
        // The driver chosen for this entity pushes its root source onto the builder; the
        // projection and limit below then apply to that source.
        EntityDriverFactory.INSTANCE.getContainer().findDriver(entity).buildRoot(entity, parserContext, builder);
        aliasFields(builder, entity, fields);
        // Applied after the projection, so the cap limits the source at offset 0 before it takes
        // part in any join.
        builder.limit(0, limit);
    }

    private void aliasFields(RelationBuilder builder, Table entity, List<Field> fields) {
        List<RowExpression> expressions = new ArrayList<>();
        for (Field field : fields) {
            // A field "name" on table "JO1" becomes column "JO1_name", which keeps same-named
            // fields from different tables apart after the join.
            String fieldAlias = entity.getTableName() + "_" + field.getName();
            expressions.add(builder.alias(builder.field(field.getName()), fieldAlias));
            fieldAliasMap.put(field.getName(), fieldAlias);
        }
        builder.project(expressions);
    }

    private MultipleEntity buildSmallJoinMultipleEntity(JoinEntity joinEntity) {
        //将现在的数据根据不同的table拆成多个，同级使用left join合并

        Map<String, Map<String, String>> fieldMap = buildFieldMap(joinEntity);
        // Copied so the grouping below works on a list of its own.
        List<JoinEntityRelation> srcRelations = new ArrayList<>(joinEntity.getRelations());
        List<Entity> entity = joinEntity.getEntities();
        Map<String, Entity> entityMap = new HashMap<>();
        for (Entity entity1 : entity) {
            entityMap.put(entity1.getTableName(), entity1);
        }
        //tables 被拆分成多个tables, 同级合并
        List<Table> tables = new ArrayList<>();
        List<Combination> combinations = new ArrayList<>();
        List<JoinOnCondition> joinOnConditions = new ArrayList<>();
        //构建某一个节点的同级关系，避免主键重复！
        Pair<List<String>, Map<String, List<JoinEntityRelation>>> pair = pickSamePrimaryLevel(srcRelations);
        List<String> primaryOrder = pair.getFirst();
        Map<String, List<JoinEntityRelation>> sameLevelRelationsMap = pair.getSecond();
        Map<String, Pair<Table, Set<String>>> primaryToPair = new HashMap<>();
        int i = 0;
        for (String primary : primaryOrder) {
            //分组后的表
            List<JoinEntityRelation> joinEntityRelations = sameLevelRelationsMap.get(primary);
            Set<Entity> relateEntity = sameLevelRelationsMap.get(primary).stream()
                    .flatMap(relation -> CollectionUtils.list(relation.getPrimaryRelationModel().getEntity(),
                            relation.getAttachedRelationModel().getEntity()).stream())
                    .collect(Collectors.toSet());
            // Group names are numbered in primary order, so the first primary becomes "JO0" and is
            // the root used by parseInit; the group keeps its relations, every entity they touch
            // and its primary entity.
            Entity entity1 = new DefaultJoinEntity("JO" + (i++), joinEntityRelations, new ArrayList<>(relateEntity), entityMap.get(primary));
            tables.add(entity1);
            // Records the group together with the table names it touches, which the next loop uses
            // to find groups whose primary is attached here.
            primaryToPair.put(primary, new Pair<>(entity1, relateEntity.stream().map(Entity::getTableName).collect(Collectors.toSet())));
        }
        // For example, relations A->B, A->C and B->D give groups JO0 for A {A,B,C} and JO1 for B
        // {B,D}; B is both attached to A and a primary, so one condition links JO0 to JO1 through
        // the A->B relation.
        for (String primary : primaryOrder) {
            Pair<Table, Set<String>> value = primaryToPair.get(primary);
            Table primaryTable = value.getFirst();
            Set<String> attachTables = value.getSecond();
            // The touched-table set comes from Collectors.toSet, so conditions added for one
            // primary follow no set order.
            for (String attachTable : attachTables) {
                Pair<Table, Set<String>> pair1 = primaryToPair.get(attachTable);
                if (Objects.nonNull(pair1)) {
                    // Only a relation whose attached table is exactly this attach table links the
                    // two groups; a touched table that is a primary with no such relation adds
                    // nothing.
                    Optional<JoinEntityRelation> optional = sameLevelRelationsMap.getOrDefault(primary, new ArrayList<>()).
                            stream().filter(relation -> CompareUtils.isEqual(attachTable, relation.getAttachedRelationModel().getEntity().getTableName())).findAny();
                    if (optional.isPresent()) {
                        JoinEntityRelation joinEntityRelation = optional.get();
                        Combination combination = new CombinationImpl(CombineType.LEFT_JOIN, joinEntityRelation.getAttachedRelationModel().getFields(),
                                joinEntityRelation.getAttachedRelationModel().getFields());
                        combinations.add(combination);
                        // Both key lists are built from the attached relation model, with its
                        // field names replaced by the join entity's field names through fieldMap.
                        List<Field> leftJoinColumns = analyzeJoinFields(joinEntityRelation.getAttachedRelationModel(), fieldMap);
                        List<Field> rightJoinColumns = analyzeJoinFields(joinEntityRelation.getAttachedRelationModel(), fieldMap);
                        // The equality conditions for all key fields are combined with AND into
                        // one condition per linked group pair.
                        List<JoinOnCondition> conditionList = RelationConditionHelper.equalsConditions(primaryTable, leftJoinColumns, pair1.getFirst(), rightJoinColumns);
                        joinOnConditions.add(RelationConditionHelper.and(conditionList));
                    }
                }
            }
        }
        return new MultipleEntityImpl.Builder().tables(tables).combinations(combinations).conditions(joinOnConditions).build();
    }

    /**
     * Groups relations by primary table name and keeps the primaries in the order they first
     * appear, which fixes the group numbering and the root.
     */
    private Pair<List<String>, Map<String, List<JoinEntityRelation>>> pickSamePrimaryLevel(List<JoinEntityRelation> srcRelations) {
        List<String> order = new ArrayList<>();
        Map<String, List<JoinEntityRelation>> map = new HashMap<>();
        for (JoinEntityRelation srcRelation : srcRelations) {
            String primary = srcRelation.getPrimaryRelationModel().getEntity().getTableName();
            List<JoinEntityRelation> relations = map.getOrDefault(primary, new ArrayList<>());
            relations.add(srcRelation);
            map.put(primary, relations);
            if (!order.contains(primary)) {
                order.add(primary);
            }
        }
        return new Pair<>(order, map);
    }

    /**
     * Needs an entry in fieldMap for the relation's table, which exists only when that table
     * contributes at least one field to the join entity; each field keeps its type but takes the
     * join entity's name.
     */
    private List<Field> analyzeJoinFields(RelationModel relationModel, Map<String, Map<String, String>> fieldMap) {
        Entity entity = relationModel.getEntity();
        List<Field> originalFields = relationModel.getFields();
        Map<String, String> entityFieldMap = fieldMap.get(entity.getTableName());
        return originalFields.stream()
                .map(field -> new SimpleField(entityFieldMap.get(field.getName()), field.getType()))
                .collect(Collectors.toList());
    }

    /**
     * Builds table name to a map from original field name to the join entity's field name,
     * grouping by the table each join field comes from.
     */
    private Map<String, Map<String, String>> buildFieldMap(JoinEntity joinEntity) {
        Map<String, Map<String, String>> tempFieldMap = new HashMap<>();
        for (Field field : joinEntity.getFields()) {
            String fieldName = field.getName();
            Entity entity = joinEntity.getOriginEntity(fieldName);
            Map<String, String> map = tempFieldMap.computeIfAbsent(entity.getTableName(), e -> new HashMap<>());
            String originalFieldName = joinEntity.getOriginFieldName(fieldName);
            // For example, join field "b_name" taken from field "name" of table "B" is stored as B
            // -> {name -> b_name}.
            map.put(originalFieldName, fieldName);
        }
        return Collections.unmodifiableMap(tempFieldMap);
    }
}
