/*
 * Translates a MultipleEntity into a sequence of RelationBuilder calls. The first table is scanned
 * and its columns renamed to tableName_field; then each combination scans one more table, renames
 * its columns the same way, and joins it to the relation built so far. Join keys come from the
 * i-th condition inside the first CombinedJoinOnCondition and are turned into column names with
 * the same prefix, so they match the projected aliases. parse() makes all these calls on the
 * builder passed in and returns it, and entityMap, filled by parseInit, resolves each condition's
 * table keys to entities.
 */
package com.solberix.adapt.source.impl.join;

import com.lorbenex.polars.api.relation.JoinRelType;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationTable;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.utils.RelationBuilderHelper;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.condition.CombinedJoinOnCondition;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.RelationConditionHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.tuple.Pair;
import com.solberix.spider.compute.join.hashed.JoinOnFieldVisitor;
import com.solberix.spider.direct.struct.DSEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class MultipleEntityRelationCacheExecutor {
    private final MultipleEntity entity;
    private final List<Combination> combinations;
    private final List<JoinOnCondition> conditions;
    private final RelationBuilder builder;
    private final ParserContext parserContext;
    /**
     * Keyed by table name, so when two tables share a name only the later one stays here.
     */
    private Map<String, DSEntity> entityMap = new HashMap<>();

    public MultipleEntityRelationCacheExecutor(MultipleEntity entity, RelationBuilder builder, ParserContext parserContext) {
        this.entity = entity;
        this.combinations = entity.getCombinations();
        this.conditions = entity.getJoinOnConditions();
        this.builder = builder;
        this.parserContext = parserContext;
    }

    private void parseInit() {
        List<Table> tables = entity.getTables();
        // The first table is the root that every later join attaches to; an empty table list
        // throws IndexOutOfBoundsException here.
        Table rootEntity = tables.get(0);
        RelationTable relationTable = RelationBuilderHelper.getTableDataSource(parserContext.getTableSpace(), entity.getTableSchema(), rootEntity.getTableName());
        RelationBuilderHelper.scanFinalView(this.builder, parserContext.getTableSpace(), entity.getTableSchema(),
                rootEntity.getTableName(), relationTable.getColNames());
        List<Field> fields = rootEntity.getFields();
        aliasFields(this.builder, rootEntity, fields);
        for (Table table : tables) {
            // Every table, the root included, must be a DSEntity, or this cast throws
            // ClassCastException.
            entityMap.put(table.getTableName(), (DSEntity) table);
        }
    }

    private void aliasFields(RelationBuilder builder, Table entity, List<Field> fields) {
        List<RowExpression> expressions = new ArrayList<>();
        for (Field field : fields) {
            // Aliases take the form tableName_fieldName, e.g. table "orders" with field "id" gives
            // "orders_id". parse() builds join column names from the table name in the same way.
            String fieldAlias = entity.getTableName() + "_" + field.getName();
            expressions.add(builder.alias(builder.field(field.getName()), fieldAlias));
        }
        builder.project(expressions);
    }


    private JoinRelType convert(CombineType joinType) {
        switch (joinType) {
            case INNER_JOIN:
                return JoinRelType.INNER;
            case LEFT_JOIN:
            // A one-to-many left join is built as an ordinary left join.
            case LEFT_JOIN_1_N:
                return JoinRelType.LEFT;
            case RIGHT_JOIN:
                return JoinRelType.RIGHT;
            case FULL_JOIN:
                return JoinRelType.FULL;
            default:
                throw new UnsupportedOperationException(joinType.name());
        }
    }

    public RelationBuilder parse() {
        parseInit();
        // Only the first condition is read, and it must be a CombinedJoinOnCondition. Its i-th
        // child pairs with the i-th combination, so it needs at least as many children as there
        // are combinations.
        CombinedJoinOnCondition combinedJoinOnCondition = (CombinedJoinOnCondition) conditions.get(0);
        for (int i = 0; i < combinations.size(); i++) {
            Combination combination = combinations.get(i);
            CombineType joinType = combination.getCombineType();
            JoinOnCondition joinOnCondition = combinedJoinOnCondition.getConditions().get(i);
            String leftKey = RelationConditionHelper.parseLeftTableKey(joinOnCondition).orElseThrow(() -> new IllegalArgumentException("[TO-POLARS] Relation lost left table-key"));
            String rightKey = RelationConditionHelper.parseRightTableKey(joinOnCondition).orElseThrow(() -> new IllegalArgumentException("[TO-POLARS] Relation lost right table-key"));
            // Keys are resolved through entityMap, so they must equal table names as returned by
            // getTableName.
            DSEntity leftEntity = entityMap.get(leftKey);
            DSEntity rightEntity = entityMap.get(rightKey);
            // Each pair holds a left field name and a right field name. Splitting the pairs into
            // two parallel lists keeps index k of both lists describing the same equality.
            List<Pair<String, String>> joinedFields = joinOnCondition.accept(new JoinOnFieldVisitor());
            List<String> leftJoinKeys = new ArrayList<>();
            List<String> rightJoinKeys = new ArrayList<>();
            joinedFields.forEach(f -> {
                leftJoinKeys.add(f.getFirst());
                rightJoinKeys.add(f.getSecond());
            });
            // For example, the pair (customer_id, id) between orders and customers gives the left
            // name orders_customer_id and the right name customers_id, which are the names
            // aliasFields produced.
            String[] leftColNames = leftJoinKeys.stream().map(s -> leftEntity.getTableName() + "_" + s).toArray(String[]::new);
            String[] rightColNames = rightJoinKeys.stream().map(s -> rightEntity.getTableName() + "_" + s).toArray(String[]::new);
            // Only the right entity is scanned here. The left side is the relation accumulated so
            // far, which already carries the left table's aliases.
            parseRelationBuilder(rightEntity, convert(joinType), leftColNames, rightColNames);

        }
        return this.builder;
    }


    private RelationBuilder parseRelationBuilder(Entity entity, JoinRelType joinType, String[] leftColNames, String[] rightColNames) {
        List<Field> fields = entity.getFields();
        RelationTable relationTable = RelationBuilderHelper.getTableDataSource(parserContext.getTableSpace(), entity.getTableSchema(), entity.getTableName());
        RelationBuilderHelper.scanFinalView(this.builder, parserContext.getTableSpace(), entity.getTableSchema(),
                relationTable.getTableName(), relationTable.getColNames());
        // Scanning and aliasing come before the join, so the right table's aliased columns exist
        // as the join's second input when the key expressions name them.
        aliasFields(this.builder, entity, fields);
        // join keys: left columns come from input 0, right columns from input 1
        List<RowExpression> joinExpressions = IntStream.range(0, leftColNames.length)
                .mapToObj(i -> this.builder.call(Operators.EQUALS,
                                this.builder.field(2, 0, leftColNames[i]),
                                this.builder.field(2, 1, rightColNames[i]))
                ).collect(Collectors.toList());
        this.builder.join(joinType, parserContext.getN2nAllow(), joinExpressions);
        return this.builder;
    }
}
